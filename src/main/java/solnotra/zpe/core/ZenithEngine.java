/*
 * Compiles and runs scripts: a ZenithParser tokenises source text, the recursive compiler_*
 * methods build a linked AST whose statements are chained through right, and
 * interpreter_global_traverse registers the top-level functions, global assignments and structure
 * prototypes. Running starts at the function named main or start. Nodes are evaluated by
 * interpreter_get_value, and calls are resolved by interpreter_evaluate_function across built-ins,
 * user functions, plugin commands and aliases. Construction runs startup, which reads settings and
 * registers commands at most once per instance. Compiled programs are serialised as ZenEx objects,
 * and imported files are tagged with module numbers that govern private access.
 */
package solnotra.zpe.core;

import solnotra.types.Null;
import solnotra.types.Undefined;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.Mapping;
import solnotra.zpe.gui.ZPEEditor;
import solnotra.zpe.interfaces.ZPECustomFunction;
import solnotra.zpe.interfaces.ZPECustomModule;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import solnotra.zpe.interfaces.ZPELibrary;
import solnotra.zpe.interfaces.ZPESyntaxTranspiler;
import solnotra.zpe.interfaces.ZPEVariableContainer;
import solnotra.zpe.parser.ZenithParser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The Zenith Engine, used to interpret Zenith Parsing Engine (ZPE) scripts. This class forms the primary part of the
 * interpreter feature of ZPE. It parses the parse tree and from it, evaluates the functions.
 *
 */
public class ZenithEngine {

    /**
     * Plugins use these methods to manipulate the ZPE engine.
     */
    public final ZPEPublicMethods ExternalMethods = new ZPEPublicMethods(this);
    /**
     * File pointing to the path of the currently executed ZPE script
     */
    File scriptPath = new File("/zpe-exec");
    /**
     * Timestamp for the start of the running of the script
     */
    private Date startTime;
    /**
     * The currently executed executable script
     */
    String server_executable_file = "";
    /**
     * The current permission level for this engine.
     */
    int permission_level = 3;
    /**
     * Set when the permission level is fixed by the properties file.
     */
    boolean permission_level_locked = false;
    /**
     * List of commands in the form of strings.
     */
    private ArrayList<String> Commands = new ArrayList<>();
    /**
     * Count of the built in commands
     */
    private int CommandCount = 0;
    /**
     * List of the aliases for internal commands
     */
    private ArrayList<String> Aliases = new ArrayList<>();
    /**
     * Is the script strongly typed?
     */
    boolean typed = false;
    /**
     * Has the startup process for adding the build in functions run yet?
     */
    boolean STARTUP_ADD_BUILT_IN_COMMANDS_DONE = false;
    /**
     * Has the startup process for adding the custom commands run yet?
     */
    boolean STARTUP_ADD_CUSTOM_COMMANDS_DONE = false;
    /**
     * Has the startup process for adding the plugins run yet?
     */
    boolean STARTUP_ADD_PLUGINS_DONE = false;
    /**
     * Has the startup process for adding constants run yet?
     */
    boolean STARTUP_ADD_CONSTANTS_DONE = false;
    /**
     * Instance of the ZenithParser class
     */
    ZenithParser parser;
    /**
     * Instance of the LAMPParser class
     */
    LAMPParser LAMP = new LAMPParser(this);
    /**
     * Is the compilation branch case insensitive?
     */
    private boolean caseInsensitive = false;
    /**
     * The types of all the static variables.
     */
    private Map<String, Byte> compiler_variable_types = new HashMap<>();
    /**
     * A reference to this engine
     */
    private ZenithEngine ownerzpe = this;
    /**
     * List of constants that have been used already
     */
    private Map<String, String> compiler_constants_list = new HashMap<>();
    /**
     * Strings used to represent the front part of this language's single line comments
     */
    private String[] single_line_comment_strings = {"//"};
    /**
     * Strings used to represent ths start of multi line comments used in this language
     */
    private ArrayList<ZenithParser.MultilineComment> multi_line_comment_strings = new ArrayList<>();
    /**
     * The global <code>ZPEFunction</code>
     */
    protected ZPEFunction globalFunction = new ZPEFunction("Global", new AST(), this);
    /**
     * The globally usable user defined ZPE functions.
     */
    Map<String, ZPEFunction> functionMap = new HashMap<>();
    /**
     * A map of all the structures that are used. This is for objects.
     */
    private Map<String, ZPEObject> structureMap = new HashMap<>();
    /**
     * A Map of all structures registered. This is the data allocated about a structure.
     */
    private Map<String, PrototypeStructure> PrototypeStructureMap = new HashMap<>();
    /**
     * A map of the custom commands implemented by this interpreter
     */
    private Map<String, ZPECustomFunction> customCmds = new HashMap<>();
    /**
     * A list of the custom modules found in the jar files of the keyword import directory.
     */
    Map<String, ZPECustomModule> custom_modules = new HashMap<>();
    /**
     * A map of the built in commands that the engine will execute.
     */
    Map<String, ZPEInternalFunction> builtInCmds = new HashMap<>();
    /**
     * A map of the built in commands that the engine will execute as chained methods.
     */
    Map<String, ZPEInternalFunction> builtInChainedCmds = new HashMap<>();
    /**
     * A list of all the aliases provided by this engine and the commands that they alias.
     */
    Map<String, String> internalAliases = new HashMap<>();
    /**
     * This instance of ZPE is marked with and run under experimental mode.
     */
    static final boolean EXPERIMENTAL = Main.EXPERIMENTAL;
    /**
     * Copied from Main.WARNINGS when the instance is created. It gates PrintWarning output and the
     * undefined-path warning in interpreter_evaluate_function. It also decides whether
     * ThrowPermissionError raises anything at all, so with it false a call that lacks permission
     * just returns an Error object to the script.
     */
    public boolean WARNINGS = Main.WARNINGS;
    /**
     * This is a stack of the currently running function hierarchy, one per thread, so a threaded function keeps
     * its own. When it is empty the global function is the current function.
     */
    ThreadLocal<Stack<ZPEFunction>> callStack = ThreadLocal.withInitial(Stack::new);
    /**
     * The number of graphical windows (Swing) that are currently open.
     */
    int windowsOpen = 0;
    /**
     * The current module number that is being used
     */
    private int module_number = -1;
    /**
     * The current loaded state of the interpreter
     */
    public boolean Loaded = false;
    /**
     * An optional output writer, null by default.
     */
    PrintWriter PrimaryOutput = null;

    /**
     * A new instance of ZPE. The permission level is set to the default as configured in the properties file.
     */
    public ZenithEngine() {
        // Runs the full startup, so settings, built-in commands, aliases, plugin jars and custom
        // keyword modules are all registered before any compile or interpret method is called.
        startup();

    }

    /**
     * A new instance of ZPE. The permission level is set to the default as configured in the properties file.
     *
     * @param load_startup whether to run the startup or not
     */
    public ZenithEngine(boolean load_startup) {
        // With false, only the property settings are applied: builtInCmds, the aliases and the
        // plugin commands stay empty, and no block comment markers are added. The helper engines
        // in compiler_includes and compiler_save_file are built this way.
        if (load_startup) {
            startup();
        } else {
            // Applies the properties file only, leaving the multi-line comment list empty and
            // every startup done flag false.
            startup_load_settings();
        }
    }

    /**
     * A new instance of ZPE with the specified permission level.
     *
     * @param sandbox_level the permission level to use
     */
    public ZenithEngine(int sandbox_level) {
        // Plugins loaded during startup were checked against the level from the properties file,
        // because the requested level is only applied after startup returns.
        startup();
        // Set after startup, so this value overrides both default_permission_level and a locked
        // permission_level from the properties file.
        permission_level = sandbox_level;
    }

    /**
     * Starts up the engine.
     */
    private void startup() {
        // The block comment pair is appended to the list each time startup runs; that list is
        // handed to every ZenithParser this engine creates.
        ZenithParser.MultilineComment ml_comment = new ZenithParser.MultilineComment("/*", "*/");
        multi_line_comment_strings.add(ml_comment);
        // Loaded stays false while the registration steps below run and becomes true only after
        // all of them have returned.
        Loaded = false;
        // Settings must come first: startup_add_custom_commands compares each plugin's required
        // level with permission_level, which the properties file may change.
        startup_load_settings();
        startup_add_built_in_commands();
        startup_add_custom_commands();
        // Custom keyword modules are loaded last; their names make up the keyword set given to
        // YASSByteCodes whenever a parser is built, so they must be present before any code is
        // parsed.
        startup_add_all_custom_keywords();
        Loaded = true;
    }

    /**
     * Loads the settings from the properties file and applies them to the current instance of the interpreter.
     */
    void startup_load_settings() {
        // Ensures the configuration directories exist before the properties are read.
        Main.startup_make_configuration_directories();

        Properties main_properties = Main.startup_load_properties();
        // Without properties, every field keeps its declared default: untyped, case sensitive,
        // permission level 3, not locked, and no server executable.
        if (main_properties == null) {
            return;
        }

        // Each flag is switched on only by the exact string "true"; any other value, including
        // "True", leaves the default, and nothing here ever switches a flag back off.
        if (main_properties.containsKey("strong_typed") && main_properties.getProperty("strong_typed").equals("true"))
            typed = true;

        if (main_properties.containsKey("case_insensitive_compile") &&
                main_properties.getProperty("case_insensitive_compile").equals("true"))
            caseInsensitive = true;

        // force_colour and display_errors write static fields of Main, so they change behaviour
        // for every engine in the process, not only this one.
        if (main_properties.containsKey("force_colour") && main_properties.getProperty("force_colour").equals("true"))
            Main.UseColor = true;

        // The default level is read before permission_level so the latter wins. For example, with
        // default 1 and permission_level 4 the engine ends at 4 and is marked locked.
        if (main_properties.containsKey("default_permission_level"))
            permission_level = HelperFunctions.StringToInteger(main_properties.getProperty("default_permission_level"));

        // A value of "-" means no fixed level, so the default from the previous step stands and
        // permission_level_locked stays false.
        if (main_properties.containsKey("permission_level") &&
                !main_properties.getProperty("permission_level").equals("-")) {
            permission_level = HelperFunctions.StringToInteger(main_properties.getProperty("permission_level"));
            permission_level_locked = true;
        }

        // As with the level, "-" leaves server_executable_file at the empty string.
        if (main_properties.containsKey("server_executable_file") &&
                !main_properties.getProperty("server_executable_file").equals("-")) {
            server_executable_file = main_properties.getProperty("server_executable_file");
        }

        if (main_properties.containsKey("display_errors") &&
                main_properties.getProperty("display_errors").equals("true"))
            Main.SHOW_ERRORS = true;
    }

    /**
     * Adds a built in command to this instance of ZPE.
     *
     * @param id the name of the command
     * @param o  the <code>ZPEInternalFunction</code> that represents it.
     */
    private void startup_add_built_in_command(String id, ZPEInternalFunction o) {
        // Commands keeps the registration order for ListCommands, which a HashMap would lose.
        // CommandCount is the total that ListCommands prints as the number available.
        Commands.add(id);
        builtInCmds.put(id, o);
        CommandCount++;
    }

    /**
     * Adds an aliase for an internal function.
     *
     * @param id the name of the aliase
     * @param o  the command that this aliases
     */
    private void startup_add_internal_aliase(String id, String o) {
        // Aliases keeps insertion order for listing. internalAliases maps each alias to a built-in
        // name that is resolved only at call time by get_internal_function_from_aliase.
        Aliases.add(id);
        internalAliases.put(id, o);
    }

    /**
     * Checks to see if the current object is undefined. If it is, this will return true, otherwise, false. This method
     * checks to see if the qualifier is <code>Undefined</code>.
     *
     * @param t the value to check
     * @return whether it is defined or not
     */
    public static boolean IsUndefined(Object t) {
        // Only an instance of solnotra.types.Undefined counts; a null argument fails instanceof
        // and gives false.
        if (t instanceof solnotra.types.Undefined) {
            return true;
        }
        return false;
    }

    /**
     * Registers every built-in command, chained method and alias for this engine. ListCommands
     * prints a category heading whenever the category changes between consecutive commands, so
     * commands of one category must be registered together for each heading to appear once.
     */
    void startup_add_built_in_commands() {
        // The done flag turns repeat calls into no-ops. It is set only after the block completes,
        // so a registration that throws leaves it false.
        if (!STARTUP_ADD_BUILT_IN_COMMANDS_DONE) {

            CommandCount = 0;//needed because this might be re-running.

            // A single BuiltInMethods bound to this engine backs every command; each methods.new
            // X() creates an inner-class object that reaches the engine through it.
            BuiltInMethods methods = new BuiltInMethods(this);

            //START BUILT IN COMMANDS

            startup_add_built_in_command("is_set", methods.new is_set_Command());
            startup_add_built_in_command("unset", methods.new unset_Command());
            startup_add_built_in_command("global", methods.new global_Command());
            startup_add_built_in_command("import", methods.new import_Command());
            startup_add_built_in_command("run_script", methods.new run_script_Command());
            startup_add_built_in_command("run_command", methods.new run_command_Command());
            startup_add_built_in_command("exit", methods.new exit_Command());
            startup_add_built_in_command("sprintf", methods.new sprintf_Command());
            startup_add_built_in_command("shell", methods.new shell_Command());
            startup_add_built_in_command("shutdown", methods.new shutdown_Command());
            startup_add_built_in_command("get_zpe_property", methods.new get_zpe_property_Command());
            startup_add_built_in_command("get_max_memory", methods.new get_max_memory_Command());
            startup_add_built_in_command("get_os_name", methods.new get_os_name_Command());
            startup_add_built_in_command("get_type", methods.new get_type_Command());
            startup_add_built_in_command("std_new_line", methods.new std_new_line_Command());
            startup_add_built_in_command("throw_error", methods.new throw_error_Command());
            startup_add_built_in_command("std_err", methods.new std_err_Command());
            startup_add_built_in_command("std_out", methods.new std_out_Command());
            startup_add_built_in_command("std_in", methods.new std_in_Command());
            startup_add_built_in_command("print_warning", methods.new print_warning_Command());
            startup_add_built_in_command("handle_of", methods.new handle_of_Command());
            startup_add_built_in_command("permission_level_of", methods.new permission_level_of_Command());
            startup_add_built_in_command("list_local_variables", methods.new list_local_variables_Command());
            startup_add_built_in_command("list_parameters", methods.new list_parameters_Command());
            startup_add_built_in_command("list_global_variables", methods.new list_global_variables_Command());
            startup_add_built_in_command("supports", methods.new supports_Command());
            startup_add_built_in_command("feedback", methods.new feedback_Command());
            startup_add_built_in_command("get_nanoseconds", methods.new get_nanoseconds_Command());
            startup_add_built_in_command("wait", methods.new wait_Command());
            startup_add_built_in_command("undefined", methods.new undefined_Command());
            startup_add_built_in_command("do_nothing", methods.new do_nothing_Command());
            startup_add_built_in_command("grep", methods.new grep_Command());
            startup_add_built_in_command("serialise", methods.new serialise_Command());
            startup_add_built_in_command("deserialise", methods.new deserialise_Command());

            //START CHAINED FUNCTIONS

            builtInChainedCmds.put("length", methods.new length_Command());
            // Chained commands live in their own map and serve a.b() style calls, in which the DOT
            // case of interpreter_get_value passes the receiver as parameter 0. Their branch in
            // interpreter_evaluate_function checks only the minimum parameter count. They are not
            // added to Commands, so ListCommands neither lists nor counts them.
            builtInChainedCmds.put("get", methods.new get_Command());
            builtInChainedCmds.put("put", methods.new put_Command());
            builtInChainedCmds.put("remove", methods.new remove_Command());
            builtInChainedCmds.put("remove_at", methods.new remove_at_Command());
            builtInChainedCmds.put("to_string", methods.new to_string_Command());

            //END CHAINED FUNCTIONS

            //START NORMAL COMMANDS
            startup_add_built_in_command("get_yes_no", methods.new get_yes_no_Command());
            // convert is registered only when Main.EXPERIMENTAL is set. In other builds a script
            // call to convert finds nothing and yields Undefined.
            if (EXPERIMENTAL)
                startup_add_built_in_command("convert", methods.new convert_Command());

            startup_add_built_in_command("power", methods.new power_Command());
            startup_add_built_in_command("square", methods.new square_Command());
            startup_add_built_in_command("cube", methods.new cube_Command());
            startup_add_built_in_command("sine", methods.new sine_Command());
            startup_add_built_in_command("cosine", methods.new cosine_Command());
            startup_add_built_in_command("tangent", methods.new tangent_Command());
            startup_add_built_in_command("absolute_value", methods.new absolute_value_Command());

            startup_add_built_in_command("square_root", methods.new square_root_Command());
            startup_add_built_in_command("cube_root", methods.new cube_root_Command());
            startup_add_built_in_command("factorial", methods.new factorial_Command());
            startup_add_built_in_command("floor", methods.new floor_Command());
            startup_add_built_in_command("ceiling", methods.new ceiling_Command());
            startup_add_built_in_command("round", methods.new round_Command());
            startup_add_built_in_command("significant_figures", methods.new significant_figures_Command());
            startup_add_built_in_command("limit_real", methods.new limit_real_Command());
            startup_add_built_in_command("random_number", methods.new random_number_Command());
            startup_add_built_in_command("value", methods.new value_Command());
            startup_add_built_in_command("remove_exponent", methods.new remove_exponent_Command());

            startup_add_built_in_command("range", methods.new range_Command());
            startup_add_built_in_command("range_inclusive", methods.new range_inclusive_Command());
            startup_add_built_in_command("counter", methods.new counter_Command());

            startup_add_built_in_command("to_binary", methods.new to_binary_Command());
            startup_add_built_in_command("to_octal", methods.new to_octal_Command());
            startup_add_built_in_command("to_hexadecimal", methods.new to_hexadecimal_Command());
            startup_add_built_in_command("to_denary", methods.new to_denary_Command());

            startup_add_built_in_command("greater_than_all", methods.new greater_than_all_Command());
            startup_add_built_in_command("greater_than_any", methods.new greater_than_any_Command());
            startup_add_built_in_command("less_than_all", methods.new less_than_all_Command());
            startup_add_built_in_command("less_than_any", methods.new less_than_any_Command());
            startup_add_built_in_command("equals_any", methods.new equals_any_Command());
            startup_add_built_in_command("all_true", methods.new all_true_Command());
            startup_add_built_in_command("all_false", methods.new all_false_Command());
            startup_add_built_in_command("any_true", methods.new any_true_Command());
            startup_add_built_in_command("any_false", methods.new any_false_Command());
            startup_add_built_in_command("xor", methods.new xor_Command());

            startup_add_built_in_command("aes_encrypt", methods.new aes_encrypt_Command());
            startup_add_built_in_command("aes_decrypt", methods.new aes_decrypt_Command());
            startup_add_built_in_command("sha1", methods.new sha1_Command());
            startup_add_built_in_command("sha256", methods.new sha256_Command());
            startup_add_built_in_command("md5", methods.new md5_Command());

            startup_add_built_in_command("integer_to_character", methods.new intToCharacterCommand());
            startup_add_built_in_command("character_to_integer", methods.new characterToIntCommand());
            startup_add_built_in_command("string_get_character_at", methods.new stringGetCharacterAtCommand());
            startup_add_built_in_command("string_get_length", methods.new stringGetLengthCommand());
            startup_add_built_in_command("string_contains", methods.new stringContainsCommand());
            startup_add_built_in_command("string_split", methods.new stringSplitCommand());
            startup_add_built_in_command("string_splice", methods.new stringSpliceCommand());
            startup_add_built_in_command("string_divide", methods.new stringDivideCommand());
            startup_add_built_in_command("string_find_occurences", methods.new stringFindOccurencesCommand());
            startup_add_built_in_command("string_get_substring", methods.new stringGetSubstringCommand());
            startup_add_built_in_command("string_to_lowercase", methods.new stringToLowerCaseCommand());
            startup_add_built_in_command("string_to_uppercase", methods.new stringToUpperCaseCommand());
            startup_add_built_in_command("string_replace", methods.new stringReplaceCommand());
            startup_add_built_in_command("string_starts_with", methods.new stringStartsWithCommand());
            startup_add_built_in_command("string_ends_with", methods.new stringEndsWithCommand());
            startup_add_built_in_command("string_cut", methods.new stringCutCommand());
            startup_add_built_in_command("string_trim", methods.new stringTrimCommand());
            startup_add_built_in_command("string_trim_start", methods.new stringTrimStartCommand());
            startup_add_built_in_command("string_trim_end", methods.new stringTrimEndCommand());
            startup_add_built_in_command("string_matches", methods.new stringMatchesCommand());
            startup_add_built_in_command("string_to_date", methods.new stringToDateCommand());
            startup_add_built_in_command("string_is_numeric", methods.new stringIsNumericCommand());
            startup_add_built_in_command("string_concatenate", methods.new stringConcatenateCommand());
            startup_add_built_in_command("string_is_lowercase", methods.new stringIsLowercaseCommand());
            startup_add_built_in_command("string_is_uppercase", methods.new stringIsUppercaseCommand());

            startup_add_built_in_command("is_directory", methods.new isDirectoryCommand());
            startup_add_built_in_command("directory_exists", methods.new directoryExistsCommand());
            startup_add_built_in_command("directory_list_files", methods.new directoryListFilesCommand());
            startup_add_built_in_command("directory_create", methods.new fileCreateDirectoryCommand());
            startup_add_built_in_command("is_file", methods.new isFileCommand());
            startup_add_built_in_command("file_exists", methods.new fileExistsCommand());
            startup_add_built_in_command("file_get_size", methods.new fileGetSizeCommand());
            startup_add_built_in_command("file_get_name", methods.new fileGetNameCommand());
            startup_add_built_in_command("file_open", methods.new fileOpenCommand());
            startup_add_built_in_command("file_write", methods.new fileWriteCommand());
            startup_add_built_in_command("file_copy", methods.new fileCopyCommand());
            startup_add_built_in_command("file_delete", methods.new fileDeleteCommand());

            startup_add_built_in_command("list_add_element", methods.new list_add_element_Command());
            startup_add_built_in_command("list_remove_element", methods.new list_remove_element_Command());
            startup_add_built_in_command("list_get_at_index", methods.new list_get_at_index_Command());
            startup_add_built_in_command("list_get_at_random_index", methods.new list_get_at_random_index_Command());
            startup_add_built_in_command("list_pop", methods.new list_pop_Command());
            startup_add_built_in_command("list_dequeue", methods.new list_dequeue_Command());
            startup_add_built_in_command("list_get_length", methods.new list_get_length_Command());
            startup_add_built_in_command("list_contains", methods.new listContainsCommand());
            startup_add_built_in_command("list_get_index_of", methods.new listGetIndexOfCommand());
            startup_add_built_in_command("list_insert_at_index", methods.new listInsertAtCommand());
            startup_add_built_in_command("list_set_at_index", methods.new listSetAtIndexCommand());
            startup_add_built_in_command("list_reverse", methods.new listReverseCommand());
            startup_add_built_in_command("list_sort", methods.new listSortCommand());
            startup_add_built_in_command("list_swap_elements", methods.new listSwapElementsCommand());
            startup_add_built_in_command("list_join", methods.new listJoinCommand());
            startup_add_built_in_command("list_is_a_set", methods.new listIsASetCommand());

            startup_add_built_in_command("set_from_list", methods.new setFromListCommand());
            startup_add_built_in_command("set_intersection", methods.new setIntersectionCommand());
            startup_add_built_in_command("set_union", methods.new setUnionCommand());
            startup_add_built_in_command("set_difference", methods.new setDifferenceCommand());
            startup_add_built_in_command("set_cartesian_product", methods.new setCartesianProductCommand());

            startup_add_built_in_command("associative_array_get", methods.new associativeArrayGetCommand());
            startup_add_built_in_command("associative_array_put", methods.new associativeArrayPutCommand());
            startup_add_built_in_command("associative_array_contains", methods.new associativeArrayContainsCommand());
            startup_add_built_in_command("associative_array_get_keys", methods.new associativeArrayGetKeysCommand());
            startup_add_built_in_command("associative_array_flip", methods.new associativeArrayFlipCommand());

            startup_add_built_in_command("get_minimum", methods.new getMinCommand());
            startup_add_built_in_command("get_maximum", methods.new getMaxCommand());
            startup_add_built_in_command("get_range", methods.new getRangeCommand());
            startup_add_built_in_command("get_mean", methods.new getMeanCommand());
            startup_add_built_in_command("get_mode", methods.new getModeCommand());
            startup_add_built_in_command("get_median", methods.new getMedianCommand());
            startup_add_built_in_command("image", methods.new image_Command());
            startup_add_built_in_command("file_open_image", methods.new file_open_image_Command());
            startup_add_built_in_command("file_save_image", methods.new file_save_image_Command());
            startup_add_built_in_command("image_transform_greyscale", methods.new image_transform_greyscale_Command());

            startup_add_built_in_command("compare_dates", methods.new compareDatesCommand());
            startup_add_built_in_command("difference_between_dates", methods.new difference_between_dates_Command());
            startup_add_built_in_command("get_time", methods.new get_time_Command());

            startup_add_built_in_command("parse_csv", methods.new parse_csv_Command());
            startup_add_built_in_command("parse_json", methods.new parse_json_Command());
            startup_add_built_in_command("parse_xml", methods.new parse_xml_Command());
            startup_add_built_in_command("to_json", methods.new to_json_Command());

            startup_add_built_in_command("generate_alphabet", methods.new generate_alphabet_Command());

            startup_add_built_in_command("send_zpe_server_request", methods.new send_zpe_server_request_Command());
            startup_add_built_in_command("get_wikipedia_references", methods.new get_wikipedia_references());

            startup_add_built_in_command("create_ui", methods.new create_UI_Command());
            startup_add_built_in_command("create_ui_object", methods.new create_UI_object_Command());
            startup_add_built_in_command("show_ui", methods.new show_UI_Command());

            startup_add_built_in_command("mysql_connect", methods.new mySQLConnectCommand());


            //END BUILT-IN COMMANDS

            //START BUILT-IN ALIASES

            startup_add_internal_aliase("bye_bye", "exit");

            // Aliases are consulted only after user functions and plugin commands, so a script
            // function named like an alias, such as print, takes precedence. handle, print and
            // echo all resolve to std_out.
            startup_add_internal_aliase("handle", "std_out");
            startup_add_internal_aliase("new_line", "std_new_line");
            startup_add_internal_aliase("print_error", "std_err");
            startup_add_internal_aliase("print", "std_out");
            // echo is also special-cased by compiler_name, which lets it take one expression with
            // or without brackets; at run time it still resolves through this alias.
            startup_add_internal_aliase("echo", "std_out");
            startup_add_internal_aliase("get_input", "std_in");

            // British and American spellings of serialise and deserialise both map to the same
            // command.
            startup_add_internal_aliase("save_object_to_file", "serialise");
            startup_add_internal_aliase("serialize", "serialise");
            startup_add_internal_aliase("open_object_from_file", "deserialise");
            startup_add_internal_aliase("deserialize", "deserialise");

            startup_add_internal_aliase("sin", "sine");
            startup_add_internal_aliase("cos", "cosine");
            startup_add_internal_aliase("tan", "tangent");
            startup_add_internal_aliase("abs", "absolute_value");
            startup_add_internal_aliase("sqrt", "square_root");
            startup_add_internal_aliase("cbrt", "cube_root");

            startup_add_internal_aliase("flr", "floor");
            startup_add_internal_aliase("pessimistic", "floor");
            startup_add_internal_aliase("ceil", "ceiling");
            startup_add_internal_aliase("optimistic", "ceiling");

            startup_add_internal_aliase("int_to_char", "integer_to_character");
            startup_add_internal_aliase("char_to_int", "character_to_integer");
            startup_add_internal_aliase("get_char_at", "string_get_character_at");
            startup_add_internal_aliase("char_at", "string_get_character_at");
            startup_add_internal_aliase("str_len", "string_get_length");
            startup_add_internal_aliase("str_contains", "string_contains");
            startup_add_internal_aliase("str_split", "string_split");
            startup_add_internal_aliase("str_splice", "string_splice");
            startup_add_internal_aliase("str_divide", "string_divide");
            startup_add_internal_aliase("str_find", "string_find_occurences");
            startup_add_internal_aliase("str_substring", "string_get_substring");
            startup_add_internal_aliase("str_lcase", "string_to_lowercase");
            startup_add_internal_aliase("str_ucase", "string_to_uppercase");
            startup_add_internal_aliase("str_replace", "string_replace");
            startup_add_internal_aliase("str_starts_with", "string_starts_with");
            startup_add_internal_aliase("str_ends_with", "string_ends_with");
            startup_add_internal_aliase("str_cut", "string_cut");
            startup_add_internal_aliase("str_trim", "string_trim");
            startup_add_internal_aliase("str_trim_start", "string_trim_start");
            startup_add_internal_aliase("str_trim_end", "string_trim_end");
            startup_add_internal_aliase("str_matches", "string_matches");
            startup_add_internal_aliase("str_to_date", "string_to_date");
            startup_add_internal_aliase("str_is_numeric", "string_is_numeric");
            startup_add_internal_aliase("is_numeric", "string_is_numeric");
            startup_add_internal_aliase("str_concatenate", "string_concatenate");
            startup_add_internal_aliase("str_is_lcase", "string_is_lowercase");
            startup_add_internal_aliase("str_is_ucase", "string_is_uppercase");

            startup_add_internal_aliase("direxists", "directory_exists");
            startup_add_internal_aliase("dir_list", "directory_list_files");
            startup_add_internal_aliase("mkdir", "directory_create");
            startup_add_internal_aliase("fexists", "file_exists");
            startup_add_internal_aliase("fsize", "file_get_size");
            startup_add_internal_aliase("fname", "file_get_name");
            startup_add_internal_aliase("fopen", "file_open");
            startup_add_internal_aliase("fwrite", "file_write");
            startup_add_internal_aliase("fcopy", "file_copy");
            startup_add_internal_aliase("fdelete", "file_delete");

            startup_add_internal_aliase("list_add", "list_add_element");
            startup_add_internal_aliase("list_remove", "list_remove_element");
            startup_add_internal_aliase("list_get_at", "list_get_at_index");
            startup_add_internal_aliase("list_index_of", "list_get_index_of");
            startup_add_internal_aliase("list_insert_at", "list_insert_at_index");
            startup_add_internal_aliase("list_set_at", "list_set_at_index");

            startup_add_internal_aliase("map_get", "associative_array_get");
            startup_add_internal_aliase("map_put", "associative_array_put");
            startup_add_internal_aliase("map_contains", "associative_array_contains");
            startup_add_internal_aliase("map_get_keys", "associative_array_get_keys");
            startup_add_internal_aliase("map_flip", "associative_array_flip");

            startup_add_internal_aliase("get_min", "get_minimum");
            // min and max are aliases, not commands. They are checked against the target's minimum
            // parameter count and permission level exactly like the target itself.
            startup_add_internal_aliase("min", "get_minimum");
            startup_add_internal_aliase("get_max", "get_maximum");
            startup_add_internal_aliase("max", "get_maximum");

            startup_add_internal_aliase("mean", "get_mean");
            startup_add_internal_aliase("get_average", "get_mean");
            startup_add_internal_aliase("average", "get_mean");
            startup_add_internal_aliase("mode", "get_mode");
            startup_add_internal_aliase("median", "get_median");

            startup_add_internal_aliase("open_image", "file_open_image");
            startup_add_internal_aliase("save_image", "file_save_image");
            startup_add_internal_aliase("image_transform_grayscale", "image_transform_greyscale");

            startup_add_internal_aliase("date_diff", "difference_between_dates");

            //END BUILT-IN ALIASES
        }

        STARTUP_ADD_BUILT_IN_COMMANDS_DONE = true;
    }

