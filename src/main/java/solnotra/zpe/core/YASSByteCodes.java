/*
 * Maps each word the tokeniser produces to a byte symbol, and each symbol back to a name for
 * display. It also tells the tokeniser which single characters are special, which character pairs
 * belong together and which quotes open a string. StringToByteCode tries exact matches for
 * keywords, operators and type names first, then the custom keyword set given to the constructor,
 * then the literal and name patterns in a fixed order, and returns -1 when nothing fits.
 * SymbolToString is the reverse mapping used for printing, for example by Main.ASTtoString. Adding
 * a symbol means giving it an unused number and a case in SymbolToString.
 */
package solnotra.zpe.core;

import solnotra.zpe.parser.Tokeniser;

import java.util.HashSet;
import java.util.Set;

/**
 * Tokeniser for YASS. Keywords and operators are matched exactly before the custom keywords, and
 * numeric words are typed by the order of the checks in StringToByteCode: octal before integer,
 * integer before real.
 */
public class YASSByteCodes implements Tokeniser {

    /**
     * Each pattern is applied with String.matches, so it must cover the whole word: 0x1F is
     * HEXADECIMAL, but 0x1G falls through every check to -1.
     */
    static final String VAR_HEX = "0x[0-9a-fA-F]+";
    /**
     * 0b101 is BINARY; 0b102 fails here and at every later pattern, so it gives -1.
     */
    static final String VAR_BINARY = "0b[01]+";
    /**
     * Needs a leading 0 and at least one more digit from 0 to 7, so 0 alone is not octal and
     * reaches VAR_INT, 017 is OCTAL, and 018 fails here and becomes INT.
     */
    static final String VAR_OCTAL = "0[0-7]+";
    /**
     * Takes an optional minus and an exponent with an uppercase E only: -12 and 3E4 are INT, while
     * 3e4 matches neither number pattern.
     */
    static final String VAR_INT = "(((-?[0-9]+)|[1-9][0-9]*)(E[0-9]+)?)";
    /**
     * Tested only after VAR_INT has failed, so in practice it decides the words that have a dot:
     * 1.5, 2. and -0.25E3 are REAL.
     */
    static final String VAR_DOUBLE = "(-?[0-9]+((\\.)?[0-9]*))(E[0-9]+)?";
    /**
     * (?s) lets the dot cross line breaks, so a quoted word that spans lines is still STRING; the
     * word must begin and end with the same kind of quote.
     */
    static final String VAR_STRING = "(?s)(\".*\")|('.*')";
    /**
     * x1, _tmp and a_b are NAME; 1x is not, because a digit cannot come first.
     */
    static final String NAME_STRING = "(_?[A-z][A-z0-9_]*)";

