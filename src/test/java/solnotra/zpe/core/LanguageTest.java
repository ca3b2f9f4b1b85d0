/*
 * Runs one script per group of language constructs and checks the printed lines in order against
 * worked values. Each expected line is paired with the name of its construct, so a failure names
 * it. Most scripts run through ZPETestSupport.run on a fresh engine; a few tests first set up an
 * engine with the typed flag or a custom keyword module, or run an editor's starter script through
 * reflection. Errors raised at validation are checked with assertThrows on Validate rather than
 * through output.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import solnotra.zpe.gui.ZPEEditor;
import solnotra.zpe.interfaces.ZPECustomModule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Every construct the compiler reads, run as a script is run. Each script prints one line per
 * construct, and each line is checked against the value worked out from the code's own rules.
 */
public class LanguageTest
{

    @TempDir
    Path dir;

    /**
     * Checks the printed lines in order; the expected values come in pairs of construct and line.
     */
    private static void assertLines(String out, String... constructAndLine)
    {
        // A missing line is compared as null, so the message names the first construct that
        // printed nothing. The final count check fails if the script printed extra lines; three
        // pairs, for example, expect exactly three lines.
        String[] lines = out.replace("\r", "").split("\n");
        for (int i = 0; i < constructAndLine.length / 2; i++)
        {
            assertEquals(constructAndLine[2 * i + 1], i < lines.length ? lines[i] : null, constructAndLine[2 * i]);
        }
        assertEquals(constructAndLine.length / 2, lines.length, "lines printed:\n" + out);
    }

    @Test
    public void valuesAndArithmetic()
    {
        // Worked values: 0x1F is 31, 017 is octal 15, 0b101 is 5, and null prints as !null. &
        // binds looser than arithmetic, so "a" & $a * $a & "b" is a25b. Division and % group from
        // the left, so 17 % 5 % 3 is 2 % 3 = 2 and 20 / 4 / 5 is 1. From 5, $a++ gives 6, two $a--
        // give 4, and ++$a then --$a return to 4.
        String out = ZPETestSupport.run("function main()\n"
                + "  $a = 5\n  $b = 2.5\n  print($a, $b)\n"
                + "  #K = 9\n  $k = #K + 1\n  print(#K, $k)\n"
                + "  print(0x1F, 017, 0b101, 0x10)\n"
                + "  print(-10000000000, -7, 10000000000 + 1)\n"
                + "  print(\"dq\", 'sq', \"'\", \"http://x.org\")\n"
                + "  print(true, false, null)\n"
                + "  $x = [\"p\", \"q\"]\n"
                + "  print(\"a\" & \"b\" & $a, $a & 2 & 3, \"a\" & $x[0] & \"b\", $x[1] & \"c\", (\"x\" & \"y\") & \"z\")\n"
                + "  print(\"a\" & $a * $a & \"b\")\n  print(0.001 * 0.1 > 0)\n"
                + "  print(2 + 3 * 4, (2 + 3) * 4, 10 - 4 - 3, 20 / 4 / 5, 2 * 3 - 4 + 1, 8 / 2 - 1, 100 / 10 * 2, 17 % 5 % 3)\n"
                + "  $a++\n  print($a)\n  $a--\n  $a--\n  print($a)\n"
                + "  ++$a\n  print($a)\n  --$a\n  print($a)\n"
                + "  $c = ++$a\n  $d = $a++\n  print($c, $d, $a, --$a)\n"
                + "  $a += 3\n  print($a)\n  $a -= 2\n  print($a)\n  $b += 1.5\n  print($b)\n  $b += 0.5\n  $b += 1\n  $b -= 1\n  $b -= 0.5\n  print($b)\n"
                + "  print($a += 2, $b += 0.5, $b += 0.5, $b += 0.5, $b -= 1, $b += 1)\n"
                + "end function\n");
        // Arguments evaluate left to right: $c = ++$a makes both 5, $d = $a++ gives 5 and leaves
        // 6, and --$a gives 5. Then 5 + 3 = 8 and 8 - 2 = 6. $b goes 2.5 + 1.5 = 4.0 and stays a
        // real through the whole-number steps. A compound assignment inside print yields its new
        // value: 6 + 2 = 8, then 4.5, 5.0, 5.5, 4.5, 5.5.
        assertLines(out,
                "variables", "5 2.5 ",
                "# constant", "9 10 ",
                "hex, octal, binary", "31 15 5 16 ",
                "whole numbers past the int range", "-10000000000 -7 10000000001 ",
                "both quote types, a quote of the other type, // in a string", "dq sq ' http://x.org ",
                "true / false / null", "true false !null ",
                "& concatenation", "ab5 523 apb qc xyz ",
                "& after arithmetic", "a25b ",
                "a real below 0.001", "true ",
                "maths precedence and brackets", "14 20 3 1 3 3 20 2 ",
                "$x++", "6 ",
                "$x--", "4 ",
                "++$x", "5 ",
                "--$x", "4 ",
                "++ / -- in expressions", "5 5 6 5 ",
                "+=", "8 ",
                "-=", "6 ",
                "+= with a real", "4.0 ",
                "+= and -= of a whole number to a real", "4.0 ",
                "+= and -= inside an expression", "8 4.5 5.0 5.5 4.5 5.5 ");
        // Validate rejects the second assignment to a # constant with this message, without
        // running the script.
        assertEquals("ATTEMPT TO REASSIGN CONSTANT", assertThrows(RuntimeException.class,
                () -> new ZenithEngine().Validate("function main()\n  #K = 1\n  #K = 2\nend function\n")).getMessage(),
                "second assignment to a # constant");
        ZenithEngine typed = new ZenithEngine();
        // With typed set, a plain assignment and print are expected to behave as they do untyped.
        typed.typed = true;
        assertEquals("5 \n", ZPETestSupport.runMain(typed, "$x = 5", "print($x)").replace("\r", ""), "strong_typed assignment");
    }

