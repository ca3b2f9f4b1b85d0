/*
 * Runs scripts that call the date, CSV, JSON, XML and alphabet built-ins and compares their
 * printed output, with carriage returns removed, against expected text. Every script goes through
 * the run helper, which supplies a line-feed variable for building multi-line input. The parsers'
 * own main methods are started in separate JVMs from the temporary folder, after their input files
 * are written there. One method changes the JVM-wide line separator and must restore it.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Date and time, Data and Specialised built-ins, called from scripts as their manual text
 * documents them, and the parsers' own main methods.
 */
public class BuiltInsDataTest
{

    @TempDir
    Path dir;

    /**
     * Prepends $n, the character with code 10, so scripts can build multi-line CSV input; carriage
     * returns are dropped before comparing.
     */
    private static String run(String body)
    {
        return ZPETestSupport.runMain(new ZenithEngine(), "    $n = integer_to_character(10)", body).replace("\r", "");
    }

    /**
     * Runs a class's main method in a new Java process with the temporary folder as its working
     * folder.
     */
    private String runMain(String className) throws Exception
    {
        // The temporary folder is the child's working folder, so each parser's main finds the
        // files written there; its error output is merged into the text read back.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), className)
                .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Reading all output comes first and ends when the child closes its output; the wait then
        // fails the test if the process has not exited within 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out.replace("\r", "");
    }

    @Test
    public void dateAndTime()
    {
        String out = run("""
                    $a = string_to_date("2020-01-10", "yyyy-MM-dd")
                    $b = string_to_date("2020-01-01", "yyyy-MM-dd")
                    print(compare_dates($a, $b), compare_dates($b, $a), compare_dates($a, $a))
                    print(difference_between_dates($a, $b), date_diff($b, $a), difference_between_dates($a, $b, "hours"), difference_between_dates($a, $b, "minutes"), difference_between_dates($a, $b, "seconds"))
                    print(get_type(get_time()), compare_dates(get_time(), $a))
                    print(get_time("FULL_YEAR-SHORT_MONTH-SHORT_DAY SHORT_HOUR:MINUTES:SECONDS.MILLISECONDS"))
                    try
                        compare_dates("2020", $a)
                    catch($e)
                        print($e)
                    end try
                """);
        String[] lines = out.split("\n");
        assertEquals("1 -1 0 ", lines[0]);
        // From 2020-01-01 to 2020-01-10 is 9 days: 9 × 24 = 216 hours, × 60 = 12960 minutes, × 60
        // = 777600 seconds; swapping the two dates gives -9.
        assertEquals("9 -9 216 12960 777600 ", lines[1]);
        assertEquals("date 1 ", lines[2]);
        // The current time varies, so only its shape is checked: four-digit year, two-digit month
        // and day, one- or two-digit hour, three-digit milliseconds.
        assertTrue(lines[3].matches("\\d{4}-\\d{2}-\\d{2} \\d{1,2}:\\d{2}:\\d{2}\\.\\d{3} "), lines[3]);
        assertEquals("Both parameter 1 and parameter 2 must be of type Date. ", lines[4]);
    }

    @Test
    public void dataParsersAndJson()
    {
        String out = run("""
                    $c = parse_csv("a,b,c" & $n & "1,2,3" & $n)
                    print($c, $c[1][2], list_get_length($c))
                    $f = function($v, $row, $column)
                        return $row & ":" & $column & "=" & $v
                    end function
                    print(parse_csv("x,y" & $n & "4,5", $f))
                    $j = parse_json("{\\"name\\" : \\"Ann\\", \\"tags\\" : [\\"a\\", \\"b\\"], \\"inner\\" : {\\"k\\" : 1.5}}")
                    print($j["name"], $j["tags"][1], $j["inner"]["k"], get_type($j))
                    $l = parse_json("[1, \\"x\\", [2]]")
                    print($l, get_type($l), parse_json("5"))
                    $x = parse_xml("<root a=\\"1\\"><item>hello</item><item>world</item></root>")
                    print($x["name"], $x["attributes"]["a"], $x["children"][1]["value"], list_get_length($x["children"]))
                    print(to_json([1, "x"]), to_json(["a" => [true]]), to_json(parse_json("{\\"k\\" : [1, 2]}")))
                    try
                        parse_csv("a,b", 5)
                    catch($e)
                        print($e)
                    end try
                """);
        // The callback gets value, row and column counted from 0, so x in the first row and column
        // becomes 0:0=x; to_json writes scalar values as quoted strings such as "1"; a second CSV
        // argument that is not a function is rejected.
        assertEquals("[[a, b, c], [1, 2, 3]] 3 2 \n"
                + "[[0:0=x, 0:1=y], [1:0=4, 1:1=5]] \n"
                + "Ann b 1.5 map \n"
                + "[1, x, [2]] list !null \n"
                + "root 1 world 2 \n"
                + "[\"1\",\"x\"] {\"a\" : [\"true\"]} {\"k\" : [\"1\",\"2\"]} \n"
                + "Parameter 2 must be of type Function. \n", out);
    }

