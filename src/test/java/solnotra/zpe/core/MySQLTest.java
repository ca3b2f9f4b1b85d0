/*
 * Checks that the mysql_connect built-in, returned from a script's main function, yields a live
 * JDBC Connection for the right password and the value false for a wrong one. The test is skipped
 * rather than failed when nothing accepts connections on the database port.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * mysql_connect against the MariaDB server, database zpe_test and user zpe that .ci/run sets up on 127.0.0.1:3306.
 */
public class MySQLTest
{

    /**
     * The %s slot takes the password through String.format, so one script serves both the
     * accepting and the rejecting case.
     */
    private static final String SCRIPT = "function main()\n"
            + "    return mysql_connect(\"127.0.0.1\", \"zpe\", \"%s\", \"zpe_test\")\n"
            + "end function\n";

    @Test
    public void connectsOnlyWithTheRightPassword() throws Exception
    {
        assumeTrue(serverListening(), "no database server on 127.0.0.1:3306; .ci/run starts one");
        Object connection = new ZenithEngine(3).Interpret(String.format(SCRIPT, "zpe_password"), new Object[0]);
        assertInstanceOf(Connection.class, connection);
        try (Connection c = (Connection) connection)
        {
            assertTrue(c.isValid(5));
        }
        assertEquals(false, new ZenithEngine(3).Interpret(String.format(SCRIPT, "wrong_password"), new Object[0]));
    }

    /**
     * A one-second TCP connect decides whether the server is up; any exception, refused or timed
     * out, counts as not listening.
     */
    private static boolean serverListening()
    {
        try (Socket s = new Socket())
        {
            s.connect(new InetSocketAddress("127.0.0.1", 3306), 1000);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
