package solnotra.zpe.core;

import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import java.util.Arrays;
import java.util.Random;

/*
 * Built-in command classes for list handling (reading, changing, sorting, joining and checking lists).
 */
public class BuiltInMethods {

    // The engine that the commands report interpreter errors to.
    ZenithEngine z;

    class list_remove_element_Command implements ZPEInternalFunction {

        @Override
        public Object MainMethod(Object[] parameters) {
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            
            // Removal is applied to a new list filled from l, so the caller's list is not changed
            // by this call.
            ZPEList in = (ZPEList) parameters[0];
            ZPEList o = new ZPEList();
            o.addAll(in);
            
            // The position is parsed from the text form of parameter 2, so both numbers and
            // numeric strings are accepted.
            final int pos = HelperFunctions.StringToInteger(parameters[1].toString());
            // pos is a primitive int, so this selects the index-based remove rather than removing
            // an element equal to pos.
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
            // Only indexes 0 to size-1 return an element. For a 3-element list, 0, 1 and 2 are
            // valid, while 3 or -1 report an interpreter error and return false.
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
            return 12;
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
            // The size check is required because nextInt throws IllegalArgumentException for a
            // bound of 0. An empty list is returned as is instead of an element.
            if (o.size() > 0) {
                // nextInt(bound) gives 0 to bound-1, and bound here equals size. For a 4-element
                // list this picks 0, 1, 2 or 3.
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
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    /**
     * Pops the first element from the argument list itself, not from a copy. Given [a, b, c], it
     * returns [[b, c], a] and the caller's list is left as [b, c].
     */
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
            
            // An empty list returns false rather than the two-element result.
            if(i < o.size()){
                value = o.get(i);
                // i is a primitive int, so this calls the index-based remove overload rather than
                // removing an equal element.
                o.remove(i);
                ZPEList out = new ZPEList();
                out.add(o);
                out.add(value);
                return out;
            }
            
            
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
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }

    /**
     * Takes the last element from the argument list itself. Given [a, b, c], it returns [[a, b],
     * c] and the caller's list becomes [a, b].
     */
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
            
            // On an empty list nothing is removed and the result is [l, null], unlike list_pop,
            // which returns false.
            if(i > -1){
                value = o.get(i);
                o.remove(i);
            }
            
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
                // A non-list yields 0 here rather than false, unlike the other list commands.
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
            // Matching uses the text form of parameter 2, so it relies on list entries being equal
            // to that String.
            if (o.contains(parameters[1].toString())) {
                return true;
            }
            else
            {
                return false;
            }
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
            // Searches using the text form of parameter 2 and returns the position of the first
            // entry equal to it.
            return o.indexOf(parameters[1].toString());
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
            
            // Inserts into the argument list itself, shifting the element at pos and all later
            // ones one place right. For example, [a, b] with pos 1 and x gives [a, x, b].
            final ZPEList o = (ZPEList) parameters[0];
            final int pos = HelperFunctions.StringToInteger(parameters[1].toString());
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
            return 13;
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
            
            // Works on a copy filled from l, so the argument list keeps its old value at pos.
            final ZPEList in = (ZPEList) parameters[0];
            final ZPEList o = new ZPEList();
            o.addAll(in);
            
            int pos = HelperFunctions.StringToInteger(parameters[1].toString());
            
            // An index past the end updates the last element instead
            if (pos > o.size() - 1) {
                // For a 3-element list, a p of 7 is clamped to 2 and the last element is replaced.
                int max = o.size() - 1;
                
                pos = max;
            }
            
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
            return 13;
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
                // Reads from the end. For size 3, pos 0, 1, 2 read indexes 2, 1, 0 into a new
                // list, and the argument list is not reordered.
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
            // Only the exact text "true" turns on numeric sorting. Values such as "True" or 1
            // leave the sort in textual mode. This is read before the list check runs.
            if (parameters[1].toString().equals("true")) {
                sortNumeric = true;
            }
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                return false;
            }
            final ZPEList in = (ZPEList) parameters[0];
            final ZPEList o1 = new ZPEList();
            o1.addAll(in);
            // The sort works on an array snapshot of a copy of l. The results are written back
            // into that copy with set(), so the returned list keeps l's length and the argument
            // itself is not reordered.
            final Object[] ob = o1.toArray();
            
            int pos = 0;
            
            if (sortNumeric) {
                // Numeric mode parses every element's text as a double. Arrays.sort on double[]
                // then orders them ascending, for example "10", "9", "2.5" become 2.5, 9, 10.
                final double[] j = new double[ob.length];
                for (Object o : ob) {
                    final double t = HelperFunctions.StringToDouble(o.toString());
                    j[pos++] = t;
                }
                Arrays.sort(j);
                
                pos = 0;
                // Each sorted double is turned back into text and passed through
                // RemoveExcessDecimalPoints, so numeric mode returns strings in place of the
                // original element values.
                for (Object o : j) {
                    final String v = o.toString();
                    o1.set(pos++, HelperFunctions.RemoveExcessDecimalPoints(v));
                }
            } else {
                // Arrays.sort on Object[] uses each element's natural ordering, so every element
                // must be Comparable with every other. A list mixing unrelated types makes the
                // sort throw ClassCastException.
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
            // Both positions are parsed before the list check, from the text form of parameters 2
            // and 3.
            final int ele1 = HelperFunctions.StringToInteger(parameters[1].toString());
            final int ele2 = HelperFunctions.StringToInteger(parameters[2].toString());
            
            if (!HelperFunctions.isList(parameters[0])) {
                z.ThrowInterpreterError("Parameter 1 must be of type List.");
                // A non-list yields the string "[]" rather than a list or false.
                return "[]";
            }
            
            final ZPEList in = (ZPEList) parameters[0];
            final ZPEList o1 = new ZPEList();
            // The swap is done on a copy filled from l, not on the argument list.
            o1.addAll(in);
            // temp keeps the value at ele1 so that the first set does not lose it. Equal positions
            // leave the list unchanged.
            Object temp = o1.get(ele1);
            o1.set(ele1, o1.get(ele2));
            o1.set(ele2, temp);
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
            return 13;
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
            // Both arguments must be lists. Otherwise the string "[]" is returned.
            if (!HelperFunctions.isList(parameters[0]) || !HelperFunctions.isList(parameters[1])) {
                z.ThrowInterpreterError("Parameters 1 and 2 must be of type List.");
                return "[]";
            }
            
            final ZPEList in1 = (ZPEList) parameters[0];
            final ZPEList in2 = (ZPEList) parameters[1];
            
            final ZPEList o1 = new ZPEList();
            o1.addAll(in1);
            final ZPEList o2 = new ZPEList();
            o1.addAll(in2);
            
            // The result is a new list with l1's elements followed by l2's, and neither argument
            // list is modified.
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
                // A non-list yields the string "false", not the boolean returned on the other
                // paths.
                return "false";
            }
            final ZPEList o1 = (ZPEList) parameters[0];
            
            // Every pair is compared by its toString() form, so values that print the same count
            // as duplicates. This takes n(n-1)/2 comparisons and returns false at the first match.
            // An empty or one-element list is a set.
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
            return "List";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
    
    /**
     * Builds a new list from l with repeats dropped, leaving l itself unchanged.
     */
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
                // Duplicates are found with contains(), which compares with equals().
                // list_is_a_set compares toString() forms instead, so a list holding 1 and "1"
                // keeps both here yet is reported as not a set there. The first occurrence of each
                // value keeps its place.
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
            return "Set";
        }

        @Override
        public String Version() {
            return "1.0";
        }
        
    }
}