    void startup_add_custom_commands() {
        if (!STARTUP_ADD_CUSTOM_COMMANDS_DONE) {

            // Plugins are jar files in Main.PLUGIN_DIRECTORY, each expected to contain a top-level
            // class named Plugin with a public no-argument constructor.
            File dir = new File(Main.PLUGIN_DIRECTORY);

            // Returning here skips the flag update at the end of the method, so a later call scans
            // again if the directory has appeared since.
            if (!dir.exists()) {
                return;
            }


            // listFiles returns null on an I/O error and gives no defined order. When two plugins
            // register the same command name, which one wins therefore depends on the listing.
            File[] directoryListing = dir.listFiles();
            if (directoryListing != null) {
                for (File child : directoryListing) {
                    if (child.getName().endsWith(".jar")) {
                        try {

                            // Each jar gets its own class loader, because every jar names its
                            // entry class Plugin and they would otherwise collide.
                            URLClassLoader classLoader = URLClassLoader.newInstance(new URL[]{child.toURI().toURL()});
                            try {
                                Class<?> plug = classLoader.loadClass("Plugin");
                                // Any failure here lands in the inner catch. That includes a
                                // missing constructor, and also a function refused for its
                                // permission level, because AddZenithFunction reports that through
                                // PrintError, which throws.
                                Object p = plug.newInstance();
                                // A class implementing both interfaces is treated only as a
                                // library; one implementing neither is instantiated and then
                                // ignored.
                                if (p instanceof ZPELibrary) {
                                    ZPELibrary lib = (ZPELibrary) p;
                                    AddZenithLibrary(lib);
                                } else if (p instanceof ZPECustomFunction) {
                                    ZPECustomFunction func = (ZPECustomFunction) p;
                                    AddZenithFunction(func);
                                }
                            } catch (Exception e) {
                                System.out.println("The plugin found at " + child + " could not be added due to issues in the plugin.");
                            }
                        } catch (Exception main_ex) {
                            // The outer catch covers failures before class loading, such as
                            // turning the file path into a URL.
                            System.out.println("The plugin found at " + child + " could not be added for an unknown reason.");
                        }
                    }
                }
            }
        }
        STARTUP_ADD_CUSTOM_COMMANDS_DONE = true;
    }

    /**
     * Loads compiled script packages in two passes. Every file in the import-command directory is
     * merged straight into the global scope by import_commands. Then every file in the library
     * directory becomes one object variable through include_library. Each file receives the next
     * module number, and a failure on one file is swallowed so the rest still load.
     */
    void startup_add_all_plugins() {
        if (!STARTUP_ADD_PLUGINS_DONE) {

            File dir = new File(Main.ZPE_IMPORT_COMMAND_DIRECTORY);
            // A missing first directory returns before the library directory is examined and
            // without setting the done flag, so later calls try again.
            if (!dir.exists()) {
                return;
            }

            //get the files from the package directory...

            File[] directoryListing = dir.listFiles();


            if (directoryListing != null) {
                for (File child : directoryListing) {
                    try {
                        // With over false every imported global, non-private function and
                        // structure prototype is taken, replacing same-named items already present
                        // in this engine.
                        import_commands(child.getPath(), false, child.getName());
                    } catch (Exception e) {

                    }
                }
            }

            //Now add all the packages

            dir = new File(Main.LIBRARY_IMPORT_DIRECTORY);
            // Returning here also leaves STARTUP_ADD_PLUGINS_DONE false, so the next call repeats
            // both passes.
            if (!dir.exists()) {
                return;
            }
            directoryListing = dir.listFiles();
            if (directoryListing != null) {
                for (File child : directoryListing) {
                    try {
                        // Each package ends up as a single object variable, so its members are
                        // reached through that object rather than as loose globals.
                        include_library(child.getPath());
                    } catch (Exception e) {

                    }
                }
            }

            // Reached, and the flag set, only when both directories exist.
            STARTUP_ADD_PLUGINS_DONE = true;
        }
    }

    /**
     * Adds all of the constants to the Global function. This includes ZPE version information, machine information,
     * #PI, #EULER etc.
     */
    private void startup_add_constants() {
        // Guarded so the values are written on the first call only. They are ordinary variables of
        // the global function; the #-prefixed ones are read back by the CONSTANT case of
        // interpreter_get_value.
        if (!STARTUP_ADD_CONSTANTS_DONE) {
            // SCRIPT_START_TIME is formatted from startTime, so the caller must set startTime
            // before this runs; both callers do so immediately beforehand.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // The numbers are stored as Strings. interpreter_get_value returns String values
            // unchanged, so reading #PI yields this String, not a Double.
            globalFunction.setVariable("#PI", "3.141592653589793");
            globalFunction.setVariable("#PLANCK", "6.62606957E-34");
            globalFunction.setVariable("#LIGHT", "2.99792458E8");
            globalFunction.setVariable("#COULOMB", "8.987551787E9");
            globalFunction.setVariable("#EULER", "2.7182818285");
            globalFunction.setVariable("#HOME_DIRECTORY", System.getProperty("user.home"));
            // scriptPath starts as /zpe-exec, so SCRIPT_PATH holds that absolute path unless the
            // field was changed before the first load.
            globalFunction.setVariable("SCRIPT_PATH", this.scriptPath.getAbsolutePath());
            globalFunction.setVariable("EXECUTION_PATH", Main.EXECUTABLE_PATH);
            globalFunction.setVariable("SCRIPT_START_TIME", dateFormat.format(startTime).toString());
            globalFunction.setVariable("AVAILABLE_PROCESSORS", Runtime.getRuntime().availableProcessors() + "");
            globalFunction.setVariable("CURRENT_WORKING_DIRECTORY", get_current_working_directory());
            globalFunction.setVariable("ZPE_VERSION", "1.6.6.0");
            globalFunction.setVariable("ZPE_CLI_VERSION", "1.6.8");
        }
        STARTUP_ADD_CONSTANTS_DONE = true;
    }

    /**
     * Returns a new ZPE GUI editor.
     *
     * @return the ZPE editor
     */
    public ZPEEditor NewEditor() {
        ZPEEditor editor = new ZPEEditor();
        editor.setTitle("Zenith Parsing Engine Script Editor");
        return editor;
    }

    /**
     * Runs an application given the code and parameters.
     *
     * @param file       the ZPE executable to run
     * @param parameters the parameters to pass to the main method (accessible using $args)
     * @return the return value, if there is one.
     * @throws Exception if an error occurs
     */
    public Object RunApplication(String file, Object[] parameters) throws Exception {
        //Only used to launch compiled files

        if (!new File(file).exists()) {
            // A missing file prints a message and ends the whole JVM with status 1 instead of
            // throwing, so an embedding caller never regains control.
            Print("File does not exist!");
            System.exit(1);
        }

        try {
            // compiler_open_file registers the file's functions, structures and globals in this
            // engine. Every failure, including a stream that holds something other than a ZenEx,
            // is reported only as a non-executable file.
            compiler_open_file(file);
        } catch (Exception e) {
            throw new Exception("Non-executable file.");
        }

        if (EXPERIMENTAL) {
            Print("Running in *experimental mode*");
            Print();
        }

        //Add the functionality
        startup_add_all_custom_keywords();
        startup_add_all_plugins();
        //Now get the main method and execute it


        ZPEFunction f = interpreter_get_main_function();

        if (f == null) {
            Print("Could not find an entry point when looking for a main function.");
            // The failure result is the String "-1", not a number.
            return "-1";
        } else {

            // The arguments are wrapped in a ZPEList and bound as $args on the ZPEFunction stored
            // in functionMap itself, so they remain set on that object after the run.
            ArrayList<Object> params = new ArrayList<>();
            for (Object o : parameters) {
                params.add(o);
            }
            ZPEList zl = new ZPEList();
            zl.fromArrayList(params);
            f.parameterMap.put("$args", zl);

            return f.run();
        }
    }

    /**
     * Take any Java object that implements the interface <code>ZPECustomFunction</code> and add it to the interpreter
     * instance.
     *
     * @param func the <code>ZPECustomFunction</code> to add
     */
    public void AddZenithFunction(ZPECustomFunction func) {
        String name = func.CommandString();
        // A function that demands a higher level than permission_level is refused, while an equal
        // level passes (required 3 under level 3 is accepted). Because PrintError throws, the
        // refusal reaches the caller as a RuntimeException rather than a quiet skip.
        if (func.RequiredPermissionLevel() > this.permission_level) {
            PrintError("The function " + name + " requires permission level " + func.RequiredPermissionLevel() + " which is higher than the current level and cannot be used.");
        } else {
            // Names are not checked for clashes; a later function with the same CommandString
            // replaces the earlier one. A script function of the same name is looked up first and
            // hides this command.
            customCmds.put(name, func);
        }
    }

    /**
     * Take any Java object that implements the interface <code>ZPELibrary</code> and add it to the interpreter
     * instance.
     *
     * @param z the <code>ZPELibrary</code> to add
     * @return whether the operation succeeded or not
     */
    public boolean AddZenithLibrary(ZPELibrary z) {

        // Functions are added one at a time. If one is refused, the exception from PrintError
        // stops the loop and the functions added before it stay registered; otherwise the method
        // reports true.
        for (ZPECustomFunction zc : z.functions()) {
            AddZenithFunction(zc);
        }
        return true;
    }

    /**
     * Interprets the code with this interpreter instance. The traversal limit and the variable name are not used.
     *
     * @param code                The input code to debug
     * @param parameters          Any parameters to pass to it
     * @param maxTraversals       Not used
     * @param variableToReturn    Not used
     * @return the return value of running the code
     */
    public Object DebugTo(String code, Object[] parameters, long maxTraversals, String variableToReturn) {
        return Interpret(code, parameters);
    }

    /**
     * Declaration class for the converter
     */
    public class CovertibleFunction {
        public String name;
        public AST code = null;
        /**
         * Same coding as AST.access in the compiler: 0 for private, 1 for public and 2 for the
         * default scope.
         */
        public byte scope = 2;
        public ArrayList<String> parameters;
    }

    /**
     * Converts the code to another language using the given transpiler.
     *
     * @param code       The input code
     * @param className  The class name of the new code
     * @param c          A reference to the <code>ZPESyntaxTranspiler</code> implementation
     * @return a string containing the converted source code
     */
    public String ConvertCode(String code, String className, ZPESyntaxTranspiler c) {
        String output = "";
        // Loading replaces functionMap with this code's functions, after wrapping any bare
        // top-level statements into main; those functions become the transpiler's input.
        compiler_load_program(code);

        // The array is sized from the map before it is filled, and HashMap iteration order decides
        // the order in which the transpiler receives the functions.
        CovertibleFunction[] funcs = new CovertibleFunction[functionMap.keySet().size()];

        int pos = 0;
        for (Map.Entry<String, ZPEFunction> s : functionMap.entrySet()) {
            CovertibleFunction temp = new CovertibleFunction();
            temp.name = s.getValue().name;
            temp.code = s.getValue().code;
            temp.parameters = s.getValue().parameterNames;
            // Any scope other than 0 or 1 is passed on as 2, so the transpiler only ever sees
            // those three values.
            if (s.getValue().scope == 1) {
                temp.scope = 1;
            } else if (s.getValue().scope == 0) {
                temp.scope = 0;
            } else {
                temp.scope = 2;
            }
            funcs[pos++] = temp;
        }
        output += c.Transpile(funcs, className);
        return output;
    }

    /**
     * This works very similar to the <code>run()</code> method of the <code>ZPEFunction</code> class.
     *
     * @param code       The input code to run
     * @param parameters The parameters to that code (that may be used)
     * @return The final return value of this code, or null/undefined.
     */
    public Object Interpret(String code, Object[] parameters) {
        return Interpret(code, parameters, false);
    }

    /**
     * This works very similar to the <code>run()</code> method of the <code>ZPEFunction</code> class.
     *
     * @param code               The input code to run
     * @param parameters         The parameters to that code (that may be used)
     * @param case_insensitive   Not used
     * @return The final return value of this code, or null/undefined.
     */
    public Object Interpret(String code, Object[] parameters, boolean case_insensitive) {

        try {
            // Reset per run because showFrame counts windows up and the close listener exits the
            // program when the count falls back to 0.
            windowsOpen = 0;
            // With an empty string compiler_load_program returns without clearing anything, so the
            // main lookup below sees whatever an earlier load left in functionMap.
            compiler_load_program(code);

            // On the first call the plugin files are merged after the script's own items, so an
            // imported global or function with the same name replaces the script's.
            startup_add_all_plugins();//do this to make sure we have access to them all.

            //check that the code contains a main function

            ZPEFunction f = interpreter_get_main_function();
            if (f == null) {
                Print("Could not find an entry point when looking for a main function.");
                return "-1";
            } else {

                ZPEList params = new ZPEList();
                // A null parameters array throws here, and the catch below handles it like any
                // other failure.
                for (Object o : parameters) {
                    params.add(o);
                }
                f.parameterMap.put("$args", params);//this can be accessed through the use of the tagged value $args

                return f.run();
            }
        } catch (Exception e) {
            System.err.println(HelperFunctions.set_console_effect(e.getMessage(), "31"));
            System.exit(1);
            return null;
        }
    }

    /**
     * Compile a program consisting of a main method and associated methods into a single ".zex" file that can be
     * executed by ZPE again.
     *
     * @param code The source code to compile
     * @param file The file pointed to where the output will be saved.
     * @throws IOException if there is an issue reading from or writing to file(s).
     */
    public void Compile(String code, String file, String name, boolean include_main_function) throws IOException {
        Compile(code, file, name, false, include_main_function);
    }

    /**
     * Compile a program consisting of a main method and associated methods into a single ".zex" file that can be
     * executed by ZPE again.
     *
     * @param code                The code to compile
     * @param file                The file to write the compiled version to
     * @param case_insensitive    Whether to use a case insensitive parser or not
     * @throws IOException if there is an issue reading from or writing to file(s).
     */
    public void Compile(String code, String file, String name, boolean case_insensitive, boolean include_main_function) throws IOException {

        Print("Compiling code using ZPE Parser " + ZenithParser.VERSION + " to " + file + ".");

        // The case setting is stored on the engine, so it also applies to later Interpret,
        // Validate and parse calls on this instance.
        caseInsensitive = case_insensitive;

        // The parser is built from this engine's comment markers and custom keyword names;
        // compiler_to_AST then reads tokens from this shared field.
        parser = new ZenithParser(code, caseInsensitive, new YASSByteCodes(custom_modules.keySet()), true, single_line_comment_strings, multi_line_comment_strings);

        AST rootNode = null;

        try {
            // A syntax error arrives as the RuntimeException from PrintError and ends the process
            // here with status 1.
            rootNode = compiler_to_AST();
        } catch (Exception e) {
            System.err.println(HelperFunctions.set_console_effect(e.getMessage(), "31"));
            System.exit(1);
        }

        // A program of bare statements can be interpreted, because compiler_load_program wraps it
        // into main, but it cannot be compiled, since only functions, structures and globals are
        // saved.
        if (!HelperFunctions.ASTContainsFunction(rootNode)) {
            Print("Status code: 0x02. Unsuccessful compile.");
            Print("There are no functions within this code. Although ZPE can interpret this code, it cannot compile it to be later run.");
            return;
        }

        // For example "out" becomes "out.zex", while "out.zex" is kept unchanged.
        if (!file.endsWith(".zex"))
            file += ".zex";

        // compiler_to_AST starts the root's value at 0, and -2 there marks a failed parse.
        if ((int) rootNode.value > -2) {
            // compiler_save_file rebuilds the program in a separate engine before serialising it,
            // so this engine's own maps are not filled by compiling.
            ZenEx output = compiler_save_file(file, name, rootNode, include_main_function);
            Print("Status code: 0. Successful compile.");
            Print("Compile output located at " + file + ".");
            Print();
            Print("External methods and structures of " + file + ":");
            for (Mapping f : output.functions) {
                AST val = (AST) f.getValue();
                // Only public members (access 1) are listed, although private and default members
                // are saved as well.
                if (val.access == 1)
                    Print("Function  : " + f.getName());
            }
            for (Mapping f : output.structures) {
                PrototypeStructure val = (PrototypeStructure) f.getValue();
                if (val.access == 1)
                    Print("Structure : " + f.getName());
            }
        } else {
            Print("Status code: 0x01. Unsuccessful compile.");
            Print("Please check syntax.");
        }
    }

