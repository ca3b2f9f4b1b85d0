/*
 * Test helper that runs scripts through a ZenithEngine with standard output sent to an in-memory
 * buffer, and returns the printed text. The run and runMain methods build or wrap the script and
 * hand it to capture, which swaps System.out for the length of the work. The process method
 * instead launches Main in a child JVM and reports its merged output and exit status.
 */
package solnotra.zpe.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs scripts the way the program does and gives back what they printed.
 */
public class ZPETestSupport
{

    /**
     * Runs the code through a new engine.
     * @param code a script with a main function
     * @return what it printed
     */
    public static String run(String code)
    {
        return run(new ZenithEngine(), code);
    }

    /**
     * Takes the caller's engine, so it can be set up beforehand; the script gets an empty argument
     * array.
     */
    public static String run(ZenithEngine z, String code)
    {
        return capture(() -> z.Interpret(code, new Object[0]));
    }

    /**
     * Runs the lines as the body of a main function through the given engine.
     * @param z the engine
     * @param lines the statements of main
     * @return what it printed
     */
    public static String runMain(ZenithEngine z, String... lines)
    {
        // For example, lines "a" and "b" give "function main()\na\nb\nend function\n".
        return run(z, "function main()\n" + String.join("\n", lines) + "\nend function\n");
    }

    /**
     * Runs the given work with the standard output captured.
     * @param work what to run
     * @return what it printed
     */
    public static String capture(ThrowingRunnable work)
    {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer, and UTF-8 matches the decoding on
        // return.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try
        {
            work.run();
        }
        catch (Exception e)
        {
            // Checked exceptions become unchecked, and the text printed before the failure is not
            // returned.
            throw new RuntimeException(e);
        }
        finally
        {
            // System.out is process-wide, so output from other threads during the work also lands
            // in the buffer.
            System.setOut(old);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Starts the program's Main in a new Java process, as a user starts the jar.
     * @param input what to type on its standard input
     * @param dir the working folder
     * @param args the command line
     * @return its standard output and error, and its exit status on the last line
     */
    public static String process(String input, File dir, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + System.getProperty("user.home"),
                "-cp", System.getProperty("java.class.path"),
                "solnotra.zpe.core.Main"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        Process p = pb.start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin gives the child end of input after the given text.
        p.getOutputStream().close();
        // Reads until the child closes its output, before waiting; stderr arrives here too.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS))
        {
            p.destroyForcibly();
        }
        // For example, a child that prints "hi" and exits normally gives "hi\nexit 0".
        return out + "exit " + p.exitValue();
    }

    public interface ThrowingRunnable
    {
        void run() throws Exception;
    }
}
