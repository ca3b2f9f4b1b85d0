/*
 * Static helpers shared by the interpreter: converting text to numbers and booleans, classifying
 * runtime values as type names or YASSByteCodes constants, reading and writing list, map and
 * string elements by index, running shell commands, reading files and URLs, AES encryption and OS
 * checks. Values are mostly judged by their toString form, so a String "5", an Integer 5 and a
 * Long 5 behave alike. IsNumeric's pattern is the gate that StringToDouble, NegateValue and both
 * type classifiers rely on. getIndex and setIndex convert indexes through StringToInteger, and
 * AESDecipher expects the hex form of AESCipher's output.
 */
package solnotra.zpe;

import solnotra.types.Null;
import solnotra.types.Undefined;
import solnotra.zpe.core.AST;
import solnotra.zpe.core.Main;
import solnotra.zpe.core.YASSByteCodes;
import solnotra.zpe.core.ZPEAssociativeArray;
import solnotra.zpe.core.ZPEFunction;
import solnotra.zpe.core.ZPEList;
import solnotra.zpe.core.ZPEObject;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class HelperFunctions
{   
    /**
     * Runs cmd through sh -c and returns its standard output with each line ended by \r\n,
     * followed by its error output with the line breaks dropped. On any exception the text
     * gathered so far is returned, so an empty result can mean either no output or failure.
     */
    public static String ShellExec(String cmd)
    {
        String output = "";
        
        try
        {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec(new String[]{"sh", "-c", cmd});
            // The command gets no input, so one that reads its input ends instead of waiting
            proc.getOutputStream().close();
            
            BufferedReader stdInput = new BufferedReader(new
                 InputStreamReader(proc.getInputStream()));

            BufferedReader stdError = new BufferedReader(new
                 InputStreamReader(proc.getErrorStream()));
            
            // The error stream is drained at the same time, so a full error pipe cannot block the command
            StringBuilder errors = new StringBuilder();
            Thread errorReader = new Thread(() -> stdError.lines().forEach(errors::append));
            errorReader.start();

            String s = null;
            while ((s = stdInput.readLine()) != null) 
            {
                output+= s + "\r\n";
            }

            // join waits until the error stream has been read to the end, so errors is complete
            // before it is appended.
            errorReader.join();
            output+= errors;
            return output;
        }
        catch(Exception e)
        {
            return output;
        }
    }
    /**
     * Negate a given value
     * @param v
     * @return 
     */
    public static Object NegateValue(Object v)
    {
        
        // Booleans are recognised by their text, so both the String "true" and Boolean.TRUE give
        // the Boolean false.
        if(v.toString().equals("true"))
        {
            return false;
        }
        else if(v.toString().equals("false"))
        {
            return true;
        }
        else if(HelperFunctions.IsNumeric(v.toString()))
        {
            // Numbers are negated as text by toggling a leading minus, so the result is a String:
            // "5" gives "-5", "-2.5" gives "2.5", and "0" gives "-0".
            String m = v.toString();
            
            if(m.startsWith("-"))
            {
                return m.substring(1, m.length());
            }
            return "-" + m;
        }
        
        new solnotra.types.Error().ThrowInterpreterError("Parameter 1 must be of type boolean, integer or double.");
        // This line is never reached, because ThrowInterpreterError always throws.
        return false;
    }
    
    /**
     * On Unix systems, checks that a program exists
     * @param cmd
     * @return 
     */
    public static boolean UnixProgramExists(String cmd)
    {
        // command -v prints something only when the name resolves. ShellExec also appends any
        // error output, and any non-empty text counts as found.
        String s = HelperFunctions.ShellExec("command -v " + cmd);
        
        if(!s.equals(""))
        {
            return true;
        }
        return false;
    }
    
    private static void updateTextArea(final String text, final JTextArea j) 
    {
      // Swing components must be changed on the event dispatch thread, so the append is queued
      // there; invokeLater keeps submission order, so the text stays in sequence. Moving the caret
      // to the end keeps the newest text in view.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          j.append(text);
          j.setCaretPosition(j.getText().length());
        }
      });
    }
    
    /**
     * Sets a console effect for the output
     * @param str
     * @param effect
     * @return 
     */
    public static final String set_console_effect(String str, String effect)
    {
        if(Main.UseColor)
        {
            // On macOS the real escape character is emitted, so effect "1" wraps str in ESC[0;1m
            // and the reset ESC[0;0m.
            if(System.getProperty("os.name").toLowerCase().contains("mac"))
            {
                return  "\033[0;" + effect + "m" + str + "\033[0;0m";
            }
            else if(System.getProperty("os.name").toLowerCase().contains("nix") || System.getProperty("os.name").toLowerCase().contains("linux"))
            {
                // "\\e" in Java source is a backslash followed by e, so this branch writes those
                // two characters rather than an escape character.
                return  "\\e[" + effect + "m" + str + "\\e[0m";
            }
        }
        return str;
    }
    
    /**
     * Get the index of a variable
     * @param value
     * @param index
     * @return 
     */
    public static Object getIndex(Object value, Object index)
    {
        if(value instanceof ZPEList)
        {
            // List indexes go through StringToInteger, which floors them, so index "2.7" reads
            // element 2 and a non-numeric index reads element 0.
            value = ((ZPEList)value).get(StringToInteger(index.toString()));
        }
        else if(value instanceof ZPEAssociativeArray)
        {
            value = ((ZPEAssociativeArray)value).get(index);
        }
        else if(value instanceof String)
        {
            // A string index yields a Character, not a one-character String.
            value = ((String)value).charAt(StringToInteger(index.toString()));
        }
        else
        {
            // Unsupported values are reported on standard error and give null instead of an
            // exception.
            YASSByteCodes y = new YASSByteCodes();
            System.err.println("Cannot get index of value of type " + y.SymbolToString(HelperFunctions.getType(value)));
            
            value = null;
        }
        
        return value;
    }
    
    /**
     * Sets the value at a particular index
     * @param current
     * @param index
     * @param value
     * @return 
     */
    public static Object setIndex(Object current, Object index, Object value)
    {
        if(current instanceof ZPEList)
        {
            ZPEList z = (ZPEList)current;
            
            int i = StringToInteger(index.toString());
            
            // Lists and maps are changed in place, and the same object is returned.
            z.set(i, value);
            
            return z;
        }
        else if(current instanceof ZPEAssociativeArray)
        {
            ZPEAssociativeArray assoc = (ZPEAssociativeArray)current;
            assoc.put(index, value);
            
            return assoc;
        }
        else if(current instanceof String)
        {
            String s = current.toString();
            
            int ch_index = StringToInteger(index.toString());
            
            // Strings are immutable, so a new string is built using only the first character of
            // value: "cat" with index 1 and value "ox" gives "cot". An empty value or an
            // out-of-range index throws StringIndexOutOfBoundsException.
            return s.substring(0, ch_index) + value.toString().charAt(0) + s.substring(ch_index + 1, s.length());
        }
        
        return null;
    }
    
    public static boolean isFunction(Object v)
    {
        return v instanceof ZPEFunction;
    }
    
    public static boolean isObject(Object v)
    {
        return v instanceof ZPEObject;
    }
    
    public static boolean isAssociativeArray(Object s)
    {
        return s instanceof ZPEAssociativeArray;
    }
    
    public static boolean isList(Object s)
    {
        return s instanceof ZPEList;
    }
    
    public static String ReadString(String url)
    {
        try 
        {
            Scanner s = new Scanner(new URL(url).openStream(), "UTF-8");
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token. An empty stream makes next throw, which ends in the
            // empty-string return.
            String out = s.useDelimiter("\\A").next();
            s.close();
            return out;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return "";
    }
    
    public static void RedirectSystemOutput(final JTextArea j)
    {
        OutputStream out = new OutputStream() 
        {
            @Override
            public void write(int b) throws IOException {
              // Each byte becomes one char, so a multi-byte character written byte by byte shows
              // up as separate chars.
              updateTextArea(String.valueOf((char) b), j);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
              updateTextArea(new String(b, off, len), j);
            }

            @Override
            public void write(byte[] b) throws IOException {
              write(b, 0, b.length);
            }
          };

          // Standard output and standard error both go to the same text area, so every later
          // System.out or System.err write schedules an append.
          System.setOut(new PrintStream(out, true));
          System.setErr(new PrintStream(out, true));
    }
    
    public static Object StringToNumber(String s)
    {
        // Picks the narrowest Java type that holds the value exactly: "3.0" gives Integer 3,
        // "3000000000" gives Long 3000000000, and "2.5" gives Double 2.5. Non-numeric text becomes
        // 0 and so gives Integer 0.
        double v = StringToDouble(s);
        
        if(Math.floor(v) == v)
        {
            // (int)v saturates outside the int range, so this comparison fails for such values and
            // the long branch is used instead.
            if((int)v == v)
            {
                return (int)v;
            }
            return (long)v;
        }
        return v;
    }
    
    public static  double StringToDouble(String s)
    {
        // Only the exact text "true" counts as 1. "false" and every other non-numeric string fall
        // through to 0 below.
        if(s.equals("true"))
        {
            return 1;
        }
        else
        {
            if(!IsNumeric(s))
            {
                return 0;
            }
            
            // Scientific notation is split at E and rebuilt: "1.5E3" gives mantissa 1.5, exponent
            // 3, scale 1000.0 and product 1500.0. IsNumeric accepts only an upper-case E, so
            // "1.5e3" has already returned 0.
            if(s.contains("E"))
            {
                String parts[] = s.split("E");
                
                double mantissa = Double.parseDouble(parts[0]);
                int exponent = Integer.parseInt(parts[1]);
                BigDecimal exactMantissa = BigDecimal.valueOf(mantissa);
                double scale = Math.pow(10, exponent);
                BigDecimal exactScale = BigDecimal.valueOf(scale);
                BigDecimal product = exactMantissa.multiply(exactScale);
                
                return product.doubleValue();
            }
            
            return Double.parseDouble(s);
        }
    }
    
    /**
     * Converts a string to an integer
     * @param s
     * @return 
     */
    public static int StringToInteger(String s)
    {
        // Flooring rounds towards negative infinity, so "2.9" gives 2 and "-2.5" gives -3. Values
        // beyond the int range saturate under Java's cast rules.
        return (int) Math.floor(StringToDouble(s));
    }
    
    /**
     * Converts a string to a long
     * @param s
     * @return 
     */
    public static long StringToLong(String s)
    {
        return (long) Math.floor(StringToDouble(s));
    }
    
    /**
     * Checks if a string is numeric
     * @param s
     * @return 
     */
    public static boolean IsNumeric(Object s)
    {
        if(s == null)
        {
            return false;
        }
        // Accepts an optional minus, digits, an optional dot followed by digits, and an optional
        // upper-case E exponent. "-12.5E-3" passes, while "+1", ".5", "5." and "1e3" fail.
        return s.toString().matches("(-)?[0-9]+(\\.[0-9]+)?(E-?[0-9]+)?");
    }
    
    /**
     * Converts a given value to a boolean
     * @param value
     * @return 
     */
    public static boolean ToBoolean(Object value)
    {
        if(value == null)
        {
            return false;
        }
        
        // A value is true when its text is "true" or it parses to a number above zero. So "0.5" is
        // true, while "0", "-1", "false" and any other text, which becomes 0, are false.
        if(value.toString().equals("true") || HelperFunctions.StringToDouble(value.toString()) > 0)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Tests if a given AST contains a function
     * @param rootNode
     * @return 
     */
    public static boolean ASTContainsFunction(AST rootNode)
    {
        boolean has_function = false;
        AST cur = rootNode;
        
        // Only the chain of right children is followed, starting below rootNode, so the root
        // itself and any left branches are never checked.
        while(cur.right != null)
        {
			cur = cur.right;
            
			if(cur.type == YASSByteCodes.FUNCTION) // if contains a function
            {
				has_function = true;
				break;
			}
		}
        
        return has_function;
    }
    
    /**
     * Removes unwanted decimal points from a string e.g. 5.0 becomes 5
     * @param s
     * @return 
     */
    public static String RemoveExcessDecimalPoints(String s)
    {
        // Only unsigned digits followed by exactly ".0" are shortened. "5.0" gives "5", while
        // "-5.0", "5.00" and "5.5" are returned unchanged.
        if(s.matches("[0-9]+\\.0") && s.endsWith(".0"))
        {
            s = s.substring(0, s.length() - 2);
        }
        
        return s;
    }
    
    /**
     * Encrypts a block using a given cipher
     * @param cipher
     * @param s
     * @return 
     */
    public static byte[] AESCipher(String cipher, String s)
    {
        // Key bytes come from the platform default charset. AES accepts only 16, 24 or 32 bytes;
        // any other length makes init throw, and the method then returns null.
        byte[] key = cipher.getBytes(); 
        byte[] dataToSend = s.getBytes();

        try 
        {
            
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec k = new SecretKeySpec(key, "AES");

            // No IV is passed, so the provider generates a random one on each call and the same
            // input encrypts differently every time.
            c.init(Cipher.ENCRYPT_MODE, k);
            byte[] encryptedData = c.doFinal(dataToSend);
            // The random IV goes in front of the cipher text so that AESDecipher can read it back
            byte[] ivAndData = Arrays.copyOf(c.getIV(), 16 + encryptedData.length);
            // The output is the 16 IV bytes followed by the padded cipher text, so a 5-byte input
            // pads to 16 bytes and gives 32 bytes in all.
            System.arraycopy(encryptedData, 0, ivAndData, 16, encryptedData.length);
            return ivAndData;
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Decrypts a block using a given cipher
     * @param cipher
     * @param s
     * @return 
     */
    public static byte[] AESDecipher(String cipher, String s)
    {
        byte[] key = cipher.getBytes(); 
        // parseHex runs outside the try, so odd-length or non-hex text throws
        // IllegalArgumentException to the caller.
        byte[] encryptedData = HexFormat.of().parseHex(s);
        
        try 
        {
            
           Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec k = new SecretKeySpec(key, "AES");
            // The first 16 bytes are the IV and the rest is cipher text. Input shorter than 16
            // bytes, a wrong key or bad padding ends in the catch and a null result.
            c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(encryptedData, 0, 16));
            return c.doFinal(encryptedData, 16, encryptedData.length - 16);
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public static Object[] ReadFile(String fileName) throws IOException 
    {
        InputStream is = new FileInputStream(fileName);
        
        try 
        {
            int bufsize = 0x1000;

            int available = is.available();
            // The buffer starts at the larger of 4096 bytes and the stream's available estimate.
            byte[] data = new byte[available < bufsize ? bufsize : available];
            int used = 0;

            while (true) 
            {
                // Whenever fewer than 4096 bytes are free, the buffer doubles. For example, a
                // 10000-byte file can fill an initial 10000-byte buffer, after which the buffer
                // grows to 20000 before the read that returns -1.
                if (data.length - used < bufsize) 
                {
                    byte[] newData = new byte[data.length << 1];
                    System.arraycopy(data, 0, newData, 0, used);
                    data = newData;
                }
                int got = is.read(data, used, data.length - used);
                if (got <= 0) break;
                used += got;
            }
            
            // Returns the buffer and the count of bytes read as an Integer. The buffer is usually
            // longer than the data, so callers must use only its first used bytes.
            Object o[] = new Object[2];
            o[0] = data;
            o[1] = used;
            
            return o;
        } 
        finally 
        {
            // The stream is closed even when a read throws, and the IOException still reaches the
            // caller.
            is.close();
        }
    }

    public static String ReadFileAsString(String fileName, String charsetName) throws java.io.IOException
    {
        Object o[] = HelperFunctions.ReadFile(fileName);
        
        byte[] data = (byte[])o[0];
        int used = (int)o[1];
        // A null charset name decodes with the platform default. An unknown name throws
        // UnsupportedEncodingException, which is an IOException.
        return charsetName != null ? new String(data, 0, used, charsetName) : new String(data, 0, used);
    }

    /**
     * Read once when the class loads, so every OS check compares against the same lower-cased
     * name.
     */
    private static String OS = System.getProperty("os.name").toLowerCase();

    public static boolean isWindows() 
    {
        if (OS.indexOf("win") >= 0) 
        {
            return true;
        } 
        return false;
    }
    
    public static boolean isMac() 
    {
        if (OS.indexOf("mac") >= 0) 
        {
            return true;
        } 
        return false;
    }
    
    public static boolean isUnix() 
    {
        if ((OS.indexOf("nix") >= 0) || (OS.indexOf("nux") >= 0) || (OS.indexOf("aix") > 0)) 
        {
            return true;
        }
        return false;
    }

    public static boolean isSolaris() 
    {
        if ((OS.indexOf("sunos") >= 0)) 
        {
            return true;
        } 
        return false;
    }

    /**
     * Returns the type of a given value
     * @param v
     * @return 
     */
    public static String getTypeName(Object v)
    {
        // Java null gives "null_type", while the language's Null sentinel gives "null".
        if(v == null)
        {
            return "null_type";
        }
        
        if(v instanceof ZPEList)
        {
            return "list";
        }
        else if(v instanceof ZPEFunction)
        {
            return "function";
        }
        else if(v instanceof Date)
        {
            return "date";
        }
        else if(v instanceof BufferedImage)
        {
            return "image";
        }
        else if(v instanceof ZPEAssociativeArray)
        {
            return "map";
        }
        else if(v.toString().equals("true") || v.toString().equals("false"))
        {
            return "boolean";
        }
        else
        {
            if(v instanceof ZPEObject)
            {
                return "object";
            }
            else
            {
                if(v instanceof Null)
                {
                    return "null";
                }
                if(v instanceof Undefined)
                {
                    return "undefined";
                }
                
                if(HelperFunctions.IsNumeric(v.toString()))
                {
                    // Numbers are split by whether their text contains a dot: Double 5.0 and "2.5"
                    // are real, while Integer 5, "5" and "1E5" are integer.
                    if(v.toString().contains("."))
                    {
                        return "real";
                    }
                    else
                    {
                        return "integer";
                    }
                }
                else
                {
                    return "string";
                }
            }
        }
    }
    
    /**
     * Gets the internal YASS bytecode of a given variable
     * @param v
     * @return 
     */
    public static int getType(Object v)
    {
        // Uses the same order of tests as getTypeName, so keep the two aligned when changing
        // either. Java null and the Null sentinel both map to NULL.
        if(v == null)
        {
            return YASSByteCodes.NULL;
        }
        
        if(v instanceof ZPEList)
        {
            return YASSByteCodes.LIST;
        }
        else if(v instanceof ZPEFunction)
        {
            return YASSByteCodes.FUNCTION;
        }
        else if(v instanceof Date)
        {
            return YASSByteCodes.DATE;
        }
        else if(v instanceof BufferedImage)
        {
            return YASSByteCodes.IMAGE;
        }
        else if(v instanceof ZPEAssociativeArray)
        {
            return YASSByteCodes.ASSOCIATION;
        }
        else if(v.toString().equals("true") || v.toString().equals("false"))
        {
            return YASSByteCodes.BOOLEAN;
        }
        else
        {
            if(v instanceof ZPEObject)
            {
                return YASSByteCodes.OBJECT;
            }
            else
            {
                if(v instanceof Null)
                {
                    return YASSByteCodes.NULL;
                }
                if(v instanceof Undefined)
                {
                    return YASSByteCodes.UNDEFINED;
                }
                if(HelperFunctions.IsNumeric(v.toString()))
                {
                    if(v.toString().contains("."))
                    {
                        return YASSByteCodes.REAL;
                    }
                    else
                    {
                        return YASSByteCodes.INT;
                    }
                }
                else
                {
                    return YASSByteCodes.STRING;
                }
            }
        }
    }
}
