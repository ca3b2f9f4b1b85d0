/*
 * Drives each command-line mode through Main. Most tests run it in this JVM and capture what
 * Main.main prints; tests that need an exit status or a server that never ends start a separate
 * JVM. Scripts are written to a temporary directory, and carriage returns are removed so the
 * expected text holds on any platform. The server tests choose a free port by binding port 0, then
 * retry their request every 200 ms, up to 100 times, while the server starts.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each mode of the command line, started through Main.
 */
public class CommandLineTest
{

    /**
     * The program reads $args[0], so it needs a first argument; because 3 > 2, it prints big
     * followed by that argument.
     */
    static final String PROGRAM = "function main()\n    $x = 3\n    if($x > 2)\n        print(\"big \" & $args[0])\n    end if\nend function\n";

    @TempDir
    Path dir;

    /**
     * Writes the text under the given name in the temporary directory and returns the full path,
     * ready to pass as a command-line argument.
     */
    private String write(String name, String text) throws Exception
    {
        Path file = dir.resolve(name);
        Files.writeString(file, text);
        return file.toString();
    }

    private static String main(String... args)
    {
        return ZPETestSupport.capture(() -> Main.main(args)).replace("\r", "");
    }

    @Test
    public void compiledProgramRunsWithItsArguments() throws Exception
    {
        String out = dir.resolve("out").toString();
        // -c takes the source, an output path without extension and a name; -r then gets that path
        // with .zex appended, plus the argument Ann.
        assertTrue(main("-c", write("prog.yas", PROGRAM), out, "prog").contains("Successful compile"));
        assertEquals("big Ann \n", main("-r", out + ".zex", "Ann"));
    }

    @Test
    public void parseTreeShowsTheIfInsideTheFunction() throws Exception
    {
        String tree = main("-t", write("prog.yas", PROGRAM));
        assertTrue(tree.contains("\nfunction main\n  PARAMETERS\n"), tree);
        // The tree is indented two spaces per level, so IF sits directly under function main and
        // its GT condition holds the variable and the literal.
        assertTrue(tree.contains("\n  IF\n    VALUE_EXPRESSION\n      GT\n        VAR $x\n        integer 2\n    NAME print\n"), tree);
    }

    @Test
    public void validateGivesValidOrTheErrorAndExitStatus() throws Exception
    {
        // process runs Main in its own JVM, and its output ends with exit and the status: the
        // valid file gives exit 0, and the file with an unclosed bracket gives an error and exit
        // 1.
        assertEquals("Valid\nexit 0", ZPETestSupport.process("", dir.toFile(), "-v", write("good.yas", PROGRAM)).replace("\r", ""));
        String bad = ZPETestSupport.process("", dir.toFile(), "-v", write("bad.yas", "function main( print(1) end function\n"));
        assertTrue(bad.toLowerCase().contains("error") && bad.endsWith("\nexit 1"), bad);
    }

    @Test
    public void parsePrintsOneSymbolNameALine() throws Exception
    {
        // One token name is printed per line; function appears twice because end function yields
        // END followed by the function keyword.
        assertEquals("function\nNAME\nLBRACKET\nRBRACKET\nNAME\nLBRACKET\ninteger\nRBRACKET\nEND\nfunction\n",
                main("-p", write("one.yas", "function main()\n    print(1)\nend function\n")));
    }

    @Test
    public void convertFindsTheConverterByLanguageName() throws Exception
    {
        Path src = dir.resolve("Transpiler.java");
        Files.writeString(src, "public class Transpiler implements solnotra.zpe.interfaces.ZPESyntaxTranspiler {\n"
                + "    public String Transpile(solnotra.zpe.core.ZenithEngine.CovertibleFunction[] funcs, String name) {\n"
                + "        String out = \"class \" + name;\n"
                + "        for (solnotra.zpe.core.ZenithEngine.CovertibleFunction f : funcs) out += \" def \" + f.name;\n"
                + "        return out;\n    }\n"
                + "    public String LanguageName() { return \"Toy\"; }\n}\n");
        // Compiles a small transpiler against the test classpath and packs its class file into a
        // jar in a converters directory, where -convert picks a converter by its LanguageName.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", dir.toString(), src.toString()));
        Path converters = Files.createDirectory(dir.resolve("converters"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(converters.resolve("toy.jar"))))
        {
            jar.putNextEntry(new JarEntry("Transpiler.class"));
            jar.write(Files.readAllBytes(dir.resolve("Transpiler.class")));
        }
        // CONVERTER_IMPORT_DIRECTORY is a static field, so it is restored in finally and later
        // tests use the usual directory.
        String old = Main.CONVERTER_IMPORT_DIRECTORY;
        Main.CONVERTER_IMPORT_DIRECTORY = converters.toString();
        try
        {
            String script = write("prog.yas", PROGRAM);
            assertEquals("class Prog def main\n", main("-convert", "Toy", script, "Prog"));
            assertTrue(main("-convert", "Cobol", script, "Prog").startsWith("No converter named Cobol"));
        }
        finally
        {
            Main.CONVERTER_IMPORT_DIRECTORY = old;
        }
    }