    @Test
    public void parsersReadOrdinaryDocumentsAndThrowOnBadOnes()
    {
        String out = run("""
                    print(to_json(parse_json("{\\"a\\" : null, \\"b\\" : [], \\"c\\" : {}}")))
                    print(parse_xml("<?xml version=\\"1.0\\"?><r data-id=\\"7\\"><e/><t>big red dog</t></r>"))
                    print(parse_csv("Ann Lee,,3" & $n & "b,c," & $n))
                    try
                        parse_json("[1")
                    catch($e)
                        print($e)
                    end try
                    try
                        parse_xml("<a>x")
                    catch($e)
                        print($e)
                    end try
                """);
        // Empty CSV fields, including a trailing one, are kept as empty strings; an XML element
        // with no content gets an empty children list, and one with text gets a value instead.
        assertEquals("{\"a\" : null,\"b\" : [],\"c\" : {}} \n"
                + "{name=r, attributes={data-id=7}, children=[{name=e, attributes={}, children=[]}, {name=t, attributes={}, value=big red dog}]} \n"
                + "[[Ann Lee, , 3], [b, c, ]] \n"
                + "No RSQBR found. \n"
                + "LT EXPECTED \n", out);
    }

    @Test
    public void csvRowsSplitOnAWindowsLineSeparator()
    {
        // line.separator is JVM-wide, so it is set to \r\n only for this check and restored in
        // finally; input split by $n, a single line feed, must still give two rows.
        String old = System.setProperty("line.separator", "\r\n");
        try
        {
            assertEquals("[[a, b], [1, 2]] \n", run("    print(parse_csv(\"a,b\" & $n & \"1,2\"))"));
        }
        finally
        {
            System.setProperty("line.separator", old);
        }
    }

    @Test
    public void specialisedGenerateAlphabet()
    {
        String out = run("""
                    $a = generate_alphabet()
                    print(list_get_length($a[0]), $a[0][0], $a[0][25], $a[1][0], $a[1][25])
                    print(generate_alphabet("c", "f"), generate_alphabet("X"), generate_alphabet("f", "c"))
                """);
        // With no arguments both cases run A to Z, 26 letters each; a single start letter runs to
        // Z, and a start after the end gives two empty lists.
        assertEquals("26 A Z a z \n[[C, D, E, F], [c, d, e, f]] [[X, Y, Z], [x, y, z]] [[], []] \n", out);
    }

    @Test
    public void parsersMainMethodsReadTheirFiles() throws Exception
    {
        // These are the inputs the parsers' main methods read from their working folder; the
        // expected outputs echo their contents, the JSON and XML runs followed by Done.
        Files.writeString(dir.resolve("test.csv"), "a,b\n1,2\n");
        Files.writeString(dir.resolve("sysinfo.json"), "{\"os\" : \"linux\", \"cpus\" : [1, 2]}\n");
        Files.writeString(dir.resolve("test.xml"), "<sys kind=\"pc\">\n<cpu>x86</cpu>\n</sys>\n");
        assertEquals("[[a, b], [1, 2]]\n", runMain("solnotra.parsers.csv.ZenCSVParser"));
        assertEquals("{os=linux, cpus=[1, 2]}\n{\"os\" : \"linux\",\"cpus\" : [\"1\",\"2\"]}\nDone\n",
                runMain("solnotra.parsers.json.ZenJSONParser"));
        assertEquals("{name=sys, attributes={kind=pc}, children=[{name=cpu, attributes={}, value=x86}]}\nDone\n",
                runMain("solnotra.parsers.xml.ZenXMLParser"));
    }
}
