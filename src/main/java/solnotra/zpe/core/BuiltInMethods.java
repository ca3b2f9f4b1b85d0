/*
 * Provides the engine's built-in script commands as inner classes that each implement
 * ZPEInternalFunction. MainMethod does the work on an Object array of arguments. ManualHeader,
 * ManualEntry, RequiredPermissionLevel, ReturnType, MinimumParameters, Mode, Category and Version
 * describe the command to whoever calls it. The inner classes reach the shared ZenithEngine
 * through the field z, so a BuiltInMethods must be built with its engine before any command object
 * is made from it. Many commands turn arguments into text with toString and then into numbers
 * through HelperFunctions, and they report bad input either through z.ThrowInterpreterError or by
 * returning a marker such as false, 0, "-1" or an Undefined. A few keep state between calls:
 * std_in keeps one reader over standard input, and feedback remembers when it was last called.
 */
package solnotra.zpe.core;
import solnotra.types.Null;
import solnotra.types.Undefined;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import solnotra.zpe.interfaces.ZPEObjectNativeFunction;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.io.FileInputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Random;
import java.util.Scanner;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Arrays;
import java.util.Map;
import solnotra.parsers.csv.ZenCSVParser;
import solnotra.parsers.json.ZenJSONParser;
import solnotra.parsers.xml.ZenXMLParser;
import solnotra.zpe.addins.LibSQL;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * Built-in core commands of the engine. Each nested command class implements ZPEInternalFunction
 * and covers variable handling, script and command execution, system information or error output.
 */
public class BuiltInMethods {
   /**
    * Engine used by the inner command classes for variables, printing, errors, file writing, hex
    * output and function lookup. It is assigned in the constructor, and the commands read it each
    * time they run rather than copying it.
    */
   ZenithEngine z;

   /**
    * The command classes are inner, not static, classes. Each instance therefore has to be created
    * through a BuiltInMethods object, and it then works against the eng given here.
    */
   public BuiltInMethods(ZenithEngine eng) {
      z = eng;
   }

   /**
    * Receives its argument as an unevaluated syntax node so that it can read the variable's name
    * instead of its value. It then reports whether that variable, or one element of it, holds
    * something that is neither null nor Undefined.
    */
   class is_set_Command implements ZPEInternalFunction {
      public Object MainMethod(Object[] parameters) {
         // The cast assumes the caller passed a syntax node. A plain value arriving here throws
         // ClassCastException before any lookup is made.
         AST p = (AST) (parameters[0]);
         // The argument node wraps the variable node in its value field, and the id of that inner
         // node is the variable name. An indexed access (type 89) holds the variable node in left.
         p = (AST) p.value;
         // For an indexed access the name sits in the left child of the index node; for a plain
         // variable the node itself carries the name.
         String var = p.type == YASSByteCodes.INDEX ? p.left.id : p.id;

         ZPEFunction cur = z.getCurrentFunction();
         // The whole variable is fetched first. The indexed branch below then narrows v down to a
         // single element, or leaves it as it is for types that branch does not handle.
         Object v = cur.getVariable(var);

         //Special case: the variable is accessed with an index

         if (p.type == YASSByteCodes.INDEX) {
            // The index expression stored in p.value is evaluated in the current function's
            // context. An index may therefore be any expression the interpreter can work out, not
            // only a literal.
            Object index = z.interpreter_get_value((AST) p.value, cur);
            if (v instanceof ZPEList) {
               ZPEList list = (ZPEList) v;
               // List positions are taken from the string form of the evaluated index. A position
               // outside the list finds nothing.
               int i = HelperFunctions.StringToInteger(index.toString());
               // Example: for a list of three elements, index 2 yields list.get(2), while index 3
               // or -1 yields null, which makes the final test below return false.
               v = i >= 0 && i < list.size() ? list.get(i) : null;
            } else if (v instanceof ZPEAssociativeArray) {
               // A map variable is looked up with the index expression evaluated again and turned
               // into a string.
               ZPEAssociativeArray assoc = (ZPEAssociativeArray) v;
               Object k = z.interpreter_get_value((AST) p.value, cur).toString();
               // When get gives null for the key, v becomes null and the call ends in false at the
               // bottom of the method.
               v = assoc.get(k);
            }
            // A string is set only at a position inside it, i.e. $str[32432] is not set
            if (cur.getVariable(var) instanceof String) {
               // The test just above is made on the variable's own value. For a string v has not
               // been narrowed, so s here is the whole text of the variable.
               String s = v.toString();
               int i = HelperFunctions.StringToInteger(index.toString());
               // For the string "abc", index 2 returns true and index 3 returns false. A string
               // with an index never reaches the general null test below.
               return i >= 0 && i < s.length();
            }
         }

         // Without an index, or after the narrowing above, a non-null value that is not Undefined
         // counts as set. A missing variable and a variable that holds Undefined both count as
         // unset.
         if (v != null) {
            if (v instanceof Undefined) {
               return false;
            }

            return true;
         }
         return false;
      }

      public String ManualHeader() {
         return "is_set (var variable)";
      }

      public String ManualEntry() {
         return "Determines if a variable has already been defined locally, globally or as a parameter. "
               + "This is particularly useful for determining if an optional parameter has been defined.";
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.BOOLEAN;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 2;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "3.0";
      }
   }

   /**
    * Takes the argument as a syntax node, reads the id of the node wrapped in its value field as
    * the variable name, and asks the current function to remove that name.
    */
   class unset_Command implements ZPEInternalFunction {
      public Object MainMethod(Object[] parameters) {
         AST a = (AST) parameters[0];
         String var = ((AST) a.value).id;
         z.getCurrentFunction().removeVariable(var);
         // The result is true on every path, because what removeVariable found is not consulted
         // here.
         return true;
      }

      public String ManualHeader() {
         return "unset (var variable)";
      }

      public String ManualEntry() {
         return "Destroys any references to a variable. It follows the standard variable hierarchy in that it will find a"
               + " local variable, then a parameter then a global variable which if not found will result in the function"
               + " returning false. Note that it is important to run it for each level of this hierarchy";
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.BOOLEAN;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 2;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "3.0";
      }
   }

   /**
    * Looks for the named variable as a global first, then as a parameter of the current function,
    * then as one of its locals, and writes the value it finds as a global.
    */
   class global_Command implements ZPEInternalFunction {
      public Object MainMethod(Object[] parameters) {

         AST a = (AST) parameters[0];
         // As in is_set, the name is the id of the node wrapped in the argument node's value
         // field, so the argument is never evaluated.
         String var = ((AST) a.value).id;

         Object val = null;
         ZPEFunction cur = z.getCurrentFunction();
         // An existing global wins the search, so for a name that is already global the call
         // simply writes the global's own value back into it.
         if (!z.interpreter_global_variable_exists(var)) {
            // Parameters are checked before locals. When both maps hold the name, the parameter's
            // value is the one that becomes global.
            if (!cur.parameterMap.containsKey(var)) {
               if (!cur.localVariableMap.containsKey(var)) {
                  // A name found in none of the three places writes nothing and returns false.
                  return false;
               }
               val = cur.localVariableMap.get(var);
            } else {
               val = cur.parameterMap.get(var);
            }
         } else {
            val = z.interpreter_get_global_variable(var);
         }

         // The local or parameter entry is left where it was, so after the call the name exists in
         // both scopes and both hold the same value object. Example: a local x holding 5 produces
         // a global x of 5 while the local keeps its 5.
         z.interpreter_add_global_variable(var, val, 0);
         return true;
      }

      public String ManualHeader() {
         return "global (var variable)";
      }

      public String ManualEntry() {
         return "Promotes a local variable or parameter to a global variable. It keeps a copy of the local version as "
               + "well as the global, but produces a global copy. If the variable is not defined, that is, the variable cannot be found in the "
               + "global variables, parameters or local variables for the current function, the function returns false otherwise it returns true.";
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.BOOLEAN;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 2;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "2.0";
      }
   }

   /**
    * Loads the functions of a compiled script file into this engine through z.import_commands. It
    * returns text markers rather than booleans.
    */
   class import_Command implements ZPEInternalFunction {
      public String ManualHeader() {
         return "import (string file[, boolean overwrite])";
      }

      public String ManualEntry() {
         return "Imports all functions except the main function found in compiled script (compiled using the -c ZAC)."
               + " If the overwrite variable is given the value true, it will overwrite internally defined functions.";
      }

      public Object MainMethod(Object[] parameters) {
         String f = "";
         // A call with no arguments leaves the path empty, and an empty path fails the existence
         // test below.
         if (parameters.length >= 1) {
            f = parameters[0].toString();
         }
         boolean over = false;
         // Overwrite is switched on only when the second argument's text is exactly "true". Values
         // such as "TRUE", 1 or "yes" leave it off.
         if (parameters.length > 1 && parameters[1].toString().equals("true")) {
            over = true;
         }
         try {
            File m = new File(f);

            if (!m.exists()) {
               // A missing file answers with the string "-1". An IOException during the import
               // gives the same "-1", so a caller cannot tell the two cases apart.
               return "-1";
            }
            // The bare file name, without its directories, is passed as the third argument
            // alongside the full path and the overwrite flag.
            z.import_commands(f, over, m.getName());
            // Success is reported with the text "Done", not with a boolean.
            return "Done";
         } catch (IOException e) {
            return "-1";
         }
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.NULL;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   /**
    * Runs another script file in a separate engine and hands back whatever that engine's Interpret
    * call returns.
    */
   class run_script_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "run_script (string file)";
      }

      public String ManualEntry() {
         return "Runs a script inside a new Zenith Parsing Engine. Scripts cannot directly interact as part of the sandbox"
               + " feature, unless they are specifically instructed to via some kind of file system. If the script returns a value, this"
               + " function will take that value as it's own return value.";
      }

      public Object MainMethod(Object[] parameters) {
         String f = "";

         f = parameters[0].toString();
         File m = new File(f);

         // Only an existing path is read. A missing file gives the string "-1", as does a failure
         // while reading it.
         if (m.exists()) {
            try {
               // The whole file is read as UTF-8 text before any of it is interpreted.
               String q = HelperFunctions.ReadFileAsString(f, "utf-8");
               // The child engine receives this engine's permission level through its constructor
               // and again through the assignment after it, so a script run this way works at the
               // caller's level.
               ZenithEngine child = new ZenithEngine(z.permission_level);
               child.permission_level = z.permission_level;
               // The empty Object array means the script starts with no arguments of its own.
               return child.Interpret(q, new Object[0]);
            } catch (IOException e) {
               return "-1";
            }
         } else {
            return "-1";
         }
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.OBJECT;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   /**
    * Evaluates a single expression given as text and returns its value, using a throwaway engine.
    */
   class run_command_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "run_command (string command)";
      }

      public String ManualEntry() {
         return "Runs a single command from a string such as a mathematical expression and returns the return value from it."
               + " This allows on-the-fly interpreting. It can be used to return the value of a mathematical term such as:"
               + " run_command(\"5 + 5\").";
      }


      public Object MainMethod(Object[] parameters) {

         // The text is wrapped in return(...) so that the child engine evaluates it as one
         // expression and passes its value back. For example "5 + 5" becomes "return(5 + 5)".
         String q = "return(" + parameters[0].toString() + ")";

         // A fresh engine at the caller's permission level runs the wrapped expression. Only the
         // value that Interpret returns comes back to this engine.
         ZenithEngine child = new ZenithEngine(z.permission_level);
         child.permission_level = z.permission_level;
         return child.Interpret(q, new Object[0]);


      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.OBJECT;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   /**
    * Prints an optional message and then ends the Java process.
    */
   class exit_Command implements ZPEInternalFunction {
      public String ManualHeader() {
         return "exit ([string message])";
      }

      public String ManualEntry() {
         return "Optionally prints a message and then exits the program.";
      }

      public Object MainMethod(Object[] parameters) {
         String v = "";
         // The message is used only when exactly one argument is given. With none, or with two or
         // more, an empty string is printed instead.
         if (parameters.length == 1) {
            v = parameters[0].toString();
         }
         z.Print(v);
         // System.exit stops the whole JVM with status 0, including any program that embeds the
         // engine. The return below is there only to satisfy the compiler.
         System.exit(0);
         return "";
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.NULL;
      }

      public int MinimumParameters() {
         return 0;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }

   }

   /**
    * Formats text with Java's String.format. Whole-valued doubles are first turned into longs so
    * that integer specifiers accept them.
    */
   class sprintf_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "sprintf (string str[, sprint1, sprint2, sprint3, ..., sprintN])";
      }

      public String ManualEntry() {
         return "Performs a replacement of each %s 'sprint' within a string, str.";
      }

      public Object MainMethod(Object[] parameters) {
         String s = parameters[0].toString();
         // The format string itself is not in the values array. items holds the remaining
         // arguments in order, so its length is one less than the argument count.
         Object[] items = new Object[parameters.length - 1];
         for (int i = 1; i < parameters.length; i++) {
            Object v = parameters[i];
            if (v instanceof Double) {
               double temp = (double) v;
               // Whole-valued doubles become longs so that %d accepts them, e.g. 3.0 becomes 3 and
               // 3.5 stays a double. NaN fails this test and stays a double.
               if (temp == Math.floor(temp)) {
                  v = ((long) temp);
               }
            }
            items[i - 1] = v;
         }
         // String.format follows java.util.Formatter rules. A specifier that does not fit its
         // value, such as %d with 3.5, throws IllegalFormatConversionException, a specifier with
         // no value left throws MissingFormatArgumentException, and extra values are ignored.
         String result = String.format(s, items);
         return result;
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.STRING;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   /**
    * Runs a shell command through HelperFunctions.ShellExec and returns that call's result.
    */
   class shell_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "shell (string command)";
      }

      public String ManualEntry() {
         return "Runs a shell command, for example a Bash command. It then returns a string with the return value of the command.";
      }


      public Object MainMethod(Object[] parameters) {
         String cmd = parameters[0].toString();

         // The command text is passed on unchanged, with no quoting or splitting here.
         return HelperFunctions.ShellExec(cmd);
      }

      public int RequiredPermissionLevel() {
         // 5 is the highest level that any command in this class asks for, and shutdown asks for
         // the same level.
         return 5;
      }

      public byte ReturnType() {
         return YASSByteCodes.STRING;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   /**
    * Asks the operating system to shut down, passing the caller's flag to the platform's shutdown
    * program.
    */
   class shutdown_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "shutdown (string command)";
      }

      public String ManualEntry() {
         return "Runs a the shutdown command, given a parameter, command, which specifies the shutdown request (e.g. -r for restart).";
      }

      public Object MainMethod(Object[] parameters) {

         String q = "";

         if (parameters.length < 1) {
            z.ThrowArgumentError("shutdown", "1");
         }

         q = parameters[0].toString();

         String s = "";

         // Mac and Unix-like systems get a trailing "now", and other systems get "-t 0". With the
         // flag "-r" the command line is "shutdown -r now" or "shutdown -r -t 0".
         if (HelperFunctions.isMac() || HelperFunctions.isUnix()) {
            s = "shutdown " + q + " now";
         } else {
            s = "shutdown " + q + " -t 0";
         }
         try {
            // Runtime.exec(String) splits the line on whitespace and starts the program without a
            // shell. On success the Process object itself is returned. A failure to start the
            // program gives the text "Failure".
            return Runtime.getRuntime().exec(s);
         } catch (IOException e) {
            return "Failure";
         }
      }

      public int RequiredPermissionLevel() {
         return 5;
      }

      public byte ReturnType() {
         return YASSByteCodes.NULL;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   /**
    * Looks up one key in the engine's properties and returns its value.
    */
   class get_zpe_property_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "get_zpe_property (string key)";
      }

      public String ManualEntry() {
         return "Returns the value of a ZPE property used by the ZPE core. If the key does not exist, it returns false and displays an error message explaining that the key was not found.";
      }

      public Object MainMethod(Object[] parameters) {

         // The properties are loaded again on every call through Main.startup_load_properties
         // rather than being kept in this object.
         Properties main_properties = Main.startup_load_properties();
         String key = "";

         key = parameters[0].toString();

         if (main_properties.containsKey(key)) {
            // Properties.get returns the stored object for the key, which is passed back
            // unchanged.
            return main_properties.get(key);
         }

         // A missing key is reported on standard error and answered with the boolean false, not
         // with a string.
         System.err.println("No key with the name " + key + " was found in the ZPE properties list.");
         return false;
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.STRING;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   class get_max_memory_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "get_max_memory ()";
      }

      public String ManualEntry() {
         return "Returns the maxmium allocated memory given to the JVM and in turn this application.";
      }

      public Object MainMethod(Object[] parameters) {
         // Runtime.maxMemory is the heap limit in bytes, as a long. When the JVM has no limit set
         // it reports Long.MAX_VALUE.
         return Runtime.getRuntime().maxMemory();
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.INT;
      }

      public int MinimumParameters() {
         return 0;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   class get_os_name_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "get_os_name ()";
      }

      public String ManualEntry() {
         return "Returns the operating system name.";
      }

      public Object MainMethod(Object[] parameters) {
         // This is the value of the os.name system property of the running JVM.
         return System.getProperty("os.name");
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.STRING;
      }

      public int MinimumParameters() {
         return 0;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   class get_type_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "get_type (Object object)";
      }

      public String ManualEntry() {
         return "Returns the type of a variable stored in the memory or the type of an Object. It's important to note "
               + "that comparing types of values should not be done by comparing the result of the get_type command against a string value but it should be compared against another get_type function."
               + " E.g. the following is not recommended: get_type([32, 44]) == \"list\" but get_type([32, 44]) == get_type([]) is.";
      }

      public Object MainMethod(Object[] parameters) {
         YASSByteCodes y = new YASSByteCodes();
         // HelperFunctions.getType gives a type symbol, and SymbolToString turns that symbol into
         // its name. A new YASSByteCodes is built for each call.
         return y.SymbolToString(HelperFunctions.getType(parameters[0]));
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.STRING;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   class std_new_line_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "std_new_line()";
      }

      public String ManualEntry() {
         return "Gets the environment new line character. For instance, on Mac OS X this is the \\n character.";
      }

      public Object MainMethod(Object[] parameters) {
         // The line.separator property is "\n" on Unix-like systems and "\r\n" on Windows.
         return System.getProperty("line.separator");
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.STRING;
      }

      public int MinimumParameters() {
         return 0;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   class throw_error_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "throw_error(string msg)";
      }

      public String ManualEntry() {
         return "Throws an error with the message given in msg. If the error is not caught, ZPE will exit the program.";
      }

      public Object MainMethod(Object[] parameters) {
         // The message goes to z.ThrowInterpreterError. The Null below is returned only if that
         // call comes back.
         z.ThrowInterpreterError(parameters[0].toString());
         return new Null();
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.NULL;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

   /**
    * Writes the joined arguments to standard error and returns the same text.
    */
   class std_err_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "std_err(Object message1[, Object message2, Object message3, ..., Object messageN])";
      }

      public String ManualEntry() {
         return "Prints an error message to the standard error of the system and returns the message. It also has infinite arguments which will be joined before printing.";
      }

      public Object MainMethod(Object[] parameters) {
         String toPrint = "";
         // The arguments are joined with no separator, so ("a", 1) prints and returns "a1". A null
         // argument becomes "null" through string concatenation.
         for (Object param : parameters) {
            toPrint += param;
         }
         System.err.println(toPrint);
         return toPrint;
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return YASSByteCodes.STRING;
      }

      public int MinimumParameters() {
         return 1;
      }

      public int Mode() {
         return 1;
      }

      public String Category() {
         return "Core";
      }

      public String Version() {
         return "1.0";
      }
   }

    /**
     * Nested command classes for the built-in functions: console input and output,
     * function and variable listing, permission queries, feedback submission, timing,
     * and a few small utilities. The field z is the engine the commands work through.
     */