    @Test
    public void comparisonsLogicAndChoice()
    {
        // true || false && false gives true, so && groups before ||. 2 * 3 - 4 > 1 is 2 > 1, so
        // comparison comes after arithmetic.
        String out = ZPETestSupport.run("function main()\n"
                + "  $a = 3\n  $b = 5\n"
                + "  print($a == 3, $a != 3, $a < $b, $a > $b, $a <= 3, $b >= 6, \"x\" == \"x\")\n"
                + "  print($a < $b && $b > 4, $a > $b || $b == 5, $a > $b && $b == 5, true || false && false)\n"
                + "  print(!($a == 3), !true, !($a > 4), 2 * 3 - 4 > 1)\n"
                + "  print($a < $b ? \"yes\" : \"no\", $a > $b ? \"yes\" : \"no\")\n"
                + "end function\n");
        assertLines(out,
                "comparisons", "true false true false true false true ",
                "&& and ||", "true true false true ",
                "! negation", "false false true true ",
                "? : choice", "yes no ");
    }

    @Test
    public void ifForms()
    {
        // Each call t(v) runs all three if forms in turn, so output comes in groups per value. The
        // first if prints nothing for 1 or 2, and t(9) prints from all three.
        String out = ZPETestSupport.run("function t($v)\n"
                + "  if $v > 5 then\n    print(\"then\")\n  end if\n"
                + "  if ($v == 1)\n    print(\"one\")\n  elseif ($v == 2)\n    print(\"two\")\n"
                + "  else\n    print(\"else\")\n  end if\n"
                + "  if ($v < 2) {\n    print(\"brace\")\n  } elseif ($v == 2) {\n    print(\"brace-elseif\")\n"
                + "  } else {\n    print(\"brace-else\")\n  }\n"
                + "end function\n"
                + "function main()\n  t(1)\n  t(2)\n  t(9)\nend function\n");
        assertLines(out,
                "if (...) (1)", "one ",
                "brace if (1)", "brace ",
                "elseif (2)", "two ",
                "brace elseif (2)", "brace-elseif ",
                "if ... then ... end if (9)", "then ",
                "else (9)", "else ",
                "brace else (9)", "brace-else ");
    }

