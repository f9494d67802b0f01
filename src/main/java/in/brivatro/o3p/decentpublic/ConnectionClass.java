package in.brivatro.o3p.decentpublic;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a connection to the school's SQL Server. Driver, URL, user and password are the system
 * properties school.db.driver, school.db.url, school.db.user and school.db.password; the defaults
 * name the school's own server.
 */
public class ConnectionClass {

    public Connection CONN() throws SQLException {
        try {
            Class.forName(System.getProperty("school.db.driver", "net.sourceforge.jtds.jdbc.Driver"));
            return DriverManager.getConnection(
                    System.getProperty("school.db.url", "jdbc:jtds:sqlserver://sqlserver.school.local:1433/School"),
                    System.getProperty("school.db.user", "school"),
                    System.getProperty("school.db.password", ""));
        } catch (ClassNotFoundException | SQLException e) {
            Log.e("ConnectionClass", e.toString());
            return null;
        }
    }

    /** Closes a connection from CONN() with its statements and result sets; null is let be. */
    public static void close(Connection con) {
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            Log.e("ConnectionClass", e.toString());
        }
    }
}
