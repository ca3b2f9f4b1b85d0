package solnotra.zpe.core;

import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Random;
import java.util.Scanner;

public class BuiltInMethods {

    ZenithEngine z;

    class deserialise_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (parameters[0] != null) {

                String file = parameters[0].toString();

                ObjectInputStream reader = null;
                try {
                    FileInputStream stream = new FileInputStream(file);
                    // Every class named in the stream, including those of nested fields and array
                    // elements, passes through this check before it is loaded. A rejected name
                    // aborts the read with InvalidClassException, which ends up in the catch
                    // below.
                    reader = new ObjectInputStream(stream) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!isPermittedClass(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Class not permitted in serialised object");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    // If the root object is not a SerialisableObject, this cast throws
                    // ClassCastException. The catch reports that the same way as any other read
                    // failure.
                    SerialisableObject serialised = (SerialisableObject) reader.readObject();
                    ZPEObject object = SerialisedObjectToObject(serialised);

                    reader.close();
                    return object;
                } catch(Exception ex) {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException ex1) {
                    }
                    z.ThrowInterpreterError("Problem deserialising object.");
                    return false;
                }
            }
            // A null file name returns false without raising an interpreter error.
            return false;
        }

        /**
         * Accepts a class name only if it falls under one of the listed package prefixes. Array
         * descriptors are unwrapped first, so "[[Ljava.lang.String;" becomes "Ljava.lang.String;"
         * and then "java.lang.String".
         */
        private boolean isPermittedClass(String name) {
            String n = name;
            while (n.startsWith("[")) {
                n = n.substring(1);
            }
            // After the brackets are stripped, a single character is a primitive element code,
            // such as "I" from "[I".
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
            // This is a plain prefix test, so every subpackage under these prefixes is accepted as
            // well.
            return n.startsWith("solnotra.") || n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.math.");
        }

        /**
         * Rebuilds a live object from its serialised form. Each stored variable's value is
         * converted by GetValue, so nested objects, lists, maps and function bodies are rebuilt
         * recursively.
         */
        private ZPEObject SerialisedObjectToObject(SerialisableObject serialised) {
            ZPEObject object = new ZPEObject(z, serialised.name, -2);
            object.setId(serialised.name);

            for (String varName : serialised.variables.keySet()) {

                ZPEVariable variable = serialised.variables.get(varName);
                Object value = GetValue(variable.getValue());

                // A rebuilt function takes the name of the variable it is stored under, so it is
                // called by that key.
                if (value != null) {
                    if (value instanceof ZPEFunction) {
                        ZPEFunction function = (ZPEFunction) value;
                        function.name = varName;
                    }
                }

                // Each variable is recreated with the new object as its owner and keeps the scope
                // and module of the stored variable.
                object.variables.put(varName, new ZPEVariable(varName, value, variable.scope, variable.module, object));
            }

            return object;


        }

        /**
         * Converts one stored value. An AST of type 15 becomes a ZPEFunction, and any other AST
         * yields null. Objects, lists and maps are rebuilt into new instances, and every other
         * value is returned unchanged.
         */
        private Object GetValue(Object source) {
            Object value = null;

            if (source instanceof AST) {
                AST ast = (AST)source;

                // Type 15 is a function definition
                if (ast.type == 15) {
                    final ZPEFunction function = new ZPEFunction(ast.id, ast.left, z);
                    value = function;
                }
            } else if (source instanceof SerialisableObject) {
                value = SerialisedObjectToObject((SerialisableObject)source);
            } else if (source instanceof ZPEList) {
                ZPEList list = (ZPEList)source;
                ZPEList out = new ZPEList();

                for (Object item : list.items) {
                    // Only the four convertible kinds recurse. Plain values such as strings and
                    // numbers are copied across as the same references.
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

                for (Object item : map.keySet()) {
                    Object key = item;
                    // A key is converted before use in the same way as a value, so a list or map
                    // used as a key comes out as a rebuilt container.
                    if (key instanceof AST || key instanceof SerialisableObject || key instanceof ZPEList || key instanceof ZPEAssociativeArray) {
                        key = GetValue(key);
                    }

                    Object entry = map.get(key);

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

    class length_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // A list gives its item count and a map gives its entry count. Anything else gives the
            // length of its string form, so the number 1234 gives 4.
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
            return 5;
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

    class get_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            int index = 0;
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList list = (ZPEList) parameters[0];
                
                // For lists, "any" is matched ignoring case and picks a uniform random index from
                // 0 to size - 1. With 5 items, nextInt(5) gives 0 to 4.
                if(parameters[1].toString().toLowerCase().equals("any")) {
                    int maximum = list.size()-1;
                    int minimum = 0;
                    Random rand = new Random();
                    index = rand.nextInt((maximum - minimum) + 1) + minimum;
                } else {
                    index = HelperFunctions.StringToInteger(parameters[1].toString());
                }
                
                // An index outside the list returns false instead of raising an error.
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
                    // For maps, "any" is matched case-sensitively, unlike the list branch. The
                    // random key is taken from the key set's iteration order.
                    if(parameters[1].toString().equals("any")) {
                        int maximum = map.keySet().size()-1;
                        int minimum = 0;
                        Random rand = new Random();
                        index = rand.nextInt((maximum - minimum) + 1) + minimum;
                        key = map.keySet().toArray()[index];
                    }
                }
                
                // Any other key, including null, is looked up exactly as given.
                return map.get(key);
            }
            if (parameters[0] instanceof String) {
                String text = parameters[0].toString();
                // A null index leaves the index at 0, which is the first character.
                if (parameters[1] != null) {
                    index = HelperFunctions.StringToInteger(parameters[1].toString());
                }
                // String indices are clamped to the valid range instead of failing. For "abc", 7
                // gives 'c' and -2 gives 'a'.
                if (index >= text.length()) {
                    index = text.length() - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                return text.charAt(index);
            } else {
                // Types other than list, map or string return 0.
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
            return 117;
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

    class put_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // Lists and maps are changed in place and the same instance is returned.
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList o = (ZPEList) parameters[0];
                o.add(parameters[1]);
                return o;
            }
            if (parameters[0] instanceof ZPEAssociativeArray) {
                ZPEAssociativeArray map = (ZPEAssociativeArray) parameters[0];
                Object key = parameters[1];
                map.put(key, parameters[2]);
                return map;
            }
            // Strings cannot be changed in place, so the result is a new string. The caller must
            // use the return value. For example, put("ab", "c") gives "abc".
            if (parameters[0] instanceof String) {
                String text = parameters[0].toString();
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
            return 12;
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

    class remove_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // The value itself is passed here, unlike remove_at, which converts its argument to an
            // int position.
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList o = (ZPEList) parameters[0];
                o.remove(parameters[1]);
                return o;
            }
            if (parameters[0] instanceof ZPEAssociativeArray) {
                ZPEAssociativeArray map = (ZPEAssociativeArray) parameters[0];
                Object key = parameters[1];
                map.remove(key);
                return map;
            }
            // Strings raise an interpreter error, then fall through to return 0 like any other
            // unsupported type.
            if (parameters[0] instanceof String) {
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
            return 12;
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

    class remove_at_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (HelperFunctions.isList(parameters[0])) {
                ZPEList o = (ZPEList) parameters[0];
                // The index text is converted to an int first, so the list is given a position and
                // not a value.
                o.remove(HelperFunctions.StringToInteger(parameters[1].toString()));
                return o;
            }
            if (parameters[0] instanceof String) {
                // Removes the one character at position i. For example, "hello" with 1 gives
                // "hllo".
                String s = parameters[0].toString();
                int i = HelperFunctions.StringToInteger(parameters[1].toString());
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
            return 12;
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

    class to_string_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // A null item becomes the empty string instead of "null".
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
            return 8;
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

    class get_yes_no_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            // Every parameter is joined into the prompt, including the optional title.
            String out = "";
            for (Object part : parameters) {
                out += part.toString();
            }

            z.Print(out);
            Scanner scanner = new Scanner(System.in);

            String line = "";

            // The current line is tested before the next read, so the first pass always reads.
            // Reading continues until a line equals "yes" or "no", ignoring case, or input runs
            // out.
            while (scanner.hasNextLine()) {
                if (line.toLowerCase().equals("yes") || line.toLowerCase().equals("no")) {
                    break;
                }
                line = scanner.nextLine();
            }
            // Only "yes" gives "true". Running out of input returns "false". Both results are
            // strings, not booleans.
            if (line.toLowerCase().equals("yes")) {
                scanner.close();
                return "true";
            }
            scanner.close();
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
            return 8;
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

        /**
         * Converts parameters[2] from the unit named in parameters[0] to the unit named in
         * parameters[1].
         */
        @Override
        public Object MainMethod(Object[] parameters) {
            double value = HelperFunctions.StringToDouble(parameters[2].toString()); //Get the value, we are converting

            // Long or short unit names are normalised to short codes. An unrecognised name becomes
            // "", which every helper turns into 0.
            String type1 = get_type(parameters[0].toString());
            String type2 = get_type(parameters[1].toString());

            if (type2.equals("nm")) {
                return toMetres(type1, value) / 1003;
            } else if (type2.equals("um")) {
                return toMetres(type1, value) / 1002;
            } else if (type2.equals("cm")) {
                return toMetres(type1, value) * 1000;
            } else if (type2.equals("m")) {
                return toMetres(type1, value);
            } else if (type2.equals("km")) {
                return toMetres(type1, value) / 1000;
            } else if (type2.equals("mi")) {
                return toMiles(type1, value);
            } else {
                return toYards(type1, value);
            }
        }

        /**
         * Converts a value of the given unit to metres
         */
        private double toMetres(String type, double value) {

            if (type.equals("mi")) {
                return value * 1609.34;
            } else if (type.equals("km")) {
                return value * 1000;
            } else if (type.equals("m")) {
                return value;
            } else if (type.equals("cm")) {
                return value / 1000;
            } else if (type.equals("um")) {
                return value / 1002;
            } else if (type.equals("nm")) {
                return value / 1003;
            }
            return 0;
        }

        /**
         * Converts a value of the given unit to miles
         */
        private double toMiles(String type, double value) {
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
                return value / (1002 * top);
            } else if (type.equals("um")) {
                return value / (1003 * top);
            } else if (type.equals("nm")) {
                return value / (1004 * top);
            }
            return 0;
        }

        /**
         * Converts to yards
         */
        private double toYards(String type, double value) {
            double top = 1760;
            if (type.equals("km")) {
                return value * top;
            } else if (type.equals("cm")) {
                return value * (top * 1000);
            } else if (type.equals("um")) {
                return value * (top * 1002);
            } else if (type.equals("nm")) {
                return value * (top * 1003);
            } else if (type.equals("yr")) {
                return value * 1760;
            }
            return 0;
        }

        /**
         * Matching is exact and case-sensitive, with both spellings accepted, such as "meters" and
         * "metres".
         */
        private String get_type(String unit) {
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
            return 6;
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
            // The result is returned as the string form of a double. For example, power(2, 10)
            // gives "1024.0".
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
            return 6;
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
            // Returns a string, so square(3) gives "9.0".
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
            return 6;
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
            // Returns a string, so cube(2) gives "8.0".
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
            return 6;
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
            // Math.sin takes radians. The result is returned as a string.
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
            return 6;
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
            // Math.cos takes radians, so cosine(0) gives "1.0".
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
            return 6;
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

}