    @Test
    public void whenAndSwitch()
    {
        // is is accepted with or without do. switch cases do not fall through: w(1) prints only
        // s1, not sx or s-default, and -2 matches no case, so default runs.
        String out = ZPETestSupport.run("function w($v)\n"
                + "  when ($v)\n    is 1 do\n      print(\"w1\")\n    is -2\n      print(\"w-2\")\n"
                + "    is \"x\"\n      print(\"wx\")\n    otherwise do\n      print(\"w-otherwise\")\n  end when\n"
                + "  switch ($v) {\n    case 1:\n      print(\"s1\")\n    case \"x\":\n      print(\"sx\")\n"
                + "    default:\n      print(\"s-default\")\n  }\n"
                + "end function\n"
                + "function main()\n  w(1)\n  w(-2)\n  w(\"x\")\n  w(7)\nend function\n");
        assertLines(out,
                "when is 1", "w1 ",
                "switch case 1", "s1 ",
                "when is -2", "w-2 ",
                "switch default (-2)", "s-default ",
                "when is \"x\"", "wx ",
                "switch case \"x\"", "sx ",
                "when otherwise", "w-otherwise ",
                "switch default (7)", "s-default ");
    }

    @Test
    public void loops()
    {
        // loop until tests before each pass and runs while its condition is false, giving u0 and
        // u1. for ... to includes its end value, and for each over a map yields its keys in
        // insertion order. A break in a for leaves the counter at 5, as after 5 shows, and a break
        // in the last pass of a for each must not stop the loop after it.
        String out = ZPETestSupport.run("function main()\n"
                + "  $i = 0\n  while ($i < 3)\n    print(\"w\" & $i)\n    $i++\n  end while\n"
                + "  $i = 0\n  do\n    print(\"d\" & $i)\n    $i++\n  loop while ($i < 2)\n"
                + "  $i = 0\n  loop until ($i == 2)\n    print(\"u\" & $i)\n    $i++\n  end loop\n"
                + "  for ($i = 0, $i < 3, $i++)\n    print(\"f\" & $i)\n  end for\n"
                + "  for ($j = 2 to 4)\n    print(\"t\" & $j)\n  end for\n"
                + "  $list = [10, 20]\n  $map = [\"a\" => 1, \"b\" => 2]\n"
                + "  for each ($x in $list)\n    print(\"in\" & $x)\n  end for\n"
                + "  for each ($list as $x)\n    print(\"as\" & $x)\n  end for\n"
                + "  for each ($k in $map)\n    print(\"map-in\" & $k)\n  end for\n"
                + "  for each ($map as $k)\n    print(\"map-as\" & $k)\n  end for\n"
                + "  $i = 0\n  while ($i < 9)\n    if ($i == 1)\n      break\n    end if\n    print(\"b\" & $i)\n    $i++\n  end while\n"
                + "  for each ($x in $list)\n    print(\"e\" & $x)\n    break\n  end for\n"
                + "  for ($i = 5, $i < 9, $i++)\n    break\n  end for\n"
                + "  print(\"after \" & $i)\n"
                + "  for each ($x in $list)\n    if ($x == 20)\n      break\n    end if\n  end for\n"
                + "  for each ($x in function($a) { return [$a] }(4))\n    print(\"fa\" & $x)\n  end for\n"
                + "end function\n");
        assertLines(out,
                "while", "w0 ", "while", "w1 ", "while", "w2 ",
                "do ... loop while", "d0 ", "do ... loop while", "d1 ",
                "loop until", "u0 ", "loop until", "u1 ",
                "for (, , )", "f0 ", "for (, , )", "f1 ", "for (, , )", "f2 ",
                "for (to)", "t2 ", "for (to)", "t3 ", "for (to)", "t4 ",
                "for each in, list", "in10 ", "for each in, list", "in20 ",
                "for each as, list", "as10 ", "for each as, list", "as20 ",
                "for each in, map", "map-ina ", "for each in, map", "map-inb ",
                "for each as, map", "map-asa ", "for each as, map", "map-asb ",
                "break in while", "b0 ",
                "break in for each", "e10 ",
                "break in for", "after 5 ",
                "for each over an anonymous function called with an argument, after a break in the last pass", "fa4 ");
    }

