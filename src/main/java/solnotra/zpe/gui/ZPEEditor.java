/*
 * A script editor frame: the upper text area holds the script, the lower read-only area receives
 * output, and menus drive file, clipboard and script actions. The constructor first builds both
 * text areas and the layout on the event-dispatch thread through initComponents, then adds the
 * menu bar and shows the window. Interpret, chosen from the menu, with F5 or with the popup's
 * Debug item, runs the script text on a fresh thread with a new ZenithEngine. Compile asks for a
 * target file and a name and passes the text to another engine. Open and Save move the script text
 * to and from UTF-8 files.
 */
package solnotra.zpe.gui;

import solnotra.zpe.HelperFunctions;
import solnotra.zpe.core.ZenithEngine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.GroupLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ZPEEditor extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * This is static and set to the most recently built editor; getInput uses it as the parent of
	 * its dialogs.
	 */
	private static JFrame frame;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTextArea jTextArea1;
	private JTextArea jTextArea2;
	private JPanel panel;
    private JPopupMenu popupMenu;
    private JMenuItem mntmDebug;
	private JMenuBar menuBar;
	private JMenu mnFile;
	private JMenuItem mntmNew;
	private JMenuItem mntmOpen;
	private JMenuItem mntmSave;
	private JMenu mnEdit;
	private JMenuItem mntmCut;
	private JMenuItem mntmCopy;
	private JMenuItem mntmPaste;
	private JMenu mnScript;
	private JMenuItem mntmInterpret;
	private JMenuItem mntmCompile;
	private JCheckBoxMenuItem chckbxmntmCaseInsensitiveItem;
	private JMenu mnCommands;
	private JMenu mnCoreZenithFunction;
	private JMenuItem mntmPrint;
	private JMenuItem mntmSelectAll;
	private JCheckBoxMenuItem chckbxmntmShowWarnings;
	
	public void SetEditorText(String s)
	{
		// Tabs become three spaces, so a loaded line "\tprint($i)" shows as "   print($i)";
		// opencmd sends every opened file through here.
		s = s.replace("\t", "   ");
		jTextArea1.setText(s);
	}
	
	public ZPEEditor(){

		frame = this;
		
		// The modifier only changes menu label text, and only when the lower-cased OS name equals
		// "mac os x" exactly. No menu item is given an accelerator, so this class binds none of
		// the keys named in the labels.
		String modifier = "Control";
		String os = System.getProperty("os.name");
		if(os.toLowerCase().equals("mac os x"))
		{
			modifier = "Command";
		}
		
		setTitle("Zenith Parsing Engine Editor");
		
		// initComponents must run before the menu code below, because the Select All and Print
		// listeners act on jTextArea1, which it creates.
		try {
            // Run GUI codes in Event-Dispatching thread for thread safety
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    initComponents(); // Initialize graphical user interface
                }
            });
        } catch (Exception e) {
            // A failure here is only reported, and the constructor carries on building the menus.
            System.err.println("createGUI didn't complete successfully");
        }
		// This overrides the EXIT_ON_CLOSE set inside initComponents, which has already run, so
		// closing the window goes through the confirmation listener added below instead of exiting
		// at once.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		mntmNew = new JMenuItem("New (" + modifier + " + N)");
		mntmNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newcmd();
			}
		});
		mnFile.add(mntmNew);
		
		mntmOpen = new JMenuItem("Open (" + modifier + " + O)");
		mntmOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opencmd();
			}
		});
		
		// The separator is added before Open, so it sits between New and Open.
		mnFile.addSeparator();
		mnFile.add(mntmOpen);
		
		mntmSave = new JMenuItem("Save (" + modifier + " + S)");
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				savecmd();
			}
		});
		mnFile.add(mntmSave);
		
		mnEdit = new JMenu("Edit");
		menuBar.add(mnEdit);
		
		mntmCut = new JMenuItem("Cut (" + modifier + " + X)");
		mntmCut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cut();
			}
		});
		mnEdit.add(mntmCut);
		
		mntmCopy = new JMenuItem("Copy (" + modifier + " + C)");
		mntmCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		});
		mnEdit.add(mntmCopy);
		
		mntmPaste = new JMenuItem("Paste (" + modifier + " + V)");
		mntmPaste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paste();
			}
		});
		mnEdit.add(mntmPaste);
		
		mntmSelectAll = new JMenuItem("Select All");
		mntmSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The script area is focused first so that keyboard Cut or Copy afterwards acts on
				// it; select(0, length) spans the whole script and selects nothing when the text
				// is empty.
				jTextArea1.requestFocusInWindow();
				jTextArea1.requestFocus();
				jTextArea1.select(0, jTextArea1.getText().length()); 

			}
		});
		
		mnEdit.addSeparator();
		
		mntmSelectAll.setText("Select All (" + modifier + " + A)");

		mnEdit.add(mntmSelectAll);
		
		mnScript = new JMenu("Script");
		menuBar.add(mnScript);
		
		mntmInterpret = new JMenuItem("Interpret (F5)");
		mntmInterpret.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				interpret();
			}
		});
		mnScript.add(mntmInterpret);
		
		mntmCompile = new JMenuItem("Compile");
		mntmCompile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				compile();
			}
		});
		mnScript.add(mntmCompile);
		
		mnScript.addSeparator();

		// Its state is read each time a script is interpreted or compiled.
		chckbxmntmCaseInsensitiveItem = new JCheckBoxMenuItem("Case insensitive compile");
		mnScript.add(chckbxmntmCaseInsensitiveItem);
		
		chckbxmntmShowWarnings = new JCheckBoxMenuItem("Show warnings");
		// Warnings start enabled; compile copies this state into the engine's WARNINGS field.
		chckbxmntmShowWarnings.setSelected(true);
		mnScript.add(chckbxmntmShowWarnings);
		
		mnCommands = new JMenu("Commands");
		menuBar.add(mnCommands);
		
		mnCoreZenithFunction = new JMenu("Core Zenith Functions");
		mnCommands.add(mnCoreZenithFunction);
		
		mntmPrint = new JMenuItem("Print");
		mntmPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				String s = getInput("Insert some text to print.");
				// The entered text is inserted at the caret inside print( ), unchanged and
				// unquoted, so typing "Hi" & $name inserts print("Hi" & $name).
				jTextArea1.insert("print("+s+")", jTextArea1.getCaretPosition());
				
			}
		});
		mnCoreZenithFunction.add(mntmPrint);
		
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent){
                // Only a Yes answer exits, with status 1. Any other answer leaves the window open,
                // because the default close operation does nothing.
                if (JOptionPane.showConfirmDialog(getContentPane(),
                        "Are you sure to close this window?", "Are you sure?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION){
                    System.exit(1);
                }
            }
        });
		
		setVisible(true);

    }

	private String getInput(String s) {
		
		// This returns the typed text, or null when the dialog is cancelled.
		return JOptionPane.showInputDialog(
				frame,
				s);
	}

	private void initComponents() {
       
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jTextArea1.setFont(new Font("Courier New", Font.BOLD, 13));
        // F5 is acted on at key release while the script area has focus; it is the only key
        // handled here.
        jTextArea1.addKeyListener(new KeyAdapter() {
        	  @Override
        	  public void keyReleased(KeyEvent e) {
        	    if (e.getKeyCode() == KeyEvent.VK_F5) {
        	      interpret();
        	    }
        	  }
        });
        // This starting script is shown at launch; newcmd replaces it with an empty main function.
        jTextArea1.setText("function main()\n\n    $name = \"John\"\n"
                + "    print(\"Hello \" & $name)\n    for($i = 0, $i < 10, $i++)\n        print($i)\n    end for\n\nend function");
        jScrollPane2 = new JScrollPane();
        jTextArea2 = new JTextArea();
        jTextArea2.setForeground(Color.WHITE);
        jTextArea2.setBackground(Color.BLACK);

        jTextArea2.setEditable(false);
        
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setMargin(new Insets(10, 10, 10, 10));
        jScrollPane1.setViewportView(jTextArea1);
        
        popupMenu = new JPopupMenu();
		// Right-clicking the script area opens this popup, whose one Debug item runs the same
		// interpret as F5.
		addPopup(jTextArea1, popupMenu);
		
		mntmDebug = new JMenuItem("Debug");
		mntmDebug.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				interpret();
			}
		});
		popupMenu.add(mntmDebug);
        
        jTextArea2.setColumns(20);
        jTextArea2.setFont(new Font("Lucida Sans Typewriter", 0, 13));
        jTextArea2.setRows(5);
        jTextArea2.setMargin(new Insets(10, 10, 10, 10));
        jScrollPane2.setViewportView(jTextArea2);
        
        panel = new JPanel();

        GroupLayout layout = new GroupLayout(getContentPane());
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(
                                layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                layout.createParallelGroup(
                                                        GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jScrollPane1,
                                                                GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 530,
                                                                Short.MAX_VALUE)
                                                        .addComponent(panel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                                                530, Short.MAX_VALUE)
                                                        .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING,
                                                                GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(
                                layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 142,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(panel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap()));

        jLabel1 = new JLabel();

        panel.add(jLabel1);

        jLabel1.setText("<html><span style='text-align:center'><strong>Copyright Sample Maker 2011 - 2015</strong></span></html>");
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        getContentPane().setLayout(layout);
        // pack sizes the frame from the preferred sizes above: about 530 wide, and 323 + 142 + 21
        // high plus the gaps.
        pack();
        
        // No method in this class writes to jTextArea2 itself; what it shows depends on this call.
        HelperFunctions.RedirectSystemOutput(jTextArea2);
        
        
        
    }
	
	private void newcmd()
	{
		// New replaces the current script without asking.
		jTextArea1.setText("function main()\n\nend function");
	}
	private void opencmd()
	{
		// The dialog opens in the user's home directory with the text filter preselected and the
		// BRS and ZL filters offered as alternatives.
		JFileChooser jf = new JFileChooser();
		jf.setCurrentDirectory(new File(System.getProperty("user.home")));
		
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Text files (.txt)", "txt");
		
		jf.setFileFilter(filter);
		
		jf.addChoosableFileFilter(new FileNameExtensionFilter("BRS files", "brs"));
		jf.addChoosableFileFilter(new FileNameExtensionFilter("ZL files", "zl"));
		
		int result = jf.showOpenDialog(this);
		
		// Cancelling or closing the dialog returns another code and leaves the editor unchanged.
		if(result == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = jf.getSelectedFile();
			try {
				// A read error leaves the current script untouched and shows a dialog naming the
				// file.
				String s = HelperFunctions.ReadFileAsString(selectedFile.getAbsolutePath(), "utf-8");

				SetEditorText(s);
				
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "This file (" + selectedFile.getName() + ") cannot be opened.");
				e.printStackTrace();
			}
			
		}
		
	}
	private void savecmd()
	{
		JFileChooser jf = new JFileChooser();
		jf.setCurrentDirectory(new File(System.getProperty("user.home")));
		
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Text files (.txt)", "txt");
		
		jf.setFileFilter(filter);
		
		jf.addChoosableFileFilter(new FileNameExtensionFilter("BRS files", "brs"));
		jf.addChoosableFileFilter(new FileNameExtensionFilter("ZL files", "zl"));		
		
		int result = jf.showSaveDialog(this);
		
		if(result == JFileChooser.APPROVE_OPTION)
		{
			// The file is written under exactly the chosen name. The selected filter adds no
			// extension, and an existing file is overwritten without a prompt.
			File selectedFile = jf.getSelectedFile();
			try {
				String s = jTextArea1.getText();
				// Text is written as UTF-8, the same encoding opencmd reads with.
				BufferedWriter out = new BufferedWriter(new FileWriter(selectedFile, StandardCharsets.UTF_8));
				out.write(s);  
				out.close(); 
				
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "This file (" + selectedFile.getName() + ") cannot be saved to.");
				e.printStackTrace();
			}
			
		}
		
		
	}
	
	private void cut()
	{
		jTextArea1.cut();
	}
	private void copy()
	{
		jTextArea1.copy();
	}
	private void paste()
	{
		jTextArea1.paste();
	}
	
	/**
	 * interpret starts this on its own thread, so the editor stays responsive while the script runs.
	 */
	class run_thread implements Runnable{
		public void run(){

			// Each run builds its own engine with the argument 5 and passes no script arguments,
			// so runs share no engine with each other or with compile.
			ZenithEngine z = new ZenithEngine(5);
			String code = jTextArea1.getText();

			// The case-insensitive checkbox is read when the run starts, so toggling it affects
			// the next run.
			z.Interpret(code, new Object[0], chckbxmntmCaseInsensitiveItem.isSelected());
			
		}		
	}
	
	private void interpret()
	{
		
		// Every call starts a new thread; no earlier run is waited for or stopped.
		new Thread(new run_thread()).start();

	}
	
	private void compile()
	{
		
		JFileChooser jf = new JFileChooser();
		jf.setCurrentDirectory(new File(System.getProperty("user.home")));
		
		// Compile targets .zex files by default, with BRS offered; as with save, no extension is
		// added to the chosen name.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Zenith Executable files", "zex");
		jf.setFileFilter(filter);
		jf.addChoosableFileFilter(new FileNameExtensionFilter("BRS files", "brs"));
		int result = jf.showSaveDialog(this);
		
		if(result == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = jf.getSelectedFile();
			try {
				ZenithEngine z = new ZenithEngine(true);
				
				// The name is asked for only after a target file has been chosen.
				String name = JOptionPane.showInputDialog(
			    		getContentPane(),
			    		"Insert a name for the compiled script. This will be used if it is imported or translated.");
				
				// Warnings and case sensitivity come from the Script menu checkboxes at the moment
				// of compiling.
				z.WARNINGS = chckbxmntmShowWarnings.isSelected();
				z.Compile(jTextArea1.getText(), selectedFile.toString(), name, chckbxmntmCaseInsensitiveItem.isSelected(), true);
				
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "This file (" + selectedFile.getName() + ") cannot be saved to.");
				e.printStackTrace();
			}
			
		}
		
		
	}
	
	/**
	 * Both press and release are checked because platforms differ on which of the two is the popup
	 * trigger; the menu opens at the click point.
	 */
	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			private void showMenu(MouseEvent e) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}
	
}
