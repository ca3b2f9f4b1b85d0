/*
 * Runs a line-based TCP service that lets one remote client at a time send messages or code to a
 * ZenithEngine. The public constructor registers plugins and built-in commands, and start builds a
 * second, configured instance and runs it on its own thread. Its loop binds the port, accepts a
 * client, sends a greeting ending in svr:ready, and reads prefixed lines: clt: for session
 * control, msg: for messages and cmd: for code. All instances share one engine, whose output and
 * permission level are switched for each execution.
 */
package solnotra.zpe.core;

import solnotra.zpe.gui.ServerMessages;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class ZPEServer implements Runnable
{

	int portNumber = 0;
	int permission_level = 0;
	boolean showgui;
	boolean command_mode = false;
	boolean special = false;
	String passcode = "";

	ZenithEngine zx;
	ZPEClient linked_client = null;

	public ZPEServer(boolean showGUI, ZenithEngine z)
	{
		this.showgui = showGUI;
		this.zx = z;

		zx.startup_add_all_plugins();
		zx.startup_add_built_in_commands();
	}

	/**
	 * Sets the password on the new instance too, since only that instance's passcode is checked in
	 * run.
	 */
	void start(int port, int level, boolean commands, String password)
	{
		this.passcode = password;
		if (commands && !zx.server_executable_file.equals(""))
		{
			zx.Print("Running server application " + zx.server_executable_file);
		}
		ZPEServer server = new ZPEServer(port, level, commands, false, showgui, zx);
		server.passcode = password;
		new Thread(server).start();
	}

	/**
	 * The new instance keeps an empty passcode, so any open_connection line is accepted.
	 */
	void start(int port, int level, boolean commands, boolean special)
	{
		if (commands && !zx.server_executable_file.equals(""))
		{
			zx.Print("Running server application " + zx.server_executable_file);
		}
		new Thread(new ZPEServer(port, level, commands, special, showgui, zx)).start();
	}

	/**
	 * A GUI failure is reported on standard output and does not stop the server from being built.
	 */
	private ZPEServer(int port, int level, boolean commands, boolean special, boolean showGUI, ZenithEngine z)
	{
		this.zx = z;
		zx.startup_add_all_plugins();
		zx.startup_add_built_in_commands();

		portNumber = port;
		permission_level = level;
		command_mode = commands;
		this.special = special;
		if (showGUI)
		{
			try
			{
				ServerMessages messages = new ServerMessages();
				messages.setSize(new Dimension(400, 400));
				messages.setAlwaysOnTop(true);
				messages.setTitle("ZPE Server message center");
				messages.setVisible(true);
			}
			catch (Exception e)
			{
				System.out.println("Unable to create GUI");
			}
		}
	}

	/**
	 * Points the engine's permission level and primary output at this server's level and the
	 * client's writer, so printed output goes to the client. Without a server application the line
	 * is interpreted directly; otherwise the application runs with the line as its only argument.
	 * A missing application ends the whole process, and any other exception's message becomes the
	 * result.
	 */
	private Object Execute(String code, PrintWriter out)
	{
		zx.permission_level = permission_level;
		zx.PrimaryOutput = out;
		try
		{

			if (zx.server_executable_file.equals(""))
			{
				return zx.Interpret(code, new Object[0], true);
			}
			else
			{
				Object[] parameters = new Object[1];
				parameters[0] = code;
				try
				{

					return zx.RunApplication(zx.server_executable_file, parameters);
				}
				catch (IOException e)
				{
					zx.Print("Server application could not be found.");
					System.exit(1);
				}
				return new Object();
			}
		}
		catch (Exception e)
		{
			return e.getMessage();
		}

	}

	void Send(PrintWriter out, String cipher, String message)
	{
		out.println(message);
	}

	/**
	 * Sockets of clients that completed open_connection; close_connection removes them.
	 */
	ArrayList<Socket> openSocks = new ArrayList<>();

	@Override
	public void run()
	{
		ServerSocket serverSocket = null;
		Socket clientSocket;
		// Each pass rebinds the port and serves one client until it leaves; the earlier
		// ServerSocket is closed first, and on the first pass, where there is none, that failed
		// close is ignored.
		do
		{

			try
			{
				try
				{
					serverSocket.close();
				}
				catch (Exception e)
				{

				}
				serverSocket = new ServerSocket(portNumber);

				clientSocket = serverSocket.accept();
				PrintWriter out
						= new PrintWriter(clientSocket.getOutputStream(), true);
				BufferedReader in
						= new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));

				String received = "";
				Send(out, "PLACEHOLDER_KEY_", "svr:welcome");
				Send(out, "PLACEHOLDER_KEY_", "msg:Welcome to ZPE Remote.");
				if (command_mode)
				{
					Send(out, "PLACEHOLDER_KEY_", "svr:cmdmode");
				}
				else
				{
					Send(out, "PLACEHOLDER_KEY_", "svr:msgmode");
				}
				Send(out, "PLACEHOLDER_KEY_", "svr:ready");
				// Stays false until open_connection is accepted, and the check after each line
				// drops the client otherwise, so the first line must be clt:open_connection, plus
				// a space and the password when one is set.
				boolean connected = false;
				// A closed stream ends this client and goes back to accepting
				while ((received = in.readLine()) != null)
				{
					String line = received;

					DateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
					Date dateobj = new Date();

					// Strips the four-character prefix, so cmd:print(1) becomes print(1).
					String short_line = line;
					if (short_line.startsWith("cmd:") || short_line.startsWith("msg:") || short_line.startsWith("clt:"))
					{
						short_line = line.substring(4, line.length());
					}

					// Drops the leading slash that InetAddress text can start with, so the logged
					// address is the bare form.
					String ip_address = clientSocket.getInetAddress().toString();
					if (ip_address.startsWith("/"))
					{
						ip_address = ip_address.substring(1, ip_address.length());
					}

					if (line.startsWith("clt:"))
					{
						if (short_line.startsWith("close_connection"))
						{

							zx.Print("Connection terminated");
							openSocks.remove(clientSocket);

							clientSocket.close();
							break;
						}
						// With a password set, a client connects only by sending open_connection, a space and the password
						else if (short_line.startsWith("open_connection") && (passcode.equals("") || short_line.equals("open_connection " + passcode)))
						{
							connected = true;

							openSocks.add(clientSocket);
							zx.Print(ip_address + " connected at " + df.format(dateobj).toString());

							// Only when not special and with Main.EXPERIMENTAL set is a ZPEClient
							// with a fresh engine opened to the client's address on the next port.
							if (!special)
							{

								if (Main.EXPERIMENTAL)
								{
									new ZPEClient(ip_address, portNumber + 1, new ZenithEngine());
								}
							}
						}
					}
					else if (line.startsWith("msg:") || !command_mode)
					{
						if (line.startsWith("msg:"))
						{
							zx.Print(df.format(dateobj).toString() + " from " + ip_address + " : " + short_line);
						}
						else
						{
							zx.Print(df.format(dateobj).toString() + " from " + ip_address + " : " + line);
						}
						Send(out, "PLACEHOLDER_KEY_", "svr:ready");
					}

					else
					{
						// Results go back as one msg: line and then svr:ready; an empty result is
						// sent as msg: alone and logged as null.
						if (command_mode && (connected || passcode.equals("")))
						{
							String code = line;
							if (line.startsWith("cmd:"))
							{
								code = short_line;
							}

							String output = "";
							zx.Print("Executing command for " + ip_address + " : " + code);
							Object o = Execute(code, out);
							if (o != null)
							{
								if (!o.toString().equals(""))
								{
									output += o;
								}
							}

							Send(out, "PLACEHOLDER_KEY_", "msg:" + output);
							if (output.equals(""))
							{
								output = "null";
							}
							zx.Print("Result: " + output);
							Send(out, "PLACEHOLDER_KEY_", "svr:ready");
						}
					}
					// bye_bye must be the whole line to end the session.
					if (line.equals("bye_bye"))
					{
						break;
					}
					if (!connected)
					{
						clientSocket.close();
						break;
					}
				}
			}
			catch (Exception e)
			{
				try
				{
					serverSocket.close();
				}
				catch (Exception e1)
				{
				}
				// An address already in use, a BindException, or an IllegalArgumentException such
				// as an out-of-range port stops the server; any other error loops back to rebind.
				if (e.getMessage().equals("Address already in use"))
				{
					System.out.println("Server address already in use. Use a different port.");
					break;
				}
				else if (e instanceof BindException || e instanceof IllegalArgumentException)
				{
					System.out.println("Server cannot open port " + portNumber + ": " + e.getMessage());
					break;
				}
			}
		}
		while (true);
	}
}
