/*
 * Opens a JDBC connection to a MySQL database from a host and database name, giving back either
 * the Connection or the Boolean false.
 */
package solnotra.zpe.addins;

import java.sql.DriverManager;

/**
 * Connects scripts to MySQL databases through the MySQL JDBC driver.
 */
public class LibSQL
{

    /**
     * Opens a connection to a MySQL database.
     * @param host the host, with an optional port
     * @param database the database name
     * @param username the user name
     * @param password the password
     * @return the connection, or false when it cannot connect
     */
    public Object connect(String host, String database, String username, String password)
    {
        try
        {
            // Every failure is caught, including a missing driver, so callers must test whether
            // the result is a Connection.
            return DriverManager.getConnection("jdbc:mysql://" + host + "/" + database, username, password);
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
