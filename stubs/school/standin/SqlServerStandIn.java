// Stands in for the school's Microsoft SQL Server (H2 in MSSQLServer mode), for runs and tests.
// A JDBC driver for the URLs jdbc:standin:<name> and jdbc:standin:<name>;sample: an in-memory H2
// database per name, in this JVM, set up by the first connection (schema.sql, plus sample.sql with
// ";sample"). User and password are ignored. The app's SQL is passed on unchanged but for one
// T-SQL form no H2 mode parses: "UPDATE T SET ... FROM T WHERE ...", whose FROM names the target
// itself; that "FROM T" is dropped, which is what SQL Server does with it.
package school.standin;

import org.h2.tools.RunScript;

import java.io.IOException;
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
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class SqlServerStandIn implements Driver {

    private static final String PREFIX = "jdbc:standin:";
    private static final String H2_SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE"
            + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
    private static final String[] SET_UP = {
            "SET BUILTIN_ALIAS_OVERRIDE TRUE",
            "CREATE ALIAS CONVERT FOR \"school.standin.TSql.convert\"",
            "CREATE ALIAS DATENAME FOR \"school.standin.TSql.datename\"",
            "CREATE CONSTANT WEEKDAY VALUE 'WEEKDAY'",
            "CREATE CONSTANT varchar VALUE 'varchar'"};
    /** UPDATE T SET ... FROM T WHERE ...: groups 1 and 3 are kept, "FROM T" is dropped. */
    private static final Pattern UPDATE_FROM_ITSELF = Pattern.compile(
            "(\\s*UPDATE\\s+(\\w+)\\s+SET\\s.*?)\\s+FROM\\s+\\2(\\s+WHERE\\s.*)",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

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
        Properties login = new Properties();
        login.setProperty("user", "sa");
        login.setProperty("password", "");
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + parts[0] + H2_SETTINGS, login);
        setUpOnce(h2, parts.length > 1 && parts[1].equals("sample"));
        return (Connection) wrap(Connection.class, h2);
    }

    private static synchronized void setUpOnce(Connection c, boolean sample) throws SQLException {
        try (Statement st = c.createStatement()) {
            // the same JVM may hold the database already, set up from another class loader
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'StudentDetails'");
            rs.next();
            if (rs.getInt(1) > 0) {
                return;
            }
            // H2 finds the alias class TSql by its own class loader, else the context one
            Thread thread = Thread.currentThread();
            ClassLoader context = thread.getContextClassLoader();
            thread.setContextClassLoader(SqlServerStandIn.class.getClassLoader());
            try {
                for (String sql : SET_UP) {
                    st.execute(sql);
                }
                runScript(c, "schema.sql");
                if (sample) {
                    runScript(c, "sample.sql");
                }
            } finally {
                thread.setContextClassLoader(context);
            }
        }
    }

    private static void runScript(Connection c, String file) throws SQLException {
        try (Reader script = new InputStreamReader(SqlServerStandIn.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
            RunScript.execute(c, script);
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }

    /** Drops "FROM T" from "UPDATE T SET ... FROM T WHERE ..."; returns any other SQL as it is. */
    static String rewrite(String sql) {
        return UPDATE_FROM_ITSELF.matcher(sql).replaceFirst("$1$3");
    }

    /** A proxy of the type that rewrites the SQL handed to it and wraps the Statements it returns. */
    private static Object wrap(final Class<?> type, final Object target) {
        return Proxy.newProxyInstance(SqlServerStandIn.class.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (args != null && args.length > 0 && args[0] instanceof String) {
                            args[0] = rewrite((String) args[0]);
                        }
                        Object result;
                        try {
                            result = method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        if (result != null && Statement.class.isAssignableFrom(method.getReturnType())) {
                            return wrap(method.getReturnType(), result);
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
