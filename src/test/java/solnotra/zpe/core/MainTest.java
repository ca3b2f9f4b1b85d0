/*
 * Runs the entry point three ways and checks what reaches standard output: a script path whose
 * trailing arguments become $args, an interactive prompt fed from a string through
 * ZPETestSupport.process, and plain engine construction, which must leave the configuration
 * folders and default properties in place.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MainTest
{

    @TempDir
    Path dir;

    @Test
    public void scriptFileGetsItsArguments() throws Exception
    {
        // print joins its arguments with spaces and ends each call with a space and a newline, so
        // "Hello " & "Ann" then "!" comes out as "Hello Ann ! \n".
        Path script = dir.resolve("hello.yas");
        Files.writeString(script, "function main()\n    print(\"Hello \" & $args[0], $args[1])\n"
                + "    for($i = 0, $i < 3, $i++)\n        print($i)\n    end for\nend function\n");
        String out = ZPETestSupport.capture(() -> Main.main(new String[]{script.toString(), "Ann", "!"}));
        // Carriage returns are stripped so the comparison also holds where the line separator is
        // \r\n.
        assertEquals("Hello Ann ! \n0 \n1 \n2 \n", out.replace("\r", ""));
    }

    @Test
    public void promptRunsLinesUntilExit() throws Exception
    {
        // 20 + 1 + 2 * 3 must give 27, so multiplication binds first; exit stops reading, so the
        // later print(99) never runs.
        String out = ZPETestSupport.process("$x = 20\nprint($x + 1 + 2 * 3)\n-h commands\nexit\nprint(99)\n", dir.toFile());
        assertTrue(out.contains("zpe > 27 "), out);
        assertTrue(out.contains("print => std_out;"), out);
        assertTrue(out.contains("string_is_uppercase"), out);
        assertTrue(!out.contains("99") && out.endsWith("exit 0"), out);
    }

    @Test
    public void configurationFolderIsMade()
    {
        // Building an engine is what creates the folders checked below.
        new ZenithEngine();
        for (String d : new String[]{Main.PLUGIN_DIRECTORY, Main.KEYWORD_IMPORT_DIRECTORY, Main.CONVERTER_IMPORT_DIRECTORY,
                Main.ZPE_IMPORT_COMMAND_DIRECTORY, Main.LIBRARY_IMPORT_DIRECTORY})
        {
            assertTrue(new File(d).isDirectory(), d);
        }
        assertEquals("3", Main.startup_load_properties().getProperty("default_permission_level"));
    }
}
