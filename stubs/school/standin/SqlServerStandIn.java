// Stands in for the school's Microsoft SQL Server (H2 in MSSQLServer mode), for runs and tests.
// A JDBC driver for the URLs jdbc:standin:<name> and jdbc:standin:<name>;sample: an in-memory H2
// database per name, in this JVM, set up by the first connection (schema.sql, plus sample.sql with
// ";sample"). User and password are ignored. The app's SQL is passed on unchanged but for one
// T-SQL form no H2 mode parses: "UPDATE T SET ... FROM T WHERE ...", whose FROM names the target
// itself; that "FROM T" is dropped, which is what SQL Server does with it.
package school.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.h2.tools.RunScript;

public class SqlServerStandIn implements Driver {

    public static final String PREFIX = "jdbc:standin:";
    private static final String H2_SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE"
            + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
    private static final String[] SET_UP = {
            "SET BUILTIN_ALIAS_OVERRIDE TRUE",
            "CREATE ALIAS CONVERT FOR \"school.standin.TSql.convert\"",
            "CREATE ALIAS DATENAME FOR \"school.standin.TSql.datename\"",
            "CREATE CONSTANT WEEKDAY VALUE 'WEEKDAY'",
            "CREATE CONSTANT varchar VALUE 'varchar'"};
    /** Methods whose first String argument is SQL (of Connection and of Statement). */
    private static final List<String> TAKE_SQL = Arrays.asList("prepareStatement", "prepareCall",
            "nativeSQL", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");
    private static final String NAME = "((?:\\[[^\\]]+\\]|\\w+)(?:\\.(?:\\[[^\\]]+\\]|\\w+))*)";
    private static final Pattern UPDATE = Pattern.compile("\\s*UPDATE\\s+" + NAME + "\\s+SET\\b",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern FROM = Pattern.compile("FROM\\s+" + NAME + "(?=\\s+WHERE\\b|\\s*;?\\s*$)",
            Pattern.CASE_INSENSITIVE);
    private static final Set<String> READY = new HashSet<String>();

    static {
        try {
            DriverManager.registerDriver(new SqlServerStandIn());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parts = url.substring(PREFIX.length()).split(";");
        String name = parts[0].trim();
        boolean sample = false;
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].trim().equalsIgnoreCase("sample")) {
                sample = true;
            } else if (!parts[i].trim().isEmpty()) {
                throw new SQLException("Unknown setting '" + parts[i] + "' in " + url);
            }
        }
        if (!name.matches("\\w+")) {
            throw new SQLException("Expected jdbc:standin:<name>[;sample], got " + url);
        }
        Properties login = new Properties();
        login.setProperty("user", "sa");
        login.setProperty("password", "");
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + name + H2_SETTINGS, login);
        try {
            setUpOnce(h2, name, sample);
        } catch (SQLException e) {
            h2.close();
            throw e;
        }
        return (Connection) wrap(Connection.class, h2, null);
    }

    private static void setUpOnce(Connection c, String name, boolean sample) throws SQLException {
        synchronized (READY) {
            if (READY.contains(name)) {
                return;
            }
            Statement st = c.createStatement();
            // H2 finds the alias class TSql by its own class loader, else the context one
            Thread thread = Thread.currentThread();
            ClassLoader context = thread.getContextClassLoader();
            thread.setContextClassLoader(SqlServerStandIn.class.getClassLoader());
            try {
                // the same JVM may hold the database already, set up from another class loader
                ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                        + " WHERE UPPER(TABLE_NAME) = 'STUDENTDETAILS'");
                rs.next();
                if (rs.getInt(1) == 0) {
                    try {
                        for (String sql : SET_UP) {
                            st.execute(sql);
                        }
                        runScript(c, "schema.sql");
                        if (sample) {
                            runScript(c, "sample.sql");
                        }
                    } catch (SQLException e) {
                        try {
                            st.execute("DROP ALL OBJECTS"); // a half-built database helps no one
                        } catch (SQLException again) {
                            e.addSuppressed(again);
                        }
                        throw e;
                    }
                }
            } finally {
                thread.setContextClassLoader(context);
                st.close();
            }
            READY.add(name);
        }
    }

    private static void runScript(Connection c, String file) throws SQLException {
        InputStream in = SqlServerStandIn.class.getResourceAsStream(file);
        if (in == null) {
            throw new SQLException("Not on the class path next to " + SqlServerStandIn.class + ": " + file);
        }
        try (Reader script = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(c, script);
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }

    /** Drops "FROM T" from "UPDATE T SET ... FROM T [WHERE ...]"; returns any other SQL as it is. */
    static String rewrite(String sql) {
        if (sql == null) {
            return null;
        }
        Matcher update = UPDATE.matcher(sql);
        if (!update.lookingAt()) {
            return sql;
        }
        int from = topLevelFrom(sql, update.end());
        if (from < 0) {
            return sql;
        }
        Matcher table = FROM.matcher(sql).region(from, sql.length());
        if (!table.lookingAt() || !bare(table.group(1)).equalsIgnoreCase(bare(update.group(1)))) {
            return sql;
        }
        return sql.substring(0, from) + sql.substring(table.end());
    }

    /** The last part of a maybe qualified, maybe [bracketed] name. */
    private static String bare(String name) {
        String last = name.substring(name.lastIndexOf('.') + 1);
        return last.startsWith("[") ? last.substring(1, last.length() - 1) : last;
    }

    /** Index of the first keyword FROM at or after start outside parentheses, quotes and brackets. */
    private static int topLevelFrom(String sql, int start) {
        int depth = 0;
        for (int i = start; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (ch == '\'' || ch == '"' || ch == '[') {
                char close = ch == '[' ? ']' : ch;
                i = sql.indexOf(close, i + 1);
                if (i < 0) {
                    return -1;
                }
            } else if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (depth == 0 && sql.regionMatches(true, i, "FROM", 0, 4)
                    && (i == 0 || !isWordChar(sql.charAt(i - 1)))
                    && (i + 4 == sql.length() || !isWordChar(sql.charAt(i + 4)))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isWordChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '_';
    }

    /** A proxy of type that rewrites SQL arguments and wraps the Statements it returns. */
    private static Object wrap(final Class<?> type, final Object target, final Connection connection) {
        return Proxy.newProxyInstance(SqlServerStandIn.class.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (connection != null && method.getName().equals("getConnection")
                                && (args == null || args.length == 0)) {
                            return connection;
                        }
                        if (args != null && args.length > 0 && args[0] instanceof String
                                && TAKE_SQL.contains(method.getName())) {
                            args[0] = rewrite((String) args[0]);
                        }
                        Object result;
                        try {
                            result = method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        Class<?> returned = method.getReturnType();
                        if (result != null && connection == null && Statement.class.isAssignableFrom(returned)) {
                            return wrap(returned, result, (Connection) proxy);
                        }
                        return result;
                    }
                });
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
