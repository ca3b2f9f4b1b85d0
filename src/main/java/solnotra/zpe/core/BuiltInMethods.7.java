package solnotra.zpe.core;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEInternalFunction;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The commands are inner, non-static classes so that each one can reach the field z of the
 * enclosing instance.
 */
public class BuiltInMethods {

    ZenithEngine z;

    /**
     * Only the first two parameters are read, and both are turned into text before anything is
     * parsed.
     */
    class stringToDateCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            String f = parameters[1].toString();

            // Each field is cut from the date at the same offsets its letters take up in the
            // format, so both strings must line up character for character. If the lengths differ,
            // an interpreter error is raised and the current date is returned.
            if (s.length() != f.length()) {
                z.ThrowInterpreterError("string_to_date: Date and format must be of the same length.");
                return new Date();
            }

            String day = "", month = "", year = "", hour = "", minute = "", second = "";
            int i = 0;
            int yrL = 0; //Years
            // Only the first run of each letter counts, so a later repeat of 'y' in the format is
            // ignored. Letters are case-sensitive: 'M' is month and 'm' is minute.
            yrL = f.indexOf("y");
            int yrR = yrL;
            if (yrL > -1) {
                for (i = yrL; i < f.length(); i++) {
                    if (f.charAt(i) != 'y') {
                        break;
                    }
                }
                // yrR ends one past the last 'y' of the run, which gives the exclusive bound that
                // substring needs. When the format has no 'y', both bounds stay -1, year stays
                // empty and the rebuild loop below runs zero times.
                yrR = i;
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

            String yString = "";
            // This rebuilds a run of the same length as in the format, so the pattern width
            // matches the characters cut from the date.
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
                hrString += 'h';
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
            // "25-10-2015 14:00:24" with "dd-MM-yyyy hh:mm:ss" the pattern is "yyyyMMddhhmmss".
            DateFormat format = new SimpleDateFormat(yString + mString + dString + hrString + minString + secString, Locale.ENGLISH);
            try {
                // The value is joined in the same y, M, d, h, m, s order as the pattern. The
                // example above gives "20151025140024". A field missing from the format adds
                // nothing to either side.
                Date date = format.parse(year + month + day + hour + minute + second);
                return date;
            } catch (ParseException e) {
                // A value that does not fit the rebuilt pattern reports an error and then falls
                // through to return false instead of a Date.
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
            return 10;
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
            return 7;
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

    class stringIsLowercaseCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String s = parameters[0].toString();
            // An empty string has no characters, so the loop never runs and the result is true.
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
            return 7;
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
            // An empty string has no characters, so the loop never runs and the result is true.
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
            return 7;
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

    class isDirectoryCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File f = new File(parameters[0].toString());

            if (f.exists()) {
                // For an existing path the result is the string "true" or "false". A missing path
                // gives Boolean false, so callers receive two different types.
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
            return 7;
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
            return 7;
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

    class directoryListFilesCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            ZPEList fileList = new ZPEList();
            String s = parameters[0].toString();
            File f = new File(s);
            // An empty path lists "../", the parent of the working directory.
            if (s.equals("")) {
                f = new File("../");
            }
            String toFind = "";
            if (parameters.length == 2) {
                toFind = parameters[1].toString();
            }
            if (f.exists() && f.isDirectory()) {
                for (File fi : f.listFiles()) {
                    // This filters on the end of the full path string. With no second parameter
                    // the suffix is empty and every entry matches. Results are absolute paths, in
                    // whatever order listFiles gives them.
                    if (fi.toString().endsWith(toFind)) {
                        fileList.add(fi.getAbsolutePath());
                    }
                }
                return fileList;
            }
            // A missing path or a plain file gives an empty list, not an error.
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
            return 13;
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

    class isFileCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            File f = new File(parameters[0].toString());
            if (f.exists()) {
                // An existing path yields the string "true" or "false", and a missing one yields
                // the string "0".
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
            return 7;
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

            // A directory at the path counts as not existing here.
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
            return 7;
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
                // This returns a long byte count. A missing path or a directory gives the string
                // "-1".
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
            return 5;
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

            // The name is returned only for a path that exists, whether a file or a directory.
            // Otherwise the result is the string "-1".
            if (f.exists()) {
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
            return 8;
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
            // This default applies when no second parameter is given. Any format other than
            // "bytes" is passed to ReadFileAsString as given.
            String type = "utf-8";
            String fileName = parameters[0].toString();

            if (parameters.length > 1) {
                type = parameters[1].toString();
            }

            try {
                // "bytes" must match exactly, including case. The returned list holds a single
                // item, the whole result of ReadFile, not one item per byte.
                if (type.equals("bytes")) {
                    ZPEList zl = new ZPEList();
                    zl.items.add(HelperFunctions.ReadFile(fileName));
                    System.out.println(zl);
                    return zl;
                }

                s = HelperFunctions.ReadFileAsString(fileName, type);

                boolean escape = false;

                if (parameters.length > 2) {
                    // The flag is read from the text of the third parameter and compared without
                    // regard to case, so "TRUE" and Boolean true both turn escaping on.
                    if (parameters[2].toString().toLowerCase().equals("true")) {
                        escape = true;
                    }
                }

                if (escape) {
                    // Each double quote becomes a backslash followed by a quote, so say "hi" turns
                    // into say \"hi\".
                    s = s.replace("\"", "\\\"");
                    s = s.replace("'", "'");
                }

                return s;
            } catch (Exception e) {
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
            return 117;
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

    class fileWriteCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            int pos = 0;
            boolean append = false;

            // Append mode is switched on only when there are at least three parameters and the
            // last one equals Boolean true. The string "true" does not count. With
            // file_write("a.txt", "x", true) the length is 3, so pos becomes 1 and append is true.
            // With only two parameters a trailing true leaves append false.
            if (parameters.length >= 3
                    && parameters[parameters.length - 1].equals(true)) {
                pos = 1;
                append = true;
            }

            try {
                // Any exception thrown here becomes a false result, and no interpreter error is
                // raised.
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
            return 8;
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

    class fileCopyCommand implements ZPEInternalFunction {

        public Object MainMethod(Object[] parameters) {
            String src = parameters[0].toString();
            String dst = parameters[1].toString();
            try {
                // The nested try/finally blocks close out before in. They still close in when
                // opening the destination throws. FileOutputStream truncates a destination that
                // already exists.
                InputStream in = new FileInputStream(src);
                try {
                    OutputStream out = new FileOutputStream(dst);
                    try {
                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at the end of the stream. Each pass copies at most 1024
                        // bytes, and only len of them are written, so a short last read writes no
                        // leftover buffer bytes.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                // Reaching here means both streams were closed without an exception. Any failure,
                // a missing source included, gives false.
                return true;
            } catch (Exception e) {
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
            return 7;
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
            // A missing path returns false without any call to delete.
            if (f.exists()) {
                f.delete();
                return true;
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
            return 7;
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
            // mkdir creates only the last segment of the path. It gives false when a parent is
            // missing or the directory already exists.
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
            return 7;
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

            // The result is a new list filled from in's elements. This method does not add
            // anything to in.
            ZPEList in = (ZPEList) parameters[0];
            ZPEList o = new ZPEList();
            o.addAll(in);

            Object v = parameters[1];

            // Numeric text is stored in its string form, so 5 becomes "5".
            if (HelperFunctions.IsNumeric(parameters[1].toString())
                    || parameters[1].toString().equals(true)
                    || parameters[1].toString().equals(false)) {
                v = parameters[1].toString();
            } else if (parameters[1] instanceof String) {
                v = "\"" + v.toString() + "\"";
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
            return 13;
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

}
