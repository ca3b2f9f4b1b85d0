/*
 * Holds the process-wide settings and configuration paths, and turns the command line into one
 * ZenithEngine call. The folder paths are static strings built once from the user's home folder
 * when the class loads. startup_make_configuration_directories writes the properties file and
 * startup_load_properties reads it back. main chooses a mode from the first argument only and
 * passes any remaining arguments on. When the first argument names no mode, it is run as a script
 * file; every mode that names a file first reads it whole with read_file.
 */
package solnotra.zpe.core;

import solnotra.zpe.gui.CommandWindow;
import solnotra.zpe.gui.ZPEEditor;
import solnotra.zpe.interfaces.ZPESyntaxTranspiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The settings of ZPE and the start of the program from the command line.
 */
public class Main
{

    /**
     * UseColor and SHOW_ERRORS are shared flags that can be written at run time; EXPERIMENTAL and
     * WARNINGS are final constants, so any code that tests them is fixed when it is compiled.
     */
    public static boolean UseColor = false;
    static boolean SHOW_ERRORS = false;
    static final boolean EXPERIMENTAL = false;
    static final boolean WARNINGS = true;

    /**
     * The per-user folder that holds the properties file and the import folders.
     */
    static String CONFIGURATION_DIRECTORY = System.getProperty("user.home") + File.separator + ".zpe";
    /**
     * Computed once when the class loads, like the folder paths below, so reassigning
     * CONFIGURATION_DIRECTORY afterwards moves none of them.
     */
    static String PROPERTIES_FILE = CONFIGURATION_DIRECTORY + File.separator + "zpe.properties";

    /**
     * Jars whose class Plugin is a ZPELibrary or a ZPECustomFunction.
     */
    public static String PLUGIN_DIRECTORY = CONFIGURATION_DIRECTORY + File.separator + "plugins";
    /**
     * Jars whose class ZenithCustomModule adds a keyword.
     */
    public static String KEYWORD_IMPORT_DIRECTORY = CONFIGURATION_DIRECTORY + File.separator + "keywords";
    /**
     * Jars whose class Transpiler converts code to another language.
     */
    public static String CONVERTER_IMPORT_DIRECTORY = CONFIGURATION_DIRECTORY + File.separator + "converters";
    /**
     * Compiled files whose functions are imported into every program.
     */
    public static String ZPE_IMPORT_COMMAND_DIRECTORY = CONFIGURATION_DIRECTORY + File.separator + "commands";
    /**
     * Compiled files, each of which becomes a global object named after the file.
     */
    public static String LIBRARY_IMPORT_DIRECTORY = CONFIGURATION_DIRECTORY + File.separator + "libraries";
    /**
     * Where the running jar or classes are.
     */
    public static String EXECUTABLE_PATH = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();

    /**
     * Creates every configuration folder and, when it is missing, the properties file with its defaults.
     */
    static void startup_make_configuration_directories()
    {
        // mkdirs also creates missing parents, so each entry works on its own; its boolean result
        // is ignored, so a folder that already exists or cannot be made is passed over without
        // notice.
        for (String dir : new String[]{CONFIGURATION_DIRECTORY, PLUGIN_DIRECTORY, KEYWORD_IMPORT_DIRECTORY, CONVERTER_IMPORT_DIRECTORY, ZPE_IMPORT_COMMAND_DIRECTORY, LIBRARY_IMPORT_DIRECTORY})
        {
            new File(dir).mkdirs();
        }
        // The file is written only when it is absent, so settings a user has edited are never
        // reset, and a file that lacks some keys is left as it is.
        if (!new File(PROPERTIES_FILE).exists())
        {
            Properties p = new Properties();
            p.setProperty("strong_typed", "false");
            p.setProperty("case_insensitive_compile", "false");
            p.setProperty("force_colour", "false");
            p.setProperty("default_permission_level", "3");
            p.setProperty("permission_level", "-");
            p.setProperty("server_executable_file", "-");
            p.setProperty("display_errors", "false");
            try (OutputStream out = new FileOutputStream(PROPERTIES_FILE))
            {
                p.store(out, "ZPE properties. - means unset.");
            }
            catch (IOException e)
            {
                // Without the file every setting keeps its default.
            }
        }
    }

    /**
     * @return the properties file, or an empty set of properties when it cannot be read
     */
    static Properties startup_load_properties()
    {
        Properties p = new Properties();
        // Reads the file as it stands; a missing file gives an empty Properties, on which every
        // getProperty returns null.
        try (InputStream in = new FileInputStream(PROPERTIES_FILE))
        {
            p.load(in);
        }
        catch (IOException e)
        {
            // An unreadable file gives no settings.
        }
        return p;
    }