    @Test
    public void listNamesTheCommands()
    {
        String out = main("-l");
        assertTrue(out.contains("print => std_out;") && out.contains("    run_command ["), out);
    }

    @Test
    public void usageNamesEveryMode()
    {
        String out = main("-h");
        for (String mode : new String[]{" -r ", " -c ", " -t ", " -v ", " -p ", " -convert ", " -l ", " -e ", " -w ", " -s ", " -web ", " -h "})
        {
            assertTrue(out.contains(mode), mode);
        }
    }

    @Test
    public void webPagePrintsTheHtmlAndRunsTheBlocks() throws Exception
    {
        String page = write("page.html", "<h1>Sums</h1>\n<?zpe print(2 * 21) zpe?>\n<p>middle</p>\n"
                + "<?zpe function main()\n    print(\"in main\")\nend function zpe?>\n</p>\n<?zpe print(1) zpe?><?zpe print(2) zpe?>");
        // Text outside <?zpe ... zpe?> blocks is printed as it stands, and each block's output
        // sits between blank lines. A block that defines main has main run.
        assertEquals("<h1>Sums</h1>\n\n42 \n\n<p>middle</p>\n\nin main \n\n</p>\n\n1 \n\n2 \n\nexit 0",
                ZPETestSupport.process("", dir.toFile(), "-web", page).replace("\r", ""));
    }

    @Test
    public void serverInCommandModeAnswersAnotherEngine() throws Exception
    {
        int port;
        // Binding port 0 lets the OS choose a free port; the socket is closed at once so the
        // server can take that port.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        // The server re-accepts for ever, so it runs in its own process, which the test ends.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
                "solnotra.zpe.core.Main", "-s", port + "", "cmd")
                .redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile()).start();
        try
        {
            String request = "function main()\n    print(send_zpe_server_request(\"localhost\", " + port + ", \"return(2 * 21)\"))\nend function\n";
            String reply = "";
            // Retries for up to 20 seconds while the server process starts listening; the server
            // log becomes the failure message.
            for (int i = 0; i < 100 && !reply.equals("42 \n"); i++)
            {
                Thread.sleep(200);
                reply = ZPETestSupport.run(request).replace("\r", "");
            }
            assertEquals("42 \n", reply, Files.readString(dir.resolve("server.log")));
        }
        finally
        {
            // The server never ends by itself, so it is destroyed and awaited even when the
            // assertion fails.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void serverWithAPasswordRunsCommandsOnlyForAClientThatSendsIt() throws Exception
    {
        int port;
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        // The server runs inside this JVM with the password secret. A ZPEClient that sends no
        // password is expected to get an empty reply instead of 42, and the loop retries while the
        // reply is still false.
        new ZPEServer(false, new ZenithEngine()).start(port, 0, true, "secret");
        Object reply = false;
        for (int i = 0; i < 100 && reply.equals(false); i++)
        {
            Thread.sleep(200);
            reply = new ZPEClient("localhost", port, new ZenithEngine()).SendRequest("return(2 * 21)");
        }
        assertEquals("", reply);
        String session = "";
        for (int i = 0; i < 100 && !session.contains("msg:42\n"); i++)
        {
            Thread.sleep(200);
            try (Socket client = new Socket("localhost", port))
            {
                // Speaks the line protocol directly: clt:open_connection with the password, then a
                // cmd: line with the script, then clt:close_connection. The answer comes back as a
                // msg: line.
                client.getOutputStream().write("clt:open_connection secret\ncmd:return(2 * 21)\nclt:close_connection\n".getBytes());
                session = new String(client.getInputStream().readAllBytes());
            }
            catch (IOException e)
            {
                // The server reopens its port after each client, and a connection in between is reset
            }
        }
        assertTrue(session.contains("msg:42\n"), session);
    }

    @Test
    public void serverOnAPortOutOfRangeSaysSoAndEnds() throws Exception
    {
        // 70000 is above 65535, the highest TCP port, so the server must report the error and
        // exit. destroyForcibly only clears up a process that did not end within 30 seconds.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + System.getProperty("user.home"),
                "-cp", System.getProperty("java.class.path"), "solnotra.zpe.core.Main", "-s", "70000", "cmd").redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile()).start();
        boolean ended = server.waitFor(30, TimeUnit.SECONDS);
        server.destroyForcibly();
        assertTrue(ended, "the server kept retrying");
        assertEquals("Server cannot open port 70000: Port value out of range: 70000\n", Files.readString(dir.resolve("server.log")));
    }
}
