package solnotra.zpe.core;
import solnotra.types.Null;
import solnotra.types.Undefined;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import solnotra.zpe.interfaces.ZPEObjectNativeFunction;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Nested command classes for the built-in functions: console input and output,
 * function and variable listing, permission queries, feedback submission, timing,
 * and a few small utilities. The field z is the engine the commands work through.
 */
public class BuiltInMethods {

    /**
     * Most commands print, look up functions or raise errors through this engine, so it must be
     * set before any of them runs.
     */
    ZenithEngine z;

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
            String toPrint = "";
            // Each argument is followed by a space, so the text always ends with one. For example,
            // std_out("a", 1) prints and returns "a 1 ".
            for (Object param : parameters) {
                if (param == null) {
                    param = "null";
                } else if (HelperFunctions.isFunction(param)) {
                    ZPEFunction f = (ZPEFunction) param;
                    toPrint += f.run().toString();
                } else {
                    if (param instanceof ZPEObject) {
                        ZPEObject o = (ZPEObject) param;
                        // An object that defines _print controls its own output. The native
                        // function gets the object both in the params map under "object" and as
                        // its second argument. If _print is not a native function, the object adds
                        // nothing except the trailing space.
                        if (o.variables.containsKey("_print")) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("object", o);
                            Object p = o.variables.get("_print");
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
            return 8;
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

    class std_in_Command implements ZPEInternalFunction {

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
            // The prompt parts are joined with no separator. Any null part would fail here on
            // toString.
            String out = "";
            for (Object s : parameters) {
                out += s.toString();
            }
            z.Print(out);
            InputStreamReader converter = new InputStreamReader(System.in);
            // The "> " marker is written straight to System.out, not through the engine.
            System.out.print("> ");
            BufferedReader in = new BufferedReader(converter);
            String line = "";
            try {
                // readLine returns null at end of input, and that null is returned as is. An
                // IOException returns an empty string.
                line = in.readLine();
            } catch (IOException ex) {
                ex.printStackTrace();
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
            return 8;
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
            // Unlike std_out, the parts are joined with no spaces and no trailing space.
            String out = "";
            for (Object s : parameters) {
                out += s.toString();
            }
            // Whether the warning is shown is decided by the engine. The joined text is returned
            // either way.
            z.PrintWarning(out);
            return out;
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return 8;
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

    class handle_of_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // The map's result is returned as is. The name is the argument's toString value.
            ZPEFunction f = z.functionMap.get(parameters[0].toString());
            return f;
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
            return 15;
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

    class permission_level_of_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            String id = parameters[0].toString();
            // Only built-in commands are looked up. Any other name, including a user-defined
            // function, gives -1.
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
            return 5;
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
            // Outside any function the list is returned empty.
            if (z.getCurrentFunction() != null) {
                for (String key : z.getCurrentFunction().localVariableMap.keySet()) {
                    // $ and # are prefixed with a backslash, so "$x" is listed as "\$x".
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
            return 13;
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
                    // Uses the same escaping as list_local_variables, so "#p" is listed as "\#p".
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
            return 13;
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
            for (String key : z.globalFunction.localVariableMap.keySet()) {
                // Keys starting with # are left out, so only $ needs escaping here.
                if (!key.startsWith("#")) {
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
            return 13;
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
            // A name counts as supported if it is a built-in, a function local to the current
            // function, or one of its parameters.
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
            return 7;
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

    class feedback_Command implements ZPEInternalFunction {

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
            // The first call has lastemailsend at -1, so timesince is the current time plus one,
            // far above the limit. Later calls measure from the previous call, whether or not that
            // call sent anything.
            long timesince = System.currentTimeMillis() - this.lastemailsend;
            // The time is stored before the limit check, so a refused call also restarts the
            // one-hour wait.
            this.lastemailsend = System.currentTimeMillis();
            // 3600000 ms is 60 * 60 * 1000, one hour.
            if (timesince < 3600000) {
                z.PrintError("You can only send feedback once every hour.");
                return false;
            } else {
                String addon = "&email=alex.morgan@mail.example";
                String path = "https://www.alexmorgan.example/assets/actions/send_email.php/?sending_by_get=true";
                try {
                    // An optional second argument replaces the default email field. Both values
                    // are URL-encoded as UTF-8 so spaces and & cannot break the query string.
                    if (parameters.length >= 2) {
                        addon = "&email=" + URLEncoder.encode(parameters[1].toString(), "UTF-8");
                    }
                    path += "&subject=ZPE%20feedback&name=ZPE%20Feedback%20Agent&message=" + URLEncoder.encode(parameters[0].toString(), "UTF-8") + addon;
                } catch (Exception e) {
                    z.Print("Your feedback could not be sent at this time.");
                    return false;
                }
                URL url;
                String returnvalue = "";
                try {
                    url = new URL(path);
                } catch (MalformedURLException e) {
                    z.Print("Your feedback could not be sent at this time.");
                    return false;
                }
                try {
                    InputStreamReader ir = new InputStreamReader(url.openStream(), "UTF-8");
                    BufferedReader reader = new BufferedReader(ir);
                    String line;
                    // Lines are joined with no separator. Only the start of the joined body is
                    // checked below.
                    while ((line = reader.readLine()) != null) {
                        returnvalue += line;
                    }
                } catch (Exception e) {
                    z.Print("Your feedback could not be sent at this time.");
                    System.out.println(e.getMessage());
                    return false;
                }
                // The service reply counts as success only when it starts with "1". Any other
                // reply, including an empty one, reports failure.
                if (returnvalue.startsWith("1")) {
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
            return 7;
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

    class get_nanoseconds_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // nanoTime counts from an arbitrary origin, so only differences between two calls are
            // meaningful.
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
            return 5;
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
            // The argument is converted from its string form, so "250" and 250 both wait 250 ms.
            int ms = HelperFunctions.StringToInteger(parameters[0].toString());
            try {
                TimeUnit.MILLISECONDS.sleep(ms);
            } catch (InterruptedException ex) {
                // An interrupted sleep is reported as an interpreter error, not passed on as an
                // exception.
                z.ThrowInterpreterError("Cannot run wait command.");
            }
            // Returns false whether or not the full wait completed.
            return false;
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return 8;
        }

        @Override
        public int MinimumParameters() {
            return 0;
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
            // A new Undefined is created on every call.
            return new Undefined();
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return -3;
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

    class do_nothing_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "null ()";
        }

        @Override
        public String ManualEntry() {
            return "A very special method that returns null.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            // A new Null object is returned on every call, not Java null.
            return new Null();
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return -4;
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

    class grep_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "grep (string path, string searchterm)";
        }

        @Override
        public String ManualEntry() {
            return "A very special method that does absolutely nothing. It is useful for returning null and nothing more.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {
            String path = parameters[0].toString();
            String term = parameters[1].toString();
            // Only works where a grep program is installed; otherwise an empty string is returned
            if (HelperFunctions.UnixProgramExists("grep")) {
                // -e makes the term the pattern even when it starts with a dash, and -- stops
                // option parsing so a path starting with a dash is read as a file name. The shell
                // output is returned as it comes.
                return HelperFunctions.ShellExec("grep -e " + quoteArgument(term) + " -- " + quoteArgument(path));
            } else {
                return "";
            }
        }

        private String quoteArgument(String value) {
            // Wraps the value in single quotes for the shell and turns each embedded quote into
            // '\'' (close the quote, add an escaped quote, reopen it). For example, it's becomes
            // 'it'\''s', so the shell passes the term or path as one literal word.
            return "'" + value.replace("'", "'\\''") + "'";
        }

        @Override
        public int RequiredPermissionLevel() {
            return 0;
        }

        @Override
        public byte ReturnType() {
            return -4;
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

}
