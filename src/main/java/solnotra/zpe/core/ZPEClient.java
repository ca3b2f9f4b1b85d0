/*
 * Opens a new socket for each request and talks in lines: it waits for svr:ready, sends the
 * request with a cmd: or msg: prefix, collects replies up to the next svr:ready, then closes.
 */
package solnotra.zpe.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Client of a ZPEServer: sends one request and reads the reply.
 */
class ZPEClient
{

    String host;
    int port;
    ZenithEngine z;

    ZPEClient(String host, int port, ZenithEngine z)
    {
        this.host = host;
        this.port = port;
        this.z = z;
    }

    /**
     * Sends a request to the server: a command in command mode, a message in message mode.
     * @param request the code or message to send
     * @return the reply in command mode, true in message mode, false when the server cannot be reached
     */
    Object SendRequest(String request)
    {
        try (Socket socket = new Socket(host, port))
        {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            boolean cmdmode = false;
            String line;
            // Lines before the first svr:ready are skipped except svr:cmdmode, which sets the
            // prefix and makes the reply the return value; a closed stream also ends the wait.
            while ((line = in.readLine()) != null && !line.equals("svr:ready"))
            {
                if (line.equals("svr:cmdmode"))
                {
                    cmdmode = true;
                }
            }
            out.println("clt:open_connection");
            out.println((cmdmode ? "cmd:" : "msg:") + request);
            String reply = "";
            // Only the last msg: line is kept, so msg:a then msg:b gives b, and no msg: line gives
            // an empty string.
            while ((line = in.readLine()) != null && !line.equals("svr:ready"))
            {
                if (line.startsWith("msg:"))
                {
                    reply = line.substring(4);
                }
            }
            out.println("clt:close_connection");
            if (cmdmode)
            {
                return reply;
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
