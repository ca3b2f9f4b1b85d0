/*
 * A console frame whose black, read-only text area is handed to
 * HelperFunctions.RedirectSystemOutput. A Server menu's Close item ends the JVM, and a Window menu
 * clears the text.
 */
package solnotra.zpe.gui;

import solnotra.zpe.HelperFunctions;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ServerMessages extends JFrame
{

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor neither sizes nor shows the frame, so it stays invisible until the caller
	 * sizes or packs it and calls setVisible.
	 */
	public ServerMessages()
	{
		
		JScrollPane scrollPane = new JScrollPane();
		getContentPane().add(scrollPane);
		
		JTextArea textArea = new JTextArea();
		textArea.setForeground(Color.WHITE);
		textArea.setEditable(false);
		textArea.setBackground(Color.BLACK);
		scrollPane.setViewportView(textArea);
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBackground(new Color(51, 51, 51));
		setJMenuBar(menuBar);
		
		JMenu mnServer = new JMenu("Server");
		menuBar.add(mnServer);
		
		JMenuItem mntmClose = new JMenuItem("Close");
		mntmClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		mnServer.add(mntmClose);
		
		JMenu mnWindow = new JMenu("Window");
		menuBar.add(mnWindow);
		
		JMenuItem mntmClearConsole = new JMenuItem("Clear console");
		mntmClearConsole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing only empties the text area and leaves the redirection in place.
				textArea.setText("");
			}
		});
		mnWindow.add(mntmClearConsole);
		
		HelperFunctions.RedirectSystemOutput(textArea);
		
	}

}
