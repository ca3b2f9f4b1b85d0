package solnotra.zpe.parser;

/**
 * Tokenisers can be used in the parser to correctly understand different symbols.
 */
public interface Tokeniser
{
    /**
     * Receives the word lowercased when the parser is case-insensitive; returning -2 makes the
     * parser treat the input as ended.
     */
    byte StringToByteCode(String word);
    String SymbolToString(int symbol);
    /**
     * Only one-character entries ever match.
     */
    String[] ListOfSpecialCharacters();
    /**
     * Two-character tokens, joined only when both characters are special.
     */
    String[] ListOfSubsequentCharacters();
    char[] ListOfQuoteTypes();
}
