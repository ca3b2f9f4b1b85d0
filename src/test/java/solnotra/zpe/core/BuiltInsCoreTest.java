/*
 * Writes script sources and data files into a temporary folder, runs them through ZPETestSupport
 * and compares the returned text with the exact output expected from the core, input and chained
 * built-ins. The largest script goes through compile, import, standard input and finally exit in
 * one run, so each line of expected text depends on the calls before it. Other methods cover
 * serialisation to files, shell commands at level 5, grep with no grep on PATH, and yes/no prompts
 * read from a replaced System.in. The shell and grep checks rely on a Unix shell.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Core and Input built-ins and the chained functions, called from scripts as their manual texts say.
 */
public class BuiltInsCoreTest
{

    /**
     * JUnit gives each test a fresh empty folder here; the scripts, data files and compiled
     * library all live in it.
     */
    @TempDir
    Path dir;

    @Test
    public void coreFunctionsWorkAsTheirManualsSay() throws Exception
    {
        // The library's public triple function is later loaded by import("lib.zex"), which is why
        // core.yas can call triple(4) and get 12.
        Files.writeString(dir.resolve("lib.yas"), "public function triple($x)\n  return $x * 3\nend function\n");
        // Compiles the library to lib.zex before the run; without that file the import in core.yas
        // would give -1, as the missing none.zex does.
        ZPETestSupport.capture(() -> new ZenithEngine().Compile(Files.readString(dir.resolve("lib.yas")),
                dir.resolve("lib.zex").toString(), "lib", false));
        // run_script("sub.yas") gives the value this main returns, 42.
        Files.writeString(dir.resolve("sub.yas"), "function main()\n  return 6 * 7\nend function\n");
        // grep over this file with "et" matches only the line beta.
        Files.writeString(dir.resolve("words.txt"), "alpha\nbeta\n");
        Files.writeString(dir.resolve("core.yas"), String.join("\n",
                "function f($a, $b)",
                "  return list_parameters()",
                "end function",
                "function main()",
                "  $x = 5",
                "  print(is_set($x), is_set($y))",
                "  print(unset($x), is_set($x))",
                "  $m = [\"a\" => 1]",
                "  print(is_set($m[\"a\"]), is_set($m[\"b\"]))",
                "  $g = 7",
                "  print(global($g), global($none), list_contains(list_global_variables(), \"\\$g\"))",
                "  print(sprintf(\"%s has %d\", \"Ann\", 3.0), sprintf(\"none\"), sprintf(\"%d\", 3000000000.0))",
                "  print(get_type(3), get_type(2.5), get_type(\"a\"), get_type([1]), get_type($m), get_type(true))",
                "  handle(\"h\", 1)",
                "  print(echo(\"e\"), \"f\")",
                "  std_out(\"s\", handle_of(\"nothing\"))",
                "  print(list_local_variables(), f(1, 2))",
                "  $l = [1, 2, \"c\", [\"a\" => 1]]",
                "  $s = \"abc\"",
                "  print(is_set($l[7]), is_set($l[3]), is_set($s[0]), is_set($s[2]), is_set($s[40]))",
                "  $n = std_in(\"Name?\")",
                "  print(\"Hi \" & $n, std_in(\"Next?\"))",
                "  print(run_command(\"5 + 5\"), run_command(\"2 * 3\"), run_script(\"sub.yas\"), run_script(\"none.yas\"))",
                "  print(get_zpe_property(\"default_permission_level\"), get_zpe_property(\"no_such_key\"))",
                "  print(permission_level_of(\"shell\"), permission_level_of(\"nothing\"), supports(\"std_out\"), supports(\"nothing\"))",
                "  print(get_type(undefined()), get_type(do_nothing()))",
                "  print(grep(\"words.txt\", \"et\"))",
                "  try wait() catch($e) print(\"caught\", $e) end try",
                "  try grep(\"words.txt\") catch($e) print(\"caught\", $e) end try",
                "  print(import(\"lib.zex\"), triple(4), import(\"none.zex\"))",
                "  $t = get_nanoseconds()",
                "  wait(2)",
                "  print(get_nanoseconds() > $t, get_max_memory() > 0, get_os_name() == \"Linux\", std_new_line())",
                "  print_warning(\"careful\")",
                "  try",
                "    throw_error(\"boom\")",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try",
                "  print(print_error(\"bad\", 1))",
                "  try",
                "    shell(\"ls\")",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try",
                "  exit(\"bye\")",
                "  print(\"not reached\")",
                "end function", ""));
        // The two input lines answer the two std_in calls in order, so the script greets Ann and
        // then prints Bob; carriage returns are dropped so the comparison holds for either line
        // separator.
        String out = ZPETestSupport.process("Ann\nBob\n", dir.toFile(), "core.yas").replace("\r", "");
        // Lines made by print end in a space, since every argument is followed by one; the prompt,
        // warning and grep lines lack it. Worked cases: sprintf with %d gives 3 for 3.0 and
        // 3000000000 for 3000000000.0, past the int range; run_script and import give -1 for a
        // missing file; an unknown property key prints its own message and then yields false; exit
        // prints bye and stops the script, so not reached never appears.
        assertEquals(String.join("\n",
                "true false ",
                "true false ",
                "true false ",
                "true false true ",
                "Ann has 3 none 3000000000 ",
                "integer real string list map boolean ",
                "h 1 ",
                "e ",
                "e  f ",
                "s null ",
                "[\\$g, \\$m] [\\$a, \\$b] ",
                "false true true true false ",
                "Name?",
                "> Next?",
                "> Hi Ann Bob ",
                "10 6 42 -1 ",
                "No key with the name no_such_key was found in the ZPE properties list.",
                "3 false ",
                "5 -1 true false ",
                "undefined null ",
                "beta",
                " ",
                "caught The function wait expected 1 arguments. ",
                "caught The function grep expected 2 arguments. ",
                "Done 12 -1 ",
                "true true true \n ",
                "ZPE WARNING : careful",
                "caught boom ",
                "bad1",
                "bad1 ",
                "caught The command shell cannot be executed as it requires permission level 5. ",
                "bye",
                "exit 0"), out);
    }

