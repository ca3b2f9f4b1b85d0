/*
 * Runs scripts that call the engine's mathematical, digest, encryption and string built-ins, and
 * compares all they print with one fixed text per test. The script's print writes each value
 * followed by a space and then ends the line, so every expected line ends in a space. The joined
 * text ends with an empty string to supply the final newline. Error cases run inside a script
 * try/catch, so the thrown message is printed rather than failing the Java test.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Mathematical, Message digest and String built-ins, called from scripts as their manual texts say.
 */
public class BuiltInsTextTest
{

    /**
     * Each call builds a new ZenithEngine, so nothing a script defines in one test reaches
     * another; the given lines are statements of a main function, which is why they are indented.
     */
    private static String main(String... lines)
    {
        return ZPETestSupport.runMain(new ZenithEngine(), lines);
    }

    @Test
    public void mathematicalFunctionsWorkAsTheirManualsSay()
    {
        // Worked values: round(2.5) gives 3 and round(2.4) gives 2, significant_figures(1234.5, 2)
        // gives 1200, and limit_real clamps -5 up to 1 and 50 down to 10. to_binary pads to eight
        // digits, so 5 is 00000101, and to_denary reads a 0b, 0x or leading 0 prefix, so "017" is
        // 15. factorial(21) is past the long range yet prints in full, and factorial(40) is
        // expected to print -1. random_number gets the larger bound first, and only its range is
        // checked because the value varies.
        String out = main(
                "  print(power(2, 10), square(-1.5), cube(2), sine(0), cos(0), tangent(0), abs(-5), sqrt(16), cube_root(-8))",
                "  print(factorial(5), factorial(0), factorial(40), factorial(21), floor(3.7), flr(-1.2), ceiling(3.2), ceil(-1.2), round(2.5), round(2.4))",
                "  print(significant_figures(1234.5, 2), significant_figures(0.012345, 3), limit_real(-5, 1, 10), limit_real(50, 1, 10), limit_real(5, 1, 10), limit_real(1.2, 1.5, 2.5))",
                "  $r = random_number(5, 1)",
                "  print($r >= 1 && $r <= 5, value(\"42\"), value(\"2.5\"), value(\"abc\"), remove_exponent(\"1.25E5\"), remove_exponent(\"12\"), remove_exponent(\"1.234567891E7\"), remove_exponent(0.0001), remove_exponent(\"1E5\"))",
                "  print(range(5), range(2, 6), range(0, 10, 3), range_inclusive(2, 6), counter([\"a\", \"b\", \"a\"]))",
                "  print(to_binary(5), to_binary(255), to_octal(64), to_hexadecimal(255), to_denary(\"0b101\"), to_denary(\"0x1F\"), to_denary(\"017\"))",
                "  print(greater_than_all(5, 1, 2), greater_than_all(5, 1, 7), greater_than_any(5, 9, 2), less_than_all(1, 5, 2), less_than_any(5, 1, 2))",
                "  print(equals_any(5, 1, 5), equals_any(\"a\", \"b\"), all_true(true, false), all_false(false, false), any_true(false, true), any_false(true, true))",
                "  print(xor(true, false), xor(true, true), xor(false, false), to_binary(\"x\"), to_denary(\"zz\"))",
                "  try",
                "    power(2)",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try");
        // counter maps each item to its count, printed here as {b=1, a=2}. The non-numeric inputs
        // to value, to_binary and to_denary each give 0, and power with one argument fails with
        // the arity message that the script catches.
        assertEquals(String.join("\n",
                "1024.0 2.25 8.0 0.0 1.0 0.0 5.0 4.0 -2.0 ",
                "120 1 -1 51090942171709440000 3.0 -2.0 4.0 -1.0 3 2 ",
                "1200 0.0123 1 10 5 1.5 ",
                "true 42 2.5 0 125000 12 12345678.91 0.0001 100000 ",
                "[0, 1, 2, 3, 4] [2, 3, 4, 5] [0, 3, 6, 9] [2, 3, 4, 5, 6] {b=1, a=2} ",
                "00000101 11111111 100 ff 5 31 15 ",
                "true false true true false ",
                "true false false true true false ",
                "true false false 0 0 ",
                "caught The function power expected 2 arguments. ", ""), out);
        // builtInCmds maps each command name to its built-in, whose ManualEntry is the manual text
        // that the test's name refers to.
        assertTrue(new ZenithEngine().builtInCmds.get("cube_root").ManualEntry().contains("cube root"));
    }

    @Test
    public void messageDigestsGiveHexAndAesDecryptsWhatItEncrypted()
    {
        // The digest lines are the standard hex digests of "abc" and of the empty string.
        // aes_encrypt returns 64 lowercase hex characters for "some text". "exactly sixteen!" is
        // sixteen characters, one AES block, so the round trip is checked at a block boundary;
        // empty text must also come back unchanged.
        String out = main(
                "  print(sha1(\"abc\"), md5(\"abc\"))",
                "  print(sha256(\"\"))",
                "  $c = aes_encrypt(\"some text\")",
                "  print(string_matches($c, \"[0-9a-f]{64}\"), aes_decrypt($c), aes_decrypt(aes_encrypt(\"exactly sixteen!\")))",
                "  print(aes_decrypt(aes_encrypt(\"\")) == \"\", aes_encrypt(\"x\") == aes_encrypt(\"x\"))",
                "  try",
                "    aes_decrypt(\"not hex\")",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try");
        // Encrypting "x" twice is expected to give two different ciphertexts, so ciphertexts
        // cannot be compared for equality. "not hex" has seven characters, which is why the error
        // names a length of 7.
        assertEquals(String.join("\n",
                "a9993e364706816aba3e25717850c26c9cd0d89d 900150983cd24fb0d6963f7d28e17f72 ",
                "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855 ",
                "true some text exactly sixteen! ",
                "true false ",
                "caught string length not even: 7 ", ""), out);
    }

    @Test
    public void stringFunctionsWorkAsTheirManualsSay()
    {
        // Indexes are zero-based: char_at("hello", 1) is e, and string_get_substring("hello", 1,
        // 3) takes indexes 1 and 2, giving el. str_divide cuts pieces of the given length, with a
        // shorter last piece. Both find functions report start indexes without overlap, so "aaaa"
        // searched for "aa" gives [0, 2]. string_replace takes a regular expression, hence the [.]
        // pattern.
        String out = main(
                "  print(integer_to_character(65), int_to_char(97), character_to_integer(\"A\"), char_at(\"hello\", 1), get_char_at(\"abc\", 7))",
                "  print(string_get_length(\"hello\"), str_len(\"\"), string_contains(\"hello world\", \"wor\", \"hel\"), str_contains(\"hello\", \"x\"))",
                "  print(string_split(\"a b c\"), str_split(\"a,b,c\", \",\"), string_splice(\"abcdef\", [2, 4]), str_divide(\"abcdefg\", 3))",
                "  print(string_find_occurences(\"abab\", \"ab\"), str_find(\"aaaa\", \"aa\"), string_get_substring(\"hello\", 1, 3))",
                "  print(str_lcase(\"HeLLo\"), string_to_uppercase(\"HeLLo\"), string_replace(\"a.b.c\", \"[.]\", \"-\"), str_replace(\"hello\", \"l\", \"L\"))",
                "  print(string_starts_with(\"hello\", \"he\"), str_starts_with(\"hello\", \"lo\"), string_ends_with(\"hello\", \"lo\"), str_ends_with(\"hello\", \"he\"))",
                "  print(string_cut(\"abcdef\", 2), str_cut(\"abcdef\", 1, 2), string_trim(\"  hi  \"), string_trim(\"--a--\", \"-\"), str_trim(\"ababxabab\", \"ab\"))",
                "  print(string_trim_start(\"--a-\", \"-\"), str_trim_start(\"  a \"), string_trim_end(\"-a--\", \"-\"), str_trim_end(\"xabab\", \"ab\"), string_trim(\"---\", \"-\") == \"\", string_trim_start(\"   \") == \"\")",
                "  print(string_matches(\"abc\", \".*b.*\"), str_matches(\"abc\", \"b\"), string_to_date(\"25-10-2015 14:00:24\", \"dd-MM-yyyy hh:mm:ss\"), string_to_date(\"25-10-2015 12:30:00\", \"dd-MM-yyyy hh:mm:ss\"))",
                "  print(string_is_numeric(\"12.5\"), str_is_numeric(\"a1\"), is_numeric(\"-3\"), string_is_lowercase(\"ab1\"), str_is_lcase(\"aBc\"))",
                "  print(string_is_uppercase(\"ABC\"), str_is_ucase(\"AbC\"), string_concatenate(\"a\", \"b\"), str_concatenate(\"x\", 1, \"y\", 2.5))",
                "  try",
                "    string_cut(\"abc\", 2, 2)",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try",
                "  try string_divide(\"abc\", 0) catch($e) print(\"caught\", $e) end try");
        // Trimming with a given text removes it repeatedly from the end or ends, so "ababxabab"
        // trimmed of "ab" leaves x, and trimming every character away gives the empty string.
        // str_trim_start keeps the trailing space of "  a ", which is why two spaces follow a on
        // that line. The last try is written on a single line to check that form.
        assertEquals(String.join("\n",
                "A a 65 e c ",
                "5 0 true false ",
                "[a, b, c] [a, b, c] [ab, cd] [abc, def, g] ",
                "[0, 2] [0, 2] el ",
                "hello HELLO a-b-c heLLo ",
                "true false true false ",
                "cd bcd hi a x ",
                "a- a  -a x true true ",
                "true false Sun Oct 25 14:00:24 UTC 2015 Sun Oct 25 12:30:00 UTC 2015 ",
                "true false true true false ",
                "true false ab x1y2.5 ",
                "caught Too many characters have attempted to be cut! ",
                "caught The length must be at least 1. ", ""), out);
    }
}
