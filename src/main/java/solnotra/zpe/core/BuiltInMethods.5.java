package solnotra.zpe.core;

import solnotra.types.Undefined;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BuiltInMethods {

    ZenithEngine z;

    class to_hexadecimal_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.IsNumeric(parameters[0].toString())) {
                return 0;
            }
            int i = HelperFunctions.StringToInteger(parameters[0].toString());

            String s = Integer.toHexString(i);

            return s;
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
            return "Mathematical";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }

    class to_denary_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            String input = parameters[0].toString();

            if (input.matches("0b[01]*")) {
                // binary, walked from the least significant digit
                double total = 0;
                double placeholder = 1;
                for (int i = input.length(); i > 0; i--) {
                    if (input.charAt(i - 1) == '1') {
                        total += placeholder;
                    }
                    placeholder *= 2;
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
            return "to_decimal (string value)";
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
            return 5;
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

    class greater_than_all_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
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
            return 7;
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

    class greater_than_any_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            double checker = HelperFunctions.StringToDouble(parameters[0].toString());
            for (int i = 1; i < parameters.length; i++) {
                Object s = parameters[i];
                if (s instanceof ZPEList) {
                    return true;
                }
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
            return 7;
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

    class less_than_all_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            double checker = HelperFunctions.StringToDouble(parameters[0].toString());
            for (int i = 1; i < parameters.length; i++) {
                Object s = parameters[i];
                if (s instanceof ZPEList) {
                    return false;
                }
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
            return 7;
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

    class less_than_any_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            double checker = HelperFunctions.StringToDouble(parameters[0].toString());
            for (int i = 1; i < parameters.length; i++) {
                Object s = parameters[i];
                if (s instanceof ZPEList) {
                    return true;
                }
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
            return 7;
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

    class equals_any_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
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
            return 7;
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

    class all_true_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {

            for (int i = 0; i < parameters.length; i++) {

                Object s = parameters[i];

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
            return 7;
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
            return 7;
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
            return 7;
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
            return 7;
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

    class xor_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            boolean a = HelperFunctions.ToBoolean(parameters[0]);
            boolean b = HelperFunctions.ToBoolean(parameters[1]);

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
            return 7;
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

    class aes_encrypt_Command implements ZPEInternalFunction {

        @Override
        public String ManualHeader() {
            return "aes_encrypt (string message)";
        }

        @Override
        public String ManualEntry() {
            return "Returns a SHA1 version of some message given to the function.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {

            String s = parameters[0].toString();
            return HelperFunctions.AESCipher("PLACEHOLDERKEY16", s);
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
            return "Returns a SHA1 version of some message given to the function.";
        }

        @Override
        public Object MainMethod(Object[] parameters) {

            String s = parameters[0].toString();
            return HelperFunctions.AESDecipher("PLACEHOLDERKEY16", s);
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
                z.ThrowInterpreterError("SHA1 is not supported.");
            }
            try {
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
            char ret = (char) c;
            return ret;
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
            return 9;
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
            return 5;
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

}