    class std_out_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "std_out(Object message1[, Object message2, Object message3, ..., Object messageN])";
        }

        @Override
        public String ManualEntry() {
            return "Prints a message to the standard output of the system and returns the message. It also has infinite arguments which will be joined before printing.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            // Builds one line from all arguments, each followed by a space, so ("a", "b") prints
            // "a b " with the trailing space. The same text is returned.
            String toPrint = "";
            for (Object param : parameters) {
                // Null arguments print as the word null instead of failing on toString.
                if (param == null) {
                    toPrint += "null";
                } else if (HelperFunctions.isFunction(param)) {
                    ZPEFunction f = (ZPEFunction) param;
                    toPrint += f.run().toString();
                } else {
                    if (param instanceof ZPEObject) {
                        ZPEObject o = (ZPEObject) param;
                        // Objects that define _print supply their own text. That native function
                        // gets a map with the object under the key "object", and its result is
                        // appended.
                        if (o.variables.containsKey("_print")) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("object", o);
                            Object p = o.variables.get("_print");
                            // A _print entry that is not a native function adds nothing for this
                            // object except the separating space.
                            if (p instanceof ZPEObjectNativeFunction) {
                                ZPEObjectNativeFunction f = (ZPEObjectNativeFunction) p;
                                toPrint += f.MainMethod(params, o);
                            }
                        } else {
                            toPrint += o.toString();
                        }
                    } else {
                        toPrint += param.toString();
                    }
                }
                toPrint += " ";
            }
            if (toPrint != "") {
                z.Print(toPrint);
            }
            return toPrint;
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "2.0";
        }

    }

    /**
     * Prints a prompt and then reads one line from standard input.
     */
    class std_in_Command implements ZPEInternalFunction {

        // One reader serves every call on the same input, so the lines it reads ahead are kept.
        private static InputStream source;
        /**
         * Static, so all std_in command objects share this one reader. Text that it has buffered
         * ahead of the current line stays available to later calls.
         */
        private static BufferedReader in;

        @Override
        public String ManualHeader() {
            return "std_in (string message)";
        }

        @Override
        public String ManualEntry() {
            return "Gets a user input from the command line or dialog in GUI mode.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            String out = "";
            // The prompt arguments are joined without separators and printed through the engine.
            // The "> " marker is written after them directly to System.out.
            for (Object s : parameters) {
                out += s.toString();
            }
            z.Print(out);
            // source starts as null, so the first call builds the reader. Later calls reuse it
            // unless System.in has been replaced, for example by System.setIn, and in that case a
            // reader over the new stream takes over.
            if (source != System.in) {
                source = System.in;
                in = new BufferedReader(new InputStreamReader(System.in));
            }
            System.out.print("> ");
            String line = "";
            try {
                // At end of input readLine gives null, and that null is what the command returns.
                line = in.readLine();
            } catch (IOException ex) {
                ex.printStackTrace();
                // A read error prints its stack trace and yields an empty string.
                line = "";
            }
            return line;
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Shows a warning through the engine and returns the warning text.
     */
    class print_warning_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "print_warning (string message)";
        }

        @Override
        public String ManualEntry() {
            return "Displays a warning message on the console. These will be ignored if the user has turned off warnings.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            String out = "";
            for (Object s : parameters) {
                out += s.toString();
            }
            // The arguments are joined with no separator and passed to z.PrintWarning. The joined
            // text is returned whether or not the engine shows it.
            z.PrintWarning(out);
            return out;
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Returns the function object that the engine holds under a name.
     */
    class handle_of_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Only the engine's functionMap is searched, by the exact text of the argument. The
            // functions of the current function and its parameters are not looked at.
            return z.functionMap.get(parameters[0].toString());
        }

        @Override
        public String ManualHeader() {
            return "handle_of (string function_name)";
        }

        @Override
        public String ManualEntry() {
            return "Gets a function from it's name, function_name and returns it. This gives the actual function, not a reference to it and therefore certain other functions will be able to take the function in.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.FUNCTION;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Reports the permission level that a built-in command asks for.
     */
    class permission_level_of_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            String id = parameters[0].toString();
            // Only names registered in builtInCmds are known here. Any other name, including a
            // function defined in a script, gives -1.
            if (z.builtInCmds.containsKey(id)) {
                ZPEInternalFunction l = z.builtInCmds.get(id);
                return l.RequiredPermissionLevel();
            }
            return -1;
        }

        @Override
        public String ManualHeader() {
            return "permission_level_of (string function_name)";
        }

        @Override
        public String ManualEntry() {
            return "Gets the permission level of a function given as a function handle.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Lists the names of the current function's local variables as escaped strings.
     */
    class list_local_variables_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "list_local_variables ()";
        }

        @Override
        public String ManualEntry() {
            return "Returns a list that contains the identifiers of all local variables.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            ZPEList output = new ZPEList();
            // Without a current function, the list comes back empty.
            if (z.getCurrentFunction() != null) {
                for (String key : z.getCurrentFunction().localVariableMap.keySet()) {
                    // A backslash is put before each $ and each #, so a name written as $x is
                    // listed as \$x.
                    output.add(key.replace("$", "\\$").replace("#", "\\#"));
                }
                return output;
            } else {
                return output;
            }
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 0;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Lists the names of the current function's parameters, escaped in the same way as
     * list_local_variables.
     */
    class list_parameters_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "list_parameters ()";
        }

        @Override
        public String ManualEntry() {
            return "Returns a list that contains the identifiers of all parameters in the current function.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            ZPEList output = new ZPEList();
            if (z.getCurrentFunction() != null) {
                for (String key : z.getCurrentFunction().parameterMap.keySet()) {
                    // The same $ and # escaping is applied as for local names.
                    output.add(key.replace("$", "\\$").replace("#", "\\#"));
                }
                return output;
            } else {
                return output;
            }
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 0;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Lists the names of global variables, escaped.
     */
    class list_global_variables_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "list_global_variables ()";
        }

        @Override
        public String ManualEntry() {
            return "Returns a list that contains the identifiers of all global variables.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            ZPEList output = new ZPEList();
            // Globals are kept as the locals of the engine's globalFunction. Names that start with
            // # are left out of the list.
            for (String key : z.globalFunction.localVariableMap.keySet()) {
                if (!key.startsWith("#")) {
                    // Only $ is escaped for globals.
                    output.add(key.replace("$", "\\$"));
                }
            }
            return output;
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 0;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Checks whether a name can be called in the current context.
     */
    class supports_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "supports (string function_name)";
        }

        @Override
        public String ManualEntry() {
            return "Returns whether or not a specified function is within the function list and supported by the current version of ZPE. This can be used to determine if a built in function is supported, for instance if a future version is added later. It is similar to Apache <IfModule> or the CSS @supports query.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            String p = parameters[0].toString();
            // True when the name is a built-in command, a local function of the current function,
            // or one of its parameters. The engine's functionMap is not consulted.
            if (z.builtInCmds.containsKey(p) || z.getCurrentFunction().localFunctionMap.containsKey(p) || z.getCurrentFunction().parameterMap.containsKey(p)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Sends a text message as an HTTP GET request and reports whether the server's reply starts
     * with 1. A call passes the rate check only when an hour or more has gone by since the
     * previous call.
     */
    class feedback_Command implements ZPEInternalFunction {

        /**
         * Time of the last call in milliseconds. The starting -1 makes the first call's gap far
         * above one hour. The field belongs to this command object, so the limit counts only calls
         * made through the same instance.
         */
        long lastemailsend = -1;

        @Override
        public String ManualHeader() {
            return "feedback (string message, [string email])";
        }

        @Override
        public String ManualEntry() {
            return "Sends feedback directly to Alex Morgan using his website.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            long timesince = System.currentTimeMillis() - this.lastemailsend;
            // The time is stored before the check, so a refused call also restarts the one-hour
            // wait.
            this.lastemailsend = System.currentTimeMillis();
            // 3600000 ms is one hour.
            if (timesince < 3600000) {
                z.PrintError("You can only send feedback once every hour.");
                return false;
            } else {
                String addon = "&email=alex.morgan@mail.example";
                String path = "https://www.alexmorgan.example/assets/actions/send_email.php/?sending_by_get=true";
                try {
                    // An optional second argument replaces the default reply address. Both it and
                    // the message are URL-encoded as UTF-8, so spaces and & in them cannot break
                    // the query.
                    if (parameters.length >= 2) {
                        addon = "&email=" + URLEncoder.encode(parameters[1].toString(), "UTF-8");
                    }
                    path += "&subject=ZPE%20feedback&name=ZPE%20Feedback%20Agent&message=" + URLEncoder.encode(parameters[0].toString(), "UTF-8") + addon;
                } catch (Exception e) {
                    z.Print("Your feedback could not be sent at this time.");
                    return false;
                }
                URL url;
                String response = "";
                try {
                    url = new URL(path);
                } catch (MalformedURLException e) {
                    z.Print("Your feedback could not be sent at this time.");
                    return false;
                }
                try {
                    // The whole reply is read line by line and joined without line breaks.
                    InputStreamReader ir = new InputStreamReader(url.openStream(), "UTF-8");
                    BufferedReader reader = new BufferedReader(ir);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                } catch (Exception e) {
                    z.Print("Your feedback could not be sent at this time.");
                    System.out.println(e.getMessage());
                    return false;
                }
                // A reply starting with "1" counts as sent. Anything else, including an empty
                // reply, counts as failed.
                if (response.startsWith("1")) {
                    z.Print("Your feedback has been sent.");
                    return true;
                } else {
                    z.Print("Your feedback could not be sent at this time.");
                    return false;
                }
            }
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 0;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Returns the JVM's high-resolution timer value as a long.
     */
    class get_nanoseconds_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // System.nanoTime has an arbitrary origin, so only the difference between two calls
            // means anything.
            return System.nanoTime();
        }

        @Override
        public String ManualHeader() {
            return "get_nanoseconds ()";
        }

        @Override
        public String ManualEntry() {
            return "Returns the current number of nanoseconds.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        @Override
        public int MinimumParameters() {
            return 0;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Pauses the calling thread for the given number of milliseconds.
     */
    class wait_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "wait (integer milliseconds)";
        }

        @Override
        public String ManualEntry() {
            return "Waits for a number of milliseconds specified before continuing execution.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            // The argument is read through its text form as an int count of milliseconds.
            int ms = HelperFunctions.StringToInteger(parameters[0].toString());
            try {
                // TimeUnit.sleep does nothing for zero or negative values, so those return at
                // once.
                TimeUnit.MILLISECONDS.sleep(ms);
            } catch (InterruptedException ex) {
                // An interrupt during the sleep becomes an interpreter error.
                z.ThrowInterpreterError("Cannot run wait command.");
            }
            // The result is false whatever happened during the pause.
            return false;
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 3;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Produces the engine's Undefined marker, which is_set treats as not set.
     */
    class undefined_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "undefined ()";
        }

        @Override
        public String ManualEntry() {
            return "A very special method that returns an undefined value.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            // A new Undefined object is made on each call.
            return new Undefined();
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.UNDEFINED;
        }

        @Override
        public int MinimumParameters() {
            return 0;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Produces the engine's Null value and does nothing else.
     */
    class do_nothing_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "do_nothing ()";
        }

        @Override
        public String ManualEntry() {
            return "A very special method that returns null.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            // A new Null object is made on each call.
            return new Null();
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.NULL;
        }

        @Override
        public int MinimumParameters() {
            return 0;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Runs the system grep program on a file and returns its output.
     */
    class grep_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "grep (string path, string searchterm)";
        }

        @Override
        public String ManualEntry() {
            return "Searches the file at path for the lines that match searchterm and returns them.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            String path = parameters[0].toString();
            String term = parameters[1].toString();
            // Only works where a grep program is installed; otherwise an empty string is returned
            if (HelperFunctions.UnixProgramExists("grep")) {
                // -e keeps a search term that starts with a dash from being read as an option, and
                // -- does the same for the path. Both values are wrapped by quoteArgument first.
                return HelperFunctions.ShellExec("grep -e " + quoteArgument(term) + " -- " + quoteArgument(path));
            } else {
                return "";
            }
        }

        /**
         * Wraps a value in single quotes for a POSIX shell and turns each embedded ' into '\'',
         * which closes the quote, adds an escaped quote and reopens it. So it's becomes 'it'\''s'
         * and reaches grep as one literal word.
         */
        private String quoteArgument(String value) {
            return "'" + value.replace("'", "'\\''") + "'";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.NULL;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Writes an object to a file through the object's own serialise method, the counterpart of
     * deserialise.
     */
    class serialise_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Only script objects carry a serialise method. Anything else raises an interpreter
            // error and returns false.
            if (!(parameters[0] instanceof ZPEObject)) {
                z.ThrowInterpreterError("Parameter 1 must be of type object.");
                return false;
            }
            // The path is the text of the second argument, and the object's own serialise result
            // is passed back.
            return ((ZPEObject) parameters[0]).serialise(parameters[1].toString());
        }

        @Override
        public String ManualHeader() {
            return "serialise (object o, string file)";
        }

        @Override
        public String ManualEntry() {
            return "Serialises an object or structure, o, to a file so that deserialise can read it back.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 4;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }


    /**
     * Reads a file written by serialise and rebuilds a script object from it. Classes in the
     * stream are resolved only when their names pass isPermittedClass.
     */
    class deserialise_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // A null argument skips everything and returns false.
            if (parameters[0] != null) {

                String file = parameters[0].toString();

                ObjectInputStream reader = null;
                try {
                    FileInputStream stream = new FileInputStream(file);
                    reader = new ObjectInputStream(stream) {
                        // resolveClass runs for each class description met in the stream, before
                        // an instance of that class is created. Classes outside the allowed name
                        // families are refused with InvalidClassException.
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!isPermittedClass(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Class not permitted in serialised object");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    // The root object must be a SerialisableObject. Any other type fails the cast
                    // and ends in the same "Problem deserialising object." error.
                    SerialisableObject serialised = (SerialisableObject) reader.readObject();
                    ZPEObject object = SerialisedObjectToObject(serialised);

                    // The reader is closed here on success, and in the catch block on failure.
                    reader.close();
                    return object;
                } catch(Exception ex) {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException ex1) {
                    }
                    // Each exception raised in the try, whether a missing file, a refused class, a
                    // bad cast or a rebuild error, ends in this one message.
                    z.ThrowInterpreterError("Problem deserialising object.");
                    return false;
                }
            }
            return false;
        }

        /**
         * Strips array markers and the L...; wrapper from a class name. The name is then accepted
         * when it is a primitive element code or when it begins with solnotra., java.lang.,
         * java.util. or java.math..
         */
        private boolean isPermittedClass(String name) {
            String n = name;
            // Each [ marks one array dimension, so "[[I" becomes "I".
            while (n.startsWith("[")) {
                n = n.substring(1);
            }
            if (n.length() == 1) {
                return true;
            }
            // Object arrays are named like "[Ljava.lang.String;". With the [ removed and this
            // wrapper unwrapped, that becomes "java.lang.String".
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
            return n.startsWith("solnotra.") || n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.math.");
        }

        /**
         * Builds a fresh object under the stored name and copies each stored variable into it,
         * rebuilding the values through GetValue. Nested objects come back through this same
         * method.
         */
        private ZPEObject SerialisedObjectToObject(SerialisableObject serialised) {
            ZPEObject object = new ZPEObject(z, serialised.name, -2);
            object.setId(serialised.name);

            for (String varName : serialised.variables.keySet()) {

                ZPEVariable variable = serialised.variables.get(varName);
                Object value = GetValue(variable.getValue());

                if (value != null) {
                    if (value instanceof ZPEFunction) {
                        ZPEFunction function = (ZPEFunction) value;
                        // A rebuilt function takes the name of the variable that holds it.
                        function.name = varName;
                    }
                }

                // Each variable is recreated with its stored scope and module, but it is owned by
                // the new object.
                object.variables.put(varName, new ZPEVariable(varName, value, variable.scope, variable.module, object));
            }

            return object;


        }

        /**
         * Converts a stored value back into a live one. Function syntax becomes a function, stored
         * objects become objects, and lists and maps are rebuilt item by item. Other values pass
         * through unchanged.
         */
        private Object GetValue(Object source) {
            Object value = null;

            // A syntax node that is not a function definition leaves value as null.
            if (source instanceof AST) {
                AST ast = (AST)source;

                // Type 15 is a function definition; one with its parameter list is rebuilt as a
                // declared function is.
                if (ast.type == YASSByteCodes.FUNCTION) {
                    final ZPEFunction function = ast.value == null ? new ZPEFunction(ast.id, ast.left, z) : z.AST_to_function(ast);
                    // The function keeps the access level recorded on its node.
                    function.scope = ast.access;
                    value = function;
                }
            } else if (source instanceof SerialisableObject) {
                value = SerialisedObjectToObject((SerialisableObject)source);
            } else if (source instanceof ZPEList) {
                ZPEList list = (ZPEList)source;
                ZPEList out = new ZPEList();

                for (Object item : list.items) {
                    // Only nested nodes, stored objects, lists and maps are converted again. Plain
                    // items are put into the new list unchanged.
                    if (item instanceof AST || item instanceof SerialisableObject || item instanceof ZPEList || item instanceof ZPEAssociativeArray) {
                        out.add(GetValue(item));
                    } else {
                        out.add(item);
                    }
                }

                value = out;

            } else if (source instanceof ZPEAssociativeArray) {

                ZPEAssociativeArray map = (ZPEAssociativeArray)source;
                ZPEAssociativeArray out = new ZPEAssociativeArray();

                // Keys are converted as well as values, so a map keyed by a list gets a rebuilt
                // list as its key.
                for (Object item : map.keySet()) {
                    Object key = item;
                    if (key instanceof AST || key instanceof SerialisableObject || key instanceof ZPEList || key instanceof ZPEAssociativeArray) {
                        key = GetValue(key);
                    }

                    Object entry = map.get(item);

                    if (entry instanceof AST || entry instanceof SerialisableObject || entry instanceof ZPEList || entry instanceof ZPEAssociativeArray) {
                        entry = GetValue(entry);
                    }

                    out.put(key, entry);
                }

                value = out;
            } else {
                value = source;
            }
            return value;
        }

        @Override
        public String ManualHeader() {
            return "deserialise (String file)";
        }

        @Override
        public String ManualEntry() {
            return "Deserialises an object or structure from a file.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 4;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 1;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Measures a list, a map or the text form of any other value.
     */
    class length_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Lists and maps report their element count. Anything else is measured by its text, so
            // 12345 gives 5, and the double 3.0, whose text is "3.0", gives 3.
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList o = (ZPEList) parameters[0];
                return o.size();
            }
            if (parameters[0] instanceof ZPEAssociativeArray) {
                ZPEAssociativeArray map = (ZPEAssociativeArray) parameters[0];
                return map.size();
            }
            return parameters[0].toString().length();
        }

        @Override
        public String ManualHeader() {
            return "length (mixed item)";
        }

        @Override
        public String ManualEntry() {
            return "Returns the length of a countable element.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 3;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Reads one element from a list, a map or a string. The word any picks a random list element
     * or a random map entry.
     */
    class get_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            int index = 0;
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList list = (ZPEList) parameters[0];
                
                // For lists, "any" is matched without regard to case.
                if(parameters[1].toString().toLowerCase().equals("any")) {
                    if (list.size() == 0) {
                        return false;
                    }
                    int maximum = list.size()-1;
                    int minimum = 0;
                    Random rand = new Random();
                    // With a list of size 4, maximum is 3 and nextInt(4) gives 0 to 3 with equal
                    // chance.
                    index = rand.nextInt((maximum - minimum) + 1) + minimum;
                } else {
                    index = HelperFunctions.StringToInteger(parameters[1].toString());
                }
                
                // Out-of-range positions, including negative ones, return false.
                if (index < list.size() && index > -1) {
                    return list.get(index);
                } else {
                    return false;
                }
            }
            if (parameters[0] instanceof ZPEAssociativeArray) {
                ZPEAssociativeArray map = (ZPEAssociativeArray) parameters[0];
                
                
                Object key = parameters[1];
                if(parameters[1] != null) {
                    // For maps, "any" must match exactly in lower case. Any other key, including
                    // null, is looked up as given.
                    if(parameters[1].toString().equals("any")) {
                        if (map.size() == 0) {
                            return false;
                        }
                        int maximum = map.keySet().size()-1;
                        int minimum = 0;
                        Random rand = new Random();
                        index = rand.nextInt((maximum - minimum) + 1) + minimum;
                        // The random index runs over all keys in keySet().toArray(), so each key
                        // has the same chance of being chosen.
                        key = map.keySet().toArray()[index];
                    }
                }
                
                // The argument object itself is used as the key, with no conversion to text.
                return map.get(key);
            }
            if (parameters[0] instanceof String) {
                String text = parameters[0].toString();
                // A null index leaves the position at 0.
                if (parameters[1] != null) {
                    index = HelperFunctions.StringToInteger(parameters[1].toString());
                }
                // The position is clamped into the string. "abc" with 7 gives 'c', and with -2
                // gives 'a'.
                if (index >= text.length()) {
                    index = text.length() - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                // The result is a char, not a one-letter string.
                return text.charAt(index);
            } else {
                // Any other type of first argument gives 0.
                return 0;
            }
        }

        @Override
        public String ManualHeader() {
            return "get (mixed index)";
        }

        @Override
        public String ManualEntry() {
            return "Returns the element at the position in the string or list or the item from the key in an associative array.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.MIXED;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 3;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Adds to a list or map in place, or appends to a string.
     */
    class put_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList o = (ZPEList) parameters[0];
                // The list argument itself grows, so other variables referring to the same list
                // see the new element. That same list is returned.
                o.add(parameters[1]);
                return o;
            }
            if (parameters[0] instanceof ZPEAssociativeArray) {
                ZPEAssociativeArray map = (ZPEAssociativeArray) parameters[0];
                Object key = parameters[1];
                // Maps take a third argument as the value, which is stored under the second
                // argument as key.
                map.put(key, parameters[2]);
                return map;
            }
            if (parameters[0] instanceof String) {
                String text = parameters[0].toString();
                // Strings cannot change, so put("ab", "c") returns "abc" and the original value
                // stays "ab".
                return text + parameters[1].toString();
            } else {
                return 0;
            }
        }

        @Override
        public String ManualHeader() {
            return "put (mixed item, mixed toAppend)";
        }

        @Override
        public String ManualEntry() {
            return "Appends an Object to the end of a list or to the end of a string or puts a key and element mapping into an associative array.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 3;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Removes a value from a list or a key from a map, changing the argument itself.
     */
    class remove_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList o = (ZPEList) parameters[0];
                // parameters[1] has the static type Object, so this call removes by value rather
                // than by position. remove_at handles positions.
                o.remove(parameters[1]);
                return o;
            }
            if (parameters[0] instanceof ZPEAssociativeArray) {
                ZPEAssociativeArray map = (ZPEAssociativeArray) parameters[0];
                Object key = parameters[1];
                // The key is removed from the given map in place, and that map is returned.
                map.remove(key);
                return map;
            }
            if (parameters[0] instanceof String) {
                // Strings are refused with an interpreter error. 0 is returned if that call comes
                // back.
                z.ThrowInterpreterError("The value given to remove is not supported.");
            }
            return 0;
        }

        @Override
        public String ManualHeader() {
            return "remove (mixed item)";
        }

        @Override
        public String ManualEntry() {
            return "Removes an Object from a list, or removes a key to value pair in an associative array.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 3;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Removes the element at a position from a list, or the character at a position from a string.
     */
    class remove_at_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList o = (ZPEList) parameters[0];
                // The index is turned into an int, so the list's position-based remove runs here.
                o.remove(HelperFunctions.StringToInteger(parameters[1].toString()));
                return o;
            }
            if (parameters[0] instanceof String) {
                String s = parameters[0].toString();
                int i = HelperFunctions.StringToInteger(parameters[1].toString());
                // The character at i is dropped by joining the text before it with the text after
                // it, so "abcd" with 1 gives "acd".
                s = s.substring(0, i) + s.substring(i + 1);
                return s;
            }
            if (parameters[0] instanceof ZPEAssociativeArray) {
                z.ThrowInterpreterError("The value given to remove_at is not supported.");
            }
            return 0;
        }

        @Override
        public String ManualHeader() {
            return "remove_at (mixed item, integer index)";
        }

        @Override
        public String ManualEntry() {
            return "Removes an item at an integer from a list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 3;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Turns any value into its text.
     */
    class to_string_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Null becomes an empty string. Everything else uses its own toString.
            if (parameters[0] != null) {
                return parameters[0].toString();
            }
            return "";
        }

        @Override
        public String ManualHeader() {
            return "to_string (mixed item)";
        }

        @Override
        public String ManualEntry() {
            return "Converts any object to a string.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 3;
        }

        @Override
        public String Category() {
            return "Core";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Asks a question on the console and waits for a yes or no answer.
     */
    class get_yes_no_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            // The prompt arguments are joined without separators and printed through the engine.
            String out = "";
            for (Object part : parameters) {
                out += part.toString();
            }

            z.Print(out);
            // Each call builds its own Scanner over System.in.
            Scanner scanner = new Scanner(System.in);

            String line = "";

            // Each line is tested as soon as it is read. Reading continues until a line equals
            // "yes" or "no", ignoring case, or input runs out.
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                if (line.toLowerCase().equals("yes") || line.toLowerCase().equals("no")) {
                    break;
                }
            }
            // Only "yes" gives "true". Running out of input returns "false". Both results are
            // strings, not booleans.
            // The scanner is left open, as closing it would close the standard input.
            if (line.toLowerCase().equals("yes")) {
                return "true";
            }
            return "false";
        }

        @Override
        public String ManualHeader() {
            return "get_yes_no (string message[, string title])";
        }

        @Override
        public String ManualEntry() {
            return "Gets a boolean Yes or No from the user.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Input";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Unit conversion caller.">
    class convert_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // The value to convert is the third argument. The first two name the source unit and
            // the target unit.
            double value = HelperFunctions.StringToDouble(parameters[2].toString()); //Get the value, we are converting

            // Unit names are normalised by get_unit, so "kilometers" and "km" mean the same. A
            // name it does not know becomes an empty string.
            String type1 = get_unit(parameters[0].toString());
            String type2 = get_unit(parameters[1].toString());

            // Metric targets go through metres. convert("km", "m", 2) computes toMetres("km", 2) =
            // 2000, and convert("mi", "km", 1) gives 1609.34 / 1000 = 1.60934.
            if (type2.equals("nm")) {
                return toMetres(type1, value) * 1e9;
            } else if (type2.equals("um")) {
                return toMetres(type1, value) * 1e6;
            } else if (type2.equals("cm")) {
                return toMetres(type1, value) * 100;
            } else if (type2.equals("m")) {
                return toMetres(type1, value);
            } else if (type2.equals("km")) {
                return toMetres(type1, value) / 1000;
            } else if (type2.equals("mi")) {
                // Miles and yards use their own conversion tables rather than passing through
                // metres.
                return toMiles(type1, value);
            } else {
                // The final else serves "yr" and also any target that get_unit did not recognise.
                return toYards(type1, value);
            }
        }

        /**
         * Converts a value of the given unit to metres
         */
        private double toMetres(String type, double value) {

            // Factors: 1609.34 metres per mile and 0.9144 metres per yard. A source unit not
            // listed here gives 0.
            if (type.equals("mi")) {
                return value * 1609.34;
            } else if (type.equals("km")) {
                return value * 1000;
            } else if (type.equals("m")) {
                return value;
            } else if (type.equals("cm")) {
                return value / 100;
            } else if (type.equals("um")) {
                return value / 1e6;
            } else if (type.equals("nm")) {
                return value / 1e9;
            } else if (type.equals("yr")) {
                return value * 0.9144;
            }
            return 0;
        }

        /**
         * Converts a value of the given unit to miles
         */
        private double toMiles(String type, double value) {
            // top is kilometres per mile, so metres are divided by 1000 * top. For example 1609.34
            // m gives 1609.34 / 1609.34 = 1 mile.
            double top = 1.60934;
            if (type.equals("mi")) {
                return value;
            } else if (type.equals("yr")) {
                return value / 1760;
            } else if (type.equals("km")) {
                return value / top;
            } else if (type.equals("m")) {
                return value / (1000 * top);
            } else if (type.equals("cm")) {
                return value / (1e5 * top);
            } else if (type.equals("um")) {
                return value / (1e9 * top);
            } else if (type.equals("nm")) {
                return value / (1e12 * top);
            }
            return 0;
        }

        /**
         * Converts to yards
         */
        private double toYards(String type, double value) {
            // Yards in one kilometre.
            double top = 1093.6133;
            // Example: 1 m gives 1093.6133 / 1000 = 1.0936133 yards, and 1 mile gives 1760 yards.
            if (type.equals("km")) {
                return value * top;
            } else if (type.equals("m")) {
                return value * top / 1000;
            } else if (type.equals("mi")) {
                return value * 1760;
            } else if (type.equals("cm")) {
                return value * top / 1e5;
            } else if (type.equals("um")) {
                return value * top / 1e9;
            } else if (type.equals("nm")) {
                return value * top / 1e12;
            } else if (type.equals("yr")) {
                return value;
            }
            return 0;
        }

        private String get_unit(String unit) {
            // Names are matched exactly and with case, so "Km" or "Miles" are not recognised and
            // give "".
            if (unit.toString().equals("kilometers") || unit.toString().equals("km")) {
                return "km";
            } else if (unit.toString().equals("miles") || unit.toString().equals("mi")) {
                return "mi";
            } else if (unit.toString().equals("meters") || unit.toString().equals("metres") || unit.toString().equals("m")) {
                return "m";
            } else if (unit.toString().equals("centimeters") || unit.toString().equals("centimetres") || unit.toString().equals("cm")) {
                return "cm";
            } else if (unit.toString().equals("micrometers") || unit.toString().equals("micrometres") || unit.toString().equals("um")) {
                return "um";
            } else if (unit.toString().equals("nanometers") || unit.toString().equals("nanometres") || unit.toString().equals("nm")) {
                return "nm";
            } else if (unit.toString().equals("yards") || unit.toString().equals("yr")) {
                return "yr";
            }
            return "";
        }

        @Override
        public String ManualHeader() {
            return "convert (string type1, string type2, real value)";
        }

        @Override
        public String ManualEntry() {
            return "A small conversion factory that converts between common types.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 3;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }
    // </editor-fold>

    class power_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Both arguments are read as doubles, and the result is returned as its text, so
            // power(2, 10) gives "1024.0".
            return Math.pow(HelperFunctions.StringToDouble(parameters[0].toString()), HelperFunctions.StringToDouble(parameters[1].toString())) + "";
        }

        @Override
        public String ManualHeader() {
            return "power (real value, real exponent)";
        }

        @Override
        public String ManualEntry() {
            return "Gets a power of a number as a real.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    class square_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // The result is text, so square(3) gives "9.0".
            return Math.pow(HelperFunctions.StringToDouble(parameters[0].toString()), 2) + "";
        }

        @Override
        public String ManualHeader() {
            return "square (real value)";
        }

        @Override
        public String ManualEntry() {
            return "Gets a power of a number as a real.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class cube_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // cube(2) gives "8.0". Negative inputs keep their sign, so -2 gives "-8.0".
            return Math.pow(HelperFunctions.StringToDouble(parameters[0].toString()), 3) + "";
        }

        @Override
        public String ManualHeader() {
            return "cube (real value)";
        }

        @Override
        public String ManualEntry() {
            return "Gets a power of a number as a real.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class sine_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Math.sin takes radians, so sine(90) is not 1. The result is returned as text.
            return Math.sin(HelperFunctions.StringToDouble(parameters[0].toString())) + "";
        }

        @Override
        public String ManualHeader() {
            return "sine (real value)";
        }

        @Override
        public String ManualEntry() {
            return "Takes a value as a real and calculates it's sine value as a real.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class cosine_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // The angle is in radians, so cosine(0) gives "1.0".
            return Math.cos(HelperFunctions.StringToDouble(parameters[0].toString())) + "";
        }

        @Override
        public String ManualHeader() {
            return "cosine (real value)";
        }

        @Override
        public String ManualEntry() {
            return "Takes a value as a real and calculates it's cosine value as a real.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * The main engine instance
     */

    /**
     * Returns the tan of a supplied value.
     */
    class tangent_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // The angle is in radians, and the result comes back as the double's text.
            return Math.tan(HelperFunctions.StringToDouble(parameters[0].toString()))+"";
        }

        public String ManualHeader() {
            return "tangent (real value)";
        }

        public String ManualEntry() {
            return "Takes a value as a real and calculates it's tangent value as a real.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     *  Returns the absolute number - e.g. if the value is a negative, it removes the negative number
     */
    class absolute_value_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // The result is a double's text, so absolute_value(-5) gives "5.0" rather than "5".
            return Math.abs(HelperFunctions.StringToDouble(parameters[0].toString()))+"";
        }

        public String ManualHeader() {
            return "absolute_value (real value)";
        }

        public String ManualEntry() {
            return "Calculates the absolute value of a number. E.g. absolute_value(-5) = 5.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Returns the square root of a number. This means it calculates the nth root where n is 2.
     */
    class square_root_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // A negative input gives "NaN", because Math.sqrt has no real result for it.
            return Math.sqrt(HelperFunctions.StringToDouble(parameters[0].toString()))+"";
        }

        public String ManualHeader() {
            return "square_root (real value)";
        }

        public String ManualEntry() {
            return "Takes a value as a real and calculates the square root of that value.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Returns the cube root of a number. This means it calculates the nth root where n is 3.
     */
    class cube_root_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // Unlike square_root, negative inputs work here: cube_root(-8) gives "-2.0".
            return Math.cbrt(HelperFunctions.StringToDouble(parameters[0].toString()))+"";
        }

        public String ManualHeader() {
            return "cube_root (real value)";
        }

        public String ManualEntry() {
            return "Takes a value as a real and calculates the cube root of that value.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Returns the factorial value. If the number is above or equal to 40, it will return -1 instead.
     */
    class factorial_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            int n = HelperFunctions.StringToInteger(parameters[0].toString());

            if(n >= 40) {
                return "-1";
            }

            BigInteger q = BigInteger.ONE;
            // The loop multiplies n down to 2, so 5 gives 120. For n of 1, 0 or any negative the
            // loop never runs and the result is 1. BigInteger keeps 21! to 39! exact.
            for(int i = n; i > 1; i--) {
                q = q.multiply(BigInteger.valueOf(i));
            }


            // The BigInteger is returned as its decimal text, so 20 gives "2432902008176640000".
            return q+"";

        }

        public String ManualHeader() {
            return "factorial (integer value)";
        }

        public String ManualEntry() {
            return "Takes a value as an integer and returns it's factorial, that is n!. If n is \u2265 40 it will return -1 as it would result in an arithmetic overflow.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Rounds a number down to the nearest integer not greater than the value.
     */
    class floor_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // Math.floor moves toward minus infinity, so 3.7 gives "3.0" and -3.2 gives "-4.0".
            return Math.floor(HelperFunctions.StringToDouble(parameters[0].toString()))+"";
        }

        public String ManualHeader() {
            return "floor (real value)";
        }

        public String ManualEntry() {
            return "Rounds a number down.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Rounds a number up to the nearest integer not less than the value.
     */
    class ceiling_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // Math.ceil moves toward plus infinity, so 3.2 gives "4.0" and -3.2 gives "-3.0".
            return Math.ceil(HelperFunctions.StringToDouble(parameters[0].toString()))+"";
        }

        public String ManualHeader() {
            return "ceiling (real value)";
        }

        public String ManualEntry() {
            return "Rounds a number up.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }
    
    /**
     * Rounds a number up or down to the nearest whole number.
     */
    class round_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // Math.round rounds halves upward and returns a long, so 2.5 gives "3" and -2.5 gives
            // "-2", with no decimal point in the text.
            return Math.round(HelperFunctions.StringToDouble(parameters[0].toString()))+"";
        }

        public String ManualHeader() {
            return "round (real value)";
        }

        public String ManualEntry() {
            return "Rounds a number up or down to the closest full number.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Returns a number rounded to a number of significant figures.
     */
    class significant_figures_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
        // The value comes in as text and is read as a double. The number of figures is read from
        // the second argument as an int.
        double num = HelperFunctions.StringToDouble(parameters[0].toString());
        int n = HelperFunctions.StringToInteger(parameters[1].toString());

            if(num == 0) {
                // Zero has no magnitude to measure, so it returns the Integer 0 before any
                // logarithm is taken.
                return 0;
            }

            // floor(log10(Double.MAX_VALUE)) is 308, the largest power of ten that can be built
            // without the result becoming infinite.
            final double maxPowerOfTen = Math.floor(Math.log10(Double.MAX_VALUE));

            // handle special cases

            if(num == 0) {
                return 0;
            }

            // Determine the magnitude of the number using a logarithm
            double d = Math.ceil(Math.log10(num < 0 ? -num: num));
            // For 1234.5, log10 is about 3.09, so d is 4. With n = 2 this makes power -2, which
            // shifts the value two places right.
            int power = n - (int) d;

            // Shift decimal digits
            double firstMagnitudeFactor = 1;
            // The second factor stays 1 unless the shift is too large for a single power of ten.
            double secondMagnitudeFactor = 1;

            // We need special handling for really large powers of ten
            if(power > maxPowerOfTen) {
                // Very small inputs need large positive powers. Above 308, 10^power would be
                // infinite, so the shift is split into 10^308 and the remainder, applied one after
                // the other.
                firstMagnitudeFactor = Math.pow(10, maxPowerOfTen);
                secondMagnitudeFactor = Math.pow(10, power - maxPowerOfTen);
            }
            else {
                firstMagnitudeFactor = Math.pow(10, power);
            }

            double toBeRounded = num * firstMagnitudeFactor;
            toBeRounded *= secondMagnitudeFactor;
            // Continuing the example, 1234.5 * 0.01 = 12.345, which rounds to 12. Dividing by 0.01
            // below gives about 1200.
            long shifted = Math.round(toBeRounded);
            // Shift back
            double rounded = (double)shifted / firstMagnitudeFactor;

            // The second factor is undone last, the reverse of the order in which the shift was
            // applied.
            rounded /= secondMagnitudeFactor;

            // A non-zero result is a double, while zero comes back as the Integer from the early
            // return.
            return rounded;
        }

        public String ManualHeader() {
            return "significant_figures (real value, integer number_of_sig_figs)";
        }

        public String ManualEntry() {
            return "Rounds a number, value, to a specified number of significant figures, number_of_sig_figs.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        public int MinimumParameters() {
            return 2;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Ensures the number is within the range supplied.
     */
    class limit_real_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            double i = HelperFunctions.StringToDouble(parameters[0].toString());
            double min = HelperFunctions.StringToDouble(parameters[1].toString());
            double max = HelperFunctions.StringToDouble(parameters[2].toString());
            // When min exceeds max the value comes back unchanged.
            if(min > max) {
                return i;
            }
            // For the normal case, z.limitReal clamps the value into the range from min to max.
            return z.limitReal(i, min, max);
        }

        public String ManualHeader() {
            return "limit_real (real value, real min, real max)";
        }

        public String ManualEntry() {
            return "Forces a number to be within the range of the min and max value. If the number is within the range, it will return the number, otherwise if it is less than min it will return min or if it is greater than the max value it will return max.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        public int MinimumParameters() {
            return 3;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Generates a random number between min and max.
     */
    class random_number_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // The first argument is the maximum and the second the minimum.
            double max = HelperFunctions.StringToDouble(parameters[0].toString());
            double min = HelperFunctions.StringToDouble(parameters[1].toString());

            // Bounds given the other way round are swapped, so (1, 10) and (10, 1) behave the
            // same.
            if (min > max) {
                double t = max;
                max = min;
                min = t;
            }

            // Only whole numbers are drawn. The upper bound is floored and the lower bound ceiled,
            // so (4.9, 1.5) draws from 2 to 4 inclusive.
            int maximum = (int) Math.floor(max);
            int minimum = (int) Math.ceil(min);

            Random rand = new Random();

            // nextInt(bound) gives 0 to bound - 1, and adding minimum shifts that to the range
            // minimum to maximum. The result is an Integer.
            return rand.nextInt((maximum - minimum) + 1) + minimum;
        }

        public String ManualHeader() {
            return "random_number (real max, real min)";
        }

        public String ManualEntry() {
            return "Generates a random number.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        public int MinimumParameters() {
            return 2;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Returns the numerical value of a string, as an integer if it is written as one and as a real otherwise.
     */
    class value_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // Text that is not numeric gives the Integer 0.
            if (!HelperFunctions.IsNumeric(parameters[0].toString())) {
                return 0;
            }

            String p = parameters[0].toString();
            // Whole-number forms such as "42" or "-7" become ints. Forms with a decimal point,
            // such as "3.5", become doubles.
            if (p.toString().matches("(((-?[0-9]+)|[1-9][0-9]*)(E[0-9]+)?)")) {
                return HelperFunctions.StringToInteger(p);
            } else {
                return HelperFunctions.StringToDouble(p);
            }
        }

        public String ManualHeader() {
            return "value (string value)";
        }

        public String ManualEntry() {
            return "Parses an string which holds an integer or real value to an integer or a real.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.MIXED;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "2.0";
        }
    }

    /**
     * Removes any exponent and returns a standard integer equivalent number
     */
    class remove_exponent_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.IsNumeric(parameters[0].toString())) {
                return parameters[0];
            }

            // Only an upper-case E counts. Numeric text without it, or with a lower-case e, comes
            // back unchanged as the original argument.
            if (!parameters[0].toString().contains("E")) {
                return parameters[0];
            }

            // Example: "1.5E3" becomes "1500", and "2.50E-3" becomes "0.0025".
            String s = parameters[0].toString();

            // The point moves by the exponent either way; a fraction's trailing zeros are dropped.
            return new BigDecimal(s).stripTrailingZeros().toPlainString();

        }

        public String ManualHeader() {
            return "remove_exponent (real value)";
        }

        public String ManualEntry() {
            return "Removes the exponent and transforms the number to a non-floating point number string.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Returns a range of numbers, starting at zero when only a maximum is given.
     */
    class range_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            int min = 0;
            int max = 0;

            // With two or more arguments the first is the start and the second the end. With one
            // argument it is the end, and the start is 0. Bounds that are not numeric stay at 0.
            if (parameters.length >= 2) {
                if (HelperFunctions.IsNumeric(parameters[0].toString())) {
                    min = HelperFunctions.StringToInteger(parameters[0].toString());
                }

                if (HelperFunctions.IsNumeric(parameters[1].toString())) {
                    max = HelperFunctions.StringToInteger(parameters[1].toString());
                }
            } else {
                min = 0;
                if (HelperFunctions.IsNumeric(parameters[0].toString())) {
                    max = HelperFunctions.StringToInteger(parameters[0].toString());
                }
            }

            int incrementer = 1;

            // A step is read only when exactly three arguments are given.
            if (parameters.length == 3) {
                incrementer = HelperFunctions.StringToInteger(parameters[2].toString());
            }

            ZPEList output = new ZPEList();

            // The end is excluded: range(5) gives [0, 1, 2, 3, 4], and range(2, 8, 3) gives [2,
            // 5]. A start that is not below the end gives an empty list.
            for (int i = min; i < max; i += incrementer) {
                output.add(i);
            }

            return output;

        }

        public String ManualHeader() {
            return "range (integer max[, integer min])";
        }

        public String ManualEntry() {
            return "Generates a list of integers ranging from the minimum to the maximum.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Returns a range of numbers. It differs from the range method as it actually includes the top number.
     */
    class range_inclusive_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            int min = 0;
            int max = 0;

            if (parameters.length >= 2) {
                if (HelperFunctions.IsNumeric(parameters[0].toString())) {
                    min = HelperFunctions.StringToInteger(parameters[0].toString());
                }

                if (HelperFunctions.IsNumeric(parameters[1].toString())) {
                    max = HelperFunctions.StringToInteger(parameters[1].toString());
                }
            } else {
                min = 0;
                if (HelperFunctions.IsNumeric(parameters[0].toString())) {
                    max = HelperFunctions.StringToInteger(parameters[0].toString());
                }
            }

            int incrementer = 1;

            if (parameters.length == 3) {
                incrementer = HelperFunctions.StringToInteger(parameters[2].toString());
            }

            ZPEList output = new ZPEList();

            // This works like range but runs up to and including the end, so range_inclusive(3)
            // gives [0, 1, 2, 3].
            for (int i = min; i < max + 1; i += incrementer) {
                output.add(i);
            }

            return output;

        }

        public String ManualHeader() {
            return "range_inclusive (integer max[, integer min])";
        }

        public String ManualEntry() {
            return "Generates a list of integers ranging from the minimum to the maximum inclusive.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Returns an associative array counting each unique item in a list, incrementing the count of an item each time it appears.
     */
    class counter_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // The first argument must be a list. Anything else fails this cast.
            ZPEList items = (ZPEList) parameters[0];

            ZPEAssociativeArray dict = new ZPEAssociativeArray();

            for (Object i : items) {
                Object item = i;

                int count = 0;

                if (parameters.length > 1) {
                    // With a mapping function, each item is passed through it before counting.
                    ZPEFunction f = (ZPEFunction) parameters[1];
                    // A function with no parameters cannot take the item, so it raises an
                    // interpreter error.
                    if (f.parameterNames.size() == 0) {
                        z.ThrowInterpreterError("The function given to counter takes no parameters.");
                    }

                    // The item is bound to the function's first parameter, the function runs, and
                    // its result replaces the item. The binding is then removed so that the next
                    // item starts fresh.
                    String id = f.parameterNames.get(0);

                    f.parameterMap.put(id, item);
                    item = f.run();

                    f.parameterMap.remove(id);
                }

                // Counts are kept under the item's text, so 1 and "1" share one entry. ["a", "b",
                // "a"] gives a → 2 and b → 1.
                if (dict.containsKey(item.toString())) {
                    count = (int) HelperFunctions.StringToDouble(dict.get(item.toString()).toString());
                }

                dict.remove(item.toString());

                String s = item.toString();
                count++;
                dict.put(s, count);
            }

            return dict;
        }

        public String ManualHeader() {
            return "counter (list items[, function f])";
        }

        public String ManualEntry() {
            return "Generates an associative array of the count of all instances of a string. If a function is supplied to this, each item will be passed to the function first.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.ASSOCIATION;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Transforms a real value into a binary string.
     */
    class to_binary_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.IsNumeric(parameters[0].toString())) {
                return 0;
            }

            int i = HelperFunctions.StringToInteger(parameters[0].toString());
            // For negative input, toBinaryString gives the 32-bit two's complement form, so the
            // padding step adds nothing.
            String s = Integer.toBinaryString(i);
            int pow = 0;

            // pow grows in steps of 8 until it reaches the digit count, so 9 digits give 16 and 8
            // digits stay at 8.
            while (pow < s.length()) {
                pow = pow + 8;
            }

            pow = pow - s.length();

            // The shortfall is prepended as zeros, so the digits fill whole bytes.
            // Example: 5 is "101", pow becomes 8 then 5, and 5 zeros give "00000101".
            for (int x = 0; x < pow; x++) {
                s = "0" + s;
            }

            return s;
        }

        public String ManualHeader() {
            return "to_binary (real value)";
        }

        public String ManualEntry() {
            return "Transforms a real into a binary string.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Transforms a real value into a octal string.
     */
    class to_octal_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.IsNumeric(parameters[0].toString())) {
                return 0;
            }

            int i = HelperFunctions.StringToInteger(parameters[0].toString());
            // Integer.toOctalString treats negative numbers as unsigned 32-bit values, so 8 gives
            // "10" and -1 gives "37777777777".
            return Integer.toOctalString(i);
        }

        public String ManualHeader() {
            return "to_octal (real value)";
        }

        public String ManualEntry() {
            return "Transforms a real into a octal string.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Turns a number into hexadecimal text.
     */
    class to_hexadecimal_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.IsNumeric(parameters[0].toString())) {
                return 0;
            }
            int i = HelperFunctions.StringToInteger(parameters[0].toString());

            // Digits come out in lower case, so 255 gives "ff". Negative numbers come out as
            // 32-bit two's complement, so -1 gives "ffffffff".
            return Integer.toHexString(i);
        }

        @Override
        public String ManualHeader() {
            return "to_hexadecimal (real value)";
        }

        @Override
        public String ManualEntry() {
            return "Transforms a real into a hexadecimal string.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Reads binary, hexadecimal or octal text and returns its value as a double.
     */
    class to_denary_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            String input = parameters[0].toString();

            // The prefix picks the base: 0b means binary, 0x means hexadecimal, and a leading 0
            // followed by octal digits means octal. The checks run in that order.
            if (input.matches("0b[01]*")) {
                // binary, walked from the least significant digit
                double total = 0;
                double place_value = 1;
                // The prefix characters are reached last and are not '1', so they add nothing.
                // "0b101" adds 1 and then 4, for a total of 5.0.
                for (int i = input.length(); i > 0; i--) {
                    if (input.charAt(i - 1) == '1') {
                        total += place_value;
                    }
                    place_value *= 2;
                }
                return total;
            } else if (input.matches("0x[0-9a-fA-f]+")) {
                // hex
                double total = 0;
                input = input.toLowerCase();
                for (int i = 0; i < input.length(); i++) {

                    int val = 0;
                    char ch = input.charAt(i);

                    if (ch == 'a') {
                        val = 10;
                    } else if (ch == 'b') {
                        val = 11;
                    } else if (ch == 'c') {
                        val = 12;
                    } else if (ch == 'd') {
                        val = 13;
                    } else if (ch == 'e') {
                        val = 14;
                    } else if (ch == 'f') {
                        val = 15;
                    } else {
                        // numerical value
                        val = HelperFunctions.StringToInteger(ch + "");
                    }
                    // Each character is weighted by 16 to the power of its distance from the end.
                    // The last digit counts once and the one before it counts 16 times.
                    double pow = Math.pow(16, input.length() - 1 - i);
                    total += val * pow;
                }
                return total;
            } else if (input.matches("0[0-7]+")) {
                // octal
                double total = 0;
                input = input.toLowerCase();
                for (int i = 0; i < input.length(); i++) {

                    int val = 0;
                    char ch = input.charAt(i);
                    val = HelperFunctions.StringToInteger(ch + "");
                    // Octal digits are weighted by powers of 8, so "017" gives 0 * 64 + 1 * 8 + 7
                    // = 15.0, and the leading 0 adds nothing.
                    double pow = Math.pow(8, input.length() - 1 - i);
                    total += val * pow;
                }
                return total;
            } else {
                // unknown type

                return 0;
            }
        }

        @Override
        public String ManualHeader() {
            return "to_denary (string value)";
        }

        @Override
        public String ManualEntry() {
            return "Transforms a string such as a binary string, octal string or a hexadecimal string into a decimal value.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Tests whether the first value is strictly greater than each of the other values.
     */
    class greater_than_all_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Values are compared as doubles, so (5, 3, 4) is true and (5, 5) is false. A list
            // among the other values gives false at once.
            double checker = HelperFunctions.StringToDouble(parameters[0].toString());
            for (int i = 1; i < parameters.length; i++) {
                Object s = parameters[i];
                if (s instanceof ZPEList) {
                    return false;
                }
                if (HelperFunctions.StringToDouble(s.toString()) >= checker) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String ManualHeader() {
            return "greater_than_all (real val1[, real val2[, real val3[, ..., real valN]]])";
        }

        @Override
        public String ManualEntry() {
            return "Compares the first value as a real to a collection of reals and returns a boolean stating whether the first value is greater than all other values.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Tests whether the first value is strictly greater than at least one of the other values.
     */
    class greater_than_any_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            double checker = HelperFunctions.StringToDouble(parameters[0].toString());
            for (int i = 1; i < parameters.length; i++) {
                Object s = parameters[i];
                if (s instanceof ZPEList) {
                    return true;
                }
                // True as soon as one of the other values is below the first, so (5, 9, 2) is
                // true. A list among the other values gives true at once.
                if (checker > HelperFunctions.StringToDouble(s.toString())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String ManualHeader() {
            return "greater_than_any (real val1[, real val2[, real val3[, ..., real valN]]])";
        }

        @Override
        public String ManualEntry() {
            return "Compares the first value as a real to a collection of reals and returns a boolean stating whether any value is greater than the first value.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Tests whether the first value is strictly smaller than each of the other values.
     */
    class less_than_all_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            double checker = HelperFunctions.StringToDouble(parameters[0].toString());
            for (int i = 1; i < parameters.length; i++) {
                Object s = parameters[i];
                if (s instanceof ZPEList) {
                    return false;
                }
                // A tie, or a list argument, makes the result false.
                if (HelperFunctions.StringToDouble(s.toString()) <= checker) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String ManualHeader() {
            return "less_than_all (real val1[, real val2[, real val3[, ..., real valN]]])";
        }

        @Override
        public String ManualEntry() {
            return "Compares the first value as a real to a collection of reals and returns a boolean stating whether the first value is less than all other values.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Tests whether the first value is strictly smaller than at least one of the other values.
     */
    class less_than_any_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            double checker = HelperFunctions.StringToDouble(parameters[0].toString());
            for (int i = 1; i < parameters.length; i++) {
                Object s = parameters[i];
                if (s instanceof ZPEList) {
                    return true;
                }
                // True at the first larger value, so (5, 2, 9) is true. A list among the other
                // values gives true at once.
                if (checker < HelperFunctions.StringToDouble(s.toString())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String ManualHeader() {
            return "less_than_any (real val1[, real val2[, real val3[, ..., real valN]]])";
        }

        @Override
        public String ManualEntry() {
            return "Compares the first value as a real to a collection of reals and returns a boolean stating whether any value is less than the first value.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Tests whether the first value equals any of the other values.
     */
    class equals_any_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // A numeric first value is compared as a double, so 2 matches "2.0". A list among the
            // other values counts as a match.
            if (HelperFunctions.IsNumeric(parameters[0].toString())) {
                double checker = HelperFunctions.StringToDouble(parameters[0].toString());
                for (int i = 1; i < parameters.length; i++) {
                    Object s = parameters[i];
                    if (s instanceof ZPEList) {
                        return true;
                    }
                    if (HelperFunctions.StringToDouble(s.toString()) == checker) {
                        return true;
                    }
                }
                return false;
            } else {
                // Otherwise the texts are compared exactly, with case.
                String q = parameters[0].toString();
                for (int i = 1; i < parameters.length; i++) {
                    Object s = parameters[i];
                    if (q.equals(s.toString())) {
                        return true;
                    }
                }
                return false;
            }

        }

        @Override
        public String ManualHeader() {
            return "equals_any (real val1[, real val2[, real val3[, ..., real valN]]])";
        }

        @Override
        public String ManualEntry() {
            return "Compares the first value as a real to a collection of reals and returns a boolean stating whether first value equals any other value.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Tests all arguments by their text form.
     */
    class all_true_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            for (int i = 0; i < parameters.length; i++) {

                Object s = parameters[i];

                // Only the exact text "false" fails the test. "0", "no" or any other text passes,
                // so all_true("x") is true.
                if (s.toString().equals("false")) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String ManualHeader() {
            return "all_true (boolean val1[, boolean val2, boolean val3, ..., boolean valN])";
        }

        @Override
        public String ManualEntry() {
            return "Assesses a list of parameters to see if all values equate to true. It is the equivalent to building a comparison with many ANDs.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class all_false_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            for (int i = 0; i < parameters.length; i++) {

                Object s = parameters[i];

                // Only the exact text "true" breaks the result. All other values count as false
                // here.
                if (s.toString().equals("true")) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String ManualHeader() {
            return "all_false (boolean val1[, boolean val2, boolean val3, ..., boolean valN])";
        }

        @Override
        public String ManualEntry() {
            return "Assesses a list of parameters to see if all values equate to false. It is the equivalent to building a comparison with many ANDs.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class any_true_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            for (int i = 0; i < parameters.length; i++) {

                Object s = parameters[i];

                // Only the exact text "true" counts, so 1 or "TRUE" do not.
                if (s.toString().equals("true")) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String ManualHeader() {
            return "any_true (boolean val1[, boolean val2, boolean val3, ..., boolean valN])";
        }

        @Override
        public String ManualEntry() {
            return "Assesses a list of parameters to see if any values equate to true. It is the equivalent to building a comparison with many ORs.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class any_false_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            for (int i = 0; i < parameters.length; i++) {

                Object s = parameters[i];

                // Only the exact text "false" counts.
                if (s.toString().equals("false")) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String ManualHeader() {
            return "any_false (boolean val1[, boolean val2, boolean val3, ..., boolean valN])";
        }

        @Override
        public String ManualEntry() {
            return "Assesses a list of parameters to see if any values equate to false. It is the equivalent to building a comparison with many ORs.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Exclusive or of two values after each is turned into a boolean.
     */
    class xor_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            boolean a = HelperFunctions.ToBoolean(parameters[0]);
            boolean b = HelperFunctions.ToBoolean(parameters[1]);

            // Both arguments have gone through HelperFunctions.ToBoolean. This test is true
            // exactly when a and b differ.
            if ((!(a && b)) && (a || b)) {
                return true;
            }
            return false;
        }

        @Override
        public String ManualHeader() {
            return "xor (boolean a, boolean b])";
        }

        @Override
        public String ManualEntry() {
            return "Returns the exclusive-or (XOR) on two boolean values. i.e. !($a && $b) && ($a || $b).";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Enciphers text and returns it as hex. aes_decrypt undoes this step.
     */
    class aes_encrypt_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "aes_encrypt (string message)";
        }

        @Override
        public String ManualEntry() {
            return "Returns an AES encrypted version of some message given to the function, as a hexadecimal string.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {

            String s = parameters[0].toString();
            try {
                // A key written into the code is used, and aes_decrypt passes the same literal, so
                // each command undoes the other. The cipher bytes are shown as hex by
                // z.getHexString. Any failure gives Undefined.
                return z.getHexString(HelperFunctions.AESCipher("PLACEHOLDERKEY16", s));
            } catch (Exception e) {
                return new Undefined();
            }
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Message digest";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class aes_decrypt_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "aes_decrypt (string message)";
        }

        @Override
        public String ManualEntry() {
            return "Returns the message that aes_encrypt encrypted into the hexadecimal string given to the function.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {

            String s = parameters[0].toString();
            // There is no try block here, so failures inside AESDecipher reach the caller. new
            // String(byte[]) decodes the result with the platform's default charset.
            return new String(HelperFunctions.AESDecipher("PLACEHOLDERKEY16", s));
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Message digest";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class sha1_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "sha1 (string message)";
        }

        @Override
        public String ManualEntry() {
            return "Returns a SHA1 version of some message given to the function.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {

            String s = parameters[0].toString();
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                // Should this call return, md is still null, and the digest call below throws; the
                // catch then turns that into Undefined.
                z.ThrowInterpreterError("SHA1 is not supported.");
            }
            try {
                // The text is hashed as UTF-8 bytes, and the 20-byte SHA-1 digest is turned into
                // hex by z.getHexString.
                return z.getHexString(md.digest(s.getBytes("UTF-8")));
            } catch (Exception e) {
                return new Undefined();
            }
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Message digest";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class sha256_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "sha256 (string message)";
        }

        @Override
        public String ManualEntry() {
            return "Returns a SHA256 version of some message given to the function.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {

            String s = parameters[0].toString();
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                z.ThrowInterpreterError("SHA256 is not supported.");
            }
            try {
                // The UTF-8 bytes of the text give a 32-byte digest, which z.getHexString turns
                // into hex.
                return z.getHexString(md.digest(s.getBytes("UTF-8")));
            } catch (Exception e) {
                return new Undefined();
            }
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Message digest";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class md5_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "md5 (string message)";
        }

        @Override
        public String ManualEntry() {
            return "Returns a MD5 version of some message given to the function.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {

            String s = parameters[0].toString();
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                z.ThrowInterpreterError("MD5 is not supported.");
            }
            try {
                // The UTF-8 bytes of the text give a 16-byte MD5 digest, which is shown as hex.
                return z.getHexString(md.digest(s.getBytes("UTF-8")));
            } catch (Exception e) {
                return new Undefined();
            }
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Message digest";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class intToCharacterCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            int c = HelperFunctions.StringToInteger(parameters[0].toString());
            // The cast keeps only the low 16 bits, so 65 gives 'A', and so does 65601 (65536 +
            // 65).
            return (char) c;
        }

        @Override
        public String ManualHeader() {
            return "integer_to_character (integer i)";
        }

        @Override
        public String ManualEntry() {
            return "Converts a single integer, i, to a character.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.CHARACTER;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class characterToIntCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Only the first character of the argument's text is used, so "ABC" gives 65.
            char c = parameters[0].toString().charAt(0);
            return (int) c;
        }

        @Override
        public String ManualHeader() {
            return "character_to_integer (character c)";
        }

        @Override
        public String ManualEntry() {
            return "Converts a single character, c, to an integer.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }


    class stringGetCharacterAtCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            int pos = HelperFunctions.StringToInteger(parameters[1].toString());

            // Only the upper end is clamped, so "abc" with 5 gives "c".
            if(pos>=s.length()){
                pos = s.length() - 1;
            }

            // The character comes back as a one-letter string, not as a char.
            return "" + s.charAt(pos);
        }

        @Override
        public String ManualHeader() {
            return("string_get_character_at (string text, integer index)");
        }

        @Override
        public String ManualEntry() {
            return("Gets a character from a string text at the index specified.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.CHARACTER);
        }

        @Override
        public int MinimumParameters() {
            return(2);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringGetLengthCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            // The length is returned as text, not as a number.
            return "" + s.length();
        }

        @Override
        public String ManualHeader() {
            return("string_get_length (string text)");
        }

        @Override
        public String ManualEntry() {
            return("Gets the length of any fixed length string.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.INT);
        }

        @Override
        public int MinimumParameters() {
            return(1);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Tests whether the first text contains each of the other texts.
     */
    class stringContainsCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            for (int i = 1; i < parameters.length; i++) {
                // Each later argument must occur somewhere in the first, with case, so ("hello",
                // "ell", "lo") is true. An empty search text always counts as contained.
                if (!parameters[0].toString().contains(parameters[i].toString())) {
                    return false;

                }
            }

            return true;
        }

        @Override
        public String ManualHeader() {
            return("string_contains (string text, string word1[, string word2, string word3, ..., string wordN])");
        }

        @Override
        public String ManualEntry() {
            return("Checks if a string contains an infinite number of other strings or characters.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.BOOLEAN);
        }

        @Override
        public int MinimumParameters() {
            return(2);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringSplitCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            String splitter = " ";
            // The delimiter is used only when exactly two arguments are given. Otherwise the text
            // is split on single spaces.
            if (parameters.length == 2) {
                splitter = parameters[1].toString();

            }
            // String.split takes a regular expression and drops trailing empty strings. "a,b,,"
            // split on "," gives ["a", "b"], and delimiters such as "." or "|" keep their regex
            // meaning.
            String[] split = s.split(splitter);
            ZPEList out = new ZPEList();
            for (String l : split) {
                out.add(l);
            }

            return out;
        }

        @Override
        public String ManualHeader() {
            return("string_split (string text[, string delimiter])");
        }

        @Override
        public String ManualEntry() {
            return("Splits a string using a delimiter. The default delimiter is the space symbol.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.LIST);
        }

        @Override
        public int MinimumParameters() {
            return(1);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Cuts a string at the positions listed in the second argument.
     */
    class stringSpliceCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            if (!(parameters[1] instanceof ZPEList)) {
                z.ThrowInterpreterError("Expected list.");
            }

            ZPEList l = (ZPEList) parameters[1];

            ZPEList out = new ZPEList();

            int old_pos = 0;

            // Each point ends the current piece and starts the next one, so "abcdef" with [2, 4]
            // gives ["ab", "cd"]. The text after the last point is not returned.
            for (Object o : l.items) {
                int i = 0;

                i = HelperFunctions.StringToInteger(o.toString());

                // Points must not decrease. A smaller point than the one before raises an
                // interpreter error.
                if (i < old_pos) {
                    z.ThrowInterpreterError("Out of range.");

                }

                // A point past the end of the text is cut back to the text's length.
                if (i <= s.length()) {
                    out.add(s.substring(old_pos, i));
                } else {
                    out.add(s.substring(old_pos, s.length()));
                }
                old_pos = i;
            }

            return out;
        }

        @Override
        public String ManualHeader() {
            return("string_splice (string text, list split_points)");
        }

        @Override
        public String ManualEntry() {
            return("Splits a string at certain points specified in a list. The function then returns a list of strings.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.LIST);
        }

        @Override
        public int MinimumParameters() {
            return(2);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringDivideCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            int inc = HelperFunctions.StringToInteger(parameters[1].toString());

            ZPEList out = new ZPEList();
            // Lengths below 1 raise an interpreter error.
            if (inc < 1) {
                z.ThrowInterpreterError("The length must be at least 1.");
            }

            int old_pos = 0;
            int i = 0;
            // Full chunks are cut while a later chunk still starts inside the text, and then the
            // rest is added. "abcdefg" with 3 gives ["abc", "def", "g"], and "abcdef" gives
            // ["abc", "def"]. An empty string gives an empty list.
            while (i + inc < s.length()) {
                if (i + inc <= s.length()) {
                    out.add(s.substring(old_pos, i + inc));
                } else {
                    out.add(s.substring(old_pos, s.length()));
                }

                i = i + inc;
                old_pos = i;
            }
            if (i < s.length()) {
                out.add(s.substring(i, s.length()));
            }

            return out;
        }

        @Override
        public String ManualHeader() {
            return("string_divide (string text, integer length)");
        }

        @Override
        public String ManualEntry() {
            return("Splits a string at after a certain number of characters and puts the split strings into a list. The remaining characters will be put into the list also.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.LIST);
        }

        @Override
        public int MinimumParameters() {
            return(2);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringFindOccurencesCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            String occ = parameters[1].toString();
            ZPEList out = new ZPEList();
            // Scans the text one position at a time and records where each match of the needle
            // starts. Matches do not overlap, so "aaaa" with "aa" gives [0, 2].
            for (int pos = 0; pos < s.length(); pos++) {

                char c = s.charAt(pos);
                if (c == occ.charAt(0)) {
                    int tpos = pos;
                    int inner = 0;
                    // The inner loop compares the needle letter by letter from pos. A partial
                    // match just lets the outer scan move on by one position.
                    while (tpos < s.length() && s.charAt(tpos) == occ.charAt(inner)) {
                        inner++;
                        tpos++;
                        if (inner == occ.length()) {
                            out.add(pos);
                            // Continue searching right after this match
                            pos = tpos - 1;
                            break;
                        }
                    }
                }
            }

            return out;
        }

        @Override
        public String ManualHeader() {
            return("string_find_occurences (string haystack, string needle)");
        }

        @Override
        public String ManualEntry() {
            return("Returns a list of integers which represent the position at which each needle appears within the haystack string.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.LIST);
        }

        @Override
        public int MinimumParameters() {
            return(2);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringGetSubstringCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            int start = HelperFunctions.StringToInteger(parameters[1].toString());
            int end = HelperFunctions.StringToInteger(parameters[2].toString());

            // Java substring takes start inclusive and end exclusive, so ("hello", 1, 3) gives
            // "el". Indexes outside the text throw.
            return s.substring(start, end);
        }

        @Override
        public String ManualHeader() {
            return("string_get_substring (string text, integer start, integer end)");
        }

        @Override
        public String ManualEntry() {
            return("Returns a substring that is a portion of the main string, text, that begins at the index start and finishes at the index end.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.STRING);
        }

        @Override
        public int MinimumParameters() {
            return(3);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringToLowerCaseCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            // toLowerCase uses the JVM's default locale.
            return s.toLowerCase();
        }

        @Override
        public String ManualHeader() {
            return("string_to_lowercase (string text)");
        }

        @Override
        public String ManualEntry() {
            return("Converts a string to a lowercase version of it.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.STRING);
        }

        @Override
        public int MinimumParameters() {
            return(1);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringToUpperCaseCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            // A null argument gives an empty string instead of failing.
            if(parameters[0] == null){
                return "";
            }
            String s = parameters[0].toString();

            // toUpperCase also follows the JVM's default locale.
            return s.toUpperCase();
        }

        @Override
        public String ManualHeader() {
            return("string_to_uppercase (string text)");
        }

        @Override
        public String ManualEntry() {
            return("Converts a string to a uppercase version of it.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.STRING);
        }

        @Override
        public int MinimumParameters() {
            return(1);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringReplaceCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            String needle = parameters[1].toString();
            String rep = parameters[2].toString();
            // replaceAll reads search as a regular expression and replace as a replacement
            // pattern. ("a.b", ".", "-") gives "---", and $ or \ in replace have special meaning.
            return s.replaceAll(needle, rep);
        }

        @Override
        public String ManualHeader() {
            return("string_replace (string text, string search, string replace)");
        }

        @Override
        public String ManualEntry() {
            return("Performs a regular expression match for search, and replaces it with a string, replace, in text.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.STRING);
        }

        @Override
        public int MinimumParameters() {
            return(3);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringStartsWithCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            String f = parameters[1].toString();
            // This is a plain prefix test with case; the search text is not read as a pattern.
            return s.startsWith(f);
        }

        @Override
        public String ManualHeader() {
            return("string_starts_with (string text, string search)");
        }

        @Override
        public String ManualEntry() {
            return("Returns a boolean true or false value as to whether a string, text, starts with the regular expression, search.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.BOOLEAN);
        }

        @Override
        public int MinimumParameters() {
            return(2);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringEndsWithCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            String f = parameters[1].toString();
            // This is a plain suffix test; the search text is not read as a pattern.
            return s.endsWith(f);
        }

        @Override
        public String ManualHeader() {
            return("string_ends_with (string text, string search)");
        }

        @Override
        public String ManualEntry() {
            return("Returns a boolean true or false value as to whether a string, text, ends with the regular expression, search.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.BOOLEAN);
        }

        @Override
        public int MinimumParameters() {
            return(2);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Removes a number of characters from the front and the back of a string.
     */
    class stringCutCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            int start_cut = HelperFunctions.StringToInteger(parameters[1].toString());
            // Without an end_cut the same number is cut from both ends
            int end_cut = start_cut;

            int frontpos, backpos;

            frontpos = 0;
            // backpos is the exclusive end of the text that is kept.
            backpos = s.length() - end_cut;

            frontpos = start_cut;

            // A third argument sets a separate count for the end. "abcdef" with 1 gives "bcde",
            // and with 1 and 2 it gives "bcd".
            if(parameters.length > 2) {
                end_cut = HelperFunctions.StringToInteger(parameters[2].toString());
                backpos = s.length() - end_cut;
            }

            // Cuts that overlap or run past the text raise an interpreter error.
            if (start_cut + end_cut > s.length() || frontpos > backpos) {
                z.ThrowInterpreterError("Too many characters have attempted to be cut!");
            }

            return s.substring(frontpos, backpos);
        }

        @Override
        public String ManualHeader() {
            return("string_cut (string text, integer start_cut[, integer end_cut])");
        }

        @Override
        public String ManualEntry() {
            return("Cuts a certain number of characters from a string. If only start_cut is provided, it will cut the same number from the start and end.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.STRING);
        }

        @Override
        public int MinimumParameters() {
            return(2);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Trims a repeated search text from both ends of a string. Example: with "ab", "ababXab"
     * becomes "X".
     */
    class stringTrimCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            String find;


            // With no search text, String.trim removes each leading and trailing character at or
            // below the space character, tabs and line breaks included.
            if (parameters.length == 1) {
                return s.trim();
            } else {
                find = parameters[1].toString();
            }


            int frontpos, backpos, temppos;

            // An empty search text or an empty input raises an interpreter error.
            if (find.length() == 0 || s.length() == 0) {
                z.ThrowInterpreterError("LENGTH 0");
            }

            frontpos = 0;
            backpos = 0;
            temppos = 0;

            char c = s.charAt(frontpos);
            char ch = find.charAt(temppos);


            // The front scan moves forward while the text repeats the search text cyclically from
            // its first character. With "ab", the front of "ababXab" loses "abab".
            while (ch == c && frontpos < s.length()) {
                frontpos++;
                temppos++;

                if (temppos >= find.length()) {
                    temppos = 0;
                }

                ch = find.charAt(temppos);
                // Clamping the read position keeps charAt inside the text once frontpos reaches
                // the end.
                c = s.charAt(Math.min(frontpos, s.length() - 1));
            }

            backpos = s.length() - 1;
            temppos = find.length() - 1;

            c = s.charAt(backpos);
            ch = find.charAt(temppos);

            // The back scan reads the search text backwards from its last character. In the same
            // example "ab" comes off the end, leaving "X".
            while (ch == c && backpos > 0) {
                backpos--;
                temppos--;

                if (temppos < 0) {
                    temppos = find.length() - 1;
                }

                ch = find.charAt(temppos);
                c = s.charAt(backpos);
            }

            // backpos is the last kept character unless everything matched. When the front scan
            // has passed that end, nothing is kept.
            int end = (ch == c) ? backpos : backpos + 1;
            return s.substring(Math.min(frontpos, end), end);
        }

        @Override
        public String ManualHeader() {
            return("string_trim (string text[, string search])");
        }

        @Override
        public String ManualEntry() {
            return("Trims a string at the start and the end, removing all instances of a character. If no search parameter is given, the function simply takes the space character and trims the string of it.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.STRING);
        }

        @Override
        public int MinimumParameters() {
            return(1);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringTrimStartCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            // The default search text is a single space.
            String find = " ";
            if (parameters.length == 1) {
                find = " ";
            } else {
                find = parameters[1].toString();

            }

            int frontpos, temppos;

            if (find.length() == 0 || s.length() == 0) {
                z.ThrowInterpreterError("LENGTH 0");
            }

            frontpos = 0;
            temppos = 0;

            char c = s.charAt(frontpos);
            char ch = find.charAt(temppos);


            while (ch == c && frontpos < s.length()) {
                frontpos++;
                temppos++;

                if (temppos >= find.length()) {
                    temppos = 0;
                }

                ch = find.charAt(temppos);
                c = s.charAt(Math.min(frontpos, s.length() - 1));
            }


            // When the whole text matches, frontpos equals the length and the result is empty, so
            // "xxx" with "x" gives "". "xxab" with "x" gives "ab".
            return s.substring(frontpos, s.length());
        }

        @Override
        public String ManualHeader() {
            return("string_trim_start (string text[, string search])");
        }

        @Override
        public String ManualEntry() {
            return("Trims a string at the start, removing all instances of a character. If no search parameter is given, the function simply takes the space character and trims the string of it.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.STRING);
        }

        @Override
        public int MinimumParameters() {
            return(1);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringTrimEndCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            String find;


            if (parameters.length == 1) {
                find = " ";
            } else {
                find = parameters[1].toString();
            }

            int backpos, temppos;

            if (find.length() == 0 || s.length() == 0) {
                z.ThrowInterpreterError("LENGTH 0");
            }

            backpos = s.length() - 1;
            temppos = find.length() - 1;

            char c = s.charAt(backpos);
            char ch = find.charAt(temppos);

            // Walks back from the end while the text matches the search text read backwards and
            // cyclically, so "abxx" with "x" gives "ab".
            while (ch == c && backpos > 0) {
                backpos--;
                temppos--;

                if (temppos < 0) {
                    temppos = find.length() - 1;
                }

                ch = find.charAt(temppos);
                c = s.charAt(backpos);
            }

            // backpos is the last kept character unless everything matched
            return s.substring(0, (ch == c) ? backpos : backpos + 1);


        }

        @Override
        public String ManualHeader() {
            return("string_trim_end (string text[, string search])");
        }

        @Override
        public String ManualEntry() {
            return("Trims a string at the end, removing all instances of a character. If no search parameter is given, the function simply takes the space character and trims the string of it.");
        }

        @Override
        public int RequiredPermissionLevel() {
            return(0);
        }

        @Override
        public byte ReturnType() {
            return(YASSByteCodes.STRING);
        }

        @Override
        public int MinimumParameters() {
            return(1);
        }

        @Override
        public int Mode() {
            return(0);
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class stringMatchesCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            String f = parameters[1].toString();

            // String.matches needs the pattern to cover the whole text, so ("abc", "a.c") is true
            // and ("abc", "b") is false.
            return s.matches(f);
        }

        @Override
        public String ManualHeader() {
            return "string_matches (string text, string regex_pattern)";
        }

        @Override
        public String ManualEntry() {
            return "Returns a boolean true or false value as to whether a string, text, matches the regular language pattern, regex_pattern.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    /**
     * Parses date text by reading the positions of letter runs in a same-length format string.
     */
    class stringToDateCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            String f = parameters[1].toString();

            // Equal lengths let each letter run in the format mark the same positions in the date
            // text.
            if (s.length() != f.length()) {
                z.ThrowInterpreterError("string_to_date: Date and format must be of the same length.");
                return new Date();
            }

            String day = "", month = "", year = "", hour = "", minute = "", second = "";
            int i = 0;
            int yrL = 0; //Years
            // Only the first run of each letter is used. indexOf is case-sensitive, so M for
            // months and m for minutes stay apart.
            yrL = f.indexOf("y");
            int yrR = yrL;
            if (yrL > -1) {
                for (i = yrL; i < f.length(); i++) {
                    if (f.charAt(i) != 'y') {
                        break;
                    }
                }
                yrR = i;
                // The run found in the format takes the characters at the same positions of the
                // date text. For the manual's example the yyyy run covers positions 6 to 9.
                year = s.substring(yrL, yrR);
            }

            int moL = 0; //months
            moL = f.indexOf("M");
            int moR = moL;
            if (moL > -1) {
                for (i = moL; i < f.length(); i++) {
                    if (f.charAt(i) != 'M') {
                        break;
                    }
                }
                moR = i;
                month = s.substring(moL, moR);
            }

            int dayL = 0; //Days

            dayL = f.indexOf("d");
            int dayR = dayL;
            if (dayL > -1) {
                for (i = dayL; i < f.length(); i++) {
                    if (f.charAt(i) != 'd') {
                        break;
                    }
                }
                dayR = i;
                day = s.substring(dayL, dayR);
            }

            int hL = 0; //Hours
            hL = f.indexOf("h");
            int hR = hL;
            if (hL > -1) {
                for (i = hL; i < f.length(); i++) {
                    if (f.charAt(i) != 'h') {
                        break;
                    }
                }
                hR = i;
                hour = s.substring(hL, hR);
            }

            int mL = 0; //Minutes
            mL = f.indexOf("m");
            int mR = mL;
            if (mL > -1) {
                for (i = mL; i < f.length(); i++) {
                    if (f.charAt(i) != 'm') {
                        break;
                    }
                }
                mR = i;
                minute = s.substring(mL, mR);
            }

            int sL = 0; //seconds
            sL = f.indexOf("s");
            int sR = sL;
            if (sL > -1) {
                for (i = sL; i < f.length(); i++) {
                    if (f.charAt(i) != 's') {
                        break;
                    }
                }
                sR = i;
                second = s.substring(sL, sR);
            }

            // The pattern rebuilt here repeats each letter as many times as its run was long. A
            // letter missing from the format gives an empty piece.
            String yString = "";
            for (i = yrL; i < yrR; i++) {
                yString += 'y';
            }

            String mString = "";
            for (i = moL; i < moR; i++) {
                mString += 'M';
            }

            String dString = "";
            for (i = dayL; i < dayR; i++) {
                dString += 'd';
            }

            String hrString = "";
            for (i = hL; i < hR; i++) {
                // The hour letter becomes H, which is the 0 to 23 hour in SimpleDateFormat.
                hrString += 'H';
            }

            String minString = "";
            for (i = mL; i < mR; i++) {
                minString += 'm';
            }

            String secString = "";
            for (i = sL; i < sR; i++) {
                secString += 's';
            }

            // Only the letter runs survive in the rebuilt pattern, always in the order y, M, d, h,
            // m, s, so separators and the field order of the caller's format are dropped. For
            // "25-10-2015 14:00:24" with "dd-MM-yyyy hh:mm:ss" the pattern is "yyyyMMddHHmmss",
            // with H for the 24-hour clock.
            DateFormat format = new SimpleDateFormat(yString + mString + dString + hrString + minString + secString, Locale.ENGLISH);
            try {
                // The pieces are joined in the same y, M, d, h, m, s order as the pattern, so
                // separators in the input play no part.
                return format.parse(year + month + day + hour + minute + second);
            } catch (ParseException e) {
                // A parse failure raises an interpreter error. false is returned if that call
                // comes back.
                z.ThrowInterpreterError("Formats do not match");
            }

            return false;
        }

        public String ManualHeader() {
            return "string_to_date (string date, string format)";
        }

        public String ManualEntry() {
            return "Transforms a string which is the of the format, format, to a date. E.g. string_to_date(\"25-10-2015 14:00:24\", \"dd-MM-yyyy hh:mm:ss\")";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.DATE;
        }

        public int MinimumParameters() {
            return 2;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "String";
        }

        public String Version() {
            return "1.0";
        }

    }

    class stringIsNumericCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            if (HelperFunctions.IsNumeric(parameters[0].toString())) {
                return true;
            }
            return false;
        }

        public String ManualHeader() {
            return "string_is_numeric (string text)";
        }

        public String ManualEntry() {
            return "Determines if a string is of the number format.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "String";
        }

        public String Version() {
            return "1.0";
        }

    }

    class stringConcatenateCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String s = "";
            for (Object part : parameters) {
                // No separator is added, so ("a", 1, true) gives "a1true".
                s += part.toString();
            }
            return s;
        }

        public String ManualHeader() {
            return "string_concatenate (string text1, string text2[, string text3, ..., string textN])";
        }

        public String ManualEntry() {
            return "Joins all of the strings given to it, text1 to textN, into one string.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        public int MinimumParameters() {
            return 2;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "String";
        }

        public String Version() {
            return "1.0";
        }

    }

    class stringIsLowercaseCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            for (char c : s.toCharArray()) {
                String q = c + "";
                if (q.toLowerCase() != q) {
                    return false;
                }
            }
            return true;
        }

        public String ManualHeader() {
            return "string_is_lowercase (string text)";
        }

        public String ManualEntry() {
            return "Returns true if the string or character specified is a lowercase string or character.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "String";
        }

        public String Version() {
            return "1.0";
        }

    }

    class stringIsUppercaseCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            for (char c : s.toCharArray()) {
                String q = c + "";
                if (q.toUpperCase() != q) {
                    return false;
                }
            }
            return true;
        }

        public String ManualHeader() {
            return "string_is_uppercase (string text)";
        }

        public String ManualEntry() {
            return "Returns true if the string or character specified is an uppercase string or character.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "String";
        }

        public String Version() {
            return "1.0";
        }
    }

    /**
     * Tests whether a path names a directory.
     */
    class isDirectoryCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File f = new File(parameters[0].toString());

            // An existing path answers with the text "true" or "false". A missing path answers
            // with the boolean false.
            if (f.exists()) {
                return (f.isDirectory() + "").toLowerCase();
            }
            return false;
        }

        public String ManualHeader() {
            return "is_directory (string file)";
        }

        public String ManualEntry() {
            return "Determines if a the object at the end of the path is a directory. If the directory does not exist it returns 0.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }

    }

    class directoryExistsCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File f = new File(parameters[0].toString());

            // Relative paths resolve against the JVM's working directory.
            if (f.exists() && f.isDirectory()) {
                return true;
            }
            return false;
        }

        public String ManualHeader() {
            return "directory_exists (string file)";
        }

        public String ManualEntry() {
            return "Determines if a directory exists within the local file system.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }

    }

    /**
     * Lists the entries of a directory, optionally filtered by a suffix.
     */
    class directoryListFilesCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            ZPEList fileList = new ZPEList();
            String s = parameters[0].toString();
            File f = new File(s);
            // An empty path lists the parent of the working directory.
            if (s.equals("")) {
                f = new File("../");
            }
            String toFind = "";
            // A second argument keeps only entries whose path ends with it, such as ".txt".
            // Without it, the empty suffix matches every entry.
            if (parameters.length == 2) {
                toFind = parameters[1].toString();
            }
            if (f.exists() && f.isDirectory()) {
                // Only the directory's direct entries are listed, subdirectories included, as
                // absolute paths. File.listFiles gives no fixed order.
                for (File fi : f.listFiles()) {
                    if (fi.toString().endsWith(toFind)) {
                        fileList.add(fi.getAbsolutePath());
                    }
                }
                return fileList;
            }
            return fileList;
        }

        public String ManualHeader() {
            return "directory_list_files (string path)";
        }

        public String ManualEntry() {
            return "Returns a list of files that exist in a specified path.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }

    }

    /**
     * Tests whether a path names something other than a directory.
     */
    class isFileCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File f = new File(parameters[0].toString());
            // An existing non-directory gives the text "true", and a directory gives "false". A
            // missing path gives the text "0".
            if (f.exists()) {
                return (!f.isDirectory() + "").toLowerCase();
            }
            return "0";
        }

        public String ManualHeader() {
            return "is_file (string file)";
        }

        public String ManualEntry() {
            return "Determines if a the object at the end of the path is a file. If the file does not exist it returns 0";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }

    }

    class fileExistsCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File f = new File(parameters[0].toString());

            // Directories do not count as files here.
            if (f.exists() && !f.isDirectory()) {
                return true;
            } else {
                return false;
            }
        }

        public String ManualHeader() {
            return "file_exists (string file)";
        }

        public String ManualEntry() {
            return "Determines if a file exists within the local file system.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }

    }

    class fileGetSizeCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File f = new File(parameters[0].toString());

            if (f.exists() && !f.isDirectory()) {
                // File.length gives the size in bytes as a long. A missing path or a directory
                // gives the text "-1".
                return f.length();
            } else {
                return "-1";
            }
        }

        public String ManualHeader() {
            return "file_get_size (string file)";
        }

        public String ManualEntry() {
            return "Returns the size of a file, in bytes. If the file is not found it returns -1.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }

    }

    class fileGetNameCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File f = new File(parameters[0].toString());

            if (f.exists()) {
                // Returns the last path element, so "/a/b/f.txt" gives "f.txt". A missing path
                // gives "-1".
                return f.getName();
            } else {
                return "-1";
            }
        }

        public String ManualHeader() {
            return "file_get_name (string file)";
        }

        public String ManualEntry() {
            return "Returns the name of a file. This return the actual name of the file, minus directories, so it is essentially the last part of the path. E.g. /User/Documents/f.txt would return f.txt";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }

    }

    /**
     * Reads all bytes within a file and either returns it as a list of bytes or
     * a string.
     */
    class fileOpenCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String s = "";
            String type = "utf-8";
            String fileName = parameters[0].toString();

            if (parameters.length > 1) {
                // The second argument is either the word bytes or a charset name passed on to
                // ReadFileAsString. It defaults to utf-8.
                type = parameters[1].toString();
            }

            try {
                // "bytes" must match exactly, including case. The returned list holds one item per
                // byte read.
                if (type.equals("bytes")) {
                    ZPEList zl = new ZPEList();
                    Object[] read = HelperFunctions.ReadFile(fileName);
                    // ReadFile returns the byte array in slot 0 and the count of bytes read in
                    // slot 1. Each byte goes in as a Java byte, so values run from -128 to 127.
                    for (int i = 0; i < (int) read[1]; i++) {
                        zl.items.add(((byte[]) read[0])[i]);
                    }
                    return zl;
                }

                s = HelperFunctions.ReadFileAsString(fileName, type);

                boolean escape = false;

                if (parameters.length > 2) {
                    // Escaping is asked for by a third argument that reads true, in any case.
                    if (parameters[2].toString().toLowerCase().equals("true")) {
                        escape = true;
                    }
                }

                if (escape) {
                    // Each double quote gets a backslash before it, so a"b becomes a\"b.
                    s = s.replace("\"", "\\\"");
                    s = s.replace("'", "'");
                }

                return s;
            } catch (Exception e) {
                // Any failure, in either mode, returns an empty string.
                return "";
            }
        }

        public String ManualHeader() {
            return "file_open (string file[, string format, boolean escape_string])";
        }

        public String ManualEntry() {
            return "Reads all bytes within a file and either returns it as a list of bytes or a string.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.MIXED;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }

    }

    /**
     * Writes the arguments to a text file, optionally appending.
     */
    class fileWriteCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            int pos = 0;
            boolean append = false;

            // Append mode is switched on only when there are at least three parameters and the
            // second one is true. With file_write("a.txt", true, "x") the contents move up over
            // the flag and pos becomes 1, so the last, repeated entry is left out. With only two
            // parameters a true is written as contents.
            if (parameters.length >= 3
                    && parameters[1].toString().equals("true")) {
                System.arraycopy(parameters, 2, parameters, 1, parameters.length - 2);
                pos = 1;
                append = true;
            }

            try {
                // writeFile gets the whole argument array, pos and the append flag. Any exception
                // from it gives false.
                z.writeFile(parameters, pos, append);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public String ManualHeader() {
            return "file_write (string file_name[, boolean append], string contents1[, string contents2, string contents3, ..., string contentsN])";
        }

        public String ManualEntry() {
            return "Writes an infinite amount of parameters to a text file. You can append text on the end by inserting the boolean append before writing the file. Note, if you do choose to do this and wish to write a boolean true or false value to the file, the suggestion is that you should use file_write(\"filename.txt\", \"\", true) as the second parameter will not be recognised as append boolean.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.STRING;
        }

        public int MinimumParameters() {
            return 2;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }
    }

    /**
     * Copies one file to another path byte for byte.
     */
    class fileCopyCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String src = parameters[0].toString();
            String dst = parameters[1].toString();
            try {
                InputStream in = new FileInputStream(src);
                try {
                    // FileOutputStream creates the destination, or truncates it, before any byte
                    // is copied.
                    OutputStream out = new FileOutputStream(dst);
                    try {
                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        // Data is copied in 1024-byte blocks until read returns -1 at end of file.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        // The nested finally blocks close the output and then the input, even when
                        // copying fails.
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return true;
            } catch (Exception e) {
                // Any failure returns false. By then the destination may already hold part of the
                // data.
                return false;
            }
        }

        public String ManualHeader() {
            return "file_copy (string source, string destination)";
        }

        public String ManualEntry() {
            return "Copies a file, source, to another location on the file system, destination. Returns a boolean based on whether the file was copied successfully or not.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 2;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }
    }

    class fileDeleteCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String src = parameters[0].toString();
            File f = new File(src);
            if (f.exists()) {
                // File.delete removes files and empty directories only, so a non-empty directory
                // gives false.
                return f.delete();
            }
            return false;
        }

        public String ManualHeader() {
            return "file_delete (string source)";
        }

        public String ManualEntry() {
            return "Deletes a file, source, then returns a boolean based on whether the file was deleted successfully or not.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }
    }

    class fileCreateDirectoryCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File dir = new File(parameters[0].toString());
            // mkdir makes only the last path element. A missing parent or an existing directory
            // gives false.
            if (dir.mkdir()) {
                return true;
            }

            return false;
        }

        public String ManualHeader() {
            return "directory_create (string directory_path)";
        }

        public String ManualEntry() {
            return "Creates an empty directory at the location specified and returns the boolean true on success.";
        }

        public int RequiredPermissionLevel() {
            return 4;
        }

        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        public int MinimumParameters() {
            return 1;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "File";
        }

        public String Version() {
            return "1.0";
        }
    }

    class list_add_element_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }

            // The element is added to the given list itself, which is also returned.
            ZPEList o = (ZPEList) parameters[0];

            Object v = parameters[1];

            // Numeric values are stored as their text, so adding 5 puts "5" into the list.
            if (HelperFunctions.IsNumeric(parameters[1].toString())
                    || parameters[1].toString().equals(true)
                    || parameters[1].toString().equals(false)) {
                v = parameters[1].toString();
            }
            o.add(v);
            return o;
        }

        public String ManualHeader() {
            return "list_add_element (list l, Object object)";
        }

        public String ManualEntry() {
            return "Adds an element to a list, l. Note: This function does not copy the list, l, but simply adds to it.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        public int MinimumParameters() {
            return 2;
        }

        public int Mode() {
            return 0;
        }

        public String Category() {
            return "List";
        }

        public String Version() {
            return "1.0";
        }

    }

    /*
     * Built-in command classes for list handling (reading, changing, sorting, joining and checking lists).
     */
    // The engine that the commands report interpreter errors to.

    class list_remove_element_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            // Removal is applied to the given list itself, which is also returned.
            ZPEList o = (ZPEList) parameters[0];
            
            final int pos = HelperFunctions.StringToInteger(parameters[1].toString());
            // pos is an int, so the element at that position is removed, not an element equal to
            // it. The given list is changed and returned.
            o.remove(pos);
            return o;
        }

        @Override
        public String ManualHeader() {
            return "list_remove_element (list l, integer position)";
        }

        @Override
        public String ManualEntry() {
            return "Removes an element from a list, l, at a specified index position. Note: This function does not copy the list, l, but simply remove from it.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
   

    class list_get_at_index_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            ZPEList o = (ZPEList) parameters[0];
            final int i = HelperFunctions.StringToInteger(parameters[1].toString());
            // Valid positions run from 0 to size - 1. Others raise an interpreter error and return
            // false.
            if (i < o.size() &&  i > -1) {
                return o.get(i);
            }
            z.ThrowInterpreterError("Out of range exception");
            
            return false;
        }

        @Override
        public String ManualHeader() {
            return "list_get_at_index (list l, integer position)";
        }

        @Override
        public String ManualEntry() {
            return "Gets an element from a list, l, at a specified index position.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    class list_get_at_random_index_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            ZPEList o = (ZPEList) parameters[0];
            int i = 0;
            final int maximum = o.size() - 1;
            final int minimum = 0;
            final Random rand = new Random();
            // An empty list is returned as it is, instead of an element.
            if (o.size() > 0) {
                // nextInt(size) gives each position the same chance.
                i = rand.nextInt((maximum - minimum) + 1) + minimum;
                return o.get(i);
            }
            
            return o;
        }

        @Override
        public String ManualHeader() {
            return "list_get_at_random_index (list l)";
        }

        @Override
        public String ManualEntry() {
            return "Gets an element from a list, l, at a random index position.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    class list_pop_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            ZPEList o = (ZPEList) parameters[0];
            final int i = 0;
            
            Object value = null;
            
            // This takes the first element, not the last. list_dequeue takes the last.
            if(i < o.size()){
                value = o.get(i);
                o.remove(i);
                ZPEList out = new ZPEList();
                // The result pairs the same list object, now shorter, with the removed value, so
                // [1, 2, 3] gives [[2, 3], 1].
                out.add(o);
                out.add(value);
                return out;
            }
            
            
            // An empty list gives false.
            return false;
        }

        @Override
        public String ManualHeader() {
            return "list_pop (list l)";
        }

        @Override
        public String ManualEntry() {
            return "Gets and removes the first element from the list and returns a list containing the new list and the returned value.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    class list_dequeue_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            ZPEList o = (ZPEList) parameters[0];
            int i = o.size() - 1;
            
            Object value = null;
            
            // An empty list is left alone, and the result is then [list, null].
            if(i > -1){
                value = o.get(i);
                o.remove(i);
            }
            
            // [1, 2, 3] gives [[1, 2], 3], and the first item is the argument list itself.
            ZPEList out = new ZPEList();
            out.add(o);
            out.add(value);
            return out;
        }

        @Override
        public String ManualHeader() {
            return "list_dequeue (list l)";
        }

        @Override
        public String ManualEntry() {
            return "Gets and removes the last element from the list and returns a list containing the new list and the returned value.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    class list_get_length_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                // A non-list gives an interpreter error and 0.
                return 0;
            }
            
            ZPEList o = (ZPEList) parameters[0];
            return o.size();
        }

        @Override
        public String ManualHeader() {
            return "list_get_length (list l)";
        }

        @Override
        public String ManualEntry() {
            return "Gets the length of a list, l.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.INT;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
    
    class listContainsCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            ZPEList o = (ZPEList) parameters[0];
            // Matching compares the text form of each entry with that of parameter 2, so 2 finds
            // an entry 2 or "2".
            for (Object e : o) {
                if (e.toString().equals(parameters[1].toString())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String ManualHeader() {
            return "list_contains (list l, Object element)";
        }

        @Override
        public String ManualEntry() {
            return "Checks whether a list, l, contains an element, element.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
    
    class listGetIndexOfCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            ZPEList o = (ZPEList) parameters[0];
            // Compares text forms, as list_contains does, and returns the position of the first
            // entry equal to parameter 2.
            for (int i = 0; i < o.size(); i++) {
                if (o.get(i).toString().equals(parameters[1].toString())) {
                    return i;
                }
            }
            // -1 means that no entry matched.
            return -1;
        }

        @Override
        public String ManualHeader() {
            return "list_get_index_of (list l, Object element)";
        }

        @Override
        public String ManualEntry() {
            return "From the list, l, obtains the index of an element, element.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    class listInsertAtCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            final ZPEList o = (ZPEList) parameters[0];
            final int pos = HelperFunctions.StringToInteger(parameters[1].toString());
            // Elements from pos onward move up one place, and pos equal to the size appends. The
            // given list is changed and returned.
            o.add(pos, parameters[2]);
            return o;
        }

        @Override
        public String ManualHeader() {
            return "list_insert_at_index (list l, integer pos, Object element)";
        }

        @Override
        public String ManualEntry() {
            return "Adds an element, element, to the list, l, at a position, pos. Note: This function does not copy the list, l, but simply adds to it.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 3;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    class listSetAtIndexCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            final ZPEList in = (ZPEList) parameters[0];
            final ZPEList o = new ZPEList();
            // The new list holds the same elements, so the caller's list stays as it was and the
            // updated copy is returned.
            o.addAll(in);
            
            int pos = HelperFunctions.StringToInteger(parameters[1].toString());
            
            // An index past the end updates the last element instead
            if (pos > o.size() - 1) {
                int max = o.size() - 1;
                
                pos = max;
            }
            if (pos < 0) {
                z.ThrowInterpreterError("Out of range exception");
            }
            
            // Example: [a, b, c] with index 9 and x gives [a, b, x].
            o.set(pos, parameters [2]);
            return o;
        }

        @Override
        public String ManualHeader() {
            return "list_set_at_index (list l, integer p, Object v)";
        }

        @Override
        public String ManualEntry() {
            return "Updates an existing element at the index of the array with a new value, v, to the list, l, at an index, p.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 3;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    class listReverseCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            final ZPEList ob = (ZPEList) parameters[0];
            ZPEList out = new ZPEList();
            
            for (int pos = 0; pos < ob.size(); pos++) {
                // Reads from the end into a new list, so the argument is left unchanged.
                out.add(ob.get(ob.size() - pos -1));
            }
            
            return out;
        }

        @Override
        public String ManualHeader() {
            return "list_reverse (list l)";
        }

        @Override
        public String ManualEntry() {
            return "Copies the list, l, returns the reversed list of it.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
    
    class listSortCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            boolean sortNumeric = false;
            // Numeric sorting is asked for only by the exact text "true" as the second argument.
            if (parameters.length > 1 && parameters[1].toString().equals("true")) {
                sortNumeric = true;
            }
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            final ZPEList o1 = (ZPEList) parameters[0];
            // The sort works on an array snapshot of l. The results are written back into l itself
            // with set(), so l is reordered in place and returned.
            final Object[] ob = o1.toArray();
            
            int pos = 0;
            
            if (sortNumeric) {
                final double[] j = new double[ob.length];
                for (Object o : ob) {
                    // Each entry is read as a double before sorting, so "10" sorts after "9".
                    final double t = HelperFunctions.StringToDouble(o.toString());
                    j[pos++] = t;
                }
                Arrays.sort(j);
                
                pos = 0;
                for (Object o : j) {
                    // o is a boxed Double here, so its text has a decimal part such as "3.0"
                    // before RemoveExcessDecimalPoints trims it. The list gets text values back.
                    final String v = o.toString();
                    o1.set(pos++, HelperFunctions.RemoveExcessDecimalPoints(v));
                }
            } else {
                // Without the flag, natural ordering applies. Strings compare by character codes,
                // so "B" comes before "a" and "10" before "9". Mixed types that cannot be compared
                // throw ClassCastException.
                Arrays.sort(ob);
                pos = 0;
                for (Object o : ob) {
                    o1.set(pos++, o);
                }
            }
            
            return o1;
        }

        @Override
        public String ManualHeader() {
            return "list_sort (list l[, boolean numeric])";
        }

        @Override
        public String ManualEntry() {
            return "Sorts a list by order, if the optional parameter, numeric, is set to true, the system treats the list as a list of numbers and sorts them on this assumption. Strings are ordered by their ASCII prime number, that is, each character is transformed to a number, and given a prime number power that is equivelant to it's position in the string. It is then multiplied by the next giving a unique number. Then it is transformed to a string again. Note: This function does not copy the list, l, but simply sorts the original list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
    
    class listSwapElementsCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Both positions are read from the text of the second and third arguments, before the
            // list check.
            final int index1 = HelperFunctions.StringToInteger(parameters[1].toString());
            final int index2 = HelperFunctions.StringToInteger(parameters[2].toString());
            
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return "[]";
            }
            
            // The swap is done on the argument list itself.
            final ZPEList o1 = (ZPEList) parameters[0];
            // temp keeps the value at index1 so that the first set does not lose it. Equal positions
            // leave the list unchanged.
            Object temp = o1.get(index1);
            o1.set(index1, o1.get(index2));
            o1.set(index2, temp);
            return o1;
        }

        @Override
        public String ManualHeader() {
            return "list_swap_elements (list l, integer p1, integer p2)";
        }

        @Override
        public String ManualEntry() {
            return "Swaps two elements within the list, l at positions p1 and p2 within the list. Note: This function does not copy the list, l, but simply swaps the elements in the original list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 3;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
    
    class listJoinCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0]) || !HelperFunctions.isList(parameters[1])) {
                z.ThrowInterpreterError("Parameters 1 and 2 must be of type List.");
                return "[]";
            }
            
            final ZPEList in1 = (ZPEList) parameters[0];
            final ZPEList in2 = (ZPEList) parameters[1];
            
            final ZPEList o1 = new ZPEList();
            // Both inputs are copied in order into o1, and the result is built from o1. [1, 2] and
            // [3] give [1, 2, 3], and neither argument changes.
            o1.addAll(in1);
            final ZPEList o2 = new ZPEList();
            o1.addAll(in2);
            
            final ZPEList output = new ZPEList();
            for (Object o : o1) {
                output.add(o);
            }
            for (Object o : o2) {
                output.add(o);
            }
            
            return output;
        }

        @Override
        public String ManualHeader() {
            return "list_join (list l1, list l2)";
        }

        @Override
        public String ManualEntry() {
            return "Joins two lists, l1 and l2, and returns the joint lists.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
    
    class listIsASetCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameters 1 must be of type List.");
                return "false";
            }
            final ZPEList o1 = (ZPEList) parameters[0];
            
            // Each pair of entries is compared by text, so 1 and "1" count as duplicates. The work
            // grows with the square of the list's length.
            for (int i = 0; i < o1.size(); i++) {
                final String s = o1.get(i).toString();
                
                for (int j = i + 1; j < o1.size(); j++) {
                    final String t = o1.get(j).toString();
                    if (s.equals(t)) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public String ManualHeader() {
            return "list_is_a_set (list l)";
        }

        @Override
        public String ManualEntry() {
            return "Returns true if a list, l, is a set, that is, a list without duplication.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
    
    class setFromListCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            ZPEList output = new ZPEList();
            ZPEList o = (ZPEList) parameters[0];
            for (Object ob : o) {
                // Keeps the first occurrence of each value in the original order, using the list's
                // contains test, so [2, 1, 2] gives [2, 1].
                if (output.contains(ob) == false) {
                    output.add(ob);
                }
            }
            return output;
        }

        @Override
        public String ManualHeader() {
            return "set_from_list (list l)";
        }

        @Override
        public String ManualEntry() {
            return "Converts a list, l, to a set without duplication.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Set";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    /**
     * Returns the intersection between two set that are represented by ZPE lists.
     */
    class setIntersectionCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isList(parameters[0]) || !HelperFunctions.isList(parameters[1])){
                z.ThrowInterpreterError("Parameters 1 and 2 must be of type List.");
                return "[]";
            }
            ZPEList o1 = (ZPEList)parameters[0];
            ZPEList o2 = (ZPEList)parameters[1];
            ZPEList output = new ZPEList();

            for(Object ob : o1){
                // Keeps items of l that m also contains, in l's order and without repeats, so [1,
                // 2, 2, 3] and [2, 3, 4] give [2, 3].
                if(o2.contains(ob)){
                    if(!(output.contains(ob))){
                        output.add(ob);
                    }
                }
            }
            return output;

        }

        @Override
        public String ManualHeader() {
            return "set_intersection (list l, list m)";
        }

        @Override
        public String ManualEntry() {
            return "Generates a new set that is the intersection of two sets, l INTERSECTS m.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Set";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Returns the union between two set that are represented by ZPE lists.
     */
    class setUnionCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isList(parameters[0]) || !HelperFunctions.isList(parameters[1])){
                z.ThrowInterpreterError("Parameters 1 and 2 must be of type List.");
                return "[]";
            }
            ZPEList o1 = (ZPEList)parameters[0];
            ZPEList o2 = (ZPEList)parameters[1];
            ZPEList output = new ZPEList();

            // l's distinct items come first, then items of m not yet present, so [1, 2] and [2, 3]
            // give [1, 2, 3].
            for(Object ob : o1){
                if(!output.contains(ob)){
                    output.add(ob);
                }
            }
            for(Object ob : o2){
                if(!output.contains(ob)){
                    output.add(ob);
                }
            }

            return output;
        }

        @Override
        public String ManualHeader() {
            return "set_union (list l, list m)";
        }

        @Override
        public String ManualEntry() {
            return "Generates a new set that is the union of two sets, l UNION m.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Set";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Returns the difference between two set that are represented by ZPE lists.
     */
    class setDifferenceCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isList(parameters[0]) || !HelperFunctions.isList(parameters[1])){
                z.ThrowInterpreterError("Parameters 1 and 2 must be of type List.");
                return "[]";
            }
            ZPEList o1 = (ZPEList)parameters[0];
            ZPEList o2 = (ZPEList)parameters[1];
            ZPEList output = new ZPEList();

            for(Object v : o1){
                // Repeats in l are kept, so [1, 1, 2] minus [2] gives [1, 1].
                if(!(o2.contains(v))){
                    output.add(v);
                }
            }


            return output;
        }

        @Override
        public String ManualHeader() {
            return "set_difference (list l, list m)";
        }

        @Override
        public String ManualEntry() {
            return "Generates a new set that is the difference of two sets, l DIFFERENCE m";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Set";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Returns the cartesian product between two set that are represented by ZPE lists.
     */
    class setCartesianProductCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isList(parameters[0]) || !HelperFunctions.isList(parameters[1])){
                z.ThrowInterpreterError("Parameters 1 and 2 must be of type List.");
                return "[]";
            }
            ZPEList o1 = (ZPEList)parameters[0];
            ZPEList o2 = (ZPEList)parameters[1];
            ZPEList output = new ZPEList();

            for(Object ob1 : o1){
                for(Object ob2 : o2) {
                    // A fresh pair list is made for each combination, with l's item first. The
                    // result has as many pairs as size of l times size of m.
                    ZPEList out = new ZPEList();
                    out.add(ob1);
                    out.add(ob2);
                    output.add(out);
                }
            }
            return output;
        }

        @Override
        public String ManualHeader() {
            return "set_cartesian_product (list l, list m)";
        }

        @Override
        public String ManualEntry() {
            return "Generates a new set that is the Cartesian Product of two sets l and m. " +
                    "Output will be a list of lists. For example on two lists [1, 2] and [3, 4], " +
                    "the result will be [[1, 3], [1, 4], [2, 3], [2, 4]].";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Set";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Gets a value from an associative array.
     */
    class associativeArrayGetCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isAssociativeArray(parameters[0])){
                z.ThrowInterpreterError("Parameter 1 must be of type associative_array.");
                return "{}";
            }

            ZPEAssociativeArray o1 = (ZPEAssociativeArray)parameters[0];
            Object o =  o1.get(parameters[1]);
            // When get returns null, the text "null" is returned instead.
            if(o == null){
                o = "null";
            }
            return o;
        }

        @Override
        public String ManualHeader() {
            return "associative_array_get (associative_array a, Object k)";
        }

        @Override
        public String ManualEntry() {
            return "If the associative array, a, contains the key, k, it will return the value associated to that key.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Associative arrays";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Puts a key and value into a copy of an associative array.
     */
    class associativeArrayPutCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isAssociativeArray(parameters[0])){
                z.ThrowInterpreterError("Parameter 1 must be of type associative_array.");
                return "{}";
            }

            ZPEAssociativeArray in = (ZPEAssociativeArray)parameters[0];
            ZPEAssociativeArray o1 = new ZPEAssociativeArray();
            // The entries are copied into a new map first, so the argument map is unchanged and
            // the copy with the new entry is returned.
            o1.putAll(in);
            o1.put(parameters[1], parameters[2]);
            return o1;
        }

        @Override
        public String ManualHeader() {
            return "associative_array_put (associative_array a, Object key, Object e)";
        }

        @Override
        public String ManualEntry() {
            return "Adds an element, e, to the associative array, a with the key, key, and returns a new associative_array.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.ASSOCIATION;
        }

        @Override
        public int MinimumParameters() {
            return 3;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Associative arrays";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Checks whether an associative array contains a key.
     */
    class associativeArrayContainsCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isAssociativeArray(parameters[0])){
                z.ThrowInterpreterError("Parameter 1 must be of type associative_array.");
                return "{}";
            }

            ZPEAssociativeArray o1 = (ZPEAssociativeArray)parameters[0];
            // The argument object itself is the key, with no conversion to text.
            return o1.containsKey(parameters[1]);
        }

        @Override
        public String ManualHeader() {
            return "associative_array_contains (associative_array a, Object k)";
        }

        @Override
        public String ManualEntry() {
            return "Returns a boolean true or false if the associative array, a, contains the key, k.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.ASSOCIATION;
        }

        @Override
        public int MinimumParameters() {
            return 2;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Associative arrays";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Returns the keys of an associative array as a list.
     */
    class associativeArrayGetKeysCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isAssociativeArray(parameters[0])){
                z.ThrowInterpreterError("Parameter 1 must be of type associative_array.");
                return "[]";
            }

            ZPEAssociativeArray o1 = (ZPEAssociativeArray)parameters[0];
            ZPEList out = new ZPEList();
            // The keys are copied into a new list in the order the map's keySet gives them.
            for(Object s : o1.keySet()){
                out.add(s);

            }
            return out;
        }

        @Override
        public String ManualHeader() {
            return "associative_array_get_keys (associative_array a)";
        }

        @Override
        public String ManualEntry() {
            return "Returns a set of all keys contained in the associative array, a.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Associative arrays";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Swaps the keys and values of an associative array.
     */
    class associativeArrayFlipCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isAssociativeArray(parameters[0])){
                z.ThrowInterpreterError("Parameter 1 must be of type associative_array.");
                return "{}";
            }

            ZPEAssociativeArray o1 = (ZPEAssociativeArray)parameters[0];
            ZPEAssociativeArray out = new ZPEAssociativeArray();
            for(Object s : o1.keySet()){
                Object val = o1.get(s);
                out.put(val, s);
            }
            return out;
        }

        @Override
        public String ManualHeader() {
            return "associative_array_flip (associative_array a)";
        }

        @Override
        public String ManualEntry() {
            return "Flips the associative array a, turning keys into values and values into keys.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.ASSOCIATION;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "Associative arrays";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Determines the minimum of a set of list of numbers
     */
    class getMinCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // The numbers come either from the arguments themselves or from a single list
            // argument.
            if(!HelperFunctions.isList(parameters[0])){
                double min = -1;
                if(parameters.length >= 1){
                    min = HelperFunctions.StringToDouble(parameters[0].toString());
                }
                for(int i = 1; i < parameters.length; i++){
                    double curr = HelperFunctions.StringToDouble(parameters[i].toString());
                    if(curr < min){
                        min = curr;
                    }
                }
                // (3, 1, 2) gives 1.0, and the result is a double.
                return min;
            }else{
                // An empty list leaves the starting -1 as the answer.
                double min = -1;
                ZPEList o1 = (ZPEList)parameters[0];
                if(o1.size() >= 1){
                    min = HelperFunctions.StringToDouble(o1.get(0).toString());
                }
                for(int i = 1; i < o1.size(); i++){
                    double curr = Double.parseDouble(o1.get(i).toString());
                    if(curr < min){
                        min = curr;
                    }
                }
                return min;
            }
        }

        @Override
        public String ManualHeader() {
            return "get_minimum (real number1, real number2[, real number3, ..., real numberN])";
        }

        @Override
        public String ManualEntry() {
            return "Determines the minimum of a specified list of numbers. Parameters can also be condensed to a single list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List & mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Determines the maximum of a set of list of numbers
     */
    class getMaxCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isList(parameters[0])){
                double max = -1;
                if(parameters.length >= 1){
                    max = HelperFunctions.StringToDouble(parameters[0].toString());
                }
                for(int i = 1; i < parameters.length; i++){
                    double curr = HelperFunctions.StringToDouble(parameters[i].toString());
                    if(curr > max){
                        max = curr;
                    }
                }
                // (3, 1, 2) gives 3.0.
                return max;
            }else{
                // An empty list leaves -1 as the answer.
                double max = -1;
                ZPEList o1 = (ZPEList)parameters[0];
                if(o1.size() >= 1){
                    max = HelperFunctions.StringToDouble(o1.get(0).toString());
                }
                for(int i = 1; i < o1.size(); i++){
                    double curr = Double.parseDouble(o1.get(i).toString());
                    if(curr > max){
                        max = curr;
                    }
                }
                return max;
            }
        }

        @Override
        public String ManualHeader() {
            return "get_maximum (real number1, real number2[, real number3, ..., real numberN])";
        }

        @Override
        public String ManualEntry() {
            return "Determines the maximum of a specified list of numbers. Parameters can also be condensed to a single list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List & mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Determines the range of a set of list of numbers
     */
    class getRangeCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // An empty list leaves both at -1, so its range is 0.
            double max = -1;
            double min = -1;
            if(!HelperFunctions.isList(parameters[0])){
                if(parameters.length >= 1){
                    max = HelperFunctions.StringToDouble(parameters[0].toString());
                    min = max;
                }
                for(int i = 1; i < parameters.length; i++){
                    double curr = HelperFunctions.StringToDouble(parameters[i].toString());
                    if(curr > max){
                        max = curr;
                    }
                    if(curr < min){
                        min = curr;
                    }
                }
                // The result is the largest value minus the smallest, so (4, 9, 1) gives 8.0. A
                // single value gives 0.0.
                return max - min;
            }else{
                ZPEList o1 = (ZPEList)parameters[0];
                if(o1.size() >= 1){
                    max = HelperFunctions.StringToDouble(o1.get(0).toString());
                    min = max;
                }
                for(int i = 1; i < o1.size(); i++){
                    double curr = Double.parseDouble(o1.get(i).toString());
                    if(curr > max){
                        max = curr;
                    }
                    if(curr < min){
                        min = curr;
                    }
                }
                return max - min;
            }
        }

        @Override
        public String ManualHeader() {
            return "get_range (real number1, real number2[, real number3, ..., real numberN])";
        }

        @Override
        public String ManualEntry() {
            return "Determines the range of a specified list of numbers. Parameters can also be condensed to a single list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List & mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }


    /**
     * Determines the mean or average of a specified list of numbers
     */
    class getMeanCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            double total = 0;
            if(!HelperFunctions.isList(parameters[0])){
                for(int i = 0; i < parameters.length; i++){
                    double curr = HelperFunctions.StringToDouble(parameters[i].toString());
                    total += curr;
                }
                // The sum is divided by the count, so (1, 2, 4) gives 7 / 3.
                total = total / parameters.length;
            }else{
                ZPEList o1 = (ZPEList)parameters[0];
                for(int i = 0; i < o1.size(); i++){
                    double curr = Double.parseDouble(o1.get(i).toString());
                    total += curr;
                }
                // An empty list divides 0 by 0 and gives NaN.
                total = total / o1.size();
            }
            return total;
        }

        @Override
        public String ManualHeader() {
            return "get_mean (real number1, real number2[, real number3, ..., real numberN])";
        }

        @Override
        public String ManualEntry() {
            return "Determines the mean of a specified list of numbers. Parameters can also be condensed to a single list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.REAL;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List & mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Determines the mode of a specified list of numbers
     */
    class getModeCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            // Counts use the keys' equals and hashCode, so 2 and "2" are counted separately.
            Map<Object, Integer> m = new HashMap<>();

            if(!HelperFunctions.isList(parameters[0])){
                for(int i = 0; i < parameters.length; i++){
                    Object o = parameters[i];
                    if(m.containsKey(o)){
                        int j = m.get(o);
                        m.put(o, j+1);
                    }else{
                        m.put(o, 1);
                    }
                }
                int max = m.get(parameters[0]);
                Object cur = parameters[0];
                for(int i = 1; i < parameters.length; i++){
                    Object o = parameters[i];
                    // Only a strictly higher count replaces the choice, so on a tie the value met
                    // first wins and (1, 2, 2, 1) gives 1.
                    if(m.get(o) > max){
                        max = m.get(o);
                        cur = o;
                    }
                }
                return cur;
            }else{
                ZPEList o1 = (ZPEList)parameters[0];

                for(int i = 0; i < o1.size(); i++){
                    Object o = o1.get(i);
                    if(m.containsKey(o)){
                        int j = m.get(o);
                        m.put(o, j+1);
                    }else{
                        m.put(o, 1);
                    }
                }
                // An empty list has no mode.
                if (o1.size() == 0) {
                    z.ThrowInterpreterError("The list given to get_mode is empty.");
                }
                int max = m.get(o1.get(0));
                Object cur = o1.get(0);
                for(int i = 1; i < o1.size(); i++){
                    Object o = o1.get(i);
                    if(m.get(o) > max){
                        max = m.get(o);
                        cur = o;
                    }
                }
                return cur;
            }
        }

        @Override
        public String ManualHeader() {
            return "get_mode (real number1, real number2[, real number3, ..., real numberN])";
        }

        @Override
        public String ManualEntry() {
            return "Determines the mode of a specified list of numbers. Parameters can also be condensed to a single list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List & mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    /**
     * Determines the median of a specified list of numbers
     */
    class getMedianCommand implements ZPEInternalFunction {

        // Values are compared as numbers, so whole numbers and reals sort together.
        private final Comparator<Object> byValue = Comparator.comparingDouble(o -> HelperFunctions.StringToDouble(o.toString()));

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isList(parameters[0])){
                // This sorts the caller's argument array in place, so the arguments are reordered
                // after the call. The index length/2 picks the upper middle for an even count,
                // so [7, 1, 5, 3] sorts to [1, 3, 5, 7] and returns 5.
                Arrays.sort(parameters, byValue);
                return parameters[parameters.length/2];
            }else{
                ZPEList o1 = (ZPEList)parameters[0];
                if (o1.size() == 0) {
                    z.ThrowInterpreterError("The list given to median is empty.");
                }
                Object[] ob = new Object[o1.size()];
                int pos = 0;
                for(Object o : o1){
                    ob[pos++] = o;
                }
                // The list is copied into an array first so the sort leaves the ZPEList order
                // alone. With six elements, size/2 is 3, which is the fourth item after sorting.
                Arrays.sort(ob, byValue);
                return ob[Math.round(o1.size()/2)];
            }
        }

        @Override
        public String ManualHeader() {
            return "get_median (real number1, real number2[, real number3, ..., real numberN])";
        }

        @Override
        public String ManualEntry() {
            return "Determines the median of a specified list of numbers. Parameters can also be condensed to a single list.";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters() {
            return 1;
        }

        @Override
        public int Mode() {
            return 0;
        }

        @Override
        public String Category() {
            return "List & mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }

    }

    class image_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            Object img = false;
            if (parameters.length == 0)
            {
                // A new TYPE_INT_ARGB image starts with every pixel zero, which is fully
                // transparent black.
                img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            } else
            {
                // Width comes from parameter 0 and height from parameter 1, each converted from
                // its string form. A height not given is 100.
                img = new BufferedImage(HelperFunctions.StringToInteger(parameters[0].toString()), parameters.length > 1 ? HelperFunctions.StringToInteger(parameters[1].toString()) : 100, BufferedImage.TYPE_INT_ARGB);
            }
            // The image is wrapped in a script image object, whose functions do the later work on
            // it.
            return new ZPEImageObject(z, "image_object", img);
        }

        @Override
        public String ManualHeader()
        {
            return "image ([int width, int height])";
        }

        @Override
        public String ManualEntry()
        {
            return "Creates a new image object with the specified width and height. If these are not specified, it defaults to 100 by 100 pixels. Note that this is an object that implements several different built-in functions and has an image variable attached.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.IMAGE;
        }

        @Override
        public int MinimumParameters()
        {
            return 0;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Image";
        }

        @Override
        public String Version()
        {
            return "2.0";
        }
    }

    /**
     * Built-in file_open_image command: it gives a new image object with the file opened through
     * the object's own open method.
     */
    class file_open_image_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            // A blank image object is made first, and its own open function loads the file.
            ZPEImageObject o = new ZPEImageObject(z, "image_object", false);
            HashMap<String, Object> p = new HashMap<>();
            p.put("object", o);
            // The arguments reach open through a map, with the object under "object" and the path
            // under "filename".
            p.put("filename", parameters[0]);
            return ((ZPEObjectNativeFunction) o.getVariable("open")).MainMethod(p, o);
        }

        @Override
        public String ManualHeader()
        {
            return "file_open_image (string file)";
        }

        @Override
        public String ManualEntry()
        {
            return "Opens an image file and returns a new image object holding it, or false if the file cannot be read.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 4;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.IMAGE;
        }

        @Override
        public int MinimumParameters()
        {
            return 1;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Image";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    /**
     * Built-in file_save_image command: it saves an image object to a file through the object's own
     * save method.
     */
    class file_save_image_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            // A first argument that is not an image raises an interpreter error.
            if (!(parameters[0] instanceof ZPEImageObject))
            {
                z.ThrowInterpreterError("Parameter 1 must be of type image.");
            }

            ZPEImageObject o = (ZPEImageObject) parameters[0];
            HashMap<String, Object> p = new HashMap<>();
            p.put("object", o);
            // The save function reads the target path from the "path" key.
            p.put("path", parameters[1]);
            return ((ZPEObjectNativeFunction) o.getVariable("save")).MainMethod(p, o);
        }

        @Override
        public String ManualHeader()
        {
            return "file_save_image (image img, string file)";
        }

        @Override
        public String ManualEntry()
        {
            return "Saves an image object to a file, as PNG or GIF when the file name ends with .png or .gif and as JPG otherwise. Returns true on success.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 4;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters()
        {
            return 2;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Image";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    /**
     * Built-in image_transform_greyscale command: it greys an image object through the object's
     * own transform_greyscale method.
     */
    class image_transform_greyscale_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            if (!(parameters[0] instanceof ZPEImageObject))
            {
                z.ThrowInterpreterError("Parameter 1 must be of type image.");
            }

            ZPEImageObject o = (ZPEImageObject) parameters[0];
            HashMap<String, Object> p = new HashMap<>();
            p.put("object", o);
            // The change is made by the object's transform_greyscale function, which gets the
            // object under "object".
            return ((ZPEObjectNativeFunction) o.getVariable("transform_greyscale")).MainMethod(p, o);
        }

        @Override
        public String ManualHeader()
        {
            return "image_transform_greyscale (image img)";
        }

        @Override
        public String ManualEntry()
        {
            return "Turns an image object to greyscale and returns it.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.IMAGE;
        }

        @Override
        public int MinimumParameters()
        {
            return 1;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Image";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class compareDatesCommand implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            if (parameters[0] instanceof Date && parameters[1] instanceof Date)
            {
                Date date1 = (Date) parameters[0];
                Date date2 = (Date) parameters[1];

                // The answers are text: "1" when date1 is later, "-1" when it is earlier, "0" when
                // the two are equal.
                if (date1.after(date2))
                {
                    return "1";
                }

                if (date1.before(date2))
                {
                    return "-1";
                }

                if (date1.equals(date2))
                {
                    return "0";
                }
            } else
            {
                z.ThrowInterpreterError("Both parameter 1 and parameter 2 must be of type Date.");
            }

            // This is reached only after the type error, and only if that call returns.
            return "false";
        }

        @Override
        public String ManualHeader()
        {
            return "compare_dates (Date date1, Date date2)";
        }

        @Override
        public String ManualEntry()
        {
            return "Determines if a date is after, before or the same as another date. If it is the same it returns 0. If date1 is after date2 it returns 1. If date1 is before date2 it returns -1. Otherwise (e.g. one of the parameters is not of the correct type) it returns false.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.INT;
        }

        @Override
        public int MinimumParameters()
        {
            return 2;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Date & time";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class difference_between_dates_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            if (parameters[0] instanceof Date && parameters[1] instanceof Date)
            {
                String type = "";

                Date d1 = (Date) parameters[0];
                Date d2 = (Date) parameters[1];

                // The optional unit is the third argument. Any text other than seconds, minutes or
                // hours gives days.
                if (parameters.length > 2)
                {
                    type = parameters[2].toString();
                }

                if (type.equals("seconds"))
                {
                    // The difference is d1 minus d2 in milliseconds, cut toward zero by integer
                    // division. Dates 36 hours apart give 1 in days and 36 in hours, and a later
                    // d1 gives positive numbers.
                    return (int) ((d1.getTime() - d2.getTime()) / 1000);
                }

                if (type.equals("minutes"))
                {
                    return (int) ((d1.getTime() - d2.getTime()) / (1000 * 60));
                }

                if (type.equals("hours"))
                {
                    return (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60));
                }
                return (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
            } else
            {
                z.ThrowInterpreterError("Both parameter 1 and parameter 2 must be of type Date.");
            }
            return 0;
        }

        @Override
        public String ManualHeader()
        {
            return "difference_between_dates (Date date1, Date date2[, string format])";
        }

        @Override
        public String ManualEntry()
        {
            return "Calculates the difference between two dates. The value returned will be in days unless the result parameter is specified.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.INT;
        }

        @Override
        public int MinimumParameters()
        {
            return 2;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Date & time";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class get_time_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            Date date = new Date();

            // With no format the Date object itself is returned. With one format, formatted text
            // is returned.
            if (parameters.length == 1)
            {
                String format = parameters[0].toString();

                // Each word is swapped for SimpleDateFormat letters, so
                // "FULL_YEAR-SHORT_MONTH-SHORT_DAY" becomes "yyyy-MM-dd". SHORT_HOUR becomes H (0
                // to 23), FULL_HOUR becomes h (1 to 12), and FULL_MONTH and FULL_DAY become short
                // names.
                format = format.replace("FULL_YEAR", "yyyy");
                format = format.replace("SHORT_YEAR", "yy");
                format = format.replace("FULL_MONTH", "MMM");
                format = format.replace("SHORT_MONTH", "MM");
                format = format.replace("FULL_DAY", "EEE");
                format = format.replace("SHORT_DAY", "dd");
                format = format.replace("SHORT_HOUR", "H");
                format = format.replace("FULL_HOUR", "h");
                format = format.replace("MINUTES", "mm");
                // MILLISECONDS is replaced before SECONDS, so its ending is not turned into ss
                // first.
                format = format.replace("MILLISECONDS", "SSS");
                format = format.replace("SECONDS", "ss");
                format = format.replace("AM_OR_PM", "a");
                format = format.replace("DAY_IN_YEAR", "D");
                format = format.replace("WEEK_IN_YEAR", "w");
                format = format.replace("WEEK_IN_MONTH", "W");

                try
                {
                    // Letters left in the format keep their pattern meaning. An unknown pattern
                    // letter makes the constructor throw, which is reported, and the Date object
                    // is returned instead.
                    DateFormat dateFormat = new SimpleDateFormat(format);
                    return dateFormat.format(date).toString();
                } catch (Exception e)
                {
                    z.PrintError("get_time: Invalid date format");
                    return date;
                }
            } else
            {
                return date;
            }
        }

        @Override
        public String ManualHeader()
        {
            return "get_time ([string time_format])";
        }

        @Override
        public String ManualEntry()
        {
            return "Gets the current system time and returns it in the format Tue Aug 02 22:00:00 BST 2016. This function replaces the constant value #time which was removed in version 1.3.7. Version 1.4.3.40 renames the function from and adds the optional time_format parameter which allows a date to be formatted.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.DATE;
        }

        @Override
        public int MinimumParameters()
        {
            return 0;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Date & time";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class parse_csv_Command implements ZPEInternalFunction
    {
        @SuppressWarnings("unchecked")
		@Override
        public Object MainMethod(Object[] parameters)
        {
            String s = parameters[0].toString();

            ZPEFunction f = null;
            if (parameters.length == 2)
            {
                // A second argument that is not a function raises an interpreter error.
                if (!HelperFunctions.isFunction(parameters[1]))
                {
                    z.ThrowInterpreterError("Parameter 2 must be of type Function.");
                }

                f = (ZPEFunction) parameters[1];
                // A function without parameters only gets a printed warning.
                if (f.parameterNames.size() == 0)
                {
                    z.Print("Too few parameters for this function.");
                }
            }

            ZenCSVParser csvparser = new ZenCSVParser();
            // The flag is set before parsing, and the result is then cast to ZPEList.
            csvparser.useZPETypes = true;
            ZPEList out = (ZPEList) csvparser.CSV_String_To_Object(s);

            if (f != null)
            {
                int rowindex = 0;
                ZPEList output = new ZPEList();
                for (Object rw : out.items)
                {
                    // Rows that are not lists are copied across unchanged.
                    if (rw instanceof ZPEList)
                    {
                        ZPEList row = (ZPEList) rw;

                        int columnindex = 0;
                        ZPEList row_out = new ZPEList();

                        for (Object column : row)
                        {
                            if (parameters.length == 2)
                            {
                                String id = f.parameterNames.get(0);
                                // The cell goes to the function's first parameter. A second and a
                                // third parameter, if declared, get the row and column positions
                                // counted from 0.
                                f.parameterMap.put(id, column);

                                if (f.parameterNames.size() >= 2)
                                {
                                    f.parameterMap.put(f.parameterNames.get(1), rowindex);
                                }

                                if (f.parameterNames.size() >= 3)
                                {
                                    f.parameterMap.put(f.parameterNames.get(2), columnindex);
                                }

                                // The function's result, as text, replaces the cell.
                                column = f.run().toString();
                                f.parameterMap.remove(id);
                            }

                            row_out.add(column);
                            columnindex++;
                        }
                        rw = row_out;
                    }
                    output.add(rw);
                    rowindex++;
                }
                return output;

            }

            // Without a function, the parsed rows are returned as they are.
            return out;
        }

        @Override
        public String ManualHeader()
        {
            return "parse_csv (string data[, function f])";
        }

        @Override
        public String ManualEntry()
        {
            return "Reads a string which consists of comma separated values and splits them on new lines and commas into a list of lists of values. The optional f parameter specifies some function that receives the value of each column to the function and obtains it's return value. This makes it easy to work on CSV files. The function must have at least one parameter.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters()
        {
            return 1;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Data";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class parse_json_Command implements ZPEInternalFunction
    {

        @Override
        public Object MainMethod(Object[] parameters)
        {
            String json = parameters[0].toString();

            ZenJSONParser parser = new ZenJSONParser();

            Object o = parser.ParseJSONString(json);

            if (o instanceof Map)
            {
                // Maps are cast to ZPEAssociativeArray and Lists to ZPEList.
                return (ZPEAssociativeArray) o;
            } else if (o instanceof List)
            {
                return (ZPEList) o;
            }
            // Any other top-level result gives Null.
            return new Null();
        }

        @Override
        public String ManualHeader()
        {
            return "parse_json (string data)";
        }

        @Override
        public String ManualEntry()
        {
            return "Reads some JSON content and translates it to an associative array or list.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.MIXED;
        }

        @Override
        public int MinimumParameters()
        {
            return 1;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Data";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class parse_xml_Command implements ZPEInternalFunction
    {

        @Override
        public Object MainMethod(Object[] parameters)
        {
            String xml = parameters[0].toString();

            ZenXMLParser parser = new ZenXMLParser();
            // The parser's result is cast to an associative array.
            return (ZPEAssociativeArray) parser.ParseXMLString(xml);
        }


        @Override
        public String ManualHeader()
        {
            return "parse_xml (string data)";
        }

        @Override
        public String ManualEntry()
        {
            return "Reads some XML content and translates it to an associative array.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.MIXED;
        }

        @Override
        public int MinimumParameters()
        {
            return 1;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Data";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class to_json_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            Object json = parameters[0];
            ZenJSONParser parser = new ZenJSONParser();

            // ParseJSONObject turns the value into JSON text.
            return parser.ParseJSONObject(json);
        }

        @Override
        public String ManualHeader()
        {
            return "to_json (mixed data)";
        }

        @Override
        public String ManualEntry()
        {
            return "Translates an associative array or list object into a JSON string.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.STRING;
        }

        @Override
        public int MinimumParameters()
        {
            return 1;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Data";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class generate_alphabet_Command implements ZPEInternalFunction
    {
		@SuppressWarnings("unchecked")
		@Override
        public Object MainMethod(Object[] parameters)
        {
            ZPEList listA = new ZPEList();

            char first = 'A';
            char last = 'Z';

            int start = first;
            int end = last;

            // Only the first character of each argument is used, upper-cased for the first list.
            if (parameters.length > 0)
            {
                start = parameters[0].toString().toUpperCase().charAt(0);
            }
            if (parameters.length > 1)
            {
                end = parameters[1].toString().toUpperCase().charAt(0);
            }

            // Each list holds at most 26 characters, from start to end inclusive, so ("c", "f")
            // gives [C, D, E, F]. An end before the start gives an empty list.
            for (int i = start; i < (end + 1) && i < start + 26; i++)
            {
                listA.add((char) i);
            }

            if (parameters.length > 0)
            {
                // The lower-case list starts again from the lower-cased argument, or from 'a', and
                // runs to 'z' unless an end is given.
                start = parameters[0].toString().toLowerCase().charAt(0);
            } else
            {
                start = 'a';
            } 
            end = 'z';
            if (parameters.length > 1)
            {
                end = parameters[1].toString().toLowerCase().charAt(0);
            }

            ZPEList listB = new ZPEList();
            for (int i = start; i < (end + 1) && i < start + 26; i++)
            {
                listB.add((char) i);
            }

            ZPEList out = new ZPEList();
            // The result is [upper-case list, lower-case list].
            out.add(listA);
            out.add(listB);

            return out;
        }

        @Override
        public String ManualHeader()
        {
            return "generate_alphabet ([char start][, char end])";
        }

        @Override
        public String ManualEntry()
        {
            return "Generates a list of lists containing an alphabet from A-Z and then a second list of a-z.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.LIST;
        }

        @Override
        public int MinimumParameters()
        {
            return 0;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Specialised";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class send_zpe_server_request_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            // The host, the port read from the second argument's text, and the engine go to a new
            // ZPEClient. The third argument is sent as the request, and the client's answer is
            // returned.
            ZPEClient client = new ZPEClient(parameters[0].toString(), HelperFunctions.StringToInteger(parameters[1].toString()), z);
            return client.SendRequest(parameters[2].toString());
        }

        @Override
        public String ManualHeader()
        {
            return "send_zpe_server_request (string host, integer port, string request)";
        }

        @Override
        public String ManualEntry()
        {
            return "Sends a request to a remote ZPE Server.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 1;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.BOOLEAN;
        }

        @Override
        public int MinimumParameters()
        {
            return 3;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Specialised";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class get_wikipedia_references implements ZPEInternalFunction
    {
        @Override
        public String ManualHeader()
        {
            return "";
        }

        @Override
        public String ManualEntry()
        {
            return "";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 0;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.MIXED;
        }

        @Override
        public int MinimumParameters()
        {
            return 1;
        }

        @Override
        public Object MainMethod(Object[] parameters)
        {

            String p = parameters[0].toString();
            try
            {
                // The title is URL-encoded as UTF-8. If encoding fails, the raw text is used after
                // a stack trace is printed.
                p = URLEncoder.encode(p, "UTF-8");
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }

            String path = "https://en.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro=&explaintext=&titles=" + p;

            String json = "";
            try
            {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // response as one string. An empty response gives "".
                Scanner scanner = new Scanner(new URL(path).openStream(), StandardCharsets.UTF_8.toString());
                scanner.useDelimiter("\\A");
                json = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
            } catch (Exception e)
            {
                // A failed request raises an interpreter error.
                z.ThrowInterpreterError("URL not found");
            }

            ZenJSONParser parser = new ZenJSONParser();
            // The parsed JSON from the Wikipedia API is cast to an associative array.
            return (ZPEAssociativeArray) parser.ParseJSONString(json);
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "Specialised";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class create_UI_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            UI ui = new UI();
            // The form is made 100 by 100 pixels and stays hidden until show_ui is called on it.
            ui.setSize(100, 100);
            return ui;
        }

        @Override
        public String ManualHeader()
        {
            return "create_ui ()";
        }

        @Override
        public String ManualEntry()
        {
            return "Creates a new graphical user interface form.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 3;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters()
        {
            return 0;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "UI";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class create_UI_object_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            if (!(parameters[0] instanceof UI))
            {
                z.ThrowInterpreterError("Parameter 1 must be of type UI.");
            }

            UI p = (UI) parameters[0];
            String n = parameters[1].toString();
            // The name is printed to standard output before the object is created on the form.
            System.out.println(n);
            p.createObject(n);
            return p;
        }

        @Override
        public String ManualHeader()
        {
            return "create_ui_object (string name)";
        }

        @Override
        public String ManualEntry()
        {
            return "Creates a new graphical user interface object and puts it on a form.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 3;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.NULL;
        }

        @Override
        public int MinimumParameters()
        {
            return 2;
        }

        @Override
        public int Mode()
        {
            return 3;
        }

        @Override
        public String Category()
        {
            return "UI";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    class show_UI_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            if (!(parameters[0] instanceof UI))
            {
                z.ThrowInterpreterError("Parameter 1 must be of type UI.");
            }

            UI p = (UI) parameters[0];
            p.setVisible(true);
            // windowsOpen goes up by one on every call, even for a form that is already visible.
            z.windowsOpen++;
            return p;
        }

        @Override
        public String ManualHeader()
        {
            return "show_ui ()";
        }

        @Override
        public String ManualEntry()
        {
            return "Shows or hides a UI element on the screen.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 1;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.NULL;
        }

        @Override
        public int MinimumParameters()
        {
            return 0;
        }

        @Override
        public int Mode()
        {
            return 3;
        }

        @Override
        public String Category()
        {
            return "UI";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

    /**
     * Implementation of the mysql_connect command.
     */
    class mySQLConnectCommand implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            String host = parameters[0].toString();
            String username = parameters[1].toString();
            String password = parameters[2].toString();
            String database = parameters[3].toString();

            LibSQL m = new LibSQL();
            // LibSQL.connect takes the database before the user name and password, so the
            // arguments are reordered here. Keep both orders in step if either one changes.
            return m.connect(host, database, username, password);
        }

        @Override
        public String ManualHeader()
        {
            return "mysql_connect (string host, string username, string password, string database)";
        }

        @Override
        public String ManualEntry()
        {
            return "Connects to a MySQL database using the Java MySQL plugin. On a successful connection it will return a connection of type MySQL_Connection and on an unsuccessful connection it will return the boolean false. The connection should be stored in a variable for future reference.";
        }

        @Override
        public int RequiredPermissionLevel()
        {
            return 3;
        }

        @Override
        public byte ReturnType()
        {
            return YASSByteCodes.OBJECT;
        }

        @Override
        public int MinimumParameters()
        {
            return 4;
        }

        @Override
        public int Mode()
        {
            return 0;
        }

        @Override
        public String Category()
        {
            return "MySQL";
        }

        @Override
        public String Version()
        {
            return "1.0";
        }
    }

}
