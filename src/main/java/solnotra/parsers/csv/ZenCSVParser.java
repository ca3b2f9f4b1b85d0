package solnotra.parsers.csv;

import solnotra.zpe.HelperFunctions;
import solnotra.zpe.core.ZPEList;
import solnotra.zpe.parser.ZenithParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZenCSVParser {

    ZenithParser parser;
    public boolean useZPETypes = false;
    
    public static void main(String[] args) {
        try {
            String s = HelperFunctions.ReadFileAsString("test.csv", "utf-8");
            ZenCSVParser csvparser = new ZenCSVParser();
            Object ob = csvparser.CSV_String_To_Object(s);
            System.out.println(ob);
        } catch (IOException e) {
            System.err.println("File not found!");
        }
    }

    /**
     * Turns CSV text into a list of rows, each a list of fields. Commas are dropped, not stored,
     * and a field with no word, as in "a,,b", is stored as "".
     */
    public Object CSV_String_To_Object(String data) {
        ZenCSVParserByteCodes bytecodes = new ZenCSVParserByteCodes();
        ArrayList<ZenithParser.MultilineComment> comments = new ArrayList<ZenithParser.MultilineComment>();
        // "<!--" and "-->" are registered with the parser as a multiline comment pair.
        comments.add(new ZenithParser.MultilineComment("<!--", "-->"));
        parser = new ZenithParser(data, false, bytecodes, false, new String[]{}, comments);
        
        List out = null;
        // useZPETypes picks ZPEList or ArrayList; the same choice must be repeated wherever a new
        // row is started.
        if(useZPETypes){
            out = new ZPEList();
        }
        else{
            out = new ArrayList<Object>();
        }
        List current = null;
        if(useZPETypes){
            current = new ZPEList();
        }
        else{
            current = new ArrayList<Object>();
        }
        while (true) {

            parser.GetNextSymbol();
            // -2 marks the end of the input
            if (parser.GetCurrentSymbol() == -2) {
                break;
            } else if (parser.GetCurrentSymbol() == ZenCSVParserByteCodes.NEWLINE) {
                // Every NEWLINE stores a row, so a blank line in the middle gives an empty row.
                if (parser.GetPreviousSymbol() == ZenCSVParserByteCodes.COMMA) {
                    current.add("");
                }
                out.add(current);
                if(useZPETypes){
                    current = new ZPEList();
                }
                else{
                    current = new ArrayList<Object>();
                }
            } else if (parser.GetCurrentSymbol() != ZenCSVParserByteCodes.COMMA) {
                // Words parted only by spaces, as in "Ann Lee", make one field.
                if (!current.isEmpty() && parser.GetPreviousSymbol() != ZenCSVParserByteCodes.COMMA) {
                    current.set(current.size() - 1, current.get(current.size() - 1) + " " + parser.GetCurrentWord());
                } else {
                    current.add(parser.GetCurrentWord());
                }
            } else if (parser.GetPreviousSymbol() == ZenCSVParserByteCodes.COMMA || current.isEmpty()) {
                // A comma after a comma or at the start of a row closes an empty field.
                current.add("");
            }

        }
        // The last row is kept only if it has fields, so a trailing line break adds no empty row.
        if(current.size() > 0){
            out.add(current);
        }
        
        return out;
    }
}