    /**
     * Gives a parse tree as text, one node a line, indented by depth.
     * @param node the first node
     * @param depth the depth of the node
     * @return the tree as text
     */
    static String ASTtoString(AST node, int depth)
    {
        // An empty child ends the recursion, so a leaf adds nothing for its absent left, middle
        // and right.
        if (node == null)
        {
            return "";
        }
        String indent = "";
        for (int i = 0; i < depth; i++)
        {
            indent += "  ";
        }
        String out = indent + new YASSByteCodes().SymbolToString(node.type);
        if (node.id != null && !node.id.equals(""))
        {
            out += " " + node.id;
        }
        // A value that is itself a node is printed as a child on the lines below; any other value
        // is appended here through its toString.
        if (node.value != null && !(node.value instanceof AST))
        {
            out += " " + node.value;
        }
        out += System.lineSeparator();
        if (node.value instanceof AST)
        {
            out += ASTtoString((AST) node.value, depth + 1);
        }
        out += ASTtoString(node.left, depth + 1);
        out += ASTtoString(node.middle, depth + 1);
        // right stays at the same depth, so a chain of right links prints as siblings: a node A
        // with left B and right C gives A, then B indented two more spaces, then C at A's indent.
        out += ASTtoString(node.right, depth);
        return out;
    }

    /**
     * The command lines that -h lists.
     */
    static final String USAGE = """
            java -jar zpe.jar                           the prompt (-h commands lists the commands, exit quits)
            java -jar zpe.jar FILE [ARGS...]            runs a script
            java -jar zpe.jar -r FILE.zex [ARGS...]     runs a compiled program
            java -jar zpe.jar -c FILE OUT NAME          compiles a script to OUT.zex
            java -jar zpe.jar -t FILE                   prints the parse tree
            java -jar zpe.jar -v FILE                   validates a script
            java -jar zpe.jar -p FILE                   prints the symbols, one a line
            java -jar zpe.jar -convert LANG FILE CLASS  converts a script with the converter LANG
            java -jar zpe.jar -l                        lists the commands
            java -jar zpe.jar -e [FILE]                 opens the script editor
            java -jar zpe.jar -w                        opens the command window
            java -jar zpe.jar -s PORT [cmd] [gui]       starts a server: cmd runs requests, gui opens its message window
            java -jar zpe.jar -web FILE                 prints a page and runs its <?zpe ... zpe?> blocks
            java -jar zpe.jar -h                        this text""";

    /**
     * Decodes the file with the platform's default charset; a missing or unreadable file throws an
     * IOException, which main does not catch, so it ends the program with a stack trace.
     */
    static String read_file(String file) throws IOException
    {
        return new String(Files.readAllBytes(Paths.get(file)));
    }

    /**
     * Starts the mode that the arguments name (see USAGE) and hands over to the class that runs it.
     * @param args the command line
     */
    public static void main(String[] args) throws Exception
    {
        // Every other mode reads its further arguments by position without checking how many there
        // are, so a missing one throws ArrayIndexOutOfBoundsException.
        if (args.length == 0)
        {
            new ZenithEngine().SingleLineInterpreter();
            return;
        }
        ZenithEngine z = new ZenithEngine();
        switch (args[0])
        {
            case "-r":
                // Arguments after the program file are passed on as an Object[]: for -r app.zex a
                // b the program receives {"a", "b"}, and with none an empty array.
                z.RunApplication(args[1], Arrays.copyOfRange(args, 2, args.length, Object[].class));
                break;
            case "-c":
                z.Compile(read_file(args[1]), args[2], args[3], false, true);
                break;
            case "-t":
                z.PrintCodeTree(read_file(args[1]));
                break;
            case "-v":
                // The exit status carries the result: Valid prints and returns, while a false
                // result or a RuntimeException, whose message is printed, reaches System.exit(1);
                // an IOException from read_file is not caught here.
                try
                {
                    if (z.Validate(read_file(args[1])))
                    {
                        System.out.println("Valid");
                        return;
                    }
                }
                catch (RuntimeException e)
                {
                    System.out.println(e.getMessage());
                }
                System.exit(1);
                break;
            case "-p":
                for (String symbol : z.ParseToString(read_file(args[1])))
                {
                    System.out.println(symbol);
                }
                break;
            case "-convert":
                ZPESyntaxTranspiler transpiler = z.GetTranspiler(args[1]);
                // A converter missing from the converters folder is reported on standard output
                // rather than thrown, so main still returns normally.
                System.out.println(transpiler == null ? "No converter named " + args[1] + " in " + CONVERTER_IMPORT_DIRECTORY + "."
                        : z.ConvertCode(read_file(args[2]), args[3], transpiler));
                break;
            case "-l":
                z.ListCommands();
                break;
            case "-e":
                ZPEEditor editor = z.NewEditor();
                if (args.length > 1)
                {
                    editor.SetEditorText(read_file(args[1]));
                }
                break;
            case "-w":
                new CommandWindow().setVisible(true);
                break;
            case "-s":
                // gui and cmd are looked for anywhere in the arguments, so -s 8080 cmd gui and -s
                // 8080 gui cmd do the same; a port that is not a number makes parseInt throw
                // NumberFormatException.
                List<String> options = Arrays.asList(args);
                new ZPEServer(options.contains("gui"), z).start(Integer.parseInt(args[1]), z.permission_level, options.contains("cmd"), "");
                break;
            case "-web":
                ZPEWebParser.Parse(read_file(args[1]));
                break;
            case "-h":
                System.out.println(USAGE);
                break;
            default:
                // scriptPath is set before Interpret so it is in place while the script runs; for
                // prog.zpe 1 2 the script gets {"1", "2"} as strings, not numbers.
                z.scriptPath = new File(args[0]);
                z.Interpret(read_file(args[0]), Arrays.copyOfRange(args, 1, args.length, Object[].class));
        }
    }
}