    @Test
    public void serialiseWritesAnObjectThatDeserialiseReads() throws Exception
    {
        // Each of the three aliases writes its own file, o1 to o3, in the temporary folder; o4 is
        // the name the rejected call would use.
        String file = dir.resolve("o").toString();
        String out = ZPETestSupport.run(new ZenithEngine(4), String.join("\n",
                "function main()",
                "  $o = {name : \"Ann\", age : 3}",
                "  print(serialise($o, \"" + file + "1\"), save_object_to_file($o, \"" + file + "2\"), serialize($o, \"" + file + "3\"))",
                "  print(get_type(deserialise(\"" + file + "1\")) == get_type($o))",
                "  try",
                "    serialise(\"text\", \"" + file + "4\")",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try",
                "end function", ""));
        assertEquals("true true true \ntrue \ncaught Parameter 1 must be of type object. \n", out);
        // serialise rejects a string before writing anything, so o4 is never created, while o1
        // holds data.
        assertTrue(Files.size(dir.resolve("o1")) > 0 && Files.notExists(dir.resolve("o4")));
        // serialise and serialize write the same object, so their two files must be the same size.
        assertEquals(Files.size(dir.resolve("o1")), Files.size(dir.resolve("o3")));
    }

    @Test
    public void shellRunsAShellCommandAtLevelFive()
    {
        // The level given to ZenithEngine matches the level 5 that the shell error in the first
        // test asks for; the returned text ends in \r\n, kept because carriage returns are not
        // stripped in this method.
        String out = ZPETestSupport.run(new ZenithEngine(5), "function main()\n  print(shell(\"echo hi | tr a-z A-Z\"))\nend function\n");
        assertEquals("HI\r\n \n", out);
        // 30000 lines on the error stream fill its pipe while the output is still read
        String big = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> ZPETestSupport.run(new ZenithEngine(5),
                "function main()\n  print(shell(\"seq 30000 >&2; echo done\"))\nend function\n"));
        // The expected text has the command's own output first, then the error stream's numbers
        // run together without line breaks, ending with 29999 and 30000; the timeout turns a hang
        // into a failure.
        assertTrue(big.startsWith("done\r\n123456789101112") && big.endsWith("2999930000 \n"), big.substring(0, 20));
        // wc -l counts no lines, so the command is given an empty, ended input instead of waiting
        // for one.
        assertEquals("0\r\n \n", assertTimeoutPreemptively(Duration.ofSeconds(30), () -> ZPETestSupport.run(new ZenithEngine(5),
                "function main()\n  print(shell(\"wc -l\"))\nend function\n")), "a command that reads its input");
    }

    @Test
    public void grepGivesNothingWhereNoGrepIsInstalled() throws Exception
    {
        // A bin folder holding only a link to sh becomes the whole PATH of the child process, so
        // sh is found there but grep is not.
        Path bin = Files.createDirectory(dir.resolve("bin"));
        Files.createSymbolicLink(bin.resolve("sh"), Path.of("/bin/sh"));
        Files.writeString(dir.resolve("g.yas"), "function main()\n  print(grep(\"g.yas\", \"main\") == \"\")\nend function\n");
        // Runs Main on g.yas in a separate JVM, because PATH cannot be changed for the running
        // one; user.home and the class path are passed on, and both output streams come back
        // merged.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + System.getProperty("user.home"),
                "-cp", System.getProperty("java.class.path"), "solnotra.zpe.core.Main", "g.yas").directory(dir.toFile()).redirectErrorStream(true);
        pb.environment().put("PATH", bin.toString());
        // grep gives an empty string in that setting, so the script prints true.
        assertEquals("true \n", new String(pb.start().getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r", ""));
    }

    @Test
    public void getYesNoAsksUntilYesOrNo() throws Exception
    {
        // System.in is replaced for the whole JVM, so the old stream is kept here and put back in
        // finally.
        InputStream old = System.in;
        // Like a console, the input gives one line a read and none once closed.
        Iterator<String> lines = List.of("maybe\n", "YES\n", "Ann\n").iterator();
        // Any single-byte read throws, so the code being run must read into arrays; each array
        // read yields exactly the next line.
        System.setIn(new InputStream()
        {
            boolean closed;

            public int read()
            {
                throw new UnsupportedOperationException();
            }

            public int read(byte[] b, int off, int len) throws IOException
            {
                if (closed)
                {
                    throw new IOException("closed");
                }
                // Once the three lines are used up, an empty array makes the read report end of
                // stream with -1.
                byte[] line = lines.hasNext() ? lines.next().getBytes(StandardCharsets.UTF_8) : new byte[0];
                System.arraycopy(line, 0, b, off, line.length);
                return line.length > 0 ? line.length : -1;
            }

            public void close()
            {
                closed = true;
            }
        });
        try
        {
            // maybe is not accepted as an answer and YES is, giving true; the next line, Ann, then
            // answers std_in. get_yes_no with no arguments fails with the arity message.
            String out = ZPETestSupport.run(String.join("\n",
                    "function main()",
                    "  print(get_yes_no(\"Sure? \", \"Title\"), std_in(\"Name?\"))",
                    "  try",
                    "    get_yes_no()",
                    "  catch($e)",
                    "    print(\"caught\", $e)",
                    "  end try",
                    "end function", ""));
            assertEquals("Sure? Title\nName?\n> true Ann \ncaught The function get_yes_no expected 1 arguments. \n", out);
        }
        finally
        {
            System.setIn(old);
        }
    }

    @Test
    public void chainedFunctionsWorkOnAValueAndAsCalls()
    {
        // Each function is called both as $value.name(...) and as name($value, ...). Worked cases:
        // get gives false for list index 5 and null for a missing map key; put changes $l and $m
        // in place, as printing them afterwards shows; remove takes the list value 2, not index 2,
        // turning [1, 2, 3, 4] into [1, 3, 4]; remove_at(0) then leaves [3, 4]; remove on a string
        // throws.
        String out = ZPETestSupport.run(String.join("\n",
                "function main()",
                "  $l = [1, 2, 3]",
                "  $s = \"hello\"",
                "  $m = [\"a\" => 1]",
                "  print($l.length(), length($l), $s.length(), length($m), length(1234))",
                "  print($l.get(1), get($l, 5), $s.get(1), get($s, 9), $m.get(\"a\"), get($m, \"zz\"))",
                "  print($l.put(4), put($s, \"!\"), $m.put(\"b\", 2), $l, $m)",
                "  print($l.remove(2), remove($m, \"a\"))",
                "  print($l.remove_at(0), remove_at(\"hello\", 1), get([], \"any\"), get(remove([\"a\" => 1], \"a\"), \"any\"))",
                "  print($l.to_string(), to_string(12), $m.to_string())",
                "  try",
                "    remove(\"abc\", \"a\")",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try",
                "end function", ""));
        assertEquals(String.join("\n",
                "3 3 5 1 4 ",
                "2 false e o 1 null ",
                "[1, 2, 3, 4] hello! {a=1, b=2} [1, 2, 3, 4] {a=1, b=2} ",
                "[1, 3, 4] {b=2} ",
                "[3, 4] hllo false false ",
                "[3, 4] 12 {b=2} ",
                "caught The value given to remove is not supported. ", ""), out);
    }
}
