/*
 * Serialises an object of a script structure to a file and reads it back with deserialise, then
 * checks that fields of each kind, methods and later state changes survive the round trip.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class SerialiseTest
{

    @TempDir
    Path dir;

    @Test
    public void objectComesBackWholeFromDeserialise()
    {
        String file = dir.resolve("o.ser").toString();
        String code = "structure Thing\n"
                + "  public $n = 5\n"
                + "  public $s = \"hi\"\n"
                + "  public $r = 2.5\n"
                + "  public $l = [1, 2, 3]\n"
                + "  public $m = [\"a\" => 1, \"b\" => 2]\n"
                + "  public $k = [{n : 1} => \"x\"]\n"
                + "  public $g = function() return 1 end function\n"
                + "  public function f()\n"
                + "    return \"ran\"\n"
                + "  end function\n"
                + "  public function add($k)\n"
                + "    $n = $n + $k\n"
                + "    return $n\n"
                + "  end function\n"
                + "end structure\n"
                + "function main()\n"
                + "  $o = new Thing()\n"
                + "  $o->serialise(\"" + file + "\")\n"
                + "  $p = deserialise(\"" + file + "\")\n"
                + "  print($p->$n, $p->$s, $p->$r, $p->$l, $p->$m, $p->f(), $p->add(2), $p->$n)\n"
                + "  print($p->$k)\n"
                + "  try\n"
                + "    counter([1], $p->$g)\n"
                + "  catch($e)\n"
                + "    print($e)\n"
                + "  end try\n"
                + "end function\n";
        String out = ZPETestSupport.run(new ZenithEngine(4), code);
        // add(2) takes $n from 5 to 7, and the next read shows 7, so restored methods act on
        // restored fields; the map keyed by an anonymous object prints that key as {"Anonymous
        // object" => [n]}, and the restored lambda keeps its arity, since counter rejects it for
        // taking no parameters.
        assertEquals("5 hi 2.5 [1, 2, 3] {a=1, b=2} ran 7 7 \n{{\"Anonymous object\" => [n]}=x} \n"
                + "The function given to counter takes no parameters. \n", out.replace("\r", ""));
    }
}
