/*
 * A small always-on-top frame that takes one line of script at a time and shows its printed result
 * below the input. Releasing Enter in the command field calls collect, which enlarges and raises
 * the frame through showContent and hands the line to one shared ZenithEngine. Releasing any other
 * key calls hideContent, which shrinks the frame back. Both sizes and both screen positions are
 * fixed in the constructor, and a system-tray icon offers an Exit item.
 */
package solnotra.zpe.gui;

import solnotra.zpe.HelperFunctions;
import solnotra.zpe.core.ZenithEngine;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CommandWindow extends JFrame
{

	private static final long serialVersionUID = 1L;
	/**
	 * The collapsed size shows only the command field; resizeDimension adds 306 pixels of height
	 * for the output area.
	 */
	private static final Dimension defaultDimension = new Dimension(500, 94);
	private static final Dimension resizeDimension = new Dimension(500, 400);
	/**
	 * These are static, so each constructor call recomputes and overwrites both positions for
	 * every instance.
	 */
	private static Point defaultLocation;
	private static Point resizeLocation;
	private JTextField txtCommand;
	private JTextArea outputConsole;
	final JFrame me = this;
	/**
	 * One engine is built with the frame and reused for every command entered.
	 */
	ZenithEngine z = new ZenithEngine(true);

	public CommandWindow()
	{
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setAlwaysOnTop(true);
		setSize(defaultDimension);
		setTitle("ZPE Command Window");
		getContentPane().setForeground(Color.WHITE);
		getContentPane().setBackground(Color.DARK_GRAY);

		JPanel panel = new JPanel();
		panel.setBackground(Color.DARK_GRAY);
		getContentPane().add(panel, BorderLayout.NORTH);
		panel.setLayout(new BorderLayout(0, 0));

		txtCommand = new JTextField();
		txtCommand.setForeground(Color.LIGHT_GRAY);
		txtCommand.setBackground(Color.DARK_GRAY);
		// Any key other than Enter collapses the frame, so the previous output is hidden as soon
		// as the user starts typing the next command.
		txtCommand.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					collect();
				}
				else
				{
					hideContent();
				}
			}
		});
		// Centring happens after setSize(defaultDimension), so the frame is centred at its
		// collapsed size before being shifted.
		setLocationRelativeTo(null);
		panel.add(txtCommand);
		txtCommand.setToolTipText("Insert a command in here.");
		txtCommand.setFont(new Font("Lucida Grande", Font.PLAIN, 61));

		txtCommand.setColumns(10);
		txtCommand.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.white));

		outputConsole = new JTextArea();
		outputConsole.setForeground(Color.LIGHT_GRAY);
		outputConsole.setBackground(Color.DARK_GRAY);
		outputConsole.setFont(new Font("Lucida Grande", Font.PLAIN, 22));
		outputConsole.setEditable(false);
		outputConsole.setMargin(new Insets(25, 25, 25, 25));
		getContentPane().add(outputConsole, BorderLayout.CENTER);

		setBackground(Color.DARK_GRAY);
		setForeground(Color.WHITE);
		setResizable(false);

		// The collapsed position sits 100 pixels above the centred one; for a centred y of 500 the
		// collapsed frame spans 400 to 494.
		var loc = new Point(getLocation().x, getLocation().y - 100);
		defaultLocation = loc;
		setLocation(defaultLocation);

		// The expanded position is a further 152 pixels up, so in the same example the 400-high
		// frame spans 248 to 648.
		resizeLocation = new Point(loc.x, loc.y - 152);

		// The tray icon is optional: genTray returns early when the platform has no system tray,
		// and the frame still works.
		genTray();

		// No method in this class writes to outputConsole itself; what appears there depends on
		// this call.
		HelperFunctions.RedirectSystemOutput(outputConsole);

	}

	private void collect()
	{
		showContent();
		String currentLine = txtCommand.getText();

		// The typed line goes to run_command as the script's argument, so quotes in it stay text,
		// and its result is printed. For example, 1 + 2 prints 3.
		var code = "print(run_command($args[0]))";

		z.Interpret(code, new Object[]{currentLine});
	}

	/**
	 * Becomes true in showContent and false again in hideContent.
	 */
	boolean toShow = false;

	private void showContent()
	{
		setLocation(resizeLocation);
		setSize(resizeDimension);
		toShow = true;
	}

	private void hideContent()
	{
		if(toShow == true)
		{
			toShow = false;
		}
		setLocation(defaultLocation);
		setSize(defaultDimension);
	}

	private void genTray()
	{
		if (!SystemTray.isSupported())
		{
			System.out.println("SystemTray is not supported");
			return;
		}

		final PopupMenu popup = new PopupMenu();
		// The icon image is loaded from the /images/tray.gif classpath resource.
		ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/tray.gif"));
		final TrayIcon trayIcon = new TrayIcon(icon.getImage());
		final SystemTray tray = SystemTray.getSystemTray();

		MenuItem exitItem = new MenuItem("Exit");
		exitItem.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Exit from the tray ends the whole JVM, the same as closing the frame under
				// EXIT_ON_CLOSE.
				System.exit(0);
			}
		});

		popup.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{

			}
		});

		popup.add(exitItem);
		trayIcon.setPopupMenu(popup);

		try
		{
			// If the tray rejects the icon, only a message is printed and the frame stays usable.
			tray.add(trayIcon);
		}
		catch (AWTException e)
		{
			System.out.println("TrayIcon could not be added.");
		}

	}

}