    /**
     * Prints to the output the concrete syntax tree of the program to the screen.
     *
     * @param code The code to parse
     */
    public void PrintCodeTree(String code) {
        // Only the chain under the root's right link is printed; the root itself is the
        // placeholder node named Program.
        parser = new ZenithParser(code, caseInsensitive, new YASSByteCodes(custom_modules.keySet()), true, single_line_comment_strings, multi_line_comment_strings);
        AST rootNode = new AST();

        rootNode = compiler_to_AST();      // Generates all the child AST nodes
        Print("Parse tree of program:");
        Print("");
        Print(Main.ASTtoString(rootNode.right, 0));
        Print("");
    }

    /**
     * Validates the program code given
     *
     * @param code the code to validate
     * @return whether it is valid or not
     */
    public boolean Validate(String code) {
        parser = new ZenithParser(code, caseInsensitive, new YASSByteCodes(custom_modules.keySet()), true, single_line_comment_strings, multi_line_comment_strings);
        AST rootNode = new AST();
        rootNode.value = -2;
        rootNode = compiler_to_AST();      // Generates all the child AST nodes
        // Syntax errors make PrintError throw inside compiler_to_AST, so an invalid program
        // normally reaches the caller as a RuntimeException rather than as false.
        if ((int) rootNode.value > -2)
            return true;
        else
            return false;
    }