    /**
     * The numbers are the symbols themselves: StringToByteCode returns them and SymbolToString
     * switches on them, so two constants can never share a value, because the switch would then
     * not compile.
     */
    public static final byte PRIVATE = 0;
    public static final byte PUBLIC = 1;
    public static final byte NAME = 3;
    public static final byte VAR = 4;
    public static final byte INT = 5;
    public static final byte REAL = 6;
    public static final byte BOOLEAN = 7;
    public static final byte STRING = 8;
    /**
     * StringToByteCode never returns CHARACTER, DATE, IMAGE, OBJECT or LIST; they appear only in
     * SymbolToString.
     */
    public static final byte CHARACTER = 9;
    public static final byte DATE = 10;
    public static final byte IMAGE = 11;
    public static final byte OBJECT = 12;
    public static final byte LIST = 13;
    public static final byte ASSOCIATION = 14;
    public static final byte FUNCTION = 15;
    public static final byte ASSIGN = 16;
    public static final byte END = 17;
    public static final byte LBRACKET = 18;
    public static final byte RBRACKET = 19;
    public static final byte COMMA = 20;
    public static final byte IF = 21;
    public static final byte ELSE = 22;
    public static final byte ELSEIF = 23;
    public static final byte WHEN = 24;
    public static final byte IS = 25;
    public static final byte OTHERWISE = 26;
    public static final byte WHILE = 27;
    public static final byte UNTIL = 28;
    public static final byte FOR = 29;
    public static final byte EQUAL = 30;
    public static final byte NOT_EQUAL = 31;
    public static final byte GT = 32;
    public static final byte LT = 33;
    public static final byte GTE = 34;
    public static final byte LTE = 35;
    public static final byte AND = 36;
    public static final byte OR = 37;
    /**
     * StringToByteCode never returns the POST_ and PRE_ forms; it gives INCREMENT or DECREMENT for
     * ++ and --, and the prefix or postfix symbol is not chosen here.
     */
    public static final byte POST_INCREMENT = 38;
    public static final byte PRE_INCREMENT = 39;
    public static final byte POST_DECREMENT = 40;
    public static final byte PRE_DECREMENT = 41;
    public static final byte INCREMENT = 42;
    public static final byte DECREMENT = 43;
    public static final byte PARAMETERS = 44;
    public static final byte LOOP = 45;
    public static final byte LSQBRACKET = 46;
    public static final byte RSQBRACKET = 47;
    public static final byte DO = 48;
    public static final byte LBRACE = 49;
    public static final byte RBRACE = 50;
    public static final byte PLUS = 51;
    public static final byte MULTIPLY = 52;
    public static final byte MINUS = 53;
    public static final byte DIVIDE = 54;
    public static final byte MODULO = 55;
    public static final byte CONSTANT = 57;
    public static final byte EACH = 58;
    public static final byte AS = 59;
    public static final byte IN = 60;
    public static final byte STRUCTURE = 61;
    public static final byte NEW = 62;
    public static final byte ACCESSOR = 63;
    public static final byte DOT = 64;
    public static final byte THEN = 65;
    public static final byte SEMICOLON = 66;
    public static final byte THIS = 67;
    public static final byte LAMBDA_CALL = 68;
    public static final byte AT = 69;
    public static final byte QUESTION = 70;
    public static final byte COLON = 71;
    /**
     * Like PARAMETERS, LAMBDA_CALL and INDEX, these have no source word and are never returned by
     * StringToByteCode.
     */
    public static final byte EXPRESSION = 72;
    public static final byte VALUE_EXPRESSION = 73;
    public static final byte LOGICAL_EXPRESSION = 74;
    public static final byte TRY = 75;
    public static final byte CATCH = 76;
    public static final byte CONCATENATE = 77;
    public static final byte HEXADECIMAL = 78;
    public static final byte OCTAL = 79;
    public static final byte BINARY = 80;
    public static final byte THREADED = 81;
    public static final byte INCLUDES = 82;
    public static final byte ALIAS = 83;
    public static final byte RETURN = 84;
    public static final byte BREAK = 85;
    public static final byte NEGATE = 86;
    /**
     * Shared by the two words to and inherits, so the symbol alone does not tell which of them was
     * read.
     */
    public static final byte KEYWORD = 88;
    public static final byte INDEX = 89;
    public static final byte SWITCH = 90;
    public static final byte CASE = 91;
    public static final byte DEFAULT = 92;
    public static final byte CONST = 93;
    public static final byte CUSTOM_KEYWORD = 116;
    public static final byte MIXED = 117;
    public static final byte STRING_TYPE = 118;
    public static final byte INTEGER_TYPE = 119;
    public static final byte BOOLEAN_TYPE = 120;
    public static final byte LIST_TYPE = 121;
    public static final byte MAP_TYPE = 122;
    public static final byte OBJECT_TYPE = 123;
    public static final byte FUNCTION_TYPE = 124;
    public static final byte MIXED_TYPE = 125;
    /**
     * As bytes, the constants must stay within -128 to 127; 126 is the largest one used.
     */
    public static final byte VOID_TYPE = 126;
    public static final byte NULL = -4;
    public static final byte UNDEFINED = -3;

    /**
     * The names of the custom keyword modules, each of which is read as CUSTOM_KEYWORD.
     */
    Set<String> customKeywords;

    /**
     * With an empty set, no word is ever CUSTOM_KEYWORD.
     */
    public YASSByteCodes() {
        this(new HashSet<String>());
    }

    /**
     * The set is stored as given, not copied, so names added to it later are recognised on later
     * calls; a null set makes any word that reaches the custom check throw NullPointerException.
     */
    public YASSByteCodes(Set<String> customKeywords) {
        this.customKeywords = customKeywords;
    }

