package solnotra.zpe.core;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each built-in is a non-static inner class, so every instance needs an enclosing BuiltInMethods.
 * Error reporting goes through its engine field z.
 */
public class BuiltInMethods {
    /**
     * This engine receives ThrowInterpreterError calls from every built-in below. It must be set
     * before any MainMethod runs on bad input.
     */
    ZenithEngine z;

    /**
     * Returns the intersection between two set that are represented by ZPE lists.
     */
    class setIntersectionCommand implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            // A list check comes first because both parameters are cast to ZPEList below. After
            // the error is reported, the text "[]" is returned as the value.
            if(!HelperFunctions.isList(parameters[0]) || !HelperFunctions.isList(parameters[1])){
                z.ThrowInterpreterError("Parameters 1 and 2 must be of type List.");
                return "[]";
            }
            ZPEList o1 = (ZPEList)parameters[0];
            ZPEList o2 = (ZPEList)parameters[1];
            ZPEList output = new ZPEList();

            for(Object ob : o1){
                if(o2.contains(ob)){
                    // This check keeps repeats out of the result. For l = [1, 1, 2] and m = [1],
                    // the output is [1] and not [1, 1]. Order follows l, and the cost grows with
                    // size(l) times size(m).
                    if(!(output.contains(ob))){
                        output.add(ob);
                    }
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
            return "Generates a new set that is the intersection of two sets, l INTERSECTS m.";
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

            // Elements of l go in first, then new elements of m, so the result keeps first-seen
            // order. For [1, 2] and [2, 3] the result is [1, 2, 3].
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
            return 13;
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

            // Elements of l that are not in m are kept in order. Repeats of such elements in l are
            // kept too, because the output is not checked before each add.
            for(Object v : o1){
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
            return 13;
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

            // The result has size(l) times size(m) pairs, for example 2 times 3 gives 6. Each pair
            // is a new two-element list with the l value first.
            for(Object ob1 : o1){
                for(Object ob2 : o2) {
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
            return 13;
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
            // The type is checked before the cast below. After the error is reported, the text
            // "{}" is returned as the value.
            if(!HelperFunctions.isAssociativeArray(parameters[0])){
                z.ThrowInterpreterError("Parameter 1 must be of type associative_array.");
                return "{}";
            }

            ZPEAssociativeArray o1 = (ZPEAssociativeArray)parameters[0];
            Object o =  o1.get(parameters[1]);
            if(o == null){
                // A missing key and a key mapped to null both give back the text "null", not a
                // Java null. Callers cannot tell the two cases apart from the result.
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
            return 13;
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
            // The entries are copied into a new array before the put, so the caller's associative
            // array a keeps its old contents. If key already exists, its value is replaced in the
            // copy only.
            ZPEAssociativeArray o1 = new ZPEAssociativeArray();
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
            return 14;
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
            // On success a Boolean is returned. On the error path above, the text "{}" is returned
            // instead.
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
            return 14;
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
            for(Object s : o1.keySet()){
                if(s instanceof String){
                    // String keys are returned wrapped in double quotes, so the key abc comes back
                    // as "abc" with the quote characters included. Keys of any other type are
                    // added unchanged.
                    out.add("\"" + s + "\"");
                }else{
                    out.add(s);
                }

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
            return 13;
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
                // When two keys share a value, the later key in keySet order overwrites the
                // earlier one, so the result can have fewer entries than a. Values become keys
                // here, so they must be usable as map keys.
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
            return 14;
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
            if(!HelperFunctions.isList(parameters[0])){
                // parameters[0] has already been read above, so the length check below always
                // passes here. Each argument is converted through its toString form before it is
                // compared.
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
                return min;
            }else{
                // An empty list leaves the starting value -1 in place, so -1 is returned for no
                // elements.
                double min = -1;
                ZPEList o1 = (ZPEList)parameters[0];
                if(o1.size() >= 1){
                    min = HelperFunctions.StringToDouble(o1.get(0).toString());
                }
                for(int i = 1; i < o1.size(); i++){
                    // Only the first element goes through StringToDouble. Every later element is
                    // parsed with Double.parseDouble, which throws NumberFormatException on text
                    // that is not a number.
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
                return max;
            }else{
                // As with the minimum, an empty list returns the starting value -1.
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
            // Both bounds start at -1, so an empty list gives -1 - -1 = 0. For 3, 7, 5 the range
            // is 7 - 3 = 4.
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
                return max - min;
            }else{
                ZPEList o1 = (ZPEList)parameters[0];
                if(o1.size() >= 1){
                    max = HelperFunctions.StringToDouble(o1.get(0).toString());
                    min = max;
                }
                for(int i = 1; i < o1.size(); i++){
                    // Later elements are parsed with Double.parseDouble, not StringToDouble, so
                    // they must be plain numeric text.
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
                // The divisor is the number of arguments. For 2, 4, 9 the mean is 15 / 3 = 5.0.
                total = total / parameters.length;
            }else{
                ZPEList o1 = (ZPEList)parameters[0];
                for(int i = 0; i < o1.size(); i++){
                    double curr = Double.parseDouble(o1.get(i).toString());
                    total += curr;
                }
                // An empty list gives 0.0 / 0, which is NaN in Java double arithmetic.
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

            // Counts are keyed by equals and hashCode, so values of different boxed types, such as
            // an Integer 2 and a Double 2.0, are counted as separate values.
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
                // Ties go to the value that was seen first, because the scan below replaces the
                // current value only on a strictly higher count. For 2, 3, 3, 2 both values count
                // 2, so 2 is returned.
                int max = m.get(parameters[0]);
                Object cur = parameters[0];
                for(int i = 1; i < parameters.length; i++){
                    Object o = parameters[i];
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
                // This expects at least one element. With an empty list, o1.get(0) has nothing to
                // read, so no value is returned.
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
            return 12;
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

        @Override
        public Object MainMethod(Object[] parameters) {
            if(!HelperFunctions.isList(parameters[0])){
                // This sorts the caller's argument array in place, so the arguments are reordered
                // after the call. All values must be mutually Comparable or the sort throws
                // ClassCastException. The index length/2 picks the upper middle for an even count,
                // so [7, 1, 5, 3] sorts to [1, 3, 5, 7] and returns 5.
                Arrays.sort(parameters);
                return parameters[parameters.length/2];
            }else{
                ZPEList o1 = (ZPEList)parameters[0];
                Object[] ob = new Object[o1.size()];
                int pos = 0;
                for(Object o : o1){
                    ob[pos++] = o;
                }
                // The list is copied into an array first so the sort leaves the ZPEList order
                // alone. Elements must be mutually Comparable. With six elements, size/2 is 3,
                // which is the fourth item after sorting.
                Arrays.sort(ob);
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
            return 12;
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
}