    /**
     * The interface for the single line interactive interpreter. Type -h commands to view the aliases and commands for
     * this instance of the ZPE Engine.
     */
    public void SingleLineInterpreter() {
        String currentLine = "";
        InputStreamReader converter = new InputStreamReader(System.in);
        BufferedReader in = new BufferedReader(converter);

        // Plugins are loaded before the first prompt so imported globals and functions are visible
        // to every line.
        startup_add_all_plugins();

        // Prompts are printed in green using ANSI code 32 and errors in red using 31.
        System.out.print(HelperFunctions.set_console_effect("zpe > ", "32"));

        // The loop condition only backs up the checks inside: both "exit" and end of input call
        // System.exit(0) from within the loop.
        while (!currentLine.equals("exit")) {
            try {
                currentLine = in.readLine();
                if (currentLine == null || currentLine.equals("exit")) {
                    System.exit(0);
                } else if (currentLine.trim().equals("-h commands")) {
                    ListCommands();
                    System.out.print(HelperFunctions.set_console_effect("zpe > ", "32"));
                } else {

                    try {
                        // Each line is compiled as a program of its own. With no function in it,
                        // the line is wrapped in a main function and run at once.
                        interpreter_run_main_function(currentLine);
                        //now transfer the values
                        Set<String> ks = interpreter_get_main_function().temporaryVariableMap.keySet();
                        for (String v : ks) {
                            ZPEVariable val = interpreter_get_main_function().temporaryVariableMap.get(v);
                            module_number = -1;//Don't bind this to a module
                            interpreter_add_global_variable(v, val.getValue(), 1);
                        }
                        System.out.print(HelperFunctions.set_console_effect("zpe > ", "32"));
                    } catch (Exception e) {
                        System.err.println(HelperFunctions.set_console_effect(e.getMessage(), "31"));
                        //Pauses briefly after an error
                        try {
                            // The one-second pause keeps the error visible before the next prompt;
                            // if the sleep is interrupted, the prompt is printed anyway.
                            TimeUnit.SECONDS.sleep(1);
                            System.out.print(HelperFunctions.set_console_effect("zpe > ", "32"));
                        } catch (InterruptedException e1) {
                            System.out.print(HelperFunctions.set_console_effect("zpe > ", "32"));
                        }
                    }
                }
            } catch (IOException e) {
                // A read failure prints the stack trace and the loop reads again with currentLine
                // unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints the aliases and commands available on this instance of ZPE.
     */
    public void ListCommands() {
        // Plugins load first so imported libraries and plugin commands appear in the lists below.
        startup_add_all_plugins();
        Print("");
        Print("Zenith Engine aliases");
        Print("");
        for (String s : Aliases) {
            Print("  " + s + " => " + internalAliases.get(s) + ";");
        }
        Print("");

        Print("");
        // CommandCount covers only commands registered through startup_add_built_in_command.
        // Aliases and chained commands are not included, and convert counts only in experimental
        // mode.
        Print("Zenith Engine functions (" + CommandCount + " available):");
        Print("");

        String lastCategory = "";

        for (String s : Commands) {
            // Every name in Commands was put into builtInCmds at the same time, so these lookups
            // always find an entry.
            String required_level = builtInCmds.get(s).RequiredPermissionLevel() + "";
            // A heading is printed whenever the category differs from the previous command's, so
            // the order of registration decides how the groups appear.
            if (!lastCategory.equals(builtInCmds.get(s).Category())) {
                lastCategory = builtInCmds.get(s).Category();
                System.out.println();
                System.out.println("  " + lastCategory + " functions");
                System.out.println();
            }
            Print("    " + s + " [" + required_level + "];");
        }
        Print("");

        Print("");
        Print("Imported YASS libraries");
        Print("");

        // Imported libraries are found as non-# global variables that hold a ZPEObject, and only
        // their public functions (scope 1) are listed. An object the script assigned to a global
        // itself would be listed here too.
        for (String s : globalFunction.localVariableMap.keySet()) {
            if (!s.startsWith("#") && globalFunction.localVariableMap.get(s).getValue() instanceof ZPEObject) {
                ZPEObject obj = (ZPEObject) globalFunction.localVariableMap.get(s).getValue();
                Print("  " + s);
                for (String var : obj.variables.keySet()) {
                    if (obj.variables.get(var).getValue() instanceof ZPEFunction) {
                        ZPEFunction func = (ZPEFunction) obj.variables.get(var).getValue();
                        if (func.scope == 1) {
                            Print("     " + func.name);
                        }
                    }
                }
            }
        }
        Print("");

        Print("");
        Print("Imported native function commands");
        Print("");

        for (String s : customCmds.keySet()) {
            Print("  " + s);
        }
        Print("");
        Print("");
    }

    /**
     * Returns the symbols of the parsed input as strings.
     *
     * @param code the input code to parse
     * @return the symbol names
     */
    public String[] ParseToString(String code) {
        parser = new ZenithParser(code, caseInsensitive, new YASSByteCodes(custom_modules.keySet()), true, single_line_comment_strings, multi_line_comment_strings);

        ArrayList<String> out = new ArrayList<>();


        // The first step moves onto the first token; the loop then collects symbols until the
        // parser reports -2.
        nextSymb();
        int pos = 0;
        while (parser.GetCurrentSymbol() != -2) {
            // A YASSByteCodes built from the custom module names turns each symbol byte into its
            // name.
            YASSByteCodes b = new YASSByteCodes(custom_modules.keySet());
            out.add(b.SymbolToString(parser.GetCurrentSymbol()));
            nextSymb();
        }
        // The list is copied into an array of the same size in the same order.
        String[] arr = new String[out.size()];
        for (String s : out) {
            arr[pos++] = s;
        }
        return arr;
    }

    /**
     * @return the identity of the engine that is currently in use.
     */
    @Override
    public String toString() {
        // The identity is the hash code as text; for example, a hash of 12345 gives "12345". Hash
        // codes are not guaranteed unique across engines.
        return hashCode() + "";
    }

    /**
     * Returns the symbols of the parsed input as bytes.
     *
     * @param code the input code to parse
     * @return the symbols
     */
    public byte[] ParseToBytes(String code) {
        parser = new ZenithParser(code, caseInsensitive, new YASSByteCodes(custom_modules.keySet()), true, single_line_comment_strings, multi_line_comment_strings);

        ArrayList<Byte> out = new ArrayList<Byte>();


        nextSymb();
        int pos = 0;
        // Each symbol is kept as its raw byte, the same codes that YASSByteCodes defines.
        while (parser.GetCurrentSymbol() != -2) {
            out.add(parser.GetCurrentSymbol());
            nextSymb();
        }
        byte[] arr = new byte[out.size()];
        for (Byte b : out) {
            arr[pos++] = b;
        }
        return arr;
    }

    /**
     * Searches for the jar file for a Transpiler with the same language name as referenced. If it cannot be found, then
     * this method will return null.
     *
     * @param language_name the name of the required transpiler
     * @return a <code>Transpiler</code> class if found
     */
    public ZPESyntaxTranspiler GetTranspiler(String language_name) {

        File dir = new File(Main.CONVERTER_IMPORT_DIRECTORY);

        if (!dir.exists()) {
            return null;
        }

        File[] directoryListing = dir.listFiles();
        if (directoryListing != null) {
            for (File child : directoryListing) {
                if (child.toString().endsWith(".jar")) {
                    try {
                        URLClassLoader classLoader = URLClassLoader.newInstance(new URL[]{child.toURI().toURL()});
                        // Each jar must contain a top-level class named Transpiler. The first jar
                        // whose LanguageName equals the request exactly, case included, is
                        // returned and later jars are not loaded.
                        Class<?> plug = classLoader.loadClass("Transpiler");
                        ZPESyntaxTranspiler lib = (ZPESyntaxTranspiler) plug.newInstance();
                        if (lib.LanguageName().equals(language_name)) {
                            return lib;
                        }
                    } catch (Exception e) {
                        // A jar that fails to load, or whose class is not a ZPESyntaxTranspiler,
                        // is reported and skipped, and the search goes on.
                        System.out.println("The converter found at " + child + " could not be added.");
                    }
                }
            }
            return null;
        } else {
            return null;
        }

    }

    /**
     * This is a method to allow custom command implementations to directly access methods without needing to be run
     * from within a program.
     *
     * @param name       the internal function to run
     * @param parameters the parameters to that method
     * @return the return value, if there is one.
     */
    public Object RunInternalFunction(String name, Object[] parameters) {
        // return, is_set, unset and ! are refused by name before any lookup. is_set is a Mode 2
        // command that expects a parameter AST, which a caller of this method cannot supply.
        if (name.equals("return") || name.equals("is_set") || name.equals("unset") || name.equals("!"))
            ThrowInterpreterError("Internal function " + name + " cannot be accessed.");

        // Goes through the full lookup in interpreter_evaluate_function, so a user function or
        // plugin command of this name is found as well; an empty AST is passed as the parameter
        // tree.
        return interpreter_evaluate_function(name, parameters, new AST());
    }

    /**
     * Used with implementations of ZPE in Java. This method reads the file and returns its contents as a string.
     *
     * @param filename the name of the file to read
     * @return the file as a string
     * @throws java.io.IOException if file can't be found or read
     */
    public String HelperFunctionReadFile(String filename) throws IOException {
        // The file is always decoded as UTF-8.
        return HelperFunctions.ReadFileAsString(filename, "UTF-8");

    }

    // <editor-fold defaultstate="collapsed" desc="Runtime methods">

    /*
    *
    * The interpreter engine runs the code from here on.
    *
     */
    void ThrowInterpreterError(String message) {
        new solnotra.types.Error().ThrowInterpreterError(message);
    }

    /**
     * Throws an error when give the wrong number of arguments
     *
     * @param name     the function name
     * @param count    the number of arguments required
     */
    void ThrowArgumentError(String name, String count) {
        new solnotra.types.Error().ThrowArgumentError(name, count);
    }

    /**
     * Throws a permission level error.
     *
     * @param name     the method name
     * @param level    the permission level required
     */
    void ThrowPermissionError(String name, String level) {
        // With WARNINGS off nothing is raised, and the caller goes on to return its Error object,
        // which the script receives as a value.
        if (WARNINGS) {
            new solnotra.types.Error().ThrowPermissionError(name, level);
        }
    }

    /**
     * Gets the next symbol in the queue.
     */
    void nextSymb() {
        // Every compiler method moves the shared parser only through this call, so each token step
        // is a side effect on the parser field.
        parser.GetNextSymbol();
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Compiler methods">

    /*
    *
    * The compiler
    *
     */
    private void compiler_load_program(String code) {
        // An empty string returns before the parser, the global variables and functionMap are
        // touched.
        if (code.length() == 0) {
            return;
        }
        parser = new ZenithParser(code, caseInsensitive, new YASSByteCodes(custom_modules.keySet()), true, single_line_comment_strings, multi_line_comment_strings);
        // Globals from any previous run are cleared before this load's constants and top-level
        // assignments are written.
        globalFunction.localVariableMap.clear();
        // startTime has to be set before startup_add_constants formats it into SCRIPT_START_TIME.
        startTime = new Date();
        startup_add_constants();
        functionMap.clear();       //remove all previous functions
        AST rootNode = compiler_to_AST();
        if ((int) rootNode.value > -2) {

            // Code without functions is wrapped in a main function
            if (!HelperFunctions.ASTContainsFunction(rootNode)) {
                // The wrapper takes the whole top-level chain as its body and an empty PARAMETERS
                // node, the same shape compiler_function builds for a parameterless function. For
                // example, a script consisting only of print(1) becomes main with that call as its
                // single statement.
                AST method = new AST();
                method.type = YASSByteCodes.FUNCTION;
                method.id = "main";
                method.left = rootNode.right;
                AST params = new AST();
                params.type = YASSByteCodes.PARAMETERS;
                method.value = params;
                rootNode.right = method;
            }

            // Only the top-level chain is walked here: function bodies are stored unevaluated for
            // later, while global assignments are evaluated immediately.
            interpreter_global_traverse(rootNode.right);            // Interprets this AST
        } else {
            Print("Unsuccessful compile.");
        }
    }

    /**
     * The engine that converts the code to a parse tree.
     *
     * @return The AST of the program
     */
    private AST compiler_to_AST() {

        nextSymb();                                                 // Move to first word
        boolean failed = false;
        AST rootNode = new AST();
        rootNode.id = "Program";
        rootNode.value = 0;
        // Statements are attached through right. After each one, currentNode follows right links
        // to the chain's end, because one compiled node may bring a whole chain with it;
        // compiler_includes returns the included program's statements, for example.
        AST currentNode = rootNode;                            // Current point on AST

        while (parser.GetCurrentSymbol() != -2) {

            if (parser.GetCurrentSymbol() != -1) {

                currentNode.right = compiler_to_node();
                while (currentNode.right != null) {
                    currentNode = currentNode.right;
                }

                // A statement that leaves the parser at -2 is reported as an invalid symbol at the
                // current character. PrintError throws, so this leaves the method as an exception.
                if (parser.GetCurrentSymbol() == -2) {
                    PrintError("Invalid symbol or word: " + parser.GetCurrentWord() + " at character " + parser.GetProgramCounter() + ".");
                    failed = true;
                    break;
                }

                // Each compiler method leaves the parser on its own last token, so this step moves
                // onto the first token of the next statement.
                nextSymb();
            } else {
                // The error message includes the program text up to the current position, except
                // in experimental mode, where only the offending word is shown.
                String program_so_far = parser.GetProgram().substring(0, parser.GetProgramCounter());

                if (!Main.EXPERIMENTAL) {
                    PrintError("Error in syntax at character " + parser.GetProgramCounter() + ". Zenith Engine found an unexpected symbol: \"" + parser.GetCurrentWord() + "\". Full program: " + program_so_far);
                } else {
                    PrintError("Error in syntax at character " + parser.GetProgramCounter() + ". Zenith Engine found an unexpected symbol: \"" + parser.GetCurrentWord() + "\".");
                }
                break;
            }
        }

        if (failed) {
            rootNode.value = -2;
            return null;
        } else {
            return rootNode;
        }
    }

    /**
     * Converts a single symbol to a node on the AST.
     *
     * @return the node
     */
    private AST compiler_to_node() {

        // Both lookaheads are taken before dispatch so the branches can tell forms apart. For
        // example, "$x++" arrives as VAR, name, INCREMENT, so the second lookahead spots the
        // postfix form.
        int peek1 = parser.PeekAhead(1);
        int peek2 = parser.PeekAhead(2);

        // An @doc annotation is handled first and attaches its text to whatever node follows it.
        if (parser.GetCurrentSymbol() == YASSByteCodes.AT) {
            return compiler_at_documentation();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.INCLUDES) {                   // Includes
            return compiler_includes();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.RETURN) {                    // Returns
            return compiler_return();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.BREAK) {                       // Breaks
            return compiler_break();
        }

        // Only "function", "public/private function" and "threaded function" match this test.
        // Other threaded forms, such as threaded followed by a scope word, fall to the later
        // FUNCTION/THREADED branch, which also calls compiler_function but passes the result
        // through compiler_dot_expression.
        if (parser.GetCurrentSymbol() == YASSByteCodes.FUNCTION || ((parser.GetCurrentSymbol() == YASSByteCodes.PRIVATE || parser.GetCurrentSymbol() == YASSByteCodes.PUBLIC) && peek1 == YASSByteCodes.FUNCTION) || (parser.GetCurrentSymbol() == YASSByteCodes.THREADED && peek1 == YASSByteCodes.FUNCTION)) {             // Functions
            return compiler_function();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.STRUCTURE || ((parser.GetCurrentSymbol() == YASSByteCodes.PRIVATE || parser.GetCurrentSymbol() == YASSByteCodes.PUBLIC) && peek1 == YASSByteCodes.STRUCTURE)) {           // Structure skeleton declaration
            return compiler_structure();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.TRY) {
            return compiler_try();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.IF) {
            return compiler_if();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.WHEN || parser.GetCurrentSymbol() == YASSByteCodes.SWITCH) {
            return compiler_when();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.WHILE) {
            return compiler_while();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.DO) {
            return compiler_do_while();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.LOOP && parser.PeekAhead() == YASSByteCodes.UNTIL) {
            return compiler_loop_until();
        }

        // "for each" must be tested before the plain for, which would otherwise claim the FOR
        // token.
        if (parser.GetCurrentSymbol() == YASSByteCodes.FOR && peek1 == YASSByteCodes.EACH) {
            return compiler_foreach();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.FOR) {
            return compiler_for();
        }

        // Everything below is an expression-like statement. Whichever branch builds it, the node
        // goes through compiler_dot_expression, so method chains such as $a.length() attach to it.
        AST out = new AST();

        if (parser.GetCurrentSymbol() == YASSByteCodes.INCREMENT && peek1 == YASSByteCodes.VAR) {
            out = compiler_pre_increment();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.DECREMENT && peek1 == YASSByteCodes.VAR) {
            out = compiler_pre_decrement();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR && peek2 == YASSByteCodes.INCREMENT) {
            out = compiler_post_increment();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR && peek2 == YASSByteCodes.DECREMENT) {
            out = compiler_post_decrement();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR || parser.GetCurrentSymbol() == YASSByteCodes.THIS || (typed && parser.GetCurrentSymbol() == YASSByteCodes.NAME && peek1 != YASSByteCodes.LBRACKET)) {
            out = compiler_var();     // Variables who want to get themselves assigned values
        } else if (parser.GetPreviousSymbol() == YASSByteCodes.ACCESSOR && parser.GetCurrentSymbol() == YASSByteCodes.NAME && peek1 != YASSByteCodes.LBRACKET) {
            out = compiler_var();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.FUNCTION || parser.GetCurrentSymbol() == YASSByteCodes.THREADED) {       // Functions
            out = compiler_function();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.CONST) {
            out = compiler_var();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.CONSTANT) {
            out = compiler_var();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.NEGATE) {        // Negates a value
            out = compiler_negation();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.NAME && peek1 == YASSByteCodes.LBRACKET) {
            out = compiler_name();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.LSQBRACKET) {       // Lists
            out = compiler_list();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {        // Objects
            out = compiler_object();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.NEW) {                // New constructor
            out = compiler_new();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.CUSTOM_KEYWORD) {                    // An injected keyword
            out = compiler_custom_keyword();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.MINUS) {
            nextSymb();
            out.type = parser.GetCurrentSymbol();
            out.value = "-" + parser.GetCurrentWord();
        } else {
            // Any other token becomes a leaf holding its symbol and the word exactly as the parser
            // returned it.
            out.type = parser.GetCurrentSymbol();                   // Creates individual nodes
            out.value = parser.GetCurrentWord();
        }

        return compiler_dot_expression(out);
    }

    /**
     * Checks to see if the current variable is involved in a dot expression according to the current parse tree. If it
     * is, then it will process it as a dot expression with the current tree and member.
     *
     * @param tree the current tree
     * @return the returned tree
     */
    private AST compiler_dot_expression(AST tree) {
        // Works with the parser either on the left operand's last token (the dot comes next) or
        // already on the dot itself.
        if (parser.PeekAhead() != YASSByteCodes.DOT && parser.GetCurrentSymbol() != YASSByteCodes.DOT) {
            return tree;
        }

        if (parser.PeekAhead() == YASSByteCodes.DOT)
            nextSymb();

        // Moves onto the method name, which compiler_name then parses together with its argument
        // list.
        nextSymb();

        AST out = new AST();
        out.type = YASSByteCodes.DOT;
        out.left = tree;
        // The DOT node keeps the receiver in left and the call in value. interpreter_get_value
        // evaluates the receiver and passes it as the call's first argument.
        out.value = compiler_name();

        // Recursion makes chains left-nested. For example, $a.f().g() becomes DOT(left: DOT(left:
        // $a, call f), call g), so f is evaluated before g.
        return compiler_dot_expression(out);
    }

    private AST compiler_at_documentation() {
        String docs = "";
        if (parser.GetCurrentSymbol() == YASSByteCodes.AT) {
            nextSymb();
            // Only the word doc is accepted after @; any other word is a syntax error.
            if (!parser.GetCurrentWord().equals("doc"))
                compiler_throw_syntax_error("DOC", "DOCUMENTATION");

            nextSymb();
            // The token after doc is the documentation text. It is stored on the following node,
            // and AST_to_function copies it into the ZPEFunction.
            docs = parser.GetCurrentWord();
            nextSymb();
        }

        // Recursion lets the annotated construct be any statement.
        AST node = compiler_to_node();
        node.documentation = docs;
        return node;
    }

    private AST compiler_pre_increment() {
        if (parser.GetCurrentSymbol() != YASSByteCodes.INCREMENT) {
            compiler_throw_syntax_error("INCREMENT", "PRE_INCREMENT");
        }

        nextSymb();

        if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
            compiler_throw_syntax_error("VAR", "PRE_INCREMENT");
        }

        nextSymb();

        // The VAR token and the name are separate tokens, so the name is stored with a "$" prefix,
        // matching how variables are keyed; for example, ++$count gives id "$count". The parser
        // ends on the name.
        String name = "$" + parser.GetCurrentWord();

        AST output = new AST();
        output.id = name;
        output.type = YASSByteCodes.PRE_INCREMENT;
        return output;
    }

    private AST compiler_post_increment() {
        if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
            compiler_throw_syntax_error("VAR", "POST_INCREMENT");
        }

        nextSymb();

        String name = "$" + parser.GetCurrentWord();

        AST output = new AST();
        output.id = name;
        output.type = YASSByteCodes.POST_INCREMENT;

        // The postfix form also consumes the trailing ++ token and leaves the parser on it,
        // whereas the prefix form ends on the name.
        nextSymb();

        return output;
    }

    private AST compiler_pre_decrement() {
        if (parser.GetCurrentSymbol() != YASSByteCodes.DECREMENT) {
            compiler_throw_syntax_error("DECREMENT", "PRE_DECREMENT");
        }

        nextSymb();

        if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
            compiler_throw_syntax_error("VAR", "PRE_DECREMENT");
        }

        nextSymb();

        String name = "$" + parser.GetCurrentWord();

        AST output = new AST();
        output.id = name;
        output.type = YASSByteCodes.PRE_DECREMENT;
        return output;
    }

    /**
     * Mirrors compiler_post_increment, producing a POST_DECREMENT node and ending on the -- token.
     */
    private AST compiler_post_decrement() {
        if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
            compiler_throw_syntax_error("VAR", "POST_DECREMENT");
        }

        nextSymb();

        String name = "$" + parser.GetCurrentWord();

        AST output = new AST();
        output.id = name;
        output.type = YASSByteCodes.POST_DECREMENT;

        nextSymb();

        return output;
    }

    /**
     * A variable that is to be assigned a value
     *
     * @return the first node in this parse tree
     */
    private AST compiler_var() {

        // ACCESSOR is set when this is called on an accessor token inside an accessor chain. Such
        // a call returns the bare member node and leaves assignment to the caller.
        boolean ACCESSOR = false;

        AST n = new AST();

        if (parser.GetCurrentSymbol() == YASSByteCodes.ACCESSOR) {
            ACCESSOR = true;
            nextSymb();
        }

        // Access defaults to 2, and a preceding private or public keyword sets 0 or 1.
        // compiler_assign copies it onto the ASSIGN node, where it becomes the global's scope.
        n.access = 2;
        if (parser.GetPreviousSymbol() == YASSByteCodes.PRIVATE) {
            n.access = 0;
        } else if (parser.GetPreviousSymbol() == YASSByteCodes.PUBLIC) {
            n.access = 1;
        }

        // Symbol 87 is handled like VAR but keeps its own type on the node; compiler_parameters
        // sends it here too.
        if (parser.GetCurrentSymbol() == 87) {
            nextSymb();
            n.type = 87;
            n.id = "$" + parser.GetCurrentWord();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR) {
            nextSymb();
            n.type = YASSByteCodes.VAR;
            n.id = "$" + parser.GetCurrentWord();
        } else if (parser.GetPreviousSymbol() == YASSByteCodes.ACCESSOR && parser.GetCurrentSymbol() == YASSByteCodes.NAME) {
            if (parser.PeekAhead() == YASSByteCodes.LBRACKET) {
                return compiler_name();
            }
            n.type = YASSByteCodes.VAR;
            n.id = parser.GetCurrentWord();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.CONSTANT && parser.PeekAhead() == YASSByteCodes.NAME) {
            nextSymb();
            n.type = YASSByteCodes.CONSTANT;
            n.id = "#" + parser.GetCurrentWord();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.CONST) {
            nextSymb();
            nextSymb();
            n.type = YASSByteCodes.CONSTANT;
            n.id = "#" + parser.GetCurrentWord();
            if (parser.PeekAhead() != YASSByteCodes.ASSIGN) {
                compiler_throw_syntax_error("ASSIGN", "CONSTANT");
            }
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.THIS) {
            n.type = YASSByteCodes.THIS;
            n.id = parser.GetCurrentWord();
        }

        // Indexing nests with the first bracket innermost. For example, $m[1][2] becomes
        // INDEX(left: INDEX(left: $m, 1), 2), so index 1 is applied first.
        if (parser.PeekAhead() == YASSByteCodes.LSQBRACKET) {
            AST outer = new AST();
            nextSymb();
            nextSymb();
            outer.value = compiler_expression(false);
            outer.type = YASSByteCodes.INDEX;
            outer.left = n;
            // After the index expression, one step must land on the closing square bracket.
            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.RSQBRACKET) {
                compiler_throw_syntax_error("RSQBRACKET", "VARIABLE");
            }

            n = outer;

            if (parser.PeekAhead() == YASSByteCodes.LSQBRACKET) {
                AST cur = outer;
                while (parser.PeekAhead() == YASSByteCodes.LSQBRACKET) {                   // For multi dimensional arrays
                    AST m = new AST();
                    nextSymb();
                    nextSymb();
                    m.value = compiler_expression(false);
                    m.type = YASSByteCodes.INDEX;
                    nextSymb();
                    if (parser.GetCurrentSymbol() != YASSByteCodes.RSQBRACKET) {
                        compiler_throw_syntax_error("RSQBRACKET", "VARIABLE");
                    }
                    m.left = cur;
                    cur = m;
                }

                n = cur;
            }
        }

        // A "(" after the variable makes a LAMBDA_CALL, which calls the function value held in the
        // variable with the compiled arguments.
        if (parser.PeekAhead() == YASSByteCodes.LBRACKET) {
            AST out = new AST();
            out.type = YASSByteCodes.LAMBDA_CALL;
            out.left = n;
            nextSymb();
            out.value = compiler_parameters(true);
            if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
                compiler_throw_syntax_error("RBRACKET", "VARIABLE");
            }
            return out;
        } else if (ACCESSOR) {
            return n;
        } else if (parser.PeekAhead() == YASSByteCodes.ACCESSOR) {
            AST out = new AST();
            out.type = YASSByteCodes.ACCESSOR;
            out.middle = n;
            AST top = new AST();
            AST cur = top;
            while (parser.PeekAhead() == YASSByteCodes.ACCESSOR) {
                nextSymb();
                AST var = compiler_var();
                cur.right = var;
                cur = cur.right;
            }

            out.value = top.right;

            if (parser.PeekAhead() == YASSByteCodes.ASSIGN) {
                return compiler_assign(out);
            } else {
                return out;
            }
        } else if (parser.PeekAhead() == YASSByteCodes.ASSIGN) {
            return compiler_assign(n);
        } else if ((parser.PeekAhead() == YASSByteCodes.PLUS || parser.PeekAhead() == YASSByteCodes.MINUS)
                && parser.PeekAhead(2) == YASSByteCodes.ASSIGN) {
            // Compound "+=" and "-=" are detected by looking two tokens ahead. The node's type
            // becomes INCREMENT or DECREMENT and its value holds the amount; for example, $x += 2
            // gives INCREMENT with an INT node whose value is "2".
            nextSymb();
            if (parser.GetCurrentSymbol() == YASSByteCodes.PLUS) {
                n.type = YASSByteCodes.INCREMENT;
            } else {
                n.type = YASSByteCodes.DECREMENT;
            }
            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.ASSIGN) {
                compiler_throw_syntax_error("ASSIGN", "VARIABLE");
            }
            nextSymb();
            AST val = new AST();
            // A literal number is kept as its raw word, which the INCREMENT and DECREMENT cases
            // parse at run time; any other right-hand side is a full expression.
            if (parser.GetCurrentSymbol() == YASSByteCodes.INT || parser.GetCurrentSymbol() == YASSByteCodes.REAL) {
                val.type = parser.GetCurrentSymbol();
                val.value = parser.GetCurrentWord();
            } else {
                val = compiler_expression(false);
            }
            n.value = val;
        }

        return n;
    }

    /**
     * Inlines another source file at compile time. The file is read and compiled by a
     * settings-only engine, and its top-level chain is returned, so the caller links those
     * statements in as if they were written here.
     */
    private AST compiler_includes() {
        AST out = new AST();
        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.STRING) {
            compiler_throw_syntax_error("EXPECTED STRING", "INCLUDES");
        }
        String code = "";
        String file = parser.GetCurrentWord();
        // Surrounding double quotes, if the word still carries them, are removed to get the path.
        if (parser.GetCurrentWord().startsWith("\"") && parser.GetCurrentWord().endsWith("\"")) {
            file = file.substring(1, file.length() - 1);
        }
        try {
            code = HelperFunctions.ReadFileAsString(file, "utf-8");
        } catch (IOException e) {
            compiler_throw_syntax_error("Could not include " + parser.GetCurrentWord(), "INCLUDES");
            System.exit(1);
        }

        // The helper engine registers no built-ins or plugins and is used only to parse. It is
        // given this engine's case setting, comment markers and custom keyword names.
        ZenithEngine zx = new ZenithEngine(false);
        zx.caseInsensitive = this.caseInsensitive;
        zx.parser = new ZenithParser(code, caseInsensitive, new YASSByteCodes(custom_modules.keySet()), true, single_line_comment_strings, multi_line_comment_strings);

        out = zx.compiler_to_AST();

        // The chain starts at the included root's right; an empty file gives null and adds
        // nothing.
        return out.right;
    }

    /**
     * Assigns a value to a variable.
     *
     * @param var the variable's current AST node
     * @return the completed AST for this
     */
    private AST compiler_assign(AST var) {
        // Constant names are recorded on the engine while compiling, so a second assignment to the
        // same #name on this engine aborts through compiler_throw_constant_error.
        boolean constant = (var.type == YASSByteCodes.CONSTANT);
        byte initialType = -1;
        byte scope = var.access;
        if (constant) {
            if (compiler_constants_list.containsKey(var.id)) {
                compiler_throw_constant_error();
            } else {
                compiler_constants_list.put(var.id, "");
            }
        }
        if (typed && is_type(initialType)) {
            compiler_variable_types.put(var.id, initialType);
        }

        // Steps from the target's last token onto the "=" sign.
        nextSymb();

        if (parser.GetCurrentSymbol() != YASSByteCodes.ASSIGN) {
            compiler_throw_syntax_error("ASSIGN", "ASSIGN");
        }

        byte checkType = 0;
        nextSymb();

        AST node = new AST();
        // The ASSIGN node carries the target's access, so a public or private prefix reaches
        // interpreter_add_global_variable as the scope.
        node.access = scope;
        node.type = YASSByteCodes.ASSIGN;
        node.middle = var;
        // The target sits in middle and the expression in value, the two fields
        // interpreter_global_traverse reads for top-level assignments.
        node.value = compiler_expression(false);

        // Error out for typing
        if (typed && is_type(initialType) && !is_assigned_value_of_type(initialType, checkType)) {
            compiler_throw_type_error();
        }

        return node;
    }

    /**
     * Handles the return from functions.
     *
     * @return an AST returning the value
     */
    private AST compiler_return() {
        AST output = new AST();
        output.type = YASSByteCodes.RETURN;
        nextSymb();
        // The returned expression starts at the token after return and hangs from left.
        output.left = compiler_expression(false);
        return output;
    }

    /**
     * Handles breaking from code blocks
     *
     * @return an AST object indicating that we should break
     */
    private AST compiler_break() {
        AST output = new AST();
        output.type = YASSByteCodes.BREAK;
        return output;
    }

    /**
     * Compiles the use of the 'new' keyword
     *
     * @return an AST object indicating a new object
     */
    private AST compiler_new() {
        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.NAME) {
            compiler_throw_syntax_error("STRUCTURE", "NEW");
        }
        AST a = new AST();
        // new Name(args) compiles to a STRUCTURE node with the name in id and the arguments in
        // value. At run time interpreter_generate_structure builds the object and passes these
        // arguments to construct.
        a.type = YASSByteCodes.STRUCTURE;
        a.id = parser.GetCurrentWord();
        if (parser.PeekAhead() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "NEW");
        } else {
            nextSymb();
            a.value = compiler_parameters(true);
        }
        return a;
    }

    /**
     * Compiles an expression, including a trailing ternary part if there is one.
     *
     * @param jump whether to jump a token
     * @return the AST of the value
     */
    private AST compiler_expression(boolean jump) {

        // Adds the ternary form cond ? a : b on top of compiler_expression_join.
        AST node = compiler_expression_join(jump);

        if (parser.PeekAhead() == YASSByteCodes.QUESTION) {
            // A ternary directly after an arithmetic result is refused; the condition has to be a
            // comparison or a plain value.
            if (LAMPParser.is_maths_operator(((AST) node.value).type)) {
                compiler_throw_syntax_error("?", "EXPRESSION");
            }

            AST results = new AST();
            nextSymb();
            results.type = YASSByteCodes.QUESTION;

            nextSymb();

            // Each branch is a single node from compiler_to_node. For example, $a > 1 ? "x" : "y"
            // gives QUESTION(left: "x", middle: "y"), attached to the expression's left while
            // value keeps the condition.
            results.left = compiler_to_node();

            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.COLON) {
                compiler_throw_syntax_error("COLON", "EXPRESSION");
            }
            nextSymb();

            results.middle = compiler_to_node();

            node.left = results;
        }

        return node;
    }

    /**
     * Builds one EXPRESSION node whose value is a single part, a comparison, or a chain of logical
     * joins. The node type is then refined to LOGICAL_EXPRESSION or VALUE_EXPRESSION.
     */
    private AST compiler_expression_join(boolean jump) {

        AST node = new AST();
        node.type = YASSByteCodes.EXPRESSION;
        int peek;
        do {

            AST t = compiler_single_value(jump, false);
            AST m = t;
            peek = parser.PeekAhead();
            // One comparison per part. For example, $a < 3 gives a node typed with the
            // comparison's symbol, with $a in left and 3 in middle.
            if (LAMPParser.is_comparison(peek)) {
                nextSymb();
                m = new AST();
                m.type = parser.GetCurrentSymbol();
                m.left = t;
                m.middle = compiler_single_value(true, true);
            }

            node.value = m;

            peek = parser.PeekAhead();

            if (peek == YASSByteCodes.VAR) {
                peek = parser.PeekAhead(2);
            }

            // A logical join puts the current part in left and recursively the rest in right, so
            // "a and b or c" groups as "a and (b or c)". Arithmetic results are never joined.
            if (LAMPParser.is_logical_join(peek) && !LAMPParser.is_maths_operator(m.type)) { // If it is a join, then do again
                nextSymb();
                AST l = new AST();
                l.type = parser.GetCurrentSymbol();
                l.left = m;
                l.right = (AST) compiler_expression_join(true).value;
                node.value = l;
                peek = parser.PeekAhead();
            } else {
                break;
            }
        } while (LAMPParser.is_logical_join(peek));


        AST temp = null;

        // temp is set only when the value is bracketed. An unbracketed comparison is therefore
        // typed VALUE_EXPRESSION, while for ($a == 1) the brackets are peeled, the comparison is
        // found and the result is LOGICAL_EXPRESSION.
        if (((AST) node.value).type == YASSByteCodes.LBRACKET) {
            temp = (AST) node.value;
            while (temp != null && temp.type == YASSByteCodes.LBRACKET) {
                temp = (AST) temp.value;
            }
        }

        if (temp != null && (LAMPParser.is_logical_join(temp.type) || LAMPParser.is_comparison(temp.type))) {
            node.type = YASSByteCodes.LOGICAL_EXPRESSION;
        } else {
            node.type = YASSByteCodes.VALUE_EXPRESSION;
        }


        return node;
    }

    /**
     * A single value within an expression. This can not have any expression joins.
     *
     * @param jump get the next symbol before starting
     * @param single a single value is expected
     * @return an AST indicating a single value
     */
    private AST compiler_single_value(boolean jump, boolean single) {
        AST expr = new AST();
        if (jump)
            nextSymb();

        AST n = new AST();


        int peek1 = parser.PeekAhead(1);
        int peek2 = parser.PeekAhead(2);

        // The dispatch mirrors compiler_to_node, except that numeric literals are parsed here into
        // number objects rather than kept as words.
        if (parser.GetCurrentSymbol() == YASSByteCodes.INCREMENT && peek1 == YASSByteCodes.VAR) {
            n = compiler_pre_increment();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.DECREMENT && peek1 == YASSByteCodes.VAR) {
            n = compiler_pre_decrement();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR && peek2 == YASSByteCodes.INCREMENT) {
            n = compiler_post_increment();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR && peek2 == YASSByteCodes.DECREMENT) {
            n = compiler_post_decrement();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR || parser.GetCurrentSymbol() == YASSByteCodes.THIS || (typed && parser.GetCurrentSymbol() == YASSByteCodes.NAME && peek1 != YASSByteCodes.LBRACKET)) {
            n = compiler_var();     // Variables who want to get themselves assigned values
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.FUNCTION || parser.GetCurrentSymbol() == YASSByteCodes.THREADED) {       // Functions
            n = compiler_function();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.CONSTANT || parser.GetCurrentSymbol() == YASSByteCodes.CONST) {
            n = compiler_var();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.NEGATE) {        // Negates a value
            n = compiler_negation();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.NAME || (parser.GetCurrentSymbol() == YASSByteCodes.VAR && peek2 == YASSByteCodes.LBRACKET)) {
            n = compiler_name();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.LSQBRACKET) {       // Lists
            n = compiler_list();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {        // Objects
            n = compiler_object();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.NEW) {                // New constructor
            n = compiler_new();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.HEXADECIMAL) {           // Hexadecimal
            // Prefixed literals become int values at compile time after the prefix is cut: two
            // characters for hexadecimal and binary, one for octal. For example, hexadecimal
            // digits 1F give 31. Digits beyond the int range make Integer.parseInt throw
            // NumberFormatException.
            n.type = YASSByteCodes.INT;
            n.value = Integer.parseInt(parser.GetCurrentWord().substring(2), 16);
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.OCTAL) {           // Octal
            n.type = YASSByteCodes.INT;
            n.value = Integer.parseInt(parser.GetCurrentWord().substring(1), 8);
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.BINARY) {           // Binary
            n.type = YASSByteCodes.INT;
            n.value = Integer.parseInt(parser.GetCurrentWord().substring(2), 2);
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACKET) {
            n.type = parser.GetCurrentSymbol();
            n.value = compiler_expression(true).value;
            nextSymb();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.MINUS) {
            // Here the minus is parsed into the number. For example, "-" followed by 2.5 gives the
            // StringToNumber result for "-2.5", typed with the number's symbol.
            nextSymb();
            n.type = parser.GetCurrentSymbol();
            n.value = HelperFunctions.StringToNumber("-" + parser.GetCurrentWord());
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.NULL) {
            n.type = YASSByteCodes.NULL;
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.INT) {
            n.type = parser.GetCurrentSymbol();
            n.value = HelperFunctions.StringToNumber(parser.GetCurrentWord());
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.REAL) {
            n.type = parser.GetCurrentSymbol();
            n.value = HelperFunctions.StringToDouble(parser.GetCurrentWord());
        } else {
            if (parser.GetCurrentSymbol() == -1) {
                compiler_throw_syntax_error("EXPRESSION", "EXPRESSION");
            }
            n.type = parser.GetCurrentSymbol();
            n.value = parser.GetCurrentWord();
        }

        // Dots are resolved before concatenation and arithmetic, so a method call on a value is
        // evaluated before the operator applies.
        n = compiler_dot_expression(n);
        int peek = parser.PeekAhead();

        // A concatenation takes the whole rest of the expression as its right side, so everything
        // after the operator, comparisons included, is grouped into it.
        if (peek == YASSByteCodes.CONCATENATE || parser.GetCurrentSymbol() == YASSByteCodes.CONCATENATE) {
            if (peek == YASSByteCodes.CONCATENATE) {
                nextSymb();
            }
            AST temp = new AST();
            temp.type = YASSByteCodes.CONCATENATE;
            temp.left = n;
            temp.right = compiler_expression(true);
            n = temp;
        }


        // Without a maths operator or DECREMENT next, the value stands alone and the parser stays
        // on its last token.
        if (!LAMPParser.is_maths_operator(peek) && peek != YASSByteCodes.DECREMENT) {
            return n;
        }

        expr.left = n;
        nextSymb();

        // When the next token is DECREMENT the operation becomes MINUS, and the right operand is
        // compiled starting on that token itself rather than the one after it.
        if (peek != YASSByteCodes.DECREMENT) {
            expr.type = parser.GetCurrentSymbol();
            // Arithmetic recurses to the right, so 2 - 3 - 1 is built as 2 - (3 - 1); evaluation
            // of the tree is left to the LAMP evaluator.
            expr.right = compiler_single_value(true, false);
        } else {
            expr.type = YASSByteCodes.MINUS;
            expr.right = compiler_single_value(false, false);
        }


        return expr;
    }

    private AST compiler_custom_keyword() {

        AST node = new AST();
        // The keyword's word selects its module. The module compiles its own syntax from this
        // engine's parser through CompileToAST(this) and has to leave the parser on its last
        // token, like every other compiler method.
        ZPECustomModule z = custom_modules.get(parser.GetCurrentWord());
        node.id = parser.GetCurrentWord();
        node.value = z.CompileToAST(this);
        node.type = YASSByteCodes.CUSTOM_KEYWORD;

        return node;
    }

    /**
     * A list item
     *
     * @return a pointer to the first node in the list
     */
    private AST compiler_list() {
        // Parses a plain list into LIST, or key/value pairs into ASSOCIATION. An association token
        // straight after the opening bracket denotes the empty associative array.
        boolean is_associative = false;
        AST node = new AST();
        AST currentNode = node;
        nextSymb();                                 // Move to next value
        if (parser.GetCurrentSymbol() == YASSByteCodes.ASSOCIATION) {
            is_associative = true;
            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.RSQBRACKET) {
                compiler_throw_syntax_error("RSQBRACKET", "ASSOCIATIVE_ARRAY");
            }
        }
        // Elements are linked through right. For associative arrays keys and values alternate, so
        // two pairs give the chain key1, value1, key2, value2.
        while (parser.GetCurrentSymbol() != YASSByteCodes.RSQBRACKET) {          // Whilst listing
            currentNode.right = compiler_expression(false);
            currentNode = currentNode.right;
            nextSymb();

            // Once pairs are in use, every later element must also be followed by an association
            // token.
            if (is_associative && parser.GetCurrentSymbol() != YASSByteCodes.ASSOCIATION) {
                compiler_throw_syntax_error("ASSOCIATION", "ASSOCIATIVE_ARRAY");
            }
            if (parser.GetCurrentSymbol() == YASSByteCodes.ASSOCIATION) {
                is_associative = true;
            }

            if (is_associative) {
                nextSymb();
                currentNode.right = compiler_expression(false);
                currentNode = currentNode.right;
                nextSymb();
            }

            if (parser.GetCurrentSymbol() == YASSByteCodes.RSQBRACKET) {
                break;
            }

            if (parser.GetCurrentSymbol() == YASSByteCodes.COMMA) {
                nextSymb();
            }

        }

        AST out = new AST();
        // An empty literal leaves value null, which interpreter_get_value turns into an empty
        // ZPEList or ZPEAssociativeArray.
        out.value = node.right;

        if (is_associative) {
            out.type = YASSByteCodes.ASSOCIATION;
        } else {
            out.type = YASSByteCodes.LIST;
        }

        return out;
    }

    /**
     * Parses {name: expression, ...} into an OBJECT node. Its value chain holds one element per
     * member, with the member name in id and its expression in value.
     */
    private AST compiler_object() {
        AST node = new AST();
        AST currentNode = node;
        nextSymb();
        while (parser.GetCurrentSymbol() != YASSByteCodes.RBRACE) {
            AST element = new AST();
            if (parser.GetCurrentSymbol() != YASSByteCodes.NAME && parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
                compiler_throw_syntax_error("NAME|VAR", "OBJECT");
            }

            element.id = parser.GetCurrentWord();
            // A VAR-prefixed member gets "$" before its name, so {$a: 1} stores id "$a" while {a:
            // 1} stores "a"; these are different keys.
            if (parser.GetCurrentSymbol() == YASSByteCodes.VAR) {
                nextSymb();
                if (parser.GetCurrentSymbol() != YASSByteCodes.NAME && parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
                    compiler_throw_syntax_error("NAME", "OBJECT");
                }
                element.id = "$" + parser.GetCurrentWord();
            }
            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.COLON) {
                compiler_throw_syntax_error("COLON", "OBJECT");
            }
            nextSymb();

            element.value = compiler_expression(false);

            currentNode.right = element;
            currentNode = currentNode.right;

            nextSymb();

            if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                break;
            }

            if (parser.GetCurrentSymbol() == YASSByteCodes.COMMA) {
                nextSymb();
            }
        }

        AST out = new AST();
        out.value = node.right;
        out.type = YASSByteCodes.OBJECT;
        // At run time interpreter_get_value creates a ZPEObject and sets every member with scope
        // 1.
        out.id = "Anonymous object";
        return out;
    }

    /**
     * A structure's frame work
     *
     * @return a pointer to the parent node of the tree
     */
    private AST compiler_structure() {

        // Uses the same scope coding as functions: 0 private, 1 public, 2 default.
        byte scope = 2;
        if (parser.GetCurrentSymbol() == YASSByteCodes.PRIVATE) {
            scope = 0;
            nextSymb();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.PUBLIC) {
            scope = 1;
            nextSymb();
        }

        if (parser.GetCurrentSymbol() != YASSByteCodes.STRUCTURE) {
            compiler_throw_syntax_error("STRUCTURE", "STRUCTURE");
        }
        nextSymb();

        if (parser.GetCurrentSymbol() != YASSByteCodes.NAME) {
            compiler_throw_syntax_error("NAME", "STRUCTURE");
        }

        AST struc = new AST();
        struc.id = parser.GetCurrentWord();

        nextSymb();

        // inherits is matched case-insensitively. The parent's name is kept in middle.id for
        // interpreter_global_traverse.
        if (parser.GetCurrentSymbol() == YASSByteCodes.KEYWORD && parser.GetCurrentWord().toLowerCase().equals("inherits")) {
            nextSymb();
            AST inheritance = new AST();
            inheritance.type = YASSByteCodes.KEYWORD;
            inheritance.id = parser.GetCurrentWord();
            struc.middle = inheritance;
            nextSymb();
        }
        boolean braces = false;
        // Both the brace form and the end-structure form are accepted, and the body loop stops at
        // END or "}" in either case.
        if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }
        struc.left = new AST();
        struc.access = scope;

        AST body = new AST();
        AST current = body;

        // Members are compiled like top-level statements, so the body may hold functions,
        // assignments and nested structures. interpreter_get_structure later traverses them in a
        // separate engine.
        while (parser.GetCurrentSymbol() != YASSByteCodes.END && parser.GetCurrentSymbol() != YASSByteCodes.RBRACE) {
            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }

        struc.value = body.right;
        struc.type = YASSByteCodes.STRUCTURE;

        if (parser.GetCurrentSymbol() != YASSByteCodes.END && parser.GetCurrentSymbol() != YASSByteCodes.RBRACE) {
            if (braces)
                compiler_throw_syntax_error("END", "STRUCTURE");
        }

        // In the keyword form, the token after END must be the structure keyword.
        if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.STRUCTURE) {
                compiler_throw_syntax_error("STRUCTURE", "STRUCTURE");
            }
        }

        return struc;
    }

    /**
     * The function's frame work
     *
     * @return a pointer to the parent node of the tree
     */
    private AST compiler_function() {

        // Builds a FUNCTION or THREADED node with the body in left, the parameters in value, the
        // name in id and the scope in access. An alias form returns an ALIAS node instead.
        boolean anon = false;
        byte scope = 2;

        AST node = new AST();
        node.type = YASSByteCodes.FUNCTION;
        // threaded comes before the scope word, as in threaded private function.
        if (parser.GetCurrentSymbol() == YASSByteCodes.THREADED) {
            nextSymb();
            node.type = YASSByteCodes.THREADED;
        }
        if (parser.GetCurrentSymbol() == YASSByteCodes.PRIVATE) {
            scope = 0;
            nextSymb();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.PUBLIC) {
            scope = 1;
            nextSymb();
        } else {
            scope = 2;
        }

        // A function with no name after the keyword is anonymous and is used as a value.
        if (parser.PeekAhead(1) != YASSByteCodes.NAME)//if it is not a name, then it is anonymous
        {
            anon = true;
        }

        String name = "";

        if (!anon) {
            nextSymb();
            name = parser.GetCurrentWord();
        }

        // An alias token after the name turns the node into an ALIAS. Threaded and nameless
        // aliases are refused.
        if (parser.GetCurrentSymbol() == YASSByteCodes.ALIAS) {
            if (node.type == YASSByteCodes.THREADED) {
                compiler_throw_syntax_error("THREADED ALIASE DETECTED", "FUNCTION");
            }
            if (name.equals("")) {
                compiler_throw_syntax_error("NAME", "FUNCTION");
            }
            nextSymb();
            node.id = name;
            if (parser.GetCurrentSymbol() != YASSByteCodes.NAME) {
                node.value = parser.GetCurrentWord();
            }
            node.type = YASSByteCodes.ALIAS;
            return node;
        }

        nextSymb();


        // Parameters are linked through right. A default such as $n = 2 compiles as an expression
        // whose value is an ASSIGN node; interpreter_evaluate_function reads it at call time.
        AST params = compiler_parameters(true);

        AST conjoin = new AST();
        AST current = conjoin;

        nextSymb();

        // An optional ": type" after the parameters sets return_type when the token is a type
        // symbol; otherwise only the colon is skipped.
        if (parser.GetCurrentSymbol() == YASSByteCodes.COLON) {
            nextSymb();
            if (is_type(parser.GetCurrentSymbol())) {
                node.return_type = parser.GetCurrentSymbol();
                nextSymb();
            }
        }

        boolean braces = false;
        if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }

        // An empty body only produces a warning.
        if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE || (parser.GetCurrentSymbol() == YASSByteCodes.END && parser.PeekAhead() == YASSByteCodes.FUNCTION)) {
            PrintWarning("Empty function.");
        }

        // The body ends at "end function" in the keyword form, or at "}" when it opened with a
        // brace. An END followed by anything else is consumed, and the next token is compiled as a
        // statement.
        while (true) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                nextSymb();
                if (parser.GetCurrentSymbol() == YASSByteCodes.FUNCTION) {
                    break;
                }
            }

            if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE && braces) {
                break;
            }

            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }

        node.left = conjoin.right;
        node.value = params;
        node.id = name;
        node.access = scope;
        // A "(" straight after the body makes an anonymous function that is called at once, with
        // the arguments kept in middle; for a named function it is a syntax error.
        if (parser.PeekAhead() == YASSByteCodes.LBRACKET) {
            if (anon) {
                //now read them in as parameters
                nextSymb();
                node.middle = compiler_parameters(true);
            } else {
                compiler_throw_syntax_error("LBRACKET", "FUNCTION");
            }
        }


        return node;
    }

    /**
     * Returns the last node in the chain starting at the given node. This is needed because the parse tree may be a node
     * <code>m</code> that is part of another node <code>n</code>'s tree and we want to set <code>n</code>'s next node,
     * <code>n->right</code>
     *
     * @param c The current node
     * @return the next node in the line
     */
    private AST compiler_next(AST c) {
        AST current = c;
        while (current.right != null) {
            current = current.right;
        }
        return current;
    }

    /*
     *
     * This compiler branch represents try-catch error handling
     *
     */
    private AST compiler_try() {
        // Accepts a brace form and a keyword form ending in "end try"; the catch part is optional
        // in both.
        nextSymb();

        boolean braces = false;
        if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }
        AST good_path = new AST();
        AST current = good_path;

        while (true) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                if (braces) {
                    compiler_throw_syntax_error("END", "TRY");
                } else {
                    nextSymb();
                    if (parser.GetCurrentSymbol() == YASSByteCodes.TRY) {
                        break;
                    }
                }
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                if (!braces) {
                    compiler_throw_syntax_error("RBRACE", "TRY");
                } else {
                    // In brace mode the try block's closing brace is passed over when catch
                    // follows, leaving the parser on CATCH.
                    if (parser.PeekAhead() == YASSByteCodes.CATCH) {
                        nextSymb();
                    }
                    break;
                }
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.CATCH && !braces) {
                break;
            } else {
                current.right = compiler_to_node();
                current = compiler_next(current);
                nextSymb();
            }
        }

        Object exception_name = null;

        AST bad_path = new AST();
        current = bad_path;

        // Without a catch, middle stays null and value holds no exception name.
        if (parser.GetCurrentSymbol() == YASSByteCodes.CATCH) {
            nextSymb();

            if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACKET) {
                nextSymb();
                if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
                    compiler_throw_syntax_error("VAR", "TRY");
                }
                nextSymb();
                if (parser.GetCurrentSymbol() != YASSByteCodes.NAME) {
                    compiler_throw_syntax_error("VAR", "TRY");
                }

                // The exception variable is stored with a "$" prefix, so catch($err) gives "$err".
                exception_name = "$" + parser.GetCurrentWord();
                nextSymb();
                if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
                    compiler_throw_syntax_error("RBRACKET", "TRY");
                }
                nextSymb();
            }

            if (braces && parser.GetCurrentSymbol() != YASSByteCodes.LBRACE) {
                compiler_throw_syntax_error("LBRACE", "TRY");
            } else if (braces && parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {
                nextSymb();
            }

            while (true) {
                if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                    if (!braces) {
                        nextSymb();
                        if (parser.GetCurrentSymbol() == YASSByteCodes.TRY) {
                            break;
                        }
                    } else {
                        compiler_throw_syntax_error("END", "TRY");
                    }
                } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                    if (!braces) {
                        compiler_throw_syntax_error("RBRACE", "TRY");
                    } else {
                        break;
                    }
                } else {
                    current.right = compiler_to_node();
                    current = compiler_next(current);
                    nextSymb();
                }
            }
        }

        // Both forms have to finish on TRY (keyword form) or on "}".
        if (parser.GetCurrentSymbol() != YASSByteCodes.TRY && parser.GetCurrentSymbol() != YASSByteCodes.RBRACE) {
            compiler_throw_syntax_error("END", "TRY");
        }

        AST output = new AST();

        output.type = YASSByteCodes.TRY;
        output.left = good_path.right;
        output.middle = bad_path.right;
        output.value = exception_name;

        return output;
    }

    /*
     *
     * This compiler branch represents if-else statements
     *
     */
    private AST compiler_if() {
        boolean then = false;

        // Accepts "if (cond)" and the "then" form. A missing "(" switches to then mode, which
        // requires THEN after the condition.
        nextSymb();

        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            then = true;
        } else {
            nextSymb();//Now move over the lbracket
        }

        AST condition = null;

        if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("ARGUMENTS", "IF");
        }

        // The condition is parsed only when CheckProgramCounter allows it; otherwise it stays
        // null.
        if (parser.CheckProgramCounter()) {
            condition = compiler_expression(false);
            nextSymb();
        }

        if (!then && parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "IF");
        }


        if (then && parser.GetCurrentSymbol() != YASSByteCodes.THEN) {
            compiler_throw_syntax_error("THEN", "IF");
        }

        nextSymb();

        // A semicolon straight after the condition gives an IF with no body.
        if (parser.GetCurrentSymbol() == YASSByteCodes.SEMICOLON) {
            AST node = new AST();
            node.value = condition;
            node.type = YASSByteCodes.IF;
            return node;
        }

        boolean braces = false;
        if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }

        boolean if_else = false;

        AST mainIf = new AST();
        AST current = mainIf;
        AST middle = new AST();
        AST midCurrent = middle;

        // Body statements collect under mainIf. Each elseif part is compiled by compiler_elseif
        // into the middle chain, and an else stops this loop so its own body can be parsed.
        while (true) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                if (braces) {
                    compiler_throw_syntax_error("END", "IF");
                } else {
                    nextSymb();
                    if (parser.GetCurrentSymbol() == YASSByteCodes.IF) {
                        break;
                    }
                }
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.SEMICOLON) {
                break;
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.ELSEIF || (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE && parser.PeekAhead() == YASSByteCodes.ELSEIF)) {
                if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                    nextSymb();
                }
                AST t = compiler_elseif(braces);
                midCurrent.right = t;
                midCurrent = compiler_next(midCurrent);
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.ELSE || (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE && parser.PeekAhead() == YASSByteCodes.ELSE)) {
                if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                    nextSymb();
                }
                if_else = true;
                break;
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                if (braces) {
                    break;
                }
                compiler_throw_syntax_error("RBRACE", "IF");
            } else {
                current.right = compiler_to_node();
                current = compiler_next(current);
                nextSymb();
            }
        }

        AST node = new AST();
        node.left = mainIf.right;

        if (if_else) {
            if_else = false;
            AST elseNode = new AST();
            current = elseNode;
            while (true) {
                if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE && braces) {
                    nextSymb();
                }

                if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                    if (!braces) {
                        nextSymb();
                        if (parser.GetCurrentSymbol() == YASSByteCodes.IF) {
                            break;
                        }
                    }
                } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                    if (braces) {
                        break;
                    }
                    compiler_throw_syntax_error("RBRACE", "IF");
                }

                current.right = compiler_to_node();
                current = compiler_next(current);

                if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                    nextSymb();
                    if (parser.GetCurrentSymbol() == YASSByteCodes.IF) {
                        break;
                    }
                } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE && braces) {
                    break;
                } else {
                    nextSymb();
                }
            }
            // The first node compiled in the else loop is the leaf built from the else keyword
            // itself, so .right.right skips it. The else body is appended after the last elseif,
            // becoming the tail of middle.
            midCurrent.right = elseNode.right.right;
        }

        if (middle.right != null) {
            node.middle = middle.right;
        }

        node.type = YASSByteCodes.IF;
        node.value = condition;

        return node;
    }

    /**
     * Parses elseif (cond) and its body into an ELSEIF node. The body ends at "end if", a closing
     * brace in brace mode, or the next else or elseif, leaving that token for compiler_if.
     */
    private AST compiler_elseif(boolean braces) {
        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "ELSEIF");
        }
        nextSymb();

        AST comparison = null;

        if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("ARGUMENTS", "ELSEIF");
        }

        if (parser.CheckProgramCounter()) {
            comparison = compiler_expression(false);
            nextSymb();
        }


        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "ELSEIF");
        }

        nextSymb();

        if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {
            if (braces) {
                nextSymb();//Move over the lbrace
            } else {
                compiler_throw_syntax_error("LBRACE", "ELSEIF");
            }
        }

        AST mainIf = new AST();
        AST current = mainIf;

        while ((parser.GetCurrentSymbol() != YASSByteCodes.END || parser.PeekAhead() != YASSByteCodes.IF) && !(parser.GetCurrentSymbol() == YASSByteCodes.RBRACE && braces) && parser.GetCurrentSymbol() != YASSByteCodes.ELSE && parser.GetCurrentSymbol() != YASSByteCodes.ELSEIF) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                if (!braces) {
                    compiler_throw_syntax_error("RBRACE", "ELSEIF");
                }
                break;
            }
            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }

        AST node = new AST();
        node.left = mainIf.right;
        node.type = YASSByteCodes.ELSEIF;
        node.value = comparison;

        return node;
    }


    /*
     *
     * This compiler branch represents when statements (switch replacement)
     *
     */
    private AST compiler_when() {
        // Handles both the when/is/otherwise form and the switch/case/default form. The subject
        // must be a plain variable, stored as "$name" in value.
        boolean switchmode = false;
        boolean braces = false;
        if (parser.GetCurrentSymbol() == YASSByteCodes.SWITCH) {
            switchmode = true;
        }

        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "WHEN");
        }
        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
            compiler_throw_syntax_error("VAR", "WHEN");
        }
        nextSymb();
        String id = "$" + parser.GetCurrentWord();
        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "WHEN");
        }

        nextSymb();

        if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }

        AST mainSelect = new AST();
        AST current = mainSelect;

        // Cases are chained under left through compiler_is; any other token between cases is a
        // syntax error.
        while (true) {
            if (!braces && parser.GetCurrentSymbol() == YASSByteCodes.END) {
                nextSymb();
                if ((!switchmode && parser.GetCurrentSymbol() == YASSByteCodes.WHEN) ||
                        (switchmode && parser.GetCurrentSymbol() == YASSByteCodes.SWITCH)) {
                    break;
                }
            } else if (braces && parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                break;
            } else if ((!switchmode && parser.GetCurrentSymbol() == YASSByteCodes.IS) ||
                    (switchmode && parser.GetCurrentSymbol() == YASSByteCodes.CASE)) {
                current.right = compiler_is(switchmode, braces);
                current = compiler_next(current);
            } else if ((!switchmode && parser.GetCurrentSymbol() == YASSByteCodes.OTHERWISE) ||
                    (switchmode && parser.GetCurrentSymbol() == YASSByteCodes.DEFAULT)) {
                break;
            } else {
                compiler_throw_syntax_error("IS|END_WHEN", "WHEN");
            }
        }

        AST node = new AST();

        // The default branch is parsed into middle; in switch mode its label needs a colon.
        if ((!switchmode && parser.GetCurrentSymbol() == YASSByteCodes.OTHERWISE) || (switchmode && parser.GetCurrentSymbol() == YASSByteCodes.DEFAULT)) {
            AST otherwise = new AST();
            current = otherwise;
            nextSymb();

            if (!switchmode && parser.GetCurrentSymbol() == YASSByteCodes.DO) {
                nextSymb();
            }

            if (switchmode && parser.GetCurrentSymbol() != YASSByteCodes.COLON) {
                compiler_throw_syntax_error("COLON", "WHEN");
            }

            while ((braces || parser.GetCurrentSymbol() != YASSByteCodes.END
                    || (switchmode || parser.PeekAhead() != YASSByteCodes.WHEN) && (!switchmode || parser.PeekAhead() != YASSByteCodes.SWITCH))
                    && (!braces || parser.GetCurrentSymbol() != YASSByteCodes.RBRACE)) {
                current.right = compiler_to_node();
                current = compiler_next(current);
                nextSymb();
            }

            node.middle = otherwise.right;
            if (!braces && parser.GetCurrentSymbol() == YASSByteCodes.END) {
                nextSymb();
            }
        }

        node.left = mainSelect.right;
        node.type = YASSByteCodes.WHEN;
        node.value = id;

        return node;
    }

    private AST compiler_is(boolean switchmode, boolean braces) {
        Object value = null;
        nextSymb();
        // A negative label is kept as "-" followed by the number's word, while a plain label keeps
        // its raw word, so a label 5 is stored as "5".
        if (parser.GetCurrentSymbol() == YASSByteCodes.MINUS) {
            nextSymb();
            value = "-" + parser.GetCurrentWord();
        } else if (parser.GetCurrentSymbol() == YASSByteCodes.CONSTANT) {
            nextSymb();
            value = -100;
        } else {
            value = parser.GetCurrentWord();
        }

        AST mainWhen = new AST();
        AST current = mainWhen;

        nextSymb();
        if (!switchmode && parser.GetCurrentSymbol() == YASSByteCodes.DO) {
            nextSymb();
        }

        if (switchmode && parser.GetCurrentSymbol() != YASSByteCodes.COLON) {
            compiler_throw_syntax_error("COLON", "WHEN");
        }

        // A case body runs until the next case or default label, the closing brace, or the closing
        // end keyword of the matching form.
        while ((braces || parser.GetCurrentSymbol() != YASSByteCodes.END
                || (switchmode || parser.PeekAhead() != YASSByteCodes.WHEN) && (!switchmode || parser.PeekAhead() != YASSByteCodes.SWITCH))
                && (!braces || parser.GetCurrentSymbol() != YASSByteCodes.RBRACE)
                && (switchmode || parser.GetCurrentSymbol() != YASSByteCodes.IS && parser.GetCurrentSymbol() != YASSByteCodes.OTHERWISE)
                && (!switchmode || parser.GetCurrentSymbol() != YASSByteCodes.CASE && parser.GetCurrentSymbol() != YASSByteCodes.DEFAULT)) {
            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }

        AST node = new AST();
        node.left = mainWhen.right;
        node.type = YASSByteCodes.IS;
        node.value = value;

        return node;
    }

    /*
     *
     * This compiler branch represents while loops
     *
     */
    private AST compiler_while() {
        nextSymb();

        // The bracketed condition is required; the body is either in braces or ends with "end
        // while" or "end loop".
        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "WHILE");
        }
        nextSymb();
        AST comparison = null;
        if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("ARGUMENTS", "WHILE");
        }

        if (parser.CheckProgramCounter()) {
            comparison = compiler_expression(false);

            // compiler_expression leaves the parser on the condition's last token, so one step
            // reaches ")" unless the parser is already there.
            if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
                nextSymb();
            }
        }

        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "WHILE");
        }


        boolean braces = false;
        // Braces are detected by looking past ")", and the step at the body's start then lands on
        // the first statement in either form.
        if (parser.PeekAhead() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }

        AST whilebody = new AST();
        AST current = whilebody;
        nextSymb();

        while (true) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                if (braces) {
                    compiler_throw_syntax_error("END", "WHILE");
                    break;
                }
                nextSymb();
                if (parser.GetCurrentSymbol() == YASSByteCodes.WHILE || parser.GetCurrentSymbol() == YASSByteCodes.LOOP) {
                    break;
                }
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                if (!braces) {
                    compiler_throw_syntax_error("RBRACE", "WHILE");
                }
                break;
            }
            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }

        AST node = new AST();
        node.left = whilebody.right;
        node.type = YASSByteCodes.WHILE;
        node.value = comparison;
        return node;
    }

    /*
     *
     * This compiler branch represents do-while loops
     *
     */
    private AST compiler_do_while() {

        // The body is parsed before the condition, which follows the closing brace or "loop
        // while".
        nextSymb();

        boolean braces = false;
        if (parser.PeekAhead() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }

        AST whilebody = new AST();
        AST current = whilebody;

        while (true) {
            // In the keyword form the body ends at "loop while", and the step leaves the parser on
            // WHILE for the condition.
            if (parser.GetCurrentSymbol() == YASSByteCodes.LOOP && parser.PeekAhead() == YASSByteCodes.WHILE) {
                if (braces) {
                    compiler_throw_syntax_error("END", "DO_WHILE");
                }
                nextSymb();
                break;
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                if (!braces) {
                    compiler_throw_syntax_error("RBRACE", "DO_WHILE");
                }
                break;
            }
            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }

        if (parser.GetCurrentSymbol() == YASSByteCodes.WHILE) {
            nextSymb();
        }

        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "DO_WHILE");
        }

        nextSymb();
        AST comparison = null;
        if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("ARGUMENTS", "DO_WHILE");
        }

        if (parser.CheckProgramCounter()) {
            comparison = compiler_expression(false);

            if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
                nextSymb();
            }
        }

        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "DO_WHILE");
        }

        AST node = new AST();
        node.left = whilebody.right;
        node.type = YASSByteCodes.DO;
        node.value = comparison;
        return node;
    }

    /*
     *
     * This compiler branch represents loop until loops
     *
     */
    private AST compiler_loop_until() {

        // Parses loop until (cond) and its body into an UNTIL node with the condition in value.
        nextSymb();

        if (parser.GetCurrentSymbol() != YASSByteCodes.UNTIL) {
            compiler_throw_syntax_error("UNTIL", "LOOP_UNTIL");
        }

        nextSymb();

        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "LOOP_UNTIL");
        }
        nextSymb();
        AST comparison = null;
        if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("ARGUMENTS", "LOOP_UNTIL");
        }

        if (parser.CheckProgramCounter()) {
            comparison = compiler_expression(false);
            nextSymb();
        }

        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "LOOP_UNTIL");
        }


        boolean braces = false;
        if (parser.PeekAhead() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }

        AST loopbody = new AST();
        AST current = loopbody;
        nextSymb();

        while (true) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                if (braces) {
                    compiler_throw_syntax_error("END", "LOOP_UNTIL");
                    break;
                }
                nextSymb();
                if (parser.GetCurrentSymbol() == YASSByteCodes.LOOP) {
                    break;
                }
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                if (!braces) {
                    compiler_throw_syntax_error("RBRACE", "LOOP_UNTIL");
                }
                break;
            }

            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }

        AST node = new AST();
        node.left = loopbody.right;
        node.type = YASSByteCodes.UNTIL;
        node.value = comparison;
        return node;
    }

    /*
     *
     * This compiler branch represents for loops
     *
     */
    private AST compiler_for() {
        // Three heads are accepted: a bare loop variable; a variable assigned a function; and a
        // variable assigned a start value. Comma and semicolon both work as separators. A "to"
        // keyword in place of the first separator gives the form for ($i = 0 to 10), stepping by
        // 1.
        AST assign = new AST();
        nextSymb();

        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "FOR");
        }

        nextSymb();

        int peek2 = parser.PeekAhead(2);

        // Looking two tokens ahead tells the forms apart: a separator there means the variable has
        // no start value.
        if (peek2 == YASSByteCodes.COMMA || peek2 == YASSByteCodes.SEMICOLON) {
            if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
                compiler_throw_syntax_error("VAR", "FOR");
            }

            nextSymb();
            assign.id = "$" + parser.GetCurrentWord();
            assign.type = YASSByteCodes.VAR;
        } else if (parser.PeekAhead(3) == YASSByteCodes.FUNCTION) {
            if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
                compiler_throw_syntax_error("VAR", "FOR");
            }
            nextSymb();
            String cId = "$" + parser.GetCurrentWord();
            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.ASSIGN) {
                compiler_throw_syntax_error("ASSIGN", "FOR");
            }
            nextSymb();
            assign = compiler_function();
            assign.id = cId;
            assign.type = YASSByteCodes.FUNCTION;

        } else if (peek2 == YASSByteCodes.ASSIGN) {
            assign = compiler_var();
        }

        nextSymb();

        boolean to_mode = false;

        if (parser.GetCurrentSymbol() != YASSByteCodes.COMMA && parser.GetCurrentSymbol() != YASSByteCodes.SEMICOLON) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.KEYWORD && parser.GetCurrentWord().equals("to")) {
                to_mode = true;
            } else {
                compiler_throw_syntax_error("COMMA or TO", "FOR");
            }
        }
        AST forNode = new AST();
        AST mid = new AST();

        if (!to_mode) {
            nextSymb();

            AST comparison = null;
            if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACKET || parser.GetCurrentSymbol() == YASSByteCodes.COMMA || parser.GetCurrentSymbol() == YASSByteCodes.SEMICOLON) {
                compiler_throw_syntax_error("ARGUMENTS", "FOR");
            }

            if (parser.CheckProgramCounter()) {
                comparison = compiler_expression(false);
                nextSymb();
            }

            if (parser.GetCurrentSymbol() != YASSByteCodes.COMMA && parser.GetCurrentSymbol() != YASSByteCodes.SEMICOLON) {
                compiler_throw_syntax_error("COMMA", "FOR");
            }

            nextSymb();

            Object inc;

            // A numeric step, optionally negative, is kept as its word, so "-" followed by 2 gives
            // "-2". Any other step, such as $i++, is compiled as a statement node.
            if ((parser.GetCurrentSymbol() == YASSByteCodes.MINUS && (parser.PeekAhead() == YASSByteCodes.INT || parser.PeekAhead() == YASSByteCodes.REAL)) || parser.GetCurrentSymbol() == YASSByteCodes.INT || parser.GetCurrentSymbol() == YASSByteCodes.REAL) {
                inc = parser.GetCurrentWord();
                if (parser.GetCurrentSymbol() == YASSByteCodes.MINUS) {
                    nextSymb();
                    inc = "-" + parser.GetCurrentWord();
                }
                nextSymb();
            } else {
                inc = compiler_to_node();
                nextSymb();
            }
            mid.value = inc;
            forNode.value = comparison;
        } else {
            nextSymb();
            mid.value = 1;//add one as the default value
            // In "to" mode the limit's raw word goes into value and the step is the integer 1.
            forNode.value = parser.GetCurrentWord();
            nextSymb();
        }


        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "FOR");
        }

        boolean braces = false;
        if (parser.PeekAhead() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }

        AST forbody = new AST();
        AST current = forbody;
        nextSymb();

        while (true) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                nextSymb();
                if (parser.GetCurrentSymbol() == YASSByteCodes.FOR || parser.GetCurrentSymbol() == YASSByteCodes.LOOP) {
                    break;
                }
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                if (!braces) {
                    compiler_throw_syntax_error("RBRACE", "FOR");
                }
                break;
            }
            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }

        // Layout: middle.left holds the initialiser, middle.value the step, value the condition or
        // limit, and left the placeholder head whose right is the first body statement.
        mid.left = assign;
        forNode.left = forbody;
        forNode.middle = mid;
        forNode.type = YASSByteCodes.FOR;
        return forNode;
    }

    /*
     *
     * This compiler branch represents for each loops
     *
     */
    private AST compiler_foreach() {

        // Two orders are accepted: "$v in iterable" and "iterable as $v". The loop variable goes
        // into middle's value as "$name" and the iterable into left.
        if (parser.GetCurrentSymbol() != YASSByteCodes.FOR) {
            compiler_throw_syntax_error("FOR", "FOR_EACH");
        }
        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.EACH) {
            compiler_throw_syntax_error("EACH", "FOR_EACH");
        }
        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "FOR_EACH");
        }
        nextSymb();

        AST fornode = new AST();

        fornode.type = YASSByteCodes.EACH;

        if (!(parser.GetCurrentSymbol() == YASSByteCodes.LSQBRACKET || parser.GetCurrentSymbol() == YASSByteCodes.VAR || parser.GetCurrentSymbol() == YASSByteCodes.THIS || parser.GetCurrentSymbol() == YASSByteCodes.NAME || parser.GetCurrentSymbol() == YASSByteCodes.FUNCTION)) {
            compiler_throw_syntax_error("VALUE|ITERABLE", "FOR_EACH");
        }
        AST left = new AST();
        AST right = new AST();

        // The "$v in" order is detected by finding IN two tokens ahead.
        if (parser.GetCurrentSymbol() == YASSByteCodes.VAR && parser.PeekAhead(2) == YASSByteCodes.IN) {
            nextSymb();
            right.value = "$" + parser.GetCurrentWord();
            right.type = YASSByteCodes.VAR;
            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.IN) {
                compiler_throw_syntax_error("IN", "FOR_EACH");
            }
            nextSymb();

            // The iterable may be a call by name, an accessor chain, a variable, a literal list or
            // a function; left.type records which one.
            if (parser.GetCurrentSymbol() == YASSByteCodes.NAME) {
                left.id = parser.GetCurrentWord();
                left.type = YASSByteCodes.NAME;
                left.value = compiler_name();

            } else if ((parser.GetCurrentSymbol() == YASSByteCodes.VAR && parser.PeekAhead(2) == YASSByteCodes.ACCESSOR) || (parser.GetCurrentSymbol() == YASSByteCodes.THIS && parser.PeekAhead() == YASSByteCodes.ACCESSOR)) {
                //ACCESSOR
                left.type = YASSByteCodes.ACCESSOR;
                left.value = compiler_var();
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR) {
                nextSymb();
                left.id = "$" + parser.GetCurrentWord();
                left.type = YASSByteCodes.VAR;
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.LSQBRACKET) {
                // For a literal the type copies the compiled node's type, so it is either LIST or
                // ASSOCIATION.
                left.value = compiler_list();
                left.type = ((AST) left.value).type;
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.FUNCTION) {
                left.value = compiler_function();
                left.type = YASSByteCodes.FUNCTION;
            }

        } else {
            if (parser.GetCurrentSymbol() == YASSByteCodes.NAME) {
                left.id = parser.GetCurrentWord();
                left.type = YASSByteCodes.NAME;
                left.value = compiler_name();
            } else if ((parser.GetCurrentSymbol() == YASSByteCodes.VAR && parser.PeekAhead(2) == YASSByteCodes.ACCESSOR) || (parser.GetCurrentSymbol() == YASSByteCodes.THIS && parser.PeekAhead() == YASSByteCodes.ACCESSOR)) {
                //ACCESSOR
                left.type = YASSByteCodes.ACCESSOR;
                left.value = compiler_var();
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.VAR) {
                nextSymb();
                left.id = "$" + parser.GetCurrentWord();
                left.type = YASSByteCodes.VAR;
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.LSQBRACKET) {
                left.value = compiler_list();
                left.type = ((AST) left.value).type;
            } else if (parser.GetCurrentSymbol() == YASSByteCodes.FUNCTION) {
                left.value = compiler_function();
                left.type = YASSByteCodes.FUNCTION;
            }
            nextSymb();

            if (parser.GetCurrentSymbol() != YASSByteCodes.AS) {
                compiler_throw_syntax_error("AS", "FOR_EACH");
            }
            nextSymb();

            if (parser.GetCurrentSymbol() != YASSByteCodes.VAR) {
                compiler_throw_syntax_error("VAR", "FOR_EACH");
            }
            nextSymb();
            right.value = "$" + parser.GetCurrentWord();
            right.type = YASSByteCodes.VAR;
        }

        AST assignment = new AST();
        assignment.left = left;
        assignment.middle = right;

        fornode.left = assignment;

        nextSymb();
        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "FOR_EACH");
        }

        boolean braces = false;
        if (parser.PeekAhead() == YASSByteCodes.LBRACE) {
            braces = true;
            nextSymb();
        }

        AST forbody = new AST();
        AST current = forbody;
        nextSymb();

        while (true) {
            if (parser.GetCurrentSymbol() == YASSByteCodes.END) {
                nextSymb();
                if (parser.GetCurrentSymbol() == YASSByteCodes.FOR || parser.GetCurrentSymbol() == YASSByteCodes.LOOP) {
                    break;
                }
                if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACE) {
                    if (braces) {
                        break;
                    }
                    compiler_throw_syntax_error("RBRACE", "FOR_EACH");
                }
            }
            current.right = compiler_to_node();
            current = compiler_next(current);
            nextSymb();
        }


        // The placeholder head is dropped, so middle starts at the first body statement.
        fornode.middle = forbody.right;


        return fornode;
    }

    /**
     * Handles the negation of any subsequent statements
     *
     * @return the negation AST node
     */
    private AST compiler_negation() {

        // Builds a NEGATE node whose value is a PARAMETERS node holding one operand;
        // interpreter_get_value negates the first evaluated parameter.
        AST output = new AST();
        output.id = parser.GetCurrentWord();
        output.type = YASSByteCodes.NEGATE;
        boolean bracketed = false;

        nextSymb();

        if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACKET) {
            bracketed = true;
            nextSymb();
        }

        AST out = new AST();
        out.type = YASSByteCodes.PARAMETERS;
        // With brackets the operand is a full expression, as in !($a == 1). Without them it is
        // only the next single node, so in !$a == 1 the negation of $a is what gets compared with
        // 1.
        if (bracketed) {
            out.right = compiler_expression(false);
        } else {
            out.right = compiler_to_node();
        }
        output.value = out;

        if (parser.PeekAhead() == YASSByteCodes.RBRACKET && (bracketed)) {
            nextSymb();
        }

        return output;
    }

    /**
     * Handles the name elements that represent functions
     *
     * @return the name AST node
     */
    private AST compiler_name() {
        AST output = new AST();
        output.id = parser.GetCurrentWord();
        output.type = YASSByteCodes.NAME;

        // return, echo and ! take one expression with optional brackets instead of an argument
        // list, so echo $a and echo($a) compile alike.
        if (output.id.equals("return") || output.id.equals("echo") || output.id.equals("!")) {
            boolean bracketed = false;
            nextSymb();
            if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACKET) {
                bracketed = true;
                nextSymb();
            }

            AST out = new AST();
            out.type = YASSByteCodes.PARAMETERS;

            out.right = compiler_expression(false);

            output.value = out;

            if (parser.PeekAhead() == YASSByteCodes.RBRACKET && (bracketed)) {
                nextSymb();
            }
        } else {
            nextSymb();
            // Other names must be followed by "(", and their arguments are compiled as full
            // expressions.
            output.value = compiler_parameters(false);
        }

        // Indexing a call's result, as in f()[0], wraps the call in a SWITCH-typed node whose
        // value is the index; interpreter_get_value treats SWITCH like INDEX. Further brackets
        // nest as INDEX nodes.
        if (parser.PeekAhead() == YASSByteCodes.LSQBRACKET) {

            AST index = new AST();
            nextSymb();
            nextSymb();
            index.value = compiler_expression(false);
            index.type = YASSByteCodes.SWITCH;
            nextSymb();
            if (parser.GetCurrentSymbol() != YASSByteCodes.RSQBRACKET) {
                compiler_throw_syntax_error("RSQBRACKET", "FUNCTION");
            }

            index.left = output;

            output = index;

            if (parser.PeekAhead() == YASSByteCodes.LSQBRACKET) {
                AST cur = output;
                while (parser.PeekAhead() == YASSByteCodes.LSQBRACKET) {                   // For multi dimensional arrays
                    AST m = new AST();
                    nextSymb();
                    nextSymb();
                    m.value = compiler_expression(false);
                    m.type = YASSByteCodes.INDEX;
                    nextSymb();
                    if (parser.GetCurrentSymbol() != YASSByteCodes.RSQBRACKET) {
                        compiler_throw_syntax_error("RSQBRACKET", "VARIABLE");
                    }
                    m.left = cur;
                    cur = m;
                }

                output = cur;
            }

        }

        return output;
    }

    /**
     * The parameters of a tree start here. This goes all the way to the end parenthesis, if any.
     *
     * @return the parameters of the AST
     */
    private AST compiler_parameters(boolean varsOnly) {
        // Returns the first argument node with the rest linked through right. For an empty list
        // the bare PARAMETERS node is returned, which interpreter_generate_parameters treats as no
        // arguments.
        AST out = new AST();
        out.type = YASSByteCodes.PARAMETERS;
        AST current = out;

        if (parser.GetCurrentSymbol() != YASSByteCodes.LBRACKET) {
            compiler_throw_syntax_error("LBRACKET", "GET_PARAMETERS");
        }
        nextSymb();


        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            while (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
                AST node = new AST();
                // Symbol 87 and constants go through compiler_var; every other argument is a full
                // expression.
                if (parser.GetCurrentSymbol() == 87 || parser.GetCurrentSymbol() == YASSByteCodes.CONSTANT) {
                    node = compiler_var();
                } else {
                    node = compiler_expression(false);
                }
                current.right = node;
                current = current.right;
                nextSymb();
                // For a named argument such as name = value, the value expression is stored in the
                // value field of the node compiled for the name.
                if (parser.GetCurrentSymbol() == YASSByteCodes.ASSIGN) {//named parameters
                    nextSymb();
                    node.value = compiler_expression(false);
                    nextSymb();
                }

                // Stops on ")"; otherwise a comma has to follow.
                if (parser.GetCurrentSymbol() != YASSByteCodes.COMMA && parser.GetCurrentSymbol() == YASSByteCodes.RBRACKET) {
                    break;
                }

                if (parser.GetCurrentSymbol() != YASSByteCodes.COMMA) {
                    compiler_throw_syntax_error("COMMA", "GET_PARAMETERS");
                }
                nextSymb();
            }
        }

        if (parser.GetCurrentSymbol() != YASSByteCodes.RBRACKET) {
            compiler_throw_syntax_error("RBRACKET", "GET_PARAMETERS");
        }
        if (out.right != null) {
            return out.right;
        } else {
            return out;
        }
    }

    /**
     * Reports a type mismatch and exits.
     */
    private void compiler_throw_type_error() {
        PrintError("TYPE ERROR: There was a type mismatch somewhere in the code when compiling.");
        PrintError("The error was somewhere near " + compiler_generate_error_string());
        System.exit(1);
    }

    private void compiler_throw_constant_error() {
        PrintError("ATTEMPT TO REASSIGN CONSTANT");
        PrintError("The reassignment was somewhere near " + compiler_generate_error_string());
        System.exit(1);
    }

    /**
     * Throws a syntax error
     *
     * @param expected    the expected value
     * @param construct   the construct being compiled
     */
    private void compiler_throw_syntax_error(String expected, String construct) {
        // PrintError throws a RuntimeException carrying this message, so a syntax error unwinds
        // through every compiler method up to the public entry point. Interpret and Compile print
        // it and exit, while the single-line interpreter prints it and carries on.
        PrintError("Compile error at " + construct);
        PrintError("Error in syntax at program counter " + parser.GetProgramCounter() + ". ZPE expected a different"
                + " symbol "
                + expected + " when it got "
                + "\"" + parser.GetCurrentWord() + "\".");
        PrintError("The error was somewhere near " + compiler_generate_error_string());
        System.exit(1);
    }

    private String compiler_generate_error_string() {

        // Element 0 of the stack trace is getStackTrace, 1 is this method and 2 the throw helper,
        // so element 3 names the compiler method that reported the error.
        Object trace = Thread.currentThread().getStackTrace()[3].getMethodName();
        String words = parser.GetCurrentWord();
        if (parser.GetCurrentWord().equals("$") || parser.GetCurrentWord().equals("#")) {
            ;
        } else {
            words += " ";
        }
        int bracket_count = 0;
        int trace_count = 25;
        // Up to 24 earlier words are copied from the parser's word list, oldest first. With 30
        // words in the list, for example, the first step reads index 5 and the last reads index
        // 28.
        for (int i = 0; i < trace_count - 1; i++) {

            String word = "";
            int index = (trace_count - i);
            // The strict comparison stops the copy when too few words lie before the index, so
            // short programs get little or no leading context.
            if ((parser.GetWordList().size() - 1 - index) > 0) {
                word = parser.GetWordList().get(parser.GetWordList().size() - (index));
                words += word;
                if (word.equals("$") || word.equals("#")) {
                    ;
                } else {
                    words += " ";
                }

            } else {
                break;
            }
        }

        // The word where the error was found is marked with tildes.
        words += "~" + parser.GetCurrentWord() + "~";

        // At least 25 further tokens are then read, and reading continues while opened brackets
        // remain unclosed. This advances the shared parser.
        for (int i = 0; i < trace_count || bracket_count > 0; i++) {
            nextSymb();
            if (parser.GetCurrentSymbol() == -2) {
                break;
            }

            if (parser.GetCurrentSymbol() == YASSByteCodes.LBRACKET) bracket_count++;
            if (parser.GetCurrentSymbol() == YASSByteCodes.RBRACKET) bracket_count--;

            words += parser.GetCurrentWord();
            if (parser.GetCurrentWord().equals("$") || parser.GetCurrentWord().equals("#")) {
                ;
            } else {
                words += " ";
            }

        }

        // The method name is shown with compiler_ turned into compiler::, so compiler_if appears
        // as compiler::if.
        words += ".\nThe error occured within " + trace.toString().replace("compiler_", "compiler::") + ".";

        return words;
    }

    /**
     * Writes the engine state to a package file. This includes functions, constants, structures
     * @param file the file to write to
     * @return the file object
     * @throws IOException if there is an issue reading/writing to file.
     */
    private ZenEx compiler_save_file(String file, String name, AST a, boolean include_main) throws IOException {

        // The file is opened before the program is rebuilt, so an existing file is truncated even
        // if a later step fails.
        FileOutputStream fout = new FileOutputStream(file);
        ObjectOutputStream oos = new ObjectOutputStream(fout);

        ZenEx k = new ZenEx();

        // A settings-only engine walks the tree so its maps hold just this program's functions,
        // structures and globals, evaluating top-level assignments as it goes.
        ZenithEngine zx = new ZenithEngine(false);
        zx.interpreter_global_traverse(a.right);

        ArrayList<Mapping> funcs = new ArrayList<Mapping>();
        for (String f : zx.functionMap.keySet()) {
            ZPEFunction func = zx.functionMap.get(f);
            // Only module -1 functions are saved. main and start, compared in lowercase, are left
            // out unless include_main is true.
            if (func.module == -1 && ((!f.toLowerCase().equals("main") && (!f.toLowerCase().equals("start")) || include_main == true) || include_main == true)) {
                // Each function is saved as its source AST under its name; compiler_open_file
                // rebuilds a ZPEFunction from it with AST_to_function.
                Mapping m = new Mapping(func.name, func.function_basic);
                funcs.add(m);
            }
        }

        int i = 0;
        k.functions = new Mapping[funcs.size()];
        for (Mapping m : funcs) {
            k.functions[i] = m;
            i++;
        }

        ArrayList<Mapping> structs = new ArrayList<Mapping>();

        for (String v : zx.PrototypeStructureMap.keySet()) {
            PrototypeStructure struct = zx.PrototypeStructureMap.get(v);
            if (struct.module == -1) {
                Mapping m = new Mapping(v, struct);
                structs.add(m);
            }
        }

        i = 0;
        k.structures = new Mapping[structs.size()];
        for (Mapping m : structs) {
            k.structures[i] = m;
            i++;
        }

        ArrayList<Mapping> vars = new ArrayList<Mapping>();

        for (String v : zx.globalFunction.localVariableMap.keySet()) {
            ZPEVariable var = zx.globalFunction.localVariableMap.get(v);
            if (var.module == -1) {
                // Globals are saved as the values evaluated just now, not as expressions, so a
                // global assigned from a call keeps that call's result.
                Mapping m = new Mapping(v, var.getValue());
                vars.add(m);
            }
        }

        i = 0;
        k.variables = new Mapping[vars.size()];
        for (Mapping m : vars) {
            k.variables[i] = m;
            i++;
        }

        k.compiler_version = "1.6.6.0";
        k.experimental = EXPERIMENTAL;
        k.name = name;

        // Java serialisation writes the whole object graph, so everything reachable from the ZenEx
        // must be Serializable or writeObject throws.
        oos.writeObject(k);
        oos.close();

        return k;

    }

    /**
     * Reads a .zex file (executable file) into memory to allow the execution of the main function contained within it
     * to proceed.
     *
     * @param file the file to open
     * @throws Exception if the file cannot be found or read
     */
    ZenEx compiler_open_file(String file) throws Exception {

        FileInputStream file_in = new FileInputStream(file);
        ObjectInputStream reader = new ObjectInputStream(file_in);

        try {
            // A stream whose first object is not a ZenEx fails the cast with ClassCastException
            // instead of producing the message below.
            ZenEx k = (ZenEx) reader.readObject();

            //Load up the functions, structures and variables

            if (k.functions != null) {
                for (Mapping m : k.functions) {
                    // Functions go through interpreter_add_function, so a case-insensitive engine
                    // stores them under lowercase names.
                    interpreter_add_function(m.getName(), AST_to_function((AST) m.getValue()));
                }
            }

            if (k.structures != null) {
                for (Mapping m : k.structures) {
                    PrototypeStructureMap.put(m.getName(), (PrototypeStructure) m.getValue());
                }
            }

            if (k.variables != null) {
                for (Mapping m : k.variables) {
                    // Globals are added with scope -1 and tagged with the module of the current
                    // function, which is the global function's module when nothing is running.
                    interpreter_add_global_variable(m.getName(), m.getValue(), -1);
                }
            }

            reader.close();

            // A file compiled in experimental mode only raises an error here, after its items were
            // already registered. Because PrintError throws, RunApplication reports it as a
            // non-executable file.
            if (k.experimental && !EXPERIMENTAL) {
                PrintError("This compiled script requires experimental features to be enabled.");
            }

            return k;

        } catch (ClassNotFoundException cnf) {
            reader.close();
            throw new Exception("There was a problem reading the file `" + file + "`. It might not be compiled with the correct version of ZPE.");
        }
    }

    /**
     * Runs the main method in the string that is given
     *
     * @param s the input code
     */
    void interpreter_run_main_function(String s) {//This method is used mainly for the single line interpreter.

        // Works like compiler_load_program but clears neither globals nor functionMap, so
        // functions and variables from earlier lines remain available.
        parser = new ZenithParser(s, caseInsensitive, new YASSByteCodes(custom_modules.keySet()), true, single_line_comment_strings, multi_line_comment_strings);

        startTime = new Date();
        startup_add_constants();
        AST rootNode = compiler_to_AST();
        if (!HelperFunctions.ASTContainsFunction(rootNode)) {
            AST method = new AST();
            method.type = YASSByteCodes.FUNCTION;
            method.id = "main";
            method.left = rootNode.right;
            AST params = new AST();
            params.type = YASSByteCodes.PARAMETERS;
            method.value = params;
            rootNode.right = method;
        }

        if ((int) rootNode.value > -2) {
            interpreter_global_traverse(rootNode.right);            // Interprets this AST

            // A line that defines functions but neither main nor start only prints a note, and
            // those functions stay registered for later lines.
            if (functionMap.containsKey("main") || functionMap.containsKey("start")) {
                interpreter_get_main_function().run();
            } else {
                Print("Could not find an entry point when looking for a main or start function. Could this be a library?");
                return;
            }
        } else {
            PrintError("Unsuccessful compile.");
        }
    }

    /**
     * Return the function that is the main function within the program
     *
     * @return the main function method. This will be null if there is no main function.
     */
    private ZPEFunction interpreter_get_main_function() {
        // Looks only for the exact keys main and start. A case-insensitive engine stores names in
        // lowercase, so Main is found as main there.
        if (functionMap.containsKey("main")) {
            return functionMap.get("main");
        } else if (functionMap.containsKey("start")) {
            return functionMap.get("start");
        } else {
            return null;
        }
    }

    /**
     * Evaluates an <code>AST</code> node and returns its return value.
     *
     * @param node an AST node
     * @return the value of the node.
     */
    Object interpreter_get_value(AST node, ZPEVariableContainer container) {
        // Each case computes a value for its node type, and numeric results are then normalised at
        // the end. The container supplies variables for VAR and the increment forms, while most
        // nested parts are evaluated against the current function.
        Object value = node.value;
        switch (node.type) {
            case YASSByteCodes.NULL:
                // NULL yields a new Null object, never Java null.
                value = new Null();
                break;
            case YASSByteCodes.NAME:
                value = interpreter_evaluate_function(node);   // Evaluate function
                break;
            case YASSByteCodes.VAR://This is a leaf node, and so should be treated as such.
            {
                String i = node.id;
                // Variables come from the container passed in, so the same node reads from a
                // function, an object or the global function depending on the caller.
                value = container.getVariable(i);
            }
            break;
            case YASSByteCodes.OBJECT: {
                // An anonymous object takes the current function's module, and every member is set
                // with scope 1.
                ZPEObject zo = new ZPEObject(this, "object", getCurrentFunction().module);
                zo.setId("Anonymous object");
                AST current = (AST) node.value;
                while (current != null) {
                    zo.setVariable(current.id, interpreter_get_value((AST) current.value, getCurrentFunction()), 1);
                    current = current.right;
                }
                value = zo;
            }
            break;
            case YASSByteCodes.LIST:
                // An empty list literal has a null value; otherwise the items are the evaluated
                // elements in order.
                if ((AST) node.value == null) {
                    value = new ZPEList();
                } else {
                    value = new ZPEList();
                    ((ZPEList) value).items = interpreter_generate_parameters((AST) node.value);
                }
                break;
            case YASSByteCodes.ASSOCIATION:
                if ((AST) node.value == null) {
                    value = new ZPEAssociativeArray();
                } else {
                    value = interpreter_generate_associative_array((AST) node.value);
                }
                break;
            case YASSByteCodes.FUNCTION: {
                // The function value keeps the defining function as its parent, which gives a
                // closure access to the surrounding variables.
                ZPEFunction f = new ZPEFunction("", node.left, this);//Adds support for closures/anonymous functions.
                f.parent = getCurrentFunction();//the current function may have variables that need to be included
                AST cnode = (AST) node.value;
                boolean working = true;
                while (working) {
                    if (cnode != null) {
                        String id = cnode.id;
                        // Parameters compiled as expressions take their id from the inner node.
                        if (is_expression(cnode.type)) {
                            id = ((AST) cnode.value).id;
                        }
                        f.parameterMap.put(id, "");
                        f.parameterNames.add(id);
                    }
                    if (cnode.right != null) {
                        cnode = cnode.right;
                    } else {
                        working = false;
                    }
                }

                // With arguments in middle the function is called now. Arguments bind by position
                // and missing ones keep the empty string, so two arguments for three parameters
                // leave the third as "". Surplus arguments end the process with status 2.
                if (node.middle != null) {//called immediately
                    AST params = node.middle;
                    ArrayList<Object> parameters = interpreter_generate_parameters(params);
                    int pos = 0;
                    if (parameters.size() > f.parameterNames.size()) {
                        Print("Too many parameters for this function.");
                        System.exit(2);
                    }
                    for (Object p : parameters) {
                        f.parameterMap.put(f.parameterNames.get(pos), p);
                        pos++;
                    }

                    value = f.run();

                } else {
                    value = f;//if not called immediately, then pass the function stand-alone.
                }
            }
            break;
            // Returns the old value and stores one more. A Long stays integral; any other value is
            // parsed as a double and rounded, so 2.6 returns 3.0 and stores 4.0.
            case YASSByteCodes.POST_INCREMENT: {
                String i = node.id;
                value = container.getVariable(i);
                if (value instanceof Long) {
                    long v = 0;
                    v = Math.round(HelperFunctions.StringToLong(value.toString()));
                    value = v;
                    container.setVariable(i, v + 1L);
                } else {
                    double v = 0;
                    v = Math.round(HelperFunctions.StringToDouble(value.toString()));
                    value = v;
                    container.setVariable(i, v + 1.0);
                }
            }
            break;
            // Rounds the current value, adds 1 and stores and returns a Long, so 2.6 becomes 4.
            case YASSByteCodes.PRE_INCREMENT: {
                String i = node.id;
                value = container.getVariable(i);
                value = Math.round(HelperFunctions.StringToDouble(value.toString())) + 1L;
                container.setVariable(i, value);
            }
            break;
            // Mirror of the post-increment: the old value is returned and one less is stored, Long
            // staying Long and other values rounded as doubles.
            case YASSByteCodes.POST_DECREMENT: {
                String i = node.id;
                value = container.getVariable(i);
                if (value instanceof Long) {
                    long v = 0;
                    v = Math.round(HelperFunctions.StringToLong(value.toString()));
                    value = v;
                    container.setVariable(i, v - 1L);
                } else {
                    double v = 0;
                    v = Math.round(HelperFunctions.StringToDouble(value.toString()));
                    value = v;
                    container.setVariable(i, v - 1.0);
                }
            }
            break;
            case YASSByteCodes.PRE_DECREMENT: {
                String i = node.id;
                value = container.getVariable(i);
                value = Math.round(HelperFunctions.StringToDouble(value.toString())) - 1L;
                container.setVariable(i, value);
            }
            break;
            // Compound add. A REAL or Double amount adds as doubles; otherwise the amount is
            // evaluated and the sum goes through LAMPParser.returnInteger, so $x += 2 with $x at 5
            // stores returnInteger(7.0).
            case YASSByteCodes.INCREMENT: {
                String i = node.id;
                Object v = container.getVariable(i);
                Object inc = 0;
                AST val = (AST) node.value;
                if (val.type == YASSByteCodes.REAL || val.value instanceof Double) {
                    inc = HelperFunctions.StringToDouble(val.value.toString());
                    v = HelperFunctions.StringToDouble(v.toString()) + (Double) inc;
                } else {
                    inc = HelperFunctions.StringToDouble(interpreter_get_value(val, getCurrentFunction()).toString());
                    v = LAMPParser.returnInteger(HelperFunctions.StringToDouble(v.toString()) + (Double) inc);
                }
                container.setVariable(i, v);
                container.setVariable(i, v);
                value = v;
            }
            break;
            // Compound subtract always stores a Double, so 5 -= 2 stores 3.0, and the returned
            // value is a Double as well.
            case YASSByteCodes.DECREMENT: {
                String i = node.id;
                Object v = container.getVariable(i);
                double inc = 0;
                AST val = (AST) node.value;
                if (val.type != YASSByteCodes.INT && val.type != YASSByteCodes.REAL) {
                    inc = HelperFunctions.StringToDouble(interpreter_get_value(val, getCurrentFunction()).toString());
                } else {
                    inc = HelperFunctions.StringToDouble(val.value.toString());
                }
                v = HelperFunctions.StringToDouble(v.toString()) - inc;
                container.setVariable(i, v);
                value = v;
            }
            break;
            case YASSByteCodes.CONSTANT: {
                String i = node.id;
                // Constants are read from the global function whatever container was passed.
                value = globalFunction.getVariable(i);
            }
            break;
            case YASSByteCodes.STRUCTURE:
                value = interpreter_generate_structure(node, container);  // Structure construction
                break;
            case YASSByteCodes.ACCESSOR:
                //Accessor evaluation
                value = interpreter_accessor_evaluate(node);
                break;
            case YASSByteCodes.DOT: {
                // The receiver is evaluated first and placed at index 0, followed by the call's
                // own arguments, so $l.get(2) calls get with the list and 2.
                Object v = interpreter_get_value(node.left, getCurrentFunction());
                AST thiscall = (AST) node.value;
                ArrayList<Object> params = interpreter_generate_parameters((AST) thiscall.value);
                Object[] params_list = new Object[params.size() + 1];
                params_list[0] = v;//add the item being built upon to the list of parameters
                int i = 0;
                for (Object p : params) {
                    i++;
                    params_list[i] = p;
                }
                value = interpreter_evaluate_function(thiscall.id, params_list, (AST) node.value);
            }
            break;
            case YASSByteCodes.LAMBDA_CALL: {
                AST m = node;
                ArrayList<Object> lambda_parameters = interpreter_generate_parameters((AST) m.value);
                Object[] parameters = lambda_parameters.toArray();
                // The function is read from the container by the variable's id. Its arguments are
                // bound onto that stored ZPEFunction itself, so they stay set on it after the
                // call, unlike named calls, which use a fresh copy.
                Object v = container.getVariable(m.left.id);
                if (!(v instanceof ZPEFunction))
                    ThrowInterpreterError("Variable not of type FUNCTION in LAMBDA_CALL");
                ZPEFunction f = (ZPEFunction) v;
                if (f != null) {
                    int pos = 0;
                    if (parameters.length > f.parameterNames.size()) {
                        Print("Too many parameters for this function.");
                        System.exit(2);
                    }
                    for (Object p : parameters) {
                        f.parameterMap.put(f.parameterNames.get(pos), p);
                        pos++;
                    }
                    value = f.run();
                }
            }
            break;
            // Same as the FUNCTION case, except the new function is flagged threaded (1); what run
            // does with the flag is up to ZPEFunction.
            case YASSByteCodes.THREADED: {
                ZPEFunction f = new ZPEFunction("", node.left, this);
                f.threaded = 1;
                f.parent = getCurrentFunction();
                AST cnode = (AST) node.value;
                boolean working = true;
                while (working) {
                    if (cnode != null) {
                        String id = cnode.id;
                        if (is_expression(cnode.type)) {
                            id = ((AST) cnode.value).id;
                        }
                        f.parameterMap.put(id, "");
                        f.parameterNames.add(id);
                    }
                    if (cnode.right != null) {
                        cnode = cnode.right;
                    } else {
                        working = false;
                    }
                }

                if (node.middle != null) {
                    AST params = node.middle;
                    ArrayList<Object> parameters = interpreter_generate_parameters(params);
                    int pos = 0;
                    if (parameters.size() > f.parameterNames.size()) {
                        Print("Too many parameters for this function.");
                        System.exit(2);
                    }
                    for (Object p : parameters) {
                        f.parameterMap.put(f.parameterNames.get(pos), p);
                        pos++;
                    }

                    value = f.run();

                } else {
                    value = f;
                }
            }
            break;
            case YASSByteCodes.NEGATE: {
                // Only the first evaluated operand is negated; the PARAMETERS node built by
                // compiler_negation holds just one.
                ArrayList<Object> q = interpreter_generate_parameters((AST) node.value);
                value = HelperFunctions.NegateValue(q.get(0));
            }
            break;
            case YASSByteCodes.INDEX:
            // Indexed call results arrive as SWITCH nodes and indexed variables as INDEX nodes.
            // Both evaluate the base from left and the index from value.
            case YASSByteCodes.SWITCH: {
                Object variable = interpreter_get_value(node.left, container);//this is the map structure itself
                Object index = interpreter_get_value((AST) node.value, container);
                value = HelperFunctions.getIndex(variable, index);
            }
            break;
            default:
                // Expression nodes go to the LAMP evaluator. Types not listed keep the raw
                // node.value, for example the Double of a REAL literal.
                if (is_expression(node.type)) {
                    value = LAMP.EvaluateExpressions(node);
                }
                break;
        }

        if (value != null) {//Convert numeric values to a Long or Double where possible.
            // String results, and anything produced by a STRING node, are returned as their
            // toString. Other values whose text looks numeric are converted: text matching the
            // integer pattern becomes Long, so 42 stays 42, while text with a decimal point such
            // as 3.0 becomes Double. Booleans match neither pattern and pass through unchanged.
            if (node.type != YASSByteCodes.STRING && !(value instanceof String)) {
                if (node.type != YASSByteCodes.STRING && (value.toString().matches("(-?[0-9]+((\\.)?[0-9]*))(E[0-9]+)?") || (value.toString().matches("(((-?[0-9]+)|[1-9][0-9]*)(E[0-9]+)?)")))) {
                    if (value.toString().matches("(((-?[0-9]+)|[1-9][0-9]*)(E[0-9]+)?)")) {
                        value = HelperFunctions.StringToLong(value.toString());
                    } else {
                        value = HelperFunctions.StringToDouble(value.toString());
                    }
                }
            } else {
                value = value.toString();
            }
        }

        return value;
    }

    /**
     * Interprets the global branches of the main parse tree. This also works by adding production AST-interfaced
     * <code>ZPEFunction</code>s to the engine.
     *
     * @param node the AST node
     */
    private void interpreter_global_traverse(AST node) {
        // Walks the top-level chain. Functions become ZPEFunctions in functionMap, and assignments
        // are evaluated against the global function and stored with their access as scope.
        // Structures are kept as prototypes, and every other statement type is passed over.
        if (node.type == YASSByteCodes.FUNCTION || node.type == YASSByteCodes.THREADED) {
            interpreter_add_function(node.id, AST_to_function(node));
        } else if (node.type == YASSByteCodes.ASSIGN) {
            Object value = interpreter_get_value((AST) node.value, globalFunction);
            interpreter_add_global_variable(node.middle.id, value, node.access);
        } else if (node.type == YASSByteCodes.STRUCTURE) {
            String inherits = "";
            if (node.middle != null)
                inherits = node.middle.id;
            // The prototype keeps its body AST in code, which becomes members only when
            // interpreter_get_structure first instantiates it.
            PrototypeStructure s = new PrototypeStructure(node.id, node.left, node.access, inherits);
            s.code = (AST) node.value;
            s.access = node.access;
            PrototypeStructureMap.put(node.id, s);
        }
        // Recursion follows right, so the Java stack grows by one frame per top-level statement.
        if (node.right != null) {
            interpreter_global_traverse(node.right);
        }
    }

    /**
     * Makes functions from ASTs
     *
     * @param node the AST node
     * @return the generated ZPEFunction
     */
    ZPEFunction AST_to_function(AST node) {

        // Body comes from left, parameters from value, and documentation and access are copied.
        // function_basic keeps the whole node, so parameter defaults and compiled saving can read
        // it later.
        ZPEFunction f = new ZPEFunction(node.id, node.left, this);
        f.documentation = node.documentation;
        f.scope = node.access;
        f.function_basic = node;

        if (node.type == YASSByteCodes.THREADED)
            f.threaded = 1;

        AST cnode = (AST) node.value;
        boolean working = true;
        while (working) {
            if (cnode != null) {
                String id = cnode.id;
                // A parameter's id comes from the node itself, from the inner node of an
                // expression, or, when that inner node is an assignment with a default, from its
                // target, so $n = 2 gives "$n".
                if (is_expression(cnode.type)) {
                    id = ((AST) cnode.value).id;
                    if (((AST) cnode.value).type == YASSByteCodes.ASSIGN) {
                        id = ((AST) cnode.value).middle.id;
                    }
                }
                // Every parameter starts mapped to the empty string, and callers overwrite the
                // ones they pass.
                f.parameterMap.put(id, "");
                f.parameterNames.add(id);
            }
            if (cnode.right != null) {
                cnode = cnode.right;
            } else {
                working = false;
            }
        }

        return f;
    }

    /**
     * Add the specified <code>ZPEFunction</code> to the global function map. This is done if there is a top level
     * function.
     *
     * @param id the identifier
     * @param f  the function
     */
    private void interpreter_add_function(String id, ZPEFunction f) {
        //If the case is insensitive then the identifier must be in lowercase
        if (caseInsensitive) {
            id = id.toLowerCase();
        }
        // A second definition with the same name replaces the first, so the last one wins.
        functionMap.put(id, f);
    }

    /**
     * Adds a variable to the global function, owned by the module of the function that sets it (-1 for the
     * script's own code)
     *
     * @param name  the variable name
     * @param value the variable value
     */
    void interpreter_add_global_variable(String name, Object value, int scope) {
        // The variable is tagged with the current function's module.
        // interpreter_global_variable_exists later refuses access from another module unless that
        // tag is -1.
        globalFunction.localVariableMap.put(name, new ZPEVariable(name, value, (byte) scope, getCurrentFunction().module, globalFunction));
    }

    void interpreter_add_global_variable(String name, Object value, int scope, int module) {
        // Takes an explicit module: import_commands passes the file's module number, and
        // include_library passes -1 so the library object is visible to all code.
        globalFunction.localVariableMap.put(name, new ZPEVariable(name, value, (byte) scope, module, globalFunction));
    }

    /**
     * Removes a variable from the global function
     *
     * @param name the variable name
     */
    void interpreter_remove_global_variable(String name) {
        globalFunction.removeVariable(name);
    }

    /**
     * Check if the specified variable exists in the global function
     *
     * @param name the variable name
     * @return whether it exists
     */
    boolean interpreter_global_variable_exists(String name) {
        if (globalFunction.localVariableMap.containsKey(name)) {
            ZPEVariable v = null; //check if you can access this variable.

            v = globalFunction.localVariableMap.get(name);

            // A variable tagged with a module other than -1 is visible only to functions of that
            // same module.
            if (v.module != -1 && (v.module != getCurrentFunction().module)) {
                System.out.println(v.module);
                PrintError("The variable " + name + " is private and cannot be accessed.");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Used for the import method to bulk import all the variables and methods
     *
     * @return the entry set for the global variables in the main part of the code
     */
    private Set<Map.Entry<String, ZPEVariable>> interpreter_get_global_variable_entry_set() {
        return globalFunction.localVariableMap.entrySet();
    }

    /**
     * Get all the keys in the global function
     *
     * @return the keys
     */
    Set<String> interpreter_get_global_variable_keyset() {
        return globalFunction.localVariableMap.keySet();
    }

    /**
     * Gets a variable from the global function by name
     *
     * @param name the variable name
     * @return the value of that variable
     */
    Object interpreter_get_global_variable(String name) {
        // For an absent name the map returns null and getValue throws a NullPointerException, so
        // callers check existence first.
        return globalFunction.localVariableMap.get(name).getValue();//return the value that this variable holds.
    }

    /**
     * Evaluates an accessor
     *
     * @param node the first node of the accessor
     * @return the value of the final node in the accessor
     */
    Object interpreter_accessor_evaluate(AST node) {

        Object s = null;

        ZPEFunction currentFunc = getCurrentFunction();

        // "this" resolves to the current function's parent, which interpreter_get_structure sets
        // to the owning object for every method.
        if (node.middle != null && node.middle.type == YASSByteCodes.THIS) {
            s = currentFunc.parent;
        } else {
            s = interpreter_get_value(node.middle, currentFunc);
        }
        if (!(s instanceof ZPEObject)) {
            ThrowInterpreterError("Type not structure or Object type found in accessor evaluation. Possible use of THIS in non-object context.");
        }
        ZPEObject obj = (ZPEObject) s;//This is the objects reference

        // get_inner_value walks the member chain in value and returns an object whose returnValue
        // holds the result.
        obj = obj.get_inner_value((AST) node.value);

        return obj.returnValue;
    }

    Object[] interpreter_variable_names_array(AST paramsAST) {

        ArrayList<HashMap<String, String>> names = new ArrayList<HashMap<String, String>>();

        AST v = (AST) paramsAST.value;

        while (v != null) {
            v = v.right;
        }

        return names.toArray();
    }

    /**
     * Evaluates a function and returns its return value.
     *
     * @param node the AST containing the name of the function
     * @return the return value of the function
     */
    Object interpreter_evaluate_function(AST node) {

        String id = node.id;
        AST paramsAST = (AST) node.value;
        if (caseInsensitive) {
            id = id.toLowerCase(); //We need to use the lower case only version.
        }

        // A Mode 2 built-in (is_set) is handed the unevaluated node, so its arguments stay unevaluated
        ZPEInternalFunction b = builtInCmds.get(id);
        // For every other callee the arguments are evaluated here, left to right, before lookup,
        // so a user function receives values, never expressions.
        Object[] parameters = b != null && b.Mode() == 2 ? new Object[0] : interpreter_generate_parameters(paramsAST).toArray();

        Object value = interpreter_evaluate_function(id, parameters, paramsAST);
        if (node.left != null && node.left.type == YASSByteCodes.SWITCH) {
            Object index = interpreter_get_value((AST) node.value, getCurrentFunction());
            value = HelperFunctions.getIndex(value, index);
        }

        return value;
    }

    /**
     * Evaluates a function and returns its return value.
     *
     * @param id         the name of the function in the code
     * @param parameters the parameters to pass to that function as an object array
     * @param paramsAST  the indicative parameter AST
     * @return the return value
     */
    Object interpreter_evaluate_function(String id, Object[] parameters, AST paramsAST) {

        // Lookup order decides shadowing. Mode 2 built-ins are checked first, then chained
        // commands, the current function's local functions, global user functions, plugin
        // commands, aliases, and finally the remaining built-ins. Any name still unmatched yields
        // Undefined.
        ZPEFunction current = getCurrentFunction();

        ZPEInternalFunction j = null;

        if (builtInCmds.containsKey(id)) {
            j = builtInCmds.get(id);
            // Mode 2 commands receive the parameter AST as their only argument and skip the count
            // and permission checks.
            if (j.Mode() > 0 && j.Mode() == 2) {
                // This function receives the parameter AST rather than the evaluated values
                Object o[] = new Object[1];
                o[0] = paramsAST;
                return LAMPParser.returnInteger(j.MainMethod(o));
            }
        } else if (builtInChainedCmds.containsKey(id)) {
            j = builtInChainedCmds.get(id);
            // Too few arguments produce an Error object after ThrowArgumentError.
            if (j.MinimumParameters() > parameters.length) {
                ThrowArgumentError(id, j.MinimumParameters() + "");
                return new solnotra.types.Error();
            }

            return LAMPParser.returnInteger(j.MainMethod(parameters));
        }

        ZPEFunction f = null;

        // Functions local to the current function are looked up before the global map.
        if (current != null && current.localFunctionMap.containsKey(id)) {
            f = current.localFunctionMap.get(id);
        } else if (functionMap.containsKey(id)) {
            f = functionMap.get(id);//call functions this way
        }

        if (f != null) {//check module private status

            // Scope 1 is callable from anywhere. Scope 0 is refused when the function came from a
            // module (module not -1), and scope 2 is allowed only within the same module. For
            // example, a default-scope function of module 3 called from module -1 code is refused,
            // and PrintError throws.
            if (f.scope != 1) {
                if (f.scope == 0 && f.module != -1) {
                    PrintError("The method " + id + " is private and cannot be accessed.");
                    return new Undefined();
                } else if (f.scope == 2 && (f.module != current.module)) {
                    PrintError("The method " + id + " is private and cannot be accessed.");
                    return new Undefined();
                }
            }
            int pos = 0;
            if (parameters.length > f.parameterNames.size()) {
                Print("Too many parameters for this function.");
                System.exit(2);
            }
            // A fresh ZPEFunction is built for each call, so one call's argument values and locals
            // do not carry into the next or into recursive calls. parameterNames is the same list
            // object, not a copy.
            ZPEFunction fq = new ZPEFunction(f.name, f.code, this);
            fq.module = f.module;
            fq.threaded = f.threaded;
            fq.parameterNames = f.parameterNames;
            for (Object p : parameters) {
                fq.parameterMap.put(f.parameterNames.get(pos), p);
                pos++;
            }
            // A parameter declared with a value ($name = value) takes it when the call gives none
            AST declared = f.function_basic == null ? null : (AST) f.function_basic.value;
            // Defaults are evaluated in the caller's function at call time, and only for positions
            // past the given arguments. For example, f($a, $n = 2) called as f(1) sets $n to 2.
            for (int i = 0; declared != null; i++, declared = declared.right) {
                AST p = (AST) declared.value;
                if (i >= parameters.length && is_expression(declared.type) && p.type == YASSByteCodes.ASSIGN) {
                    fq.parameterMap.put(p.middle.id, interpreter_get_value((AST) p.value, current));
                }
            }
            return LAMPParser.returnInteger(fq.run());
        }

        if (customCmds.containsKey(id)) {
            ZPECustomFunction x = customCmds.get(id);

            HashMap<String, Object> parameterMap = new HashMap<String, Object>();

            // Plugin arguments bind by position to the names the plugin declares and are passed as
            // a map together with this engine.
            if (parameters.length > x.ParameterNames().length) {
                Print("Too many parameters for this function.");
                System.exit(2);
            }
            int pos = 0;
            for (Object p : parameters) {
                parameterMap.put(x.ParameterNames()[pos], p);
                pos++;
            }
            return LAMPParser.returnInteger(x.MainMethod(parameterMap, this));
        }

        // Aliases are consulted after user functions and plugin commands, so a script function
        // with the same name as an alias takes precedence.
        if (internalAliases.containsKey(id)) {
            ZPEInternalFunction l = null;
            l = get_internal_function_from_aliase(id);
            if (l.MinimumParameters() > parameters.length) {
                ThrowArgumentError(id, l.MinimumParameters() + "");
                return new solnotra.types.Error();
            }
            // Permission is compared with the target's level. A command requiring 4 under level 3
            // returns an Error object, with a reported error only when WARNINGS is on.
            if (l.RequiredPermissionLevel() > permission_level) {
                ThrowPermissionError(id, l.RequiredPermissionLevel() + "");
                return new solnotra.types.Error();
            }
            return LAMPParser.returnInteger(l.MainMethod(parameters));
        }

        //If we get here then it is a built in command
        if (j != null) {
            if (j.MinimumParameters() > parameters.length) {
                ThrowArgumentError(id, j.MinimumParameters() + "");
                return new solnotra.types.Error();
            }
            if (j.RequiredPermissionLevel() > permission_level) {
                ThrowPermissionError(id, j.RequiredPermissionLevel() + "");
                return new solnotra.types.Error();
            }
            return LAMPParser.returnInteger(j.MainMethod(parameters));
        }

        // An unmatched name is not an error: it yields Undefined, with a warning only when
        // WARNINGS is on.
        if (WARNINGS) {
            PrintWarning("The function call to `" + id + "` lead to an undefined path.");
        }
        return new Undefined();
    }

    /**
     * This is to run a user defined function from within internal functions.
     *
     * @param f user defined function
     * @param arguments parameters passed to it
     */
    Object interpreter_run_function(ZPEFunction f, ArrayList<Object> arguments) {

        // Unlike named calls, this binds the arguments onto f itself and runs it. The bound values
        // remain on that object afterwards, parameter defaults are not applied, and a null
        // function gives null.
        Object[] parameters = arguments.toArray();

        if (f != null) {

            int pos = 0;
            if (parameters.length > f.parameterNames.size()) {
                Print("Too many parameters for this function.");
                System.exit(2);
            }
            for (Object p : parameters) {
                f.parameterMap.put(f.parameterNames.get(pos), p);
                pos++;
            }
            return f.run();
        }
        return null;
    }

    /**
     * Used in the substitution of variables in the AST traverser
     *
     * @param s the parameter that we are looking for in the map
     * @return the value that the parameter points to
     */
    Object interpreter_substitute(String s) {
        if (getCurrentFunction() != null) {
            return getCurrentFunction().getVariable(s);
        } else {
            return null;
        }
    }

    /**
     * Evaluates each node of a parameter list and returns the values.
     *
     * @param a the first node of the parameters
     * @return the evaluated values
     */
    ArrayList<Object> interpreter_generate_parameters(AST a) {
        ArrayList<Object> s = new ArrayList<Object>();
        AST currentNode = a;
        // A PARAMETERS node (or a node of type -1) with no value and no successor means no
        // arguments. Otherwise a leading PARAMETERS head is skipped and each node along right is
        // evaluated in order against the current function.
        if (!((a.type == -1 || a.type == YASSByteCodes.PARAMETERS) && a.value == null && a.right == null)) {

            if (a.type == YASSByteCodes.PARAMETERS && a.right != null) {
                currentNode = a.right;
            }
            while (true) {
                s.add(interpreter_get_value(currentNode, getCurrentFunction()));
                if (currentNode.right == null) {
                    break;
                }
                currentNode = currentNode.right;
            }
        }
        return s;
    }

    /**
     * Associative arrays are lists of n-tuples in the form (key,value)
     *
     * @param a the head AST of the associative array
     * @return the associative array
     */
    private ZPEAssociativeArray interpreter_generate_associative_array(AST a) {
        ZPEAssociativeArray s = new ZPEAssociativeArray();
        boolean working = true;
        AST currentNode = a;
        Object key = null;

        while (working) {
            // Keys and values alternate along right and go straight to the LAMP evaluator. An odd
            // count reaches ThrowInterpreterError at the last key, so a chain of key1, value1,
            // key2 fails at key2.
            key = LAMP.EvaluateExpressions(currentNode);
            if (currentNode.right != null) {
                currentNode = currentNode.right;
            } else {
                ThrowInterpreterError("ASSOCIATION EXPECTED");
            }

            Object value = null;

            value = LAMP.EvaluateExpressions(currentNode);

            // A pair is dropped only when both key and value are null.
            if (key != null || value != null)
                s.put(key, value);

            if (currentNode.right != null) {
                currentNode = currentNode.right;
            } else {
                working = false;
            }
        }

        return s;
    }

    /**
     * Loads a structure from the current list of them and creates a ZPEObject from it.
     *
     * @param id the name of the structure to create
     * @param f  the container that this is based on
     * @return a new ZPEObject that can now be assigned to the variable
     */
    ZPEObject interpreter_get_structure(String id, ZPEVariableContainer f) {
        // Instances are copied from a cached template in structureMap. The first request for a
        // name builds that template from its prototype and then recurses once to take the copy
        // path. The name "object" is never served from the cache.
        ZPEFunction current = getCurrentFunction();

        if (structureMap.containsKey(id) && !id.equals("object")) {
            ZPEObject out = new ZPEObject(ownerzpe, id, current.module, f);
            ZPEObject s = structureMap.get(id);
            if (s.scope != 1) {
                if (s.scope == 0 && s.module != -1) {
                    PrintError("The structure " + id + " is private and cannot be accessed.");
                    return null;
                } else if (s.scope == 2 && s.module != current.module) {
                    PrintError("The structure " + id + " is private and cannot be accessed.");
                    return null;
                }
            }
            out.module = s.module;
            // HashMap.clone is shallow, so each instance gets its own name-to-variable map but
            // shares the ZPEVariable objects with the template.
            out.variables = (HashMap<String, ZPEVariable>) s.variables.clone();
            return out;
        } else if (PrototypeStructureMap.containsKey(id)) {
            ZPEObject s = new ZPEObject(ownerzpe, id, getCurrentFunction().module, f);
            // The prototype body is traversed by a separate, fully started engine, so every first
            // instantiation of a structure runs a complete startup, including the plugin and
            // keyword directory scans.
            ZenithEngine temp = new ZenithEngine(true);//Load the current settings.
            temp.caseInsensitive = caseInsensitive;

            PrototypeStructure struct = PrototypeStructureMap.get(id);

            // Access is checked against the prototype's access and module, by the same rules as
            // function calls.
            s.scope = (byte) struct.access;
            s.module = struct.module;

            if (s.scope != 1) {
                if (s.scope == 0 && s.module != -1) {
                    PrintError("The structure " + id + " is private and cannot be accessed.");

                    return null;
                } else if (s.scope == 2 && s.module != current.module) {
                    PrintError("The structure " + id + " is private and cannot be accessed.");

                    return null;
                }
            }

            if (struct.code != null) {
                temp.interpreter_global_traverse(struct.code);
            } else {
                ThrowInterpreterError("Empty structure was created.");
            }

            for (String str : temp.functionMap.keySet()) {
                if (caseInsensitive) {
                    str = str.toLowerCase();
                }

                ZPEFunction z = temp.functionMap.get(str);
                // Each method's parent becomes the object, which is what makes "this" inside the
                // method resolve to it.
                z.parent = s;//assign its parent

                s.variables.put(str, new ZPEVariable(str, z, s));
            }

            for (String str : temp.interpreter_get_global_variable_keyset()) {
                if (caseInsensitive) {
                    str = str.toLowerCase();
                }
                ZPEVariable v = temp.globalFunction.localVariableMap.get(str);
                s.variables.put(str, new ZPEVariable(str, v.getValue(), v.scope, v.module, s));
            }

            // The parent structure is instantiated first and only members not already defined here
            // are copied, so the child's members override the parent's.
            if (!struct.inherits.equals("")) {
                ZPEObject inherit = interpreter_get_structure(struct.inherits, f);
                for (String var : inherit.variables.keySet()) {//remember to check if it is there already
                    if (!s.variables.containsKey(var)) {
                        s.variables.put(var, inherit.variables.get(var));
                    }
                }
            }
            // Caching and then recursing means callers always receive a clone, never the template
            // itself.
            structureMap.put(id, s);

            return interpreter_get_structure(id, f);
        }
        return null;
    }

    /**
     * Generates structures under the ZPEObject specifications.
     *
     * @param structure_tree the AST Node for the structure
     * @param f              the ZPEVariableContainer that this is being assigned to
     * @return the ZPEObject for the new structure
     */
    private ZPEObject interpreter_generate_structure(AST structure_tree, ZPEVariableContainer f) {
        ZPEObject out = interpreter_get_structure(structure_tree.id, f);
        // construct receives the argument AST written in new Name(...).
        out.construct((AST) structure_tree.value);
        return out;
    }

    // </editor-fold>

    /**
     * Prints a line separator followed by a new line to the screen.
     */
    void Print() {
        // Print appends its own separator, so this call outputs two line breaks.
        Print(System.getProperty("line.separator"));
    }

    /**
     * Prints the passed string to the screen.
     *
     * @param s the string to be printed to the screen
     */
    void Print(String s) {
        System.out.print(s + System.getProperty("line.separator"));
    }

    /**
     * Prints the given output.
     * @param s the string to print out
     * @param same_line whether to print on the same line or a new line
     */
    void Print(String s, boolean same_line) {
        if (same_line) {
            System.out.print(s);
        } else {
            Print(s);
        }
    }

    /**
     * Prints the passed string to the screen prefixed with the label, warning.
     *
     * @param s the string to be printed to the screen
     */
    void PrintWarning(String s) {
        if (WARNINGS) {
            Print("ZPE WARNING : " + s);
        }
    }

    /**
     * Throws the error as a runtime exception.
     *
     * @param err a string containing the error
     */
    void PrintError(String err) {
        // Nothing is printed here: the message travels in a RuntimeException, and the entry points
        // that catch it print it.
        throw new RuntimeException(err);
    }

    /**
     * Adds the commands and variables found in f to the current global function.
     *
     * @param f the script file to import
     * @param over whether only existing values may be replaced
     * @throws IOException if the file can not be found.
     */
    protected void import_commands(String f, boolean over, String module) throws IOException {

        // The file is loaded into a separate engine at this engine's permission level, and a new
        // module number is taken even if loading then fails.
        ZenithEngine l = new ZenithEngine(permission_level);
        module_number++;

        try {
            // A file that cannot be read or is not a ZenEx is ignored and leaves nothing to merge.
            l.compiler_open_file(f);
        } catch (Exception e) {

        }

        for (Map.Entry<String, ZPEVariable> s : l.interpreter_get_global_variable_entry_set()) {
            // With over false everything is taken; with over true, only names already present here
            // are replaced.
            if (!over || interpreter_global_variable_exists(s.getKey())) {
                interpreter_add_global_variable(s.getKey(), s.getValue().getValue(), s.getValue().scope, module_number);
            }
        }

        for (Map.Entry<String, ZPEFunction> s : l.functionMap.entrySet()) {
            // The entry points main and start are never imported, and private functions (scope 0)
            // are left out. The rest are tagged with the module number, so scope checks treat them
            // as another module's code.
            if (!s.getKey().equals("main") && !s.getKey().equals("start") && (!over || functionMap.containsKey(s.getKey()))) {
                ZPEFunction func = s.getValue();
                if (func.scope != 0) {
                    func.module = module_number;
                    functionMap.put(s.getKey(), func);
                }
            }
        }

        for (Map.Entry<String, PrototypeStructure> s : l.PrototypeStructureMap.entrySet()) {
            if (!over || structureMap.containsKey(s.getKey())) {
                PrototypeStructure struct = s.getValue();
                // The prototype object is shared with the loader engine, and its module is changed
                // in place.
                struct.module = module_number;
                PrototypeStructureMap.put(s.getKey(), struct);
            }
        }
    }

    private void include_library(String f) throws IOException {

        ZenithEngine temporary_engine = new ZenithEngine(permission_level);
        module_number++;

        ZenEx temp = null;

        try {
            temp = temporary_engine.compiler_open_file(f);
        } catch (Exception e) {
            return;
        }

        // The package name stored in the ZenEx names the object, and the global variable becomes
        // "$" plus that name, so a package named maths is stored as $maths.
        String name = temp.name;

        ZPEObject o = new ZPEObject(ownerzpe, name, getCurrentFunction().module, globalFunction);

        for (Map.Entry<String, ZPEVariable> s : temporary_engine.interpreter_get_global_variable_entry_set()) {
            // Globals are moved over as the same ZPEVariable objects, not copies.
            o.variables.put(s.getKey(), s.getValue());
        }

        for (Map.Entry<String, ZPEFunction> s : temporary_engine.functionMap.entrySet()) {
            // Functions receive the library's module number; main and start are left out.
            if (!(s.getKey().equals("main") || s.getKey().equals("start"))) {
                ZPEFunction func = s.getValue();
                func.module = module_number;
                o.variables.put(s.getKey(), new ZPEVariable(s.getKey(), func, o));
            }
        }

        for (Map.Entry<String, ZPEObject> s : temporary_engine.structureMap.entrySet()) {
            ZPEObject struct = s.getValue();
            struct.module = module_number;
            o.setVariable(s.getKey(), struct);
        }

        o.setId("$" + name);

        // Stored with scope 2 and module -1, so code of every module can read the library object.
        interpreter_add_global_variable("$" + name, o, 2, -1);
    }

    /**
     * Reads in all the custom keyword modules and puts them in a known list.
     */
    void startup_add_all_custom_keywords() {
        // Scans Main.KEYWORD_IMPORT_DIRECTORY for jars containing a top-level ZenithCustomModule
        // class. Each module is keyed by GetName, the same word compiler_custom_keyword uses to
        // find it.
        File dir = new File(Main.KEYWORD_IMPORT_DIRECTORY);

        if (!dir.exists()) {
            return;
        }

        //get the files from the package directory...

        File[] directoryListing = dir.listFiles();


        directoryListing = dir.listFiles();

        if (directoryListing != null) {
            for (File child : directoryListing) {
                try {
                    File f = new File(child.getPath());
                    if (f.toString().endsWith(".jar")) {
                        try {
                            URLClassLoader classLoader = URLClassLoader.newInstance(new URL[]{f.toURI().toURL()});
                            Class<?> plug = classLoader.loadClass("ZenithCustomModule");
                            ZPECustomModule module = (ZPECustomModule) plug.newInstance();
                            // A later jar with the same GetName replaces the earlier module.
                            custom_modules.put(module.GetName(), module);
                        } catch (Exception e) {
                            System.out.println("The custom module found at " + f + " could not be added.");
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Returns either an internal custom function or and internal built in function or null if the function does not
     * exist.
     *
     * @param id the identifier/name of the function to retrieve
     * @return the internal function if it exists
     */
    Object get_internal_function(String id) {
        // Priority is built-in, then plugin command, then alias. Chained commands and user
        // functions are not considered, and null means nothing matched.
        if (builtInCmds.containsKey(id)) {
            return builtInCmds.get(id);
        } else if (customCmds.containsKey(id)) {
            return customCmds.get(id);
        } else if (internalAliases.containsKey(id)) {
            return get_internal_function_from_aliase(id);
        } else {
            return null;
        }
    }

    /**
     * Returns the built in function that the given aliase points to, or null.
     *
     * @param id the name of the aliase
     * @return the aliased function
     */
    private ZPEInternalFunction get_internal_function_from_aliase(String id) {
        String command_name = internalAliases.get(id);
        // Aliases resolve one level only: the target must be a built-in, not another alias or a
        // plugin command.
        if (builtInCmds.containsKey(command_name)) {
            return builtInCmds.get(command_name);
        } else {
            return null;
        }
    }

    /**
     * Gets the current working directory for the script
     *
     * @return the absolute file path of the current working directory
     */
    private String get_current_working_directory() {
        // The absolute form of the empty path is the process's working directory.
        return new File("").getAbsoluteFile().getPath();
    }

    private boolean is_expression(int symbol) {
        if (symbol == YASSByteCodes.EXPRESSION || symbol == YASSByteCodes.VALUE_EXPRESSION || symbol == YASSByteCodes.LOGICAL_EXPRESSION)
            return true;
        else
            return false;
    }

    private boolean is_assigned_value_of_type(byte t, byte c) {
        // Each declared type symbol is paired with the symbol of a matching value. MIXED accepts
        // anything, and VOID matches nothing here.
        if (t == YASSByteCodes.STRING_TYPE && c == YASSByteCodes.STRING) {
            return true;
        } else if (t == YASSByteCodes.INTEGER_TYPE && c == YASSByteCodes.INT) {
            return true;
        } else if (t == YASSByteCodes.BOOLEAN_TYPE && c == YASSByteCodes.BOOLEAN) {
            return true;
        } else if (t == YASSByteCodes.LIST_TYPE && c == YASSByteCodes.LIST) {
            return true;
        } else if (t == YASSByteCodes.MAP_TYPE && c == YASSByteCodes.ASSOCIATION) {
            return true;
        } else if (t == YASSByteCodes.OBJECT_TYPE && c == YASSByteCodes.STRUCTURE) {
            return true;
        } else if (t == YASSByteCodes.FUNCTION_TYPE && c == YASSByteCodes.FUNCTION) {
            return true;
        } else if (t == YASSByteCodes.MIXED_TYPE) {
            return true;
        } else {
            return false;
        }
    }

    private boolean is_type(byte sy) {
        // VOID counts as a type, so compiler_function accepts it as a return type after the colon.
        if (sy == YASSByteCodes.STRING_TYPE || sy == YASSByteCodes.INTEGER_TYPE || sy == YASSByteCodes.BOOLEAN_TYPE || sy == YASSByteCodes.LIST_TYPE || sy == YASSByteCodes.MAP_TYPE || sy == YASSByteCodes.OBJECT_TYPE || sy == YASSByteCodes.FUNCTION_TYPE || sy == YASSByteCodes.MIXED_TYPE || sy == YASSByteCodes.VOID_TYPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Limits a value to the range min to max.
     */
    double limitReal(double i, double min, double max) {
        // max is checked before min, so when min exceeds max the min wins. For example,
        // limitReal(5, 10, 2) returns 10.
        double out = i;
        if (i > max) {
            out = max;
        }
        if (i < min) {
            out = min;
        }
        return out;
    }

    /**
     * Adds a close listener to a frame. It asks for confirmation before closing and exits the program once the last
     * window is closed.
     *
     * @param j - the JFrame to listen to.
     */
    void addCloseListener(final JFrame j) {
        j.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                // Only a Yes answer lowers the count; answering No leaves the count as it was.
                if (JOptionPane.showConfirmDialog(j.getContentPane(),
                        "Are you sure to close this window?",
                        "Are you sure?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    windowsOpen--;
                    if (windowsOpen == 0) {
                        // Closing the last counted window ends the JVM with status 1; Interpret
                        // resets the count at the start of each run.
                        System.exit(1);
                    }
                }
            }
        });
    }

    /**
     * This method shows a new frame on the screen.
     *
     * @param j the frame to show
     */
    void showFrame(JFrame j) {
        j.setVisible(true);
        // Every shown frame is counted, so the close listener can tell when the last one goes.
        windowsOpen++;
    }

    /**
     * Writes the parameters after the first to the file named by the first parameter.
     * @param parameters the parameters to write to it
     * @param p the number of trailing parameters to leave out
     * @param append whether to append or not
     * @throws IOException if IO errors occur.
     */
    void writeFile(Object[] parameters, int p, boolean append) throws IOException {
        PrintWriter out = null;
        try {
            // parameters[0] is the path, and items 1 up to length - p - 1 are printed without
            // separators. With 4 parameters and p of 1, for example, only items 1 and 2 are
            // written.
            out = new PrintWriter(new BufferedWriter(new FileWriter(parameters[0].toString(), append)));
            for (int q = 1; q < parameters.length - p; q++) {
                out.print(parameters[q]);
            }
            out.close();
        } catch (IOException e) {
            // A FileWriter failure is passed on through PrintError, so callers receive a
            // RuntimeException carrying the I/O message.
            PrintError(e.getMessage());
        } finally {
            // The writer may already be closed; closing a PrintWriter a second time has no effect.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Converts bytes of a hash to a simple String.
     * @param b the bytes to convert
     * @return the string
     * @throws Exception if an error occurs
     */
    String getHexString(byte[] b) throws Exception {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff turns a negative byte into 0 to 255, and adding 0x100 guarantees
            // three hex digits, so substring(1) keeps a zero-padded pair. For example, byte 10
            // gives "10a" and then "0a", while -1 becomes 255 and gives "ff".
            result +=
                    Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    /**
     *
     * @return the currently executing <code>ZPEFunction</code>
     */
    ZPEFunction getCurrentFunction() {
        // The stack is per thread, so frames pushed on one thread do not change what another
        // thread sees as current. With this thread's stack empty the global function is returned,
        // so callers never get null.
        if (!callStack.get().isEmpty()) {
            return callStack.get().peek();
        } else {
            return globalFunction;
        }
    }

}
