package solnotra.zpe.core;

import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import java.util.Random;

/**
 * Each inner class is one built-in function. Every function receives its arguments as an Object
 * array and supplies its own manual text, permission level, return type code and minimum argument
 * count.
 */
public class BuiltInMethods {

    /**
     * The main engine instance
     */
    ZenithEngine z;

    /**
     * Returns the tan of a supplied value.
     */
    class tangent_Command implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            // The input is taken in radians. Like the other single-value functions, the argument
            // is read through its string form and the result is returned as a String.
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
            return 6;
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
            return 6;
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
            // A negative input gives "NaN".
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
            return 6;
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
            // Unlike square_root, negative inputs are defined here. Example: -8 gives "-2.0".
            return Math.cbrt(HelperFunctions.StringToDouble(parameters[0].toString()))+"";
        }

        public String ManualHeader() {
            return "cube_root (real value)";
        }

        public String ManualEntry() {
            return "Takes a value as a real and calculates the square root of that value.";
        }

        public int RequiredPermissionLevel() {
            return 0;
        }

        public byte ReturnType() {
            return 6;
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

            // Any n of 40 or more returns "-1" without computing.
            if(n >= 40) {
                return "-1";
            }

            long q = 1;
            // The loop multiplies n down to 2, so 5 gives 120. For n of 1, 0 or any negative the
            // loop never runs and the result is 1.
            for(int i = n; i > 1; i--) {
                q = q * i;
            }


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
            return 5;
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
            // Math.floor returns a double, so 3.7 gives "3.0", not "3".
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
            return 5;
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
            // Like floor, the result keeps a ".0" suffix. Example: -1.2 gives "-1.0".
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
            return 5;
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
            // Math.round returns a long, so the string has no ".0". Halves round up: 2.5 gives "3"
            // and -2.5 gives "-2".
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
            return 5;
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
        double num = HelperFunctions.StringToDouble(parameters[0].toString());
        int n = HelperFunctions.StringToInteger(parameters[1].toString());

            // Zero is handled first because log10(0) is negative infinity and would break the
            // magnitude step.
            if(num == 0) {
                return 0;
            }

            // This is 308, the largest power of ten a double can hold. Math.pow(10, power) above
            // it gives infinity, so larger shifts are split into two factors.
            final double maxPowerOfTen = Math.floor(Math.log10(Double.MAX_VALUE));

            // handle special cases

            if(num == 0) {
                return 0;
            }

            // Determine the magnitude of the number using a logarithm
            double d = Math.ceil(Math.log10(num < 0 ? -num: num));
            // Power is how far to shift the decimal point so that n digits sit left of it.
            // Example: 1234.5 to 2 figures gives ceil(log10 1234.5) = 4 and power = -2, so 1234.5
            // * 0.01 = 12.345, which rounds to 12, and 12 / 0.01 = 1200.
            int power = n - (int) d;

            // Shift decimal digits
            double firstMagnitudeFactor = 1;
            double secondMagnitudeFactor = 1;

            // We need special handling for really large powers of ten
            if(power > maxPowerOfTen) {
                firstMagnitudeFactor = Math.pow(10, maxPowerOfTen);
                secondMagnitudeFactor = Math.pow(10, power - maxPowerOfTen);
            }
            else {
                firstMagnitudeFactor = Math.pow(10, power);
            }

            // The two factors are applied one at a time so neither product has to hold the full
            // 10^power.
            double toBeRounded = num * firstMagnitudeFactor;
            toBeRounded *= secondMagnitudeFactor;
            long shifted = Math.round(toBeRounded);
            // Shift back
            double rounded = (double)shifted / firstMagnitudeFactor;

            rounded /= secondMagnitudeFactor;

            // The result is a Double, not a String as in the simpler functions. A zero input
            // returns the Integer 0.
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
            return 6;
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
            int min = HelperFunctions.StringToInteger(parameters[1].toString());
            int max = HelperFunctions.StringToInteger(parameters[2].toString());
            // When min exceeds max the value comes back unchanged. The bounds are read as integers
            // even though the header calls them reals.
            if(min > max) {
                return i;
            }
            return z.limitInteger(i, min, max);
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
            return 6;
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
            // The first argument is the maximum and the second the minimum, as in ManualHeader.
            double max = HelperFunctions.StringToDouble(parameters[0].toString());
            double min = HelperFunctions.StringToDouble(parameters[1].toString());

            // The two bounds may be given in either order. After the swap, max is always the
            // larger.
            if (min > max) {
                double t = max;
                max = min;
                min = t;
            }

            // Flooring max and ceiling min keep the result within the given reals. For 5.7 and 1.2
            // the result is an integer from 2 to 5.
            int maximum = (int) Math.floor(max);
            int minimum = (int) Math.ceil(min);

            Random rand = new Random();

            // The + 1 makes maximum reachable. If no integer lies between the bounds, for example
            // 2.3 and 2.7, the bound is 0 and nextInt throws IllegalArgumentException.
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
            return 6;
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
            if (!HelperFunctions.IsNumeric(parameters[0].toString())) {
                // A non-numeric string yields the Integer 0 rather than an error.
                return 0;
            }

            String p = (String) parameters[0].toString();
            // Integers written with an optional minus sign and an optional E exponent, such as
            // "42", "-7" or "3E2", become integers. Anything else numeric, such as "2.5", is
            // parsed as a real.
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
            return 117;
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

            // Only an uppercase E marks an exponent. A string without one is returned as given.
            if (!parameters[0].toString().contains("E")) {
                return parameters[0];
            }

            String s = parameters[0].toString();

            // This splits mantissa from exponent. Example: "1.25E5" has 2 fraction digits, so 5 -
            // 2 = 3 zeros are appended to "125", giving "125000".
            String[] splits = s.split("E");

            String[] mantissaSplit = splits[0].split("\\.");

            // The mantissa must contain a '.', otherwise index 1 does not exist. "1E5" therefore
            // throws ArrayIndexOutOfBoundsException.
            int mantissa = mantissaSplit[1].length();

            String exp = "";
            int d = HelperFunctions.StringToInteger(splits[1]) - mantissa;
            for (int i = 0; i < d; i++) {
                exp += "0";
            }

            return splits[0].replace(".", "") + exp;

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
            return 6;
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

            // With two or more arguments they are min and max. With one it is max, and min stays
            // 0. A non-numeric bound is left at 0.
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

            // A step is read only when exactly three arguments are given. Otherwise it is 1.
            if (parameters.length == 3) {
                incrementer = HelperFunctions.StringToInteger(parameters[2].toString());
            }

            ZPEList output = new ZPEList();

            // Max is excluded. Example: range(2, 6) gives 2, 3, 4, 5. If min is not below max the
            // list is empty.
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
            return 13;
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

            // Max + 1 makes the top value included. Example: range_inclusive(2, 6) gives 2 to 6.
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
            return 13;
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
            // The first argument must be a ZPEList, or the cast throws ClassCastException.
            ZPEList items = (ZPEList) parameters[0];

            ZPEAssociativeArray dict = new ZPEAssociativeArray();

            for (Object i : items) {
                Object item = i;

                int count = 0;

                if (parameters.length > 1) {
                    ZPEFunction f = (ZPEFunction) parameters[1];
                    // A function with no parameters prints a message and ends the whole process
                    // with exit status 2.
                    if (f.parameterNames.size() == 0) {
                        z.Print("Too many parameters for this function.");
                        System.exit(2);
                    }

                    String id = f.parameterNames.get(0);

                    // The item is bound to the function's first parameter only for this call. It
                    // is removed afterwards so that it does not carry into the next item.
                    f.parameterMap.put(id, item);
                    item = f.run();

                    f.parameterMap.remove(id);
                }

                // Keys are the items' string forms, so values with equal toString output share one
                // count. The stored count is read back through a double parse.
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
            return 14;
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
                // A non-numeric input returns the Integer 0, not a string.
                return 0;
            }

            int i = HelperFunctions.StringToInteger(parameters[0].toString());
            // For negative input, toBinaryString gives the 32-bit two's complement form, so the
            // padding step adds a single zero.
            String s = Integer.toBinaryString(i);
            int pow = 0;

            // This rounds pow up to the next multiple of 8 at or above the digit count. The next
            // step turns it into the shortfall.
            while (pow < s.length()) {
                pow = pow + 8;
            }

            pow = pow - s.length();

            // The loop runs pow + 1 times, so one zero more than the shortfall is prepended.
            // Example: 5 is "101", pow becomes 8 then 5, and 6 zeros give "000000101".
            for (int x = 0; x < pow + 1; x++) {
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
            return 8;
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
            // Negative values come out as the unsigned 32-bit octal form, for example -1 gives
            // "37777777777".
            String s = Integer.toOctalString(i);

            return s;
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
            return 8;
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
}