    @Test
    public void functions()
    {
        // greet's second parameter defaults to Hi, and outer(4) is 4 * 2 + 1 = 9. $fill assigns $l
        // in the enclosing function, so $l becomes [7, 8] and prints 8 and 2. The last try checks
        // that $v is still 3 after boom fails inside a called function.
        String out = ZPETestSupport.run("function add($a, $b)\n  return $a + $b\nend function\n"
                + "function fact($n)\n  if ($n <= 1)\n    return 1\n  end if\n  return $n * fact($n - 1)\nend function\n"
                + "function outer($x)\n  function inner($y)\n    return $y * 2\n  end function\n"
                + "  return inner($x) + 1\nend function\n"
                + "function apply($f, $v)\n  return $f($v)\nend function\n"
                + "function greet($who, $word = \"Hi\")\n  return $word & \" \" & $who\nend function\n"
                + "function wrap()\n  function one()\n    return 1\n  end function\n  return one() + 1\nend function\n"
                + "function boom()\n  throw_error(\"b\")\nend function\n"
                + "function main()\n"
                + "  print(add(2, 3), add(10, -4))\n"
                + "  print(greet(\"Ann\"), greet(\"Bo\", \"Yo\"))\n"
                + "  print(fact(5), fact(1))\n"
                + "  print(outer(4), outer(10), wrap())\n"
                + "  $sq = function($z) { return $z * $z }\n"
                + "  $tr = function($z)\n    return $z * 3\n  end function\n"
                + "  print($sq(3), $tr(2), $sq(3) + 1, $sq(3) > 5)\n"
                + "  $l = [1]\n  $fill = function()\n    $l = [7, 8]\n  end function\n  $fill()\n  print($l[1], $l.length())\n"
                + "  print(apply($sq, 4), apply(function($q) { return $q + 100 }, 1))\n"
                + "  $v = 3\n  try\n    boom()\n  catch ($e)\n    print($v)\n  end try\n"
                + "end function\n");
        assertLines(out,
                "parameters and return", "5 6 ",
                "default values", "Hi Ann Yo Bo ",
                "recursion", "120 1 ",
                "function inside a function", "9 21 2 ",
                "anonymous function called $f(...)", "9 6 10 true ",
                "anonymous function setting an outer variable", "8 2 ",
                "function value passed to a function", "16 101 ",
                "caller's variable after an error in a called function", "3 ");
    }

    @Test
    public void threadedFunction()
    {
        // The order depends on the waits. main prints first at once, later prints after 100 ms,
        // and $w(1) prints after 400 ms while main sits in slow's 1000 ms wait; main prints last.
        // Changing any wait can reorder the lines.
        String out = ZPETestSupport.run("function slow()\n  wait(1000)\nend function\n"
                + "threaded function later()\n  wait(100)\n  print(\"later\")\nend function\n"
                + "function main()\n  later()\n  print(\"first\")\n"
                + "  $w = threaded function($n)\n    wait(400)\n    print(\"w\" & $n)\n  end function\n"
                + "  $w(1)\n  wait(200)\n  slow()\n  print(\"main\")\n"
                + "end function\n");
        assertLines(out,
                "caller goes on while a named threaded function waits", "first ",
                "named threaded function", "later ",
                "threaded function reading its parameter while the caller runs another function", "w1 ",
                "caller", "main ");
    }

