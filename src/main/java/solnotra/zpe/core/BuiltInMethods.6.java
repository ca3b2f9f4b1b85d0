package solnotra.zpe.core;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;

/**
 * These are the string built-in functions, each implementing ZPEInternalFunction. Each reads its
 * arguments by position and converts them with toString.
 */
public class BuiltInMethods {


    /**
     * This engine reference is used to report interpreter errors from splice, cut and the trim
     * commands.
     */
    ZenithEngine z;

    class stringGetCharacterAtCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            int pos = (int)HelperFunctions.StringToInteger(parameters[1].toString());

            // Only an index at or past the end is clamped, to the last character. "abc" with 7
            // gives "c". A negative index reaches charAt unchanged, which throws.
            if(pos>=s.length()){
                pos = s.length() - 1;
            }

            // The concatenation turns the char into a one-character String.
            String m = "" + s.charAt(pos);

            return m;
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
            return(9);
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

            // The length is returned as a String, not as a number.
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
            return(5);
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

    class stringContainsCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            // Every argument after the first must occur in the text, and the first missing one
            // returns false. An empty word always counts as contained, and with no words the
            // result is true.
            for (int i = 1; i < parameters.length; i++) {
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
            return(7);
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
            // The delimiter is read only when exactly two arguments are given; otherwise the
            // default space is kept.
            if (parameters.length == 2) {
                splitter = parameters[1].toString();

            }
            // String.split treats the delimiter as a regular expression, so "." or "|" must be
            // escaped to mean themselves. Trailing empty pieces are dropped, so "a,b,," split on
            // "," gives ["a", "b"].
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
            return(13);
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

            // Each list entry is an end index. A piece runs from the previous point to this one,
            // and text after the last point is not added. "abcdef" with [2, 4] gives ["ab", "cd"],
            // and a repeated point gives an empty piece.
            for (Object o : l.items) {
                int i = 0;

                i = (int)HelperFunctions.StringToInteger(o.toString());

                // Split points must be non-decreasing, since each piece starts where the previous
                // one ended.
                if (i < old_pos) {
                    z.ThrowInterpreterError("Out of range.");

                }

                // A point beyond the text is clamped to its end. "abcdef" with [2, 10] gives
                // ["ab", "cdef"].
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
            return(13);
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
            int inc = (int)HelperFunctions.StringToInteger(parameters[1].toString());

            ZPEList out = new ZPEList();

            int old_pos = 0;
            int i = 0;
            // Full chunks are emitted while text remains after the chunk, and the rest is added
            // below. This avoids a trailing empty piece. "abcdefg" with 3 gives ["abc", "def",
            // "g"], and "abcdef" with 3 gives ["abc", "def"].
            while (i + inc < s.length()) {
                if (i + inc <= s.length()) {
                    out.add(s.substring(old_pos, i + inc));
                } else {
                    out.add(s.substring(old_pos, s.length()));
                }

                i = i + inc;
                old_pos = i;
            }
            // This adds the final chunk, which is either shorter than length or exactly length.
            // Empty text yields an empty list.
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
            return(13);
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
            // Matches are non-overlapping and found left to right, because a match moves pos past
            // its end. "aaaa" with needle "aa" gives [0, 2].
            for (int pos = 0; pos < s.length(); pos++) {

                char c = s.charAt(pos);
                if (c == occ.charAt(0)) {
                    int tpos = pos;
                    int inner = 0;
                    // The tpos bound stops the scan at the end of the haystack, so a partial
                    // needle at the end records nothing.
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
            return(13);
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
            int start = (int)HelperFunctions.StringToInteger(parameters[1].toString());
            int end = (int)HelperFunctions.StringToInteger(parameters[2].toString());

            // End is exclusive, and both indexes go to substring unchecked. "hello" with 1, 3
            // gives "el", while start > end or an index outside the text throws.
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
            return(8);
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

            // toLowerCase without a locale uses the platform default locale, so results for some
            // letters depend on where this runs.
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
            return(8);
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
            // A null text gives an empty string here rather than failing on toString.
            if(parameters[0] == null){
                return "";
            }
            String s = parameters[0].toString();

            // toUpperCase without a locale uses the platform default locale, so results for some
            // letters depend on where this runs.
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
            return(8);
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
            // replaceAll treats search as a regular expression and replace as a replacement
            // template, so "." in search matches every character and "$" or "\" in replace have
            // special meaning. Example: text "a.b", search ".", replace "-" gives "---".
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
            return(8);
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
            // This is a literal prefix test via String.startsWith, so regex metacharacters in
            // search are compared as plain characters.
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
            return(7);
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
            // This is a literal suffix test via String.endsWith, so regex metacharacters in search
            // are compared as plain characters.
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
            return(7);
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

    class stringCutCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();

            int start_cut = (int)HelperFunctions.StringToInteger(parameters[1].toString());
            // Without an end_cut the same number is cut from both ends
            int end_cut = start_cut;

            int frontpos, backpos;

            frontpos = 0;
            // backpos is first computed from start_cut and is recomputed only if an explicit
            // end_cut is given.
            backpos = s.length() - end_cut;

            frontpos = start_cut;

            if(parameters.length > 2) {
                end_cut = (int)HelperFunctions.StringToInteger(parameters[2].toString());
                backpos = s.length() - end_cut;
            }

            // The two cuts together may not remove more than the whole text. "abcdef" with 2 gives
            // "cd", with 1 and 2 gives "bcd", and with 3 and 4 raises the error.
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
            return(8);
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

    class stringTrimCommand implements ZPEInternalFunction {
        @Override
        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            String find;


            if (parameters.length == 1) {
                // With no search argument, String.trim is used. It strips every character at or
                // below U+0020 from both ends, not only the space.
                return s.trim();
            } else {
                find = parameters[1].toString();
            }


            int frontpos, backpos, temppos;

            // Both the text and the search sequence must be non-empty, because the scans below
            // read index 0 of each.
            if (find.length() == 0 || s.length() == 0) {
                z.ThrowInterpreterError("LENGTH 0");
            }

            frontpos = 0;
            backpos = 0;
            temppos = 0;

            char c = s.charAt(frontpos);
            char ch = find.charAt(temppos);


            // The front scan steps through search cyclically, so a multi-character search strips
            // repeats of the whole sequence. "ababx" with "ab" loses "abab" at the front. Single
            // character example: "--a--" with "-" stops at index 2.
            while (ch == c && frontpos < s.length()) {
                frontpos++;
                temppos++;

                if (temppos >= find.length()) {
                    temppos = 0;
                }

                ch = find.charAt(temppos);
                c = s.charAt(frontpos);
            }

            backpos = s.length() - 1;
            temppos = find.length() - 1;

            c = s.charAt(backpos);
            ch = find.charAt(temppos);

            // The back scan starts at the last character of text and the last character of search
            // and walks both leftwards. For "--a--" with "-" it stops at index 2 on 'a', giving
            // "a" overall.
            while (ch == c && backpos > 0) {
                backpos--;
                temppos--;

                if (temppos <= 0) {
                    temppos = find.length() - 1;
                }

                ch = find.charAt(temppos);
                c = s.charAt(backpos);
            }

            // backpos is the last kept character unless everything matched
            return s.substring(frontpos, (ch == c) ? backpos : backpos + 1);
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
            return(8);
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
            // The search sequence defaults to a single space. Unlike string_trim, String.trim is
            // not used here.
            String find = " ";
            if (parameters.length == 1) {
                find = " ";
            } else {
                find = parameters[1].toString();

            }

            int frontpos, temppos;

            // Both the text and the search sequence must be non-empty, because the scan below
            // reads index 0 of each.
            if (find.length() == 0 || s.length() == 0) {
                z.ThrowInterpreterError("LENGTH 0");
            }

            frontpos = 0;
            temppos = 0;

            char c = s.charAt(frontpos);
            char ch = find.charAt(temppos);


            // Leading characters are skipped while they follow search cyclically. Example: "--a"
            // with "-" stops at index 2, so the result is "a".
            while (ch == c && frontpos < s.length()) {
                frontpos++;
                temppos++;

                if (temppos >= find.length()) {
                    temppos = 0;
                }

                ch = find.charAt(temppos);
                c = s.charAt(frontpos);
            }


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
            return(8);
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

            // Both the text and the search sequence must be non-empty, because the scan below
            // reads their last characters.
            if (find.length() == 0 || s.length() == 0) {
                z.ThrowInterpreterError("LENGTH 0");
            }

            backpos = s.length() - 1;
            temppos = find.length() - 1;

            char c = s.charAt(backpos);
            char ch = find.charAt(temppos);

            // This walks left from the last character of text while it matches search, ending on
            // the first kept character. Example: "a--" with "-" stops at index 0, so the result is
            // "a".
            while (ch == c && backpos > 0) {
                backpos--;
                temppos--;

                if (temppos <= 0) {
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
            return("string_trim (string text[, string search])");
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
            return(8);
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

            // String.matches succeeds only when the whole text matches the pattern, not just part
            // of it. "abc" against "b" is false, and against ".*b.*" is true.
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
            return "String";
        }

        @Override
        public String Version() {
            return "1.0";
        }
    }
}
