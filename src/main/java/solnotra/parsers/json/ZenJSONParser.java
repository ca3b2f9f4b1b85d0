/*
 * Reads JSON text into nested ZPEList and ZPEAssociativeArray values, and writes such lists and
 * maps back out as JSON text. ParseJSONString trims the input, reads its first symbol and hands
 * off to the recursive-descent readers, which all share one parser through the parser field. Each
 * reader expects the current symbol to be its first token on entry. It leaves the symbol on its
 * last token, a closing bracket, a closing brace or a scalar's own word, so the caller's next
 * GetNextSymbol moves past it. Writing goes the other way, from ParseJSONObject through MapToJSON,
 * ListToJSON and GetInnerValue.
 */
package solnotra.parsers.json;

import solnotra.types.Null;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.core.ZPEAssociativeArray;
import solnotra.zpe.core.ZPEList;
import solnotra.zpe.parser.ZenithParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class ZenJSONParser {

    ZenithParser parser;
    
    public static void main(String[] args) {
        try {
            String s = HelperFunctions.ReadFileAsString("sysinfo.json", "utf-8");
            ZenJSONParser jbjson = new ZenJSONParser();
            Object j = jbjson.ParseJSONString(s);
            System.out.println(j);
            System.out.println(jbjson.ParseJSONObject(j));
            System.out.println("Done");
            
        } catch (IOException e) {
            System.err.println("File not found!");
        }
    }

    public ZenJSONParser() {

    }

    /**
     * Trims each line, drops blank ones and joins the rest, each followed by one space, so the
     * three lines {, "a": 1 and } become "{ "a": 1 } ".
     */
    private String line_trimmer(String s) {
        String out = "";
        Scanner scanner = new Scanner(s);
        while (scanner.hasNextLine()) {
            String ln = scanner.nextLine();
            ln = ln.trim();
            if (!ln.equals("")) {
                out += ln + " ";
            }
        }
        scanner.close();
        return out;
    }
    
    /**
     * Only a map or a list has a JSON form here, so any other top-level value, including a Null,
     * gives an empty string.
     */
    public String ParseJSONObject(Object o){
        if(o instanceof Map<?,?>){
            return MapToJSON(o);
        }
        else if(o instanceof List<?>){
            return ListToJSON(o);
        }
        else {
            return "";
        }
    }

    public Object ParseJSONString(String json) {
        ZenJSONParserByteCodes bytecodes = new ZenJSONParserByteCodes();
        ArrayList<ZenithParser.MultilineComment> comments = new ArrayList<ZenithParser.MultilineComment>();
        parser = new ZenithParser(line_trimmer(json), false, bytecodes, true, new String[]{}, comments);
        Object out = null;
        parser.GetNextSymbol();
        // Only "[" or "{" may open the document; a bare scalar such as 5 leaves out as null.
        if (parser.GetCurrentSymbol() == ZenJSONParserByteCodes.LSQBR) {
            out = JSON_To_List();
        } else if (parser.GetCurrentSymbol() == ZenJSONParserByteCodes.LBRACE) {
            out = JSON_To_Map();
        }
        return out;
    }

    /**
     * Maps and lists are written recursively. Any other value is written through toString in
     * double quotes, so numbers and booleans come back as strings. A Null is written as null.
     */
    private String GetInnerValue(Object o) {
        if (o instanceof Map<?,?>) {
            return MapToJSON(o);
        } else if (o instanceof List<?>) {
            return ListToJSON(o);
        } else if (o instanceof Null) {
            return "null";
        } else {
            return "\"" + o.toString() + "\"";
        }
    }

    private String ListToJSON(Object o) {
        List x = (List) o;
        String out = "[";
        for (int i = 0; i < x.size(); i++) {
            out += GetInnerValue(x.get(i));
            if (i + 1 != x.size()) {
                out += ",";
            }
        }
        out += "]";
        return out;
    }

    private String MapToJSON(Object o) {
        Map x = (Map) o;
        String out = "{";
        // Keys are taken in the map's own iteration order, and size() equals the key count, so the
        // comma check works the same way as in the list version.
        Object[] s = x.keySet().toArray();
        for (int i = 0; i < s.length; i++) {
            out += "\"" + s[i] + "\"" + " : " + GetInnerValue(x.get(s[i]));
            if (i + 1 != x.size()) {
                out += ",";
            }
        }
        out += "}";
        return out;
    }
    
    /**
     * The current symbol must already be the value's first token. A scalar comes back as its raw
     * word and "null" as a Null. Anything else throws "Unexpected value".
     */
    private Object JSONValueToValueObject(){
        int symb = parser.GetCurrentSymbol();
        if (symb == ZenJSONParserByteCodes.STRING || symb == ZenJSONParserByteCodes.DOUBLE || symb == ZenJSONParserByteCodes.INT || symb == ZenJSONParserByteCodes.BOOL) {
            // Numbers and booleans stay strings, so 12 is stored as the word "12", not as a
            // number.
            return parser.GetCurrentWord();
        } else if (symb == ZenJSONParserByteCodes.LSQBR) {
            return JSON_To_List();
        } else if (symb == ZenJSONParserByteCodes.LBRACE) {
            return JSON_To_Map();
        } else if (symb == ZenJSONParserByteCodes.NULL) {
            return new Null();
        } else {
            throw_error("Unexpected value");
            // Never reached, since throw_error always throws, but the compiler cannot see that and
            // needs a return.
            return null;
        }
    }

    private List<Object> JSON_To_List() {
        List<Object> out = null;
        out = new ZPEList();
        if (parser.GetCurrentSymbol() != ZenJSONParserByteCodes.LSQBR) {
            throw_error("No LSQBR found.");
        }
        // An empty array "[]" stops on its "]" before any value is read.
        do {
            // The isEmpty test lets "]" end the list only on the first pass. In "[1,]" the "]"
            // after the comma reaches JSONValueToValueObject and throws "Unexpected value".
            if (parser.GetNextSymbol() == ZenJSONParserByteCodes.RSQBR && out.isEmpty()) {
                break;
            }
            out.add(JSONValueToValueObject());
        } while (parser.GetNextSymbol() == ZenJSONParserByteCodes.COMMA);



        // The loop stops on the first symbol after a value that is not a comma, so "[1 2]" stops
        // on 2 and throws here.
        if (parser.GetCurrentSymbol() != ZenJSONParserByteCodes.RSQBR) {
            throw_error("No RSQBR found.");
        }
        return out;
    }

    private Map<Object, Object> JSON_To_Map() {
        Map<Object,Object> out = null;
        out = new ZPEAssociativeArray<Object, Object>();
        if (parser.GetCurrentSymbol() != ZenJSONParserByteCodes.LBRACE) {
            throw_error("No LBRACE found.");
        }
        do {
            // An empty object "{}" stops on its "}" before any key is read.
            if (parser.GetNextSymbol() == ZenJSONParserByteCodes.RBRACE && out.isEmpty()) {
                break;
            }
            // Keys must be quoted strings followed by a colon; {a:1} throws "No STRING found."
            // because a gets -1.
            if (parser.GetCurrentSymbol() != ZenJSONParserByteCodes.STRING) {
                throw_error("No STRING found.");
            }
            String key = parser.GetCurrentWord();

            if (parser.GetNextSymbol() != ZenJSONParserByteCodes.COLON) {
                throw_error("No COLON found.");
            }

            // Moves onto the value's first token, which JSONValueToValueObject requires as the
            // current symbol.
            parser.GetNextSymbol();
            
            Object value = JSONValueToValueObject();
            
            out.put(key, value);
            
        } while (parser.GetNextSymbol() == ZenJSONParserByteCodes.COMMA);

        // A missing comma ends the loop early, so {"a":1 "b":2} stops on "b" and throws here.
        if (parser.GetCurrentSymbol() != ZenJSONParserByteCodes.RBRACE) {
            throw_error("No RBRACE found.");
        }
        return out;
    }
    /**
     * Throws the message as a RuntimeException, so the caller can handle the parse error.
     */
    private void throw_error(String s){
        throw new RuntimeException(s);
    }
}