    @Override
    public byte StringToByteCode(String w) {
       // null and the empty word give -1 at once, the same result as a word that no check accepts.
       if(w == null || w.equals("")){
           return -1;
       }
       else if(w.equals("private")){
           return PRIVATE;
       }
       else if(w.equals("public")){
           return PUBLIC;
       }
       else if(w.equals("$")){
           return VAR;
       }
       else if(w.equals("true") || w.equals("false")){
           return BOOLEAN;
       }
       else if(w.equals("=>")){
           return ASSOCIATION;
       }
       else if(w.equals("function")){
           return FUNCTION;
       }
       else if(w.equals("=")){
           return ASSIGN;
       }
       else if(w.equals("end")){
           return END;
       }
       else if(w.equals("(")){
           return LBRACKET;
       }
       else if(w.equals(")")){
           return RBRACKET;
       }
       else if(w.equals(",")){
           return COMMA;
       }
       else if(w.equals("if")){
           return IF;
       }
       else if(w.equals("else")){
           return ELSE;
       }
       else if(w.equals("elseif")){
           return ELSEIF;
       }
       else if(w.equals("when")){
           return WHEN;
       }
       else if(w.equals("is")){
           return IS;
       }
       else if(w.equals("otherwise")){
           return OTHERWISE;
       }
       else if(w.equals("while")){
           return WHILE;
       }
       else if(w.equals("until")){
           return UNTIL;
       }
       else if(w.equals("for")){
           return FOR;
       }
       else if(w.equals("==")){
           return EQUAL;
       }
       else if(w.equals("!=")){
           return NOT_EQUAL;
       }
       else if(w.equals(">")){
           return GT;
       }
       else if(w.equals("<")){
           return LT;
       }
       else if(w.equals(">=")){
           return GTE;
       }
       else if(w.equals("<=")){
           return LTE;
       }
       else if(w.equals("&&")){
           return AND;
       }
       else if(w.equals("||")){
           return OR;
       }
       else if(w.equals("++")){
           return INCREMENT;
       }
       else if(w.equals("--")){
           return DECREMENT;
       }
       else if(w.equals("loop")){
           return LOOP;
       }
       else if(w.equals("[")){
           return LSQBRACKET;
       }
       else if(w.equals("]")){
           return RSQBRACKET;
       }
       else if(w.equals("do")){
           return DO;
       }
       else if(w.equals("{")){
           return LBRACE;
       }
       else if(w.equals("}")){
           return RBRACE;
       }
       else if(w.equals("+")){
           return PLUS;
       }
       else if(w.equals("*")){
           return MULTIPLY;
       }
       else if(w.equals("-")){
           // A lone - is MINUS, while -5 taken as one word reaches VAR_INT and is INT.
           return MINUS;
       }
       else if(w.equals("/")){
           return DIVIDE;
       }
       else if(w.equals("%")){
           return MODULO;
       }
       else if(w.equals("#")){
           return CONSTANT;
       }
       else if(w.equals("each")){
           return EACH;
       }
       else if(w.equals("as")){
           return AS;
       }
       else if(w.equals("in")){
           return IN;
       }
       else if(w.equals("structure")){
           return STRUCTURE;
       }
       else if(w.equals("new")){
           return NEW;
       }
       else if(w.equals("->")){
           return ACCESSOR;
       }
       else if(w.equals(".")){
           return DOT;
       }
       else if(w.equals("then")){
           return THEN;
       }
       else if(w.equals(";")){
           return SEMICOLON;
       }
       else if(w.equals("this")){
           return THIS;
       }
       else if(w.equals("@")){
           return AT;
       }
       else if(w.equals("?")){
           return QUESTION;
       }
       else if(w.equals(":")){
           return COLON;
       }
       else if(w.equals("try")){
           return TRY;
       }
       else if(w.equals("catch")){
           return CATCH;
       }
       else if(w.equals("&")){
           // A single & is CONCATENATE, apart from && which was matched above as AND.
           return CONCATENATE;
       }
       else if(w.equals("threaded")){
           return THREADED;
       }
       else if(w.equals("includes")){
           return INCLUDES;
       }
       else if(w.equals("alias")){
           return ALIAS;
       }
       else if(w.equals("return")){
           return RETURN;
       }
       else if(w.equals("break")){
           return BREAK;
       }
       else if(w.equals("!")){
           return NEGATE;
       }
       else if(w.equals("to") || w.equals("inherits")){
           return KEYWORD;
       }
       else if(w.equals("switch")){
           return SWITCH;
       }
       else if(w.equals("case")){
           return CASE;
       }
       else if(w.equals("default")){
           return DEFAULT;
       }
       else if(w.equals("const")){
           return CONST;
       }
       else if(w.equals("string")){
           return STRING_TYPE;
       }
       else if(w.equals("integer")){
           return INTEGER_TYPE;
       }
       else if(w.equals("boolean")){
           return BOOLEAN_TYPE;
       }
       else if(w.equals("list")){
           return LIST_TYPE;
       }
       else if(w.equals("map")){
           return MAP_TYPE;
       }
       else if(w.equals("object")){
           return OBJECT_TYPE;
       }
       else if(w.equals("mixed")){
           return MIXED_TYPE;
       }
       else if(w.equals("void")){
           return VOID_TYPE;
       }
       else if(w.equals("null")){
           return NULL;
       }
       else if(customKeywords.contains(w)){
           return CUSTOM_KEYWORD;
       }
       else if(w.matches(VAR_HEX)){
           return HEXADECIMAL;
       }
       else if(w.matches(VAR_BINARY)){
           return BINARY;
       }
       else if(w.matches(VAR_OCTAL)){
           return OCTAL;
       }
       else if(w.matches(VAR_INT)){
           return INT;
       }
       else if(w.matches(VAR_DOUBLE)){
           return REAL;
       }
       else if(w.matches(VAR_STRING)){
           return STRING;
       }
       else if(w.matches(NAME_STRING)){
           return NAME;
       }
       else{
           return -1;
       }
    }

