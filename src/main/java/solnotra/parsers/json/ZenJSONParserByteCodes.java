/*
 * Maps each word of JSON text to a byte code for the JSON reader, and names the characters the
 * tokenizer splits on. Value codes run from 0 to 5 and punctuation codes from 10 to 15, so the two
 * groups never share a number, and -1 marks any word that fits no rule.
 */
package solnotra.parsers.json;

import solnotra.zpe.parser.Tokeniser;

class ZenJSONParserByteCodes implements Tokeniser {
    
    static final String VAR_INT = "(((-[0-9]+)|[1-9][0-9]*)(E[0-9]+)?)";
    static final String VAR_DOUBLE = "(-?[0-9]+((\\.)?[0-9]*))(E[0-9]+)?";
    static final String VAR_STRING = "(\".*\")|('.*')";
    static final String VAR_NULL = "null";
    static final String VAR_TRUE = "true";
    static final String VAR_FALSE = "false";
    static final String VAR_BOOLEAN =  "(true|false)";
    static final String NAME_STRING = "(_?[A-z][A-z0-9_]*)";
    
    public static final byte INT = 0;
    public static final byte DOUBLE = 1;
    public static final byte BOOL = 2;
    public static final byte STRING = 3;
    public static final byte LIST = 4;
    public static final byte NULL = 5;
    
    public static final byte COLON = 10;
    public static final byte COMMA = 11;
    public static final byte LSQBR = 12;
    public static final byte RSQBR = 13;
    public static final byte LBRACE = 14;
    public static final byte RBRACE = 15;

    @Override
    public byte StringToByteCode(String w) {
       // Order decides overlaps: "12" is INT before it can be DOUBLE, "0" and "1.5" fall through
       // to DOUBLE, and "true" is BOOL.
       if(w.matches(VAR_INT)){
           return INT;
       }
       else if(w.matches(VAR_DOUBLE)){
           return DOUBLE;
       }
       else if(w.matches(VAR_BOOLEAN)){
           return BOOL;
       }
       else if(w.matches(VAR_STRING)){
           return STRING;
       }
       else if(w.equals(VAR_NULL)){
           return NULL;
       }
       else if(w.equals(",")){
           return COMMA;
       }
       else if(w.equals("[")){
           return LSQBR;
       }
       else if(w.equals("]")){
           return RSQBR;
       }
       else if(w.equals("{")){
           return LBRACE;
       }
       else if(w.equals("}")){
           return RBRACE;
       }
       else if(w.equals(":")){
           return COLON;
       }
       else{
           return -1;
       }
    }

    @Override
    public String SymbolToString(int i) {
        switch(i){
            case INT:
                return "INT";
            case DOUBLE:
                return "DOUBLE";
            case BOOL:
                return "BOOL";
            case STRING:
                return "STRING";
            case LIST:
                return "LIST";
            case NULL:
                return "NULL";
            case COLON:
                return "COLON";
            case COMMA:
                return "COMMA";
            case LSQBR:
                return "LSQBR";
            case RSQBR:
                return "RSQBR";
            case LBRACE:
                return "LBRACE";
            case RBRACE:
                return "RBRACE";   
            default:
                return "!UNKNOWN!";
        }
    }

    @Override
    public String[] ListOfSpecialCharacters() {
        // Space plus each punctuation character that StringToByteCode turns into a symbol, so
        // "[1,2]" splits into words without needing spaces.
        String[] s = new String[] {
            " ",
            "[",
            "]",
            "{",
            "}",
            ":",
            ","
        };
        return s;
    }

    @Override
    public String[] ListOfSubsequentCharacters() {
        // No two-character sequence is read back as one word.
        return new String[0];
    }

    @Override
    public char[] ListOfQuoteTypes() {
        // Only the double quote is a quote mark here, so single-quoted text with a space, such as
        // 'a b', is split at the space.
        char[] quote_types = {
            '"'
        };
        return quote_types;
    }
    
    
    
}
