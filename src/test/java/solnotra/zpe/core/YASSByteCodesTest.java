/*
 * Checks how YASSByteCodes maps single words to codes and how ParseToString names the tokens of a
 * line, with robot as the one custom keyword of the instance under test.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The tokeniser's rules that the compiler rests on.
 */
public class YASSByteCodesTest
{

    YASSByteCodes codes = new YASSByteCodes(Set.of("robot"));

    @Test
    public void keywordsComeBeforeNames()
    {
        // Keywords are matched whole: iffy only starts with if and gets the same code as
        // _construct and undefined, which are not keywords either.
        assertEquals(21, codes.StringToByteCode("if"));
        assertEquals(17, codes.StringToByteCode("end"));
        assertEquals(88, codes.StringToByteCode("inherits"));
        assertEquals(3, codes.StringToByteCode("iffy"));
        assertEquals(3, codes.StringToByteCode("_construct"));
        assertEquals(3, codes.StringToByteCode("undefined"));
    }

    @Test
    public void numbersAreTypedByTheOrderOfTheChecks()
    {
        // 017 and 09 get different codes although both start with 0, so the check looks at the
        // digits too; a lone 0 gets the same code as 42.
        assertEquals(79, codes.StringToByteCode("017"));
        assertEquals(5, codes.StringToByteCode("0"));
        assertEquals(5, codes.StringToByteCode("09"));
        assertEquals(5, codes.StringToByteCode("42"));
        assertEquals(6, codes.StringToByteCode("3.5"));
        assertEquals(78, codes.StringToByteCode("0x1F"));
        assertEquals(80, codes.StringToByteCode("0b101"));
        // A single-quoted if gets its own code, not the keyword's 21.
        assertEquals(8, codes.StringToByteCode("'if'"));
    }

    @Test
    public void customKeywordBecomes116ButCannotHideAKeyword()
    {
        assertEquals(116, codes.StringToByteCode("robot"));
        // A custom keyword that collides with a built-in one keeps the built-in code, 21.
        assertEquals(21, new YASSByteCodes(Set.of("if")).StringToByteCode("if"));
    }

    @Test
    public void twoCharacterOperatorsAreSingleTokens()
    {
        // >=, &&, !=, ||, <=, ++ and -> each come out as one token, while += splits into PLUS then
        // ASSIGN and => inside brackets is named map.
        String[] names = new ZenithEngine().ParseToString("$x >= 3 && $y != 2 || $o->n <= 1; $i++ $s = [\"a\" => 1] $x += 1");
        assertArrayEquals(new String[]{"VAR", "NAME", "GTE", "integer", "AND", "VAR", "NAME", "NOT_EQUAL", "integer",
                "OR", "VAR", "NAME", "ACCESSOR", "NAME", "LTE", "integer", "SEMICOLON", "VAR", "NAME", "INCREMENT",
                "VAR", "NAME", "ASSIGN", "LSQBRACKET", "string", "map", "integer", "RSQBRACKET",
                "VAR", "NAME", "PLUS", "ASSIGN", "integer"}, names);
    }
}