    @Override
    public String SymbolToString(int i) {
        switch(i){
            case PRIVATE:
                return "PRIVATE";
            case PUBLIC:
                return "PUBLIC";
            case NAME:
                return "NAME";
            case VAR:
                return "VAR";
            // Value kinds print in lowercase, mostly as a type word (INT as integer, ASSOCIATION
            // as map), while syntax symbols print as their constant names.
            case INT:
                return "integer";
            case REAL:
                return "real";
            case BOOLEAN:
                return "boolean";
            case STRING:
                return "string";
            case CHARACTER:
                return "character";
            case DATE:
                return "date";
            case IMAGE:
                return "image";
            case OBJECT:
                return "object";
            case LIST:
                return "list";
            case ASSOCIATION:
                return "map";
            case FUNCTION:
                return "function";
            case ASSIGN:
                return "ASSIGN";
            case END:
                return "END";
            case LBRACKET:
                return "LBRACKET";
            case RBRACKET:
                return "RBRACKET";
            case COMMA:
                return "COMMA";
            case IF:
                return "IF";
            case ELSE:
                return "ELSE";
            case ELSEIF:
                return "ELSEIF";
            case WHEN:
                return "WHEN";
            case IS:
                return "IS";
            case OTHERWISE:
                return "OTHERWISE";
            case WHILE:
                return "WHILE";
            case UNTIL:
                return "UNTIL";
            case FOR:
                return "FOR";
            case EQUAL:
                return "EQUAL";
            case NOT_EQUAL:
                return "NOT_EQUAL";
            case GT:
                return "GT";
            case LT:
                return "LT";
            case GTE:
                return "GTE";
            case LTE:
                return "LTE";
            case AND:
                return "AND";
            case OR:
                return "OR";
            case POST_INCREMENT:
                return "POST_INCREMENT";
            case PRE_INCREMENT:
                return "PRE_INCREMENT";
            case POST_DECREMENT:
                return "POST_DECREMENT";
            case PRE_DECREMENT:
                return "PRE_DECREMENT";
            case INCREMENT:
                return "INCREMENT";
            case DECREMENT:
                return "DECREMENT";
            case PARAMETERS:
                return "PARAMETERS";
            case LOOP:
                return "LOOP";
            case LSQBRACKET:
                return "LSQBRACKET";
            case RSQBRACKET:
                return "RSQBRACKET";
            case DO:
                return "DO";
            case LBRACE:
                return "LBRACE";
            case RBRACE:
                return "RBRACE";
            case PLUS:
                return "PLUS";
            case MULTIPLY:
                return "MULTIPLY";
            case MINUS:
                return "MINUS";
            case DIVIDE:
                return "DIVIDE";
            case MODULO:
                return "MODULO";
            case CONSTANT:
                return "CONSTANT";
            case EACH:
                return "EACH";
            case AS:
                return "AS";
            case IN:
                return "IN";
            case STRUCTURE:
                return "STRUCTURE";
            case NEW:
                return "NEW";
            case ACCESSOR:
                return "ACCESSOR";
            case DOT:
                return "DOT";
            case THEN:
                return "THEN";
            case SEMICOLON:
                return "SEMICOLON";
            case THIS:
                return "THIS";
            case LAMBDA_CALL:
                return "LAMBDA_CALL";
            case AT:
                return "AT";
            case QUESTION:
                return "QUESTION";
            case COLON:
                return "COLON";
            case EXPRESSION:
                return "EXPRESSION";
            case VALUE_EXPRESSION:
                return "VALUE_EXPRESSION";
            case LOGICAL_EXPRESSION:
                return "LOGICAL_EXPRESSION";
            case TRY:
                return "TRY";
            case CATCH:
                return "CATCH";
            case CONCATENATE:
                return "CONCATENATE";
            case HEXADECIMAL:
                return "HEXADECIMAL";
            case OCTAL:
                return "OCTAL";
            case BINARY:
                return "BINARY";
            case THREADED:
                return "THREADED";
            case INCLUDES:
                return "INCLUDES";
            case ALIAS:
                return "ALIAS";
            case RETURN:
                return "RETURN";
            case BREAK:
                return "BREAK";
            case NEGATE:
                return "NEGATE";
            case KEYWORD:
                return "KEYWORD";
            case INDEX:
                return "INDEX";
            case SWITCH:
                return "SWITCH";
            case CASE:
                return "CASE";
            case DEFAULT:
                return "DEFAULT";
            case CONST:
                return "CONST";
            case CUSTOM_KEYWORD:
                return "CUSTOM_KEYWORD";
            // MIXED prints as mixed, the same text as the source word, yet that word's own symbol
            // is MIXED_TYPE, which prints as MIXED_TYPE.
            case MIXED:
                return "mixed";
            case STRING_TYPE:
                return "STRING_TYPE";
            case INTEGER_TYPE:
                return "INTEGER_TYPE";
            case BOOLEAN_TYPE:
                return "BOOLEAN_TYPE";
            case LIST_TYPE:
                return "LIST_TYPE";
            case MAP_TYPE:
                return "MAP_TYPE";
            case OBJECT_TYPE:
                return "OBJECT_TYPE";
            case FUNCTION_TYPE:
                return "FUNCTION_TYPE";
            case MIXED_TYPE:
                return "MIXED_TYPE";
            case VOID_TYPE:
                return "VOID_TYPE";
            case NULL:
                return "null";
            case UNDEFINED:
                return "undefined";
            // Any value without a case, including the -1 from StringToByteCode and unused numbers
            // such as 2 or 56, prints as !UNKNOWN!.
            default:
                return "!UNKNOWN!";
        }
    }

    @Override
    public String[] ListOfSpecialCharacters() {
        // A new array is built on every call, so changes a caller makes to it do not reach later
        // calls; the single characters that StringToByteCode names all appear here, along with
        // whitespace and |, which has no symbol of its own.
        String[] s = new String[] {
            " ", "\t", "\n", "\r", "$", "#", "@", "(", ")", "[", "]", "{", "}", ",", ";", ":", "?",
            ".", "=", "!", "<", ">", "+", "-", "*", "/", "%", "&", "|"
        };
        return s;
    }

    /**
     * Each pair is made of characters from ListOfSpecialCharacters and matches one exact case in
     * StringToByteCode, such as => for ASSOCIATION and -> for ACCESSOR.
     */
    @Override
    public String[] ListOfSubsequentCharacters() {
        // += and -= are not listed: the compiler reads them as + or - followed by =.
        return new String[] {
            "==", "!=", ">=", "<=", "&&", "||", "++", "--", "=>", "->"
        };
    }

    @Override
    public char[] ListOfQuoteTypes() {
        // The same two quotes that VAR_STRING accepts; a word quoted any other way cannot become
        // STRING.
        char[] quote_types = {
            '"', '\''
        };
        return quote_types;
    }
}