    @Test
    public void listsAndMaps()
    {
        // Lists index from zero and print in brackets. Maps print as {key=value} in insertion
        // order, so c follows a and b. [=>] is the empty map, and a nested list is changed in
        // place through two indexes.
        String out = ZPETestSupport.run("function main()\n"
                + "  $l = [1, 2, 3]\n  $i = 1\n  print($l[0], $l[$i + 1], $l[0] > 0, $l[2] == 3)\n"
                + "  $l[1] = 20\n  print($l[1], $l)\n"
                + "  $m = [\"a\" => 1, \"b\" => 2]\n  $m[\"c\"] = 3\n  print($m[\"a\"], $m[\"c\"], $m)\n"
                + "  $e = [=>]\n  $e[\"k\"] = \"v\"\n  print($e[\"k\"])\n"
                + "  $n = [[1, 2], [3, 4]]\n  $n[1][0] = 30\n  print($n[0][1], $n[1][0], $n)\n"
                + "  print($l.length(), $l.get(0), [7, 8, 9].get(2), $m.get(\"b\"))\n"
                + "end function\n");
        assertLines(out,
                "$x[i] read", "1 3 true true ",
                "$x[i] write", "20 [1, 20, 3] ",
                "map read and write", "1 3 {a=1, b=2, c=3} ",
                "empty map [=>]", "v ",
                "nested $x[i][j]", "2 30 [[1, 2], [30, 4]] ",
                ". calls", "3 1 9 2 ");
    }

    @Test
    public void structures()
    {
        // Point3 inherits Point's constructor and members, so new Point3(2, 3) gives volume 2 * 3
        // * 5 = 30 and sum 5. $r keeps x = 30 after $p->$x changes, so each new has its own
        // members, and print uses _output. Reading a private member from outside, or an undefined
        // one, throws a message the script prints. The last line checks that ++$n runs once in an
        // -> assignment.
        String out = ZPETestSupport.run("structure Point\n"
                + "  public $x = 0\n  public $y = 0\n"
                + "  function _construct($a, $b)\n    this->$x = $a\n    this->$y = $b\n  end function\n"
                + "  public function sum()\n    return $x + $y\n  end function\n"
                + "  function _output()\n    return \"P(\" & $x & \",\" & $y & \")\"\n  end function\n"
                + "end structure\n"
                + "structure Point3 inherits Point\n  public $z = 5\n"
                + "  public function volume()\n    return $x * $y * $z\n  end function\nend structure\n"
                + "structure Bag\n  public $items = []\n  public function fill()\n    $items = [4, 5, 6]\n  end function\nend structure\n"
                + "structure Safe\n  private $secret = 42\n  public function reveal()\n    return $secret\n  end function\n"
                + "end structure\n"
                + "function main()\n"
                + "  $p = new Point(2, 3)\n  $r = new Point(30, 40)\n"
                + "  print($p->$x, $p->$y, $p->sum(), $r->sum())\n"
                + "  $p->$x = 10\n  print($p->$x, $p->sum(), $r->$x, $p->$x > 5)\n"
                + "  print($p, $r)\n"
                + "  $q = new Point3(2, 3)\n  print($q->$z, $q->volume(), $q->sum())\n"
                + "  $b = new Bag()\n  $b->fill()\n  $items = $b->$items\n  print($items[1], $items.length())\n"
                + "  $s = new Safe()\n  print($s->reveal())\n"
                + "  try\n    print($s->$secret)\n  catch ($e)\n    print($e)\n  end try\n"
                + "  try\n    print($s->$none)\n  catch ($e)\n    print($e)\n  end try\n"
                + "  $n = 0\n  $p->$x = ++$n\n  print($p->$x, $n)\n"
                + "end function\n");
        assertLines(out,
                "new, _construct, ->", "2 3 5 70 ",
                "-> assignment", "10 13 30 true ",
                "_output", "P(10,3) P(30,40) ",
                "inherits", "5 30 5 ",
                "member set by a method", "5 3 ",
                "private member read inside", "42 ",
                "private member read outside", "The variable $secret is private and cannot be accessed. ",
                "member not defined", "The variable $none is not defined. ",
                "-> assignment evaluates its value once", "1 1 ");
    }

