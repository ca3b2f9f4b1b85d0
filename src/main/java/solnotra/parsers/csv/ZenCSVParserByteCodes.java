/*
 * Classifies each word the CSV reader's tokenizer produces into a byte code, and tells the
 * tokenizer how to split the text: on spaces, commas and line-break characters, with double and
 * single quotes as quote marks. In the reader, only COMMA and NEWLINE change how rows and fields
 * are built, and every other word becomes field text whatever its code.
 */
package solnotra.parsers.csv;

import solnotra.zpe.parser.Tokeniser;

class ZenCSVParserByteCodes implements Tokeniser {
    
    static final String VAR_INT = "(((-[0-9]+)|[1-9][0-9]*)(E[0-9]+)?)";
    static final String VAR_DOUBLE = "(-?[0-9]+((\\.)?[0-9]*))(E[0-9]+)?";
    static final String VAR_STRING = "(\".*\")|('.*')";
    static final String VAR_NULL = "null";
    static final String VAR_TRUE = "true";
    static final String VAR_FALSE = "false";
    static final String VAR_BOOLEAN =  "(true|false)";
    static final String NAME_STRING = "(_?[A-z][A-z0-9_]*)|!";
    

    @Override
    public byte StringToByteCode(String w) {
       // Checks run in order, so "12" matches INT before DOUBLE, while "0" and "3.5" fail VAR_INT
       // and become DOUBLE.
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
       else if(w.equals(",")){
           return COMMA;
       }
       else if(w.equals(System.getProperty("line.separator"))){
           return NEWLINE;
       }
       else{
           // Plain words such as "Ann" get -1, which the CSV reader still keeps as field text
           // because only -2 ends its loop.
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
            default:
                return "!UNKNOWN!";
        }
    }

    @Override
    public String[] ListOfSpecialCharacters() {
        // Each character of a line separator is listed, and "\r\n" is read back as one word.
        String[] s = new String[] {
            " ",
            "\r",
            "\n",
            ","
        };
        return s;
    }

    @Override
    public String[] ListOfSubsequentCharacters() {
        return new String[] {"\r\n"};
    }

    @Override
    public char[] ListOfQuoteTypes() {
        char[] quote_types = {
            '"',
            '\''
        };
        return quote_types;
    }
    
    public static final byte INT = 0;
    public static final byte DOUBLE = 1;
    public static final byte BOOL = 2;
    public static final byte STRING = 3;
    
    public static final byte COMMA = 11;
    public static final byte NEWLINE = 12;
    
}
