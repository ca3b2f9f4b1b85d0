package solnotra.zpe.core;
import solnotra.types.Null;
import solnotra.types.Undefined;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Built-in core commands of the engine. Each nested command class implements ZPEInternalFunction
 * and covers variable handling, script and command execution, system information or error output.
 */
public class BuiltInMethods {
   ZenithEngine z;

   public BuiltInMethods(ZenithEngine eng) {
      z = eng;
   }

   /**
    * Receives the unevaluated argument node, not its value, so a name can be tested without
    * reading it. Both null and an Undefined value count as not set.
    */
   class is_set_Command implements ZPEInternalFunction {
      public Object MainMethod(Object[] parameters) {
         AST p = (AST) (parameters[0]);
         // The argument node wraps the variable node in its value field, and the id of that inner
         // node is the variable name.
         p = (AST) p.value;
         String var = p.id;

         ZPEFunction cur = z.getCurrentFunction();
         Object v = cur.getVariable(var);

         //Special case: the variable is accessed with an index

         if (p.type == 89) {
            // The index expression is evaluated in the current function's scope, so an index such
            // as $i uses the caller's own variable.
            Object index = z.interpreter_get_value((AST) p.value, cur);
            if (v instanceof ZPEList) {
               // This local z shadows the engine field only inside this block; the associative
               // branch below uses the engine again.
               ZPEList z = (ZPEList) v;
               // List positions are taken from the string form of the evaluated index.
               int i = HelperFunctions.StringToInteger(index.toString());
               v = z.get(i);
            }
            // This test runs on v after any list lookup above. The key is the index expression
            // evaluated again and turned into a string.
            if (v instanceof ZPEAssociativeArray) {
               ZPEAssociativeArray assoc = (ZPEAssociativeArray) v;
               Object k = z.interpreter_get_value((AST) p.value, cur).toString();
               v = assoc.get(k);
            }
            // what if it will never have a value, i.e. $str[32432] is not set
            if (v instanceof String) {
               String s = v.toString();
               int i = HelperFunctions.StringToInteger(index.toString());
               if (s.length() - 1 > i) {
                  return true;
               }
            }
         }

         // An indexed lookup that found nothing leaves v null and ends here as false.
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
         return 7;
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
    * Removes the name only through the current function's removeVariable. It always returns true,
    * whatever that call did.
    */
   class unset_Command implements ZPEInternalFunction {
      public Object MainMethod(Object[] parameters) {
         AST a = (AST) parameters[0];
         String var = ((AST) a.value).id;
         z.getCurrentFunction().removeVariable(var);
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
         return 7;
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
    * Looks the name up in global variables first, then parameters, then locals. It returns false
    * only when the name is in none of them.
    */
   class global_Command implements ZPEInternalFunction {
      public Object MainMethod(Object[] parameters) {

         AST a = (AST) parameters[0];
         String var = ((AST) a.value).id;

         Object val = null;
         ZPEFunction cur = z.getCurrentFunction();
         // Globals are checked first, so an existing global wins over a parameter or local of the
         // same name and is rewritten with its own value.
         if (!z.interpreter_global_variable_exists(var)) {
            if (!cur.parameterMap.containsKey(var)) {
               if (!cur.localVariableMap.containsKey(var)) {
                  return false;
               }
               val = cur.localVariableMap.get(var);
            } else {
               val = cur.parameterMap.get(var);
            }
         } else {
            val = z.interpreter_get_global_variable(var);
         }

         // Nothing removes the parameter or local here, so the function keeps its own copy beside
         // the new global.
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
         return 7;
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

   class import_Command implements ZPEInternalFunction {
      public String ManualHeader() {
         return "import (string file[, boolean overwrite])";
      }

      public String ManualEntry() {
         return "Imports all functions except the main function found in compiled script (compiled using the -c ZAC)."
               + " If the overwrite variable is given the value true, it will overwrite internally defined functions.";
      }

      /**
       * Returns "-1" for a missing file or an IOException and "Done" on success.
       */
      public Object MainMethod(Object[] parameters) {
         String f = "";
         if (parameters.length >= 1) {
            f = parameters[0].toString();
         }
         boolean over = false;
         // Overwrite is on only when the second argument's text is exactly "true". "TRUE" or 1
         // leaves it off.
         if (parameters.length > 1 && parameters[1].toString().equals("true")) {
            over = true;
         }
         try {
            File m = new File(f);

            if (!m.exists()) {
               return "-1";
            }
            // m.getName() passes the file name without its directory part.
            z.import_commands(f, over, m.getName());
            return "Done";
         } catch (IOException e) {
            return "-1";
         }
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return -4;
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

   class run_script_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "run_script (string file)";
      }

      public String ManualEntry() {
         return "Runs a script inside a new Zenith Parsing Engine. Scripts cannot directly interact as part of the sandbox"
               + " feature, unless they are specifically instructed to via some kind of file system. If the script returns a value, this"
               + " function will take that value as it's own return value.";
      }

      /**
       * The script runs in a new engine at the caller's permission level and shares no variables
       * with the caller. A missing file or read failure gives "-1", and a script that returns "-1"
       * looks the same.
       */
      public Object MainMethod(Object[] parameters) {
         String f = "";

         f = parameters[0].toString();
         File m = new File(f);

         if (m.exists()) {
            try {
               String q = HelperFunctions.ReadFileAsString(f, "utf-8");
               ZenithEngine j = new ZenithEngine(z.permission_level);
               j.permission_level = z.permission_level;
               return j.Interpret(q, new Object[0]);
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
         return 12;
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

         // Wrapping the text in return(...) makes the child's Interpret result the value of the
         // expression, e.g. "5 + 5" becomes "return(5 + 5)".
         String q = "return(" + parameters[0].toString() + ")";

         // Each call gets a fresh engine at the caller's permission level, so no variables carry
         // over between calls.
         ZenithEngine j = new ZenithEngine(z.permission_level);
         j.permission_level = z.permission_level;
         return j.Interpret(q, new Object[0]);


      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return 12;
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

   class exit_Command implements ZPEInternalFunction {
      public String ManualHeader() {
         return "exit ([string message])";
      }

      public String ManualEntry() {
         return "Optionally prints a message and then exits the program.";
      }

      /**
       * The message is printed only when there is exactly one argument. Any other count prints an
       * empty string.
       */
      public Object MainMethod(Object[] parameters) {
         String v = "";
         if (parameters.length == 1) {
            v = parameters[0].toString();
         }
         z.Print(v);
         // The exit status is always 0, and the return below is never reached.
         System.exit(0);
         return "";
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return -4;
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

   class sprintf_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "sprintf (string str[, sprint1, sprint2, sprint3, ..., sprintN])";
      }

      public String ManualEntry() {
         return "Performs a replacement of each %s 'sprint' within a string, str.";
      }

      /**
       * Arguments after the first fill the format string in order. A specifier that does not match
       * its argument makes String.format throw.
       */
      public Object MainMethod(Object[] parameters) {
         String s = parameters[0].toString();
         Object[] items = new Object[parameters.length - 1];
         for (int i = 1; i < parameters.length; i++) {
            Object v = parameters[i];
            if (v instanceof Double) {
               double temp = (double) v;
               // Whole-valued doubles become ints so that %d accepts them, e.g. 3.0 becomes 3 and
               // 3.5 stays a double. NaN fails this test and stays a double.
               if (temp == Math.floor(temp)) {
                  v = ((int) temp);
               }
            }
            items[i - 1] = v;
         }
         String result = String.format(s, items);
         return result;
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return 8;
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

   class shell_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "shell (string command)";
      }

      public String ManualEntry() {
         return "Runs a shell command, for example a Bash command. It then returns a string with the return value of the command.";
      }


      /**
       * Requires permission level 5, the same as shutdown.
       */
      public Object MainMethod(Object[] parameters) {
         String cmd = parameters[0].toString();

         return HelperFunctions.ShellExec(cmd);
      }

      public int RequiredPermissionLevel() {
         return 5;
      }

      public byte ReturnType() {
         return 8;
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

         // Mac and Unix take "now" for an immediate shutdown, and other systems take "-t 0". The
         // caller's argument goes between "shutdown" and that suffix.
         if (HelperFunctions.isMac() || HelperFunctions.isUnix()) {
            s = "shutdown " + q + " now";
         } else {
            s = "shutdown " + q + " -t 0";
         }
         try {
            // Runtime.exec(String) splits the command on whitespace. Success returns the started
            // Process and an IOException returns the string "Failure".
            return Runtime.getRuntime().exec(s);
         } catch (IOException e) {
            return "Failure";
         }
      }

      public int RequiredPermissionLevel() {
         return 5;
      }

      public byte ReturnType() {
         return -4;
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

   class get_zpe_property_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "get_zpe_property (string key)";
      }

      public String ManualEntry() {
         return "Returns the value of a ZPE property used by the ZPE core. If the key does not exist, it returns false and displays an error message explaining that the key was not found.";
      }

      public Object MainMethod(Object[] parameters) {

         // The properties are fetched again on every call rather than kept in the command.
         Properties main_properties = Main.startup_load_properties();
         String key = "";

         key = parameters[0].toString();

         // A missing key prints to standard error and returns false rather than null.
         if (main_properties.containsKey(key)) {
            return main_properties.get(key);
         }

         System.err.println("No key with the name " + key + " was found in the ZPE properties list.");
         return false;
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return 8;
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
         // maxMemory is in bytes as a long and is Long.MAX_VALUE when the JVM has no limit.
         return Runtime.getRuntime().maxMemory();
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return 5;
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
         return System.getProperty("os.name");
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return 8;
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
         // The name comes from the type symbol, so two values of one type give equal strings.
         // Comparing two get_type results therefore stays valid even if the wording changes.
         return y.SymbolToString(HelperFunctions.getType(parameters[0]));
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return 8;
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
         // Returns the JVM's separator for the host, e.g. "\r\n" on Windows.
         return System.getProperty("line.separator");
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return 8;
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
         // The Null return is what the script sees if ThrowInterpreterError returns normally.
         z.ThrowInterpreterError(parameters[0].toString());
         return new Null();
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return -4;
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

   class std_err_Command implements ZPEInternalFunction {

      public String ManualHeader() {
         return "std_err(Object message1[, Object message2, Object message3, ..., Object messageN])";
      }

      public String ManualEntry() {
         return "Prints an error message to the standard error of the system and returns the message. It also has infinite arguments which will be joined before printing.";
      }

      /**
       * Arguments are joined with no separator, e.g. ("a", 1) gives "a1". A null argument adds the
       * text "null", and the exact printed text is returned.
       */
      public Object MainMethod(Object[] parameters) {
         String toPrint = "";
         for (Object param : parameters) {
            toPrint += param;
         }
         z.PrintError(toPrint);
         return toPrint;
      }

      public int RequiredPermissionLevel() {
         return 0;
      }

      public byte ReturnType() {
         return 8;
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

}