    @Test
    public void errorsIncludesDocumentationAndCustomKeyword() throws Exception
    {
        // The included file is written to the temporary directory and named in the script by its
        // absolute path.
        Path other = dir.resolve("other.yas");
        Files.writeString(other, "function twice($v)\n  return $v * 2\nend function\n");
        ZenithEngine z = new ZenithEngine();
        // Registering the module under shout makes shout a keyword in scripts this engine
        // compiles. Its output goes through PrintToOutput, without print's trailing space, hence
        // HELLO! with nothing after it.
        z.custom_modules.put("shout", new ShoutModule());
        String out = ZPETestSupport.run(z, "includes \"" + other + "\"\n"
                + "@doc \"Adds one\"\nfunction plus1($v)\n  return $v + 1\nend function\n"
                + "function main()\n"
                + "  try\n    throw_error(\"boom\")\n    print(\"not reached\")\n  catch ($e)\n    print(\"caught \" & $e)\n  end try\n"
                + "  try {\n    throw_error(\"braced\")\n  } catch ($err) {\n    print(\"caught \" & $err)\n  }\n"
                + "  print(twice(4), twice(21))\n"
                + "  print(plus1(1))\n"
                + "  shout \"hello\"\n  shout 'bye'\n"
                + "end function\n");
        assertLines(out,
                "try ... catch ($e) ... end try", "caught boom ",
                "try { } catch ($e) { }", "caught braced ",
                "includes (absolute path)", "8 42 ",
                "@doc before a function", "2 ",
                "custom keyword", "HELLO!",
                "custom keyword", "BYE!");
        // functionMap holds the compiled functions by name, and the @doc text lands in the
        // documentation field of the function that follows it.
        assertEquals("Adds one", z.functionMap.get("plus1").documentation, "@doc text");
    }

    @Test
    public void editorStarterScript() throws Exception
    {
        ZPEEditor editor = new ZenithEngine().NewEditor();
        try
        {
            // interpret is not public, so it is reached by reflection and made accessible.
            Method interpret = ZPEEditor.class.getDeclaredMethod("interpret");
            interpret.setAccessible(true);
            // The script runs on a thread of its own, so its output is awaited
            PrintStream old = System.out;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // System.out is swapped for a UTF-8 buffer and restored in finally, because other
            // tests print to the real stream.
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            try
            {
                interpret.invoke(editor);
                // Polls up to 100 times at 100 ms until the last expected line, 9, has been
                // printed.
                for (int i = 0; i < 100 && !out.toString(StandardCharsets.UTF_8).endsWith("9 \n"); i++)
                {
                    Thread.sleep(100);
                }
            }
            finally
            {
                System.setOut(old);
            }
            assertEquals("Hello John \n0 \n1 \n2 \n3 \n4 \n5 \n6 \n7 \n8 \n9 \n", out.toString(StandardCharsets.UTF_8).replace("\r", ""), "editor starter script");
        }
        finally
        {
            // Disposing the editor in finally leaves no window open when a check fails.
            editor.dispose();
        }
    }

    /**
     * A custom keyword as a plug-in author writes one: it reads the word after it and prints it in
     * capitals.
     */
    static class ShoutModule implements ZPECustomModule
    {
        @Override
        public String GetName()
        {
            return "shout";
        }

        @Override
        public AST CompileToAST(ZenithEngine engine)
        {
            // Moves the parser past the keyword to the next symbol and keeps its word in the node.
            // The output shows that both quote forms arrive as plain text, without quotes.
            engine.ExternalMethods.GetParser().GetNextSymbol();
            AST node = new AST();
            node.value = engine.ExternalMethods.GetParser().GetCurrentWord();
            return node;
        }

        @Override
        public void Traverse(ZenithEngine engine, AST ast)
        {
            // Runs when the statement executes, using the word saved at compile time.
            engine.ExternalMethods.PrintToOutput(ast.value.toString().toUpperCase() + "!");
        }
    }
}
