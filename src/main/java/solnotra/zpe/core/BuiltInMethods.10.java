package solnotra.zpe.core;

import solnotra.parsers.csv.ZenCSVParser;
import solnotra.parsers.json.ZenJSONParser;
import solnotra.parsers.xml.ZenXMLParser;
import solnotra.types.Null;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.addins.LibSQL;
import solnotra.zpe.interfaces.ZPEInternalFunction;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class BuiltInMethods
{
    ZenithEngine z;

    /**
     * Built-in image command: it returns a ZPEImageObject that wraps a new BufferedImage.
     */
    class image_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            Object img = false;
            if (parameters.length == 0)
            {
                // With no arguments the image is 100 by 100 ARGB pixels.
                img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            } else
            {
                // Width comes from parameter 0 and height from parameter 1, each converted from
                // its string form.
                img = new BufferedImage(HelperFunctions.StringToInteger(parameters[0].toString()), HelperFunctions.StringToInteger(parameters[1].toString()), BufferedImage.TYPE_INT_ARGB);
            }
            ZPEObject o = new ZPEImageObject(z, "image_object", img);
            return o;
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
            return 11;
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
     * Built-in compare_dates command: it reports the order of two Dates as "1", "-1" or "0".
     */
    class compareDatesCommand implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            if (parameters[0] instanceof Date && parameters[1] instanceof Date)
            {
                Date date1 = (Date) parameters[0];
                Date date2 = (Date) parameters[1];

                // Two Dates always satisfy exactly one of after, before or equals, so one of these
                // three returns is always taken. Results are returned as strings, not numbers.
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

            // This line is reached only through the else branch, when the parameters are not both
            // Dates.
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
            return 5;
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

    /**
     * Built-in difference_between_dates command: it returns the whole number of units from date2
     * to date1, in days unless another unit is given.
     */
    class difference_between_dates_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            if (parameters[0] instanceof Date && parameters[1] instanceof Date)
            {
                // An empty type, like any string other than seconds, minutes or hours, falls
                // through to whole days.
                String type = "";

                Date d1 = (Date) parameters[0];
                Date d2 = (Date) parameters[1];

                if (parameters.length > 2)
                {
                    type = parameters[2].toString();
                }

                if (type.equals("seconds"))
                {
                    // The difference is d1 minus d2 in milliseconds, so it is negative when d1 is
                    // earlier. Long division truncates toward zero: 90,000 ms gives 90 seconds or
                    // 1 minute, and -90,000 ms gives -1 minute. The cast to int keeps only the low
                    // 32 bits, so second counts past about 68 years wrap.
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
                // One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in an int.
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
            return 5;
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

    /**
     * Built-in get_time command: it returns the current time, formatted if a pattern of named
     * tokens is given.
     */
    class get_time_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            Date date = new Date();

            if (parameters.length == 1)
            {
                String format = parameters[0].toString();

                // Each token is replaced in turn on the running string, and any text a token does
                // not cover reaches SimpleDateFormat as pattern letters. For example,
                // "FULL_YEAR-SHORT_MONTH-SHORT_DAY" becomes "yyyy-MM-dd".
                format = format.replace("FULL_YEAR", "yyyy");
                format = format.replace("SHORT_YEAR", "yy");
                format = format.replace("FULL_MONTH", "MMM");
                format = format.replace("SHORT_MONTH", "MM");
                format = format.replace("FULL_DAY", "EEE");
                format = format.replace("SHORT_DAY", "dd");
                // In SimpleDateFormat, "H" is the hour from 0 to 23 and "h" is the hour from 1 to
                // 12.
                format = format.replace("SHORT_HOUR", "H");
                format = format.replace("FULL_HOUR", "h");
                format = format.replace("MINUTES", "mm");
                format = format.replace("SECONDS", "ss");
                format = format.replace("MILLISECONDS", "SSS");
                format = format.replace("AM_OR_PM", "a");
                format = format.replace("DAY_IN_YEAR", "D");
                format = format.replace("WEEK_IN_YEAR", "w");
                format = format.replace("WEEK_IN_MONTH", "W");

                try
                {
                    DateFormat dateFormat = new SimpleDateFormat(format);
                    return dateFormat.format(date).toString();
                } catch (Exception e)
                {
                    z.PrintError("get_time: Invalid date format");
                    return date;
                }
            } else
            {
                // With no parameters, or more than one, the unformatted Date object is returned.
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
            return 10;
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

    /**
     * Built-in parse_csv command: it returns a list of rows, each optionally mapped cell by cell
     * through a script function.
     */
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
                if (!HelperFunctions.isFunction(parameters[1]))
                {
                    z.ThrowInterpreterError("Parameter 2 must be of type Function.");
                }

                f = (ZPEFunction) parameters[1];
                if (f.parameterNames.size() == 0)
                {
                    z.Print("Too few parameters for this function.");
                }
            }

            ZenCSVParser csvparser = new ZenCSVParser();
            // The cast on the next line expects the parser to build ZPE list types, which this
            // flag selects.
            csvparser.useZPETypes = true;
            ZPEList out = (ZPEList) csvparser.CSV_String_To_Object(s);

            if (f != null)
            {
                int rowindex = 0;
                ZPEList output = new ZPEList();
                for (Object rw : out.items)
                {
                    if (rw instanceof ZPEList)
                    {
                        ZPEList row = (ZPEList) rw;

                        int columnindex = 0;
                        ZPEList row_out = new ZPEList();

                        for (Object column : row)
                        {
                            if (parameters.length == 2)
                            {
                                // The callback's first parameter receives the cell value. Its
                                // second, if declared, gets the row index, and its third the
                                // column index.
                                String id = f.parameterNames.get(0);
                                f.parameterMap.put(id, column);

                                if (f.parameterNames.size() >= 2)
                                {
                                    f.parameterMap.put(f.parameterNames.get(1), rowindex);
                                }

                                if (f.parameterNames.size() >= 3)
                                {
                                    f.parameterMap.put(f.parameterNames.get(2), columnindex);
                                }

                                // The callback's result is stored as a string, so every mapped
                                // cell becomes text whatever f returns.
                                column = f.run().toString();
                                // Only the cell parameter is removed. The row and column entries
                                // are overwritten on the next call.
                                f.parameterMap.remove(id);
                            }

                            row_out.add(column);
                            columnindex++;
                        }
                        // Rows that are not lists are added to the output unchanged, but they
                        // still advance rowindex.
                        rw = row_out;
                    }
                    output.add(rw);
                    rowindex++;
                }
                out = output;
                return out;

            }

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
            return 13;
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

    /**
     * Built-in parse_json command: it returns an associative array or list for the top-level JSON
     * value.
     */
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
                // This local z hides the engine field for the rest of the block. Maps are cast to
                // ZPEAssociativeArray and Lists to ZPEList.
                ZPEAssociativeArray z = (ZPEAssociativeArray) o;
                return z;
            } else if (o instanceof List)
            {
                ZPEList z = (ZPEList) o;
                return z;
            }
            // JSON whose top level is neither an object nor an array yields Null.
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
            return 117;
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

    /**
     * Built-in parse_xml command: the parser's result is cast to an associative array.
     */
    class parse_xml_Command implements ZPEInternalFunction
    {

        @Override
        public Object MainMethod(Object[] parameters)
        {
            String xml = parameters[0].toString();

            ZenXMLParser parser = new ZenXMLParser();
            ZPEAssociativeArray z = (ZPEAssociativeArray) parser.ParseXMLString(xml);
            return z;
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
            return 117;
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

    /**
     * Built-in to_json command: it serialises any value through ZenJSONParser.
     */
    class to_json_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            Object json = parameters[0];
            ZenJSONParser parser = new ZenJSONParser();

            String out = parser.ParseJSONObject(json);
            return out;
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
            return 8;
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

    /**
     * Built-in generate_alphabet command: it returns two lists, upper case then lower case, over
     * the same letter range.
     */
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

            if (parameters.length > 0)
            {
                start = parameters[0].toString().toUpperCase().charAt(0);
            }
            if (parameters.length > 1)
            {
                end = parameters[1].toString().toUpperCase().charAt(0);
            }

            // The range is inclusive of end and capped at 26 entries. For example, ("c", "f")
            // gives C, D, E, F, and an end below the start gives an empty list. Only the first
            // character of each argument is used.
            for (int i = start; i < (end + 1) && i < start + 26; i++)
            {
                listA.add((char) i);
            }

            // The lower-case list is built the same way, from the same arguments converted to
            // lower case.
            if (parameters.length > 0)
            {
                start = parameters[0].toString().toLowerCase().charAt(0);
            } else
            {
                // With no arguments both lists cover the full alphabet, so the result is [[A..Z],
                // [a..z]].
                start = 'a';
                end = 'z';
            } 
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
            return 13;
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

    /**
     * Built-in send_zpe_server_request command: it sends one request string to the given host and
     * port.
     */
    class send_zpe_server_request_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            // The port is parsed from the string form of parameter 1.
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
            return 7;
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

    /**
     * Wikipedia lookup: it fetches the intro extract for a title through the MediaWiki query API
     * and parses the JSON reply.
     */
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
            return 117;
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
                // The title is URL-encoded so that spaces and reserved characters survive in the
                // query string. If encoding fails, the raw title is used.
                p = URLEncoder.encode(p, "UTF-8");
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }

            String path = "https://en.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro=&explaintext=&titles=" + p;

            String json = "";
            try
            {
                Scanner scanner = new Scanner(new URL(path).openStream(), StandardCharsets.UTF_8.toString());
                // The "\\A" delimiter makes the whole response a single token, and an empty body
                // gives "".
                scanner.useDelimiter("\\A");
                json = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
            } catch (Exception e)
            {
                // This still refers to the engine field, because the local z below is not yet
                // declared.
                z.ThrowInterpreterError("URL not found");
            }

            ZenJSONParser parser = new ZenJSONParser();
            // After this line, z means the parsed response, not the engine.
            ZPEAssociativeArray z = (ZPEAssociativeArray) parser.ParseJSONString(json);

            return z;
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

    /**
     * Built-in create_ui command: it returns a new, not yet visible form.
     */
    class create_UI_Command implements ZPEInternalFunction
    {
        @Override
        public Object MainMethod(Object[] parameters)
        {
            UI ui = new UI();
            // Every new form starts at 100 by 100.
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
            return 12;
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

    /**
     * Built-in create_ui_object command: it adds a named object to the form given as parameter 0.
     */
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
            // The object name is echoed to standard output before the object is created.
            System.out.println(n);
            // The form itself is returned, so calls can be chained on it.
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
            return -4;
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

    /**
     * Built-in show_ui command: it makes the form visible and counts it as an open window.
     */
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
            // The open-window count rises on every call, even for a UI that is already visible.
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
            return -4;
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
            // LibSQL.connect takes the database before the username and password, so the order
            // here differs from the script-facing order of host, username, password, database.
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
            return 12;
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
