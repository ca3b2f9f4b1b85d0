/*
 * Maps each word of XML markup to a byte code for the XML reader, and names the characters the
 * tokenizer splits on. Only LT, GT, EQUALS, FORWARD_SLASH and NAME steer the reader. Words with
 * any other code are used only for their text, as attribute values or element content.
 */
package solnotra.parsers.xml;

import solnotra.zpe.parser.Tokeniser;

class ZenXMLParserByteCodes implements Tokeniser {
    
    static final String VAR_INT = "(((-[0-9]+)|[1-9][0-9]*)(E[0-9]+)?)";
    static final String VAR_DOUBLE = "(-?[0-9]+((\\.)?[0-9]*))(E[0-9]+)?";
    static final String VAR_STRING = "(\".*\")|('.*')";
    static final String VAR_NULL = "null";
    static final String VAR_TRUE = "true";
    static final String VAR_FALSE = "false";
    static final String VAR_BOOLEAN =  "(true|false)";
    /**
     * ":", "." and "-" are allowed after the first character, so "xs:element" and "data-id" are
     * single NAMEs.
     */
    static final String NAME_STRING = "(_?[A-Za-z][:A-Za-z0-9_.-]*)";
    
    public static final byte INT = 0;
    public static final byte DOUBLE = 1;
    public static final byte BOOL = 2;
    public static final byte STRING = 3;
    public static final byte LIST = 4;
    
    /**
     * NAME sits at 5, apart from the punctuation codes 10 to 14, so it never collides with them.
     */
    public static final byte NAME = 5;
    
    public static final byte LT = 10;
    public static final byte GT = 11;
    public static final byte EQUALS = 12;
    public static final byte QUESTION = 13;
    public static final byte FORWARD_SLASH = 14;

    @Override
    public byte StringToByteCode(String w) {
       // Value patterns are tried before NAME_STRING, so "12" is INT and "true" is BOOL rather
       // than NAME.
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
       else if(w.matches(NAME_STRING)){
           return NAME;
       }
       else if(w.equals("<")){
           return LT;
       }
       else if(w.equals(">")){
           return GT;
       }
       else if(w.equals("=")){
           return EQUALS;
       }
       else if(w.equals("?")){
           return QUESTION;
       }
       else if(w.equals("/")){
           return FORWARD_SLASH;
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
            case LT:
                return "LT";
            case GT:
                return "GT";
            case EQUALS:
                return "EQUALS";
            case QUESTION:
                return "QUESTION";
            case FORWARD_SLASH:
                return "FORWARD_SLASH";
            default:
                return "!UNKNOWN!";
        }
    }

    @Override
    public String[] ListOfSpecialCharacters() {
        // Space and the four markup characters split words, so "<a/>" yields the words "<", "a",
        // "/" and ">" without spaces.
        String[] s = new String[] {
            " ",
            "=",
            "<",
            ">",
            "/"
        };
        return s;
    }

    @Override
    public String[] ListOfSubsequentCharacters() {
        // No multi-character sequence is kept as one word.
        return new String[0];
    }

    @Override
    public char[] ListOfQuoteTypes() {
        // Both quote types are listed, so attribute values may use either, as in id="1" or id='1'.
        char[] quote_types = {
            '"',
            '\''
        };
        return quote_types;
    }
    
}
