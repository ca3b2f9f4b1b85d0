/*
 * Starts Main in its editor, command-window and server-GUI modes and drives the resulting Swing
 * frames directly: frames are found by title, their component trees are searched for text areas
 * and fields, and key-release events are fired on the event thread. Each window redirects
 * System.out and System.err, so the streams are saved before every test and restored once all
 * frames are disposed. Output arrives asynchronously, so checks either flush the event queue or
 * poll the text for a bounded time.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The windows that Main opens, as real Swing frames (run under Xvfb).
 */
public class WindowsTest
{

    @TempDir
    Path dir;

    /**
     * The streams in place before the test, put back in closeWindows.
     */
    PrintStream out;
    PrintStream err;

    // Every window sends System.out and System.err to its own console.
    @BeforeEach
    public void keepStreams()
    {
        out = System.out;
        err = System.err;
    }

    @AfterEach
    public void closeWindows() throws Exception
    {
        // Disposing every frame on the event thread keeps one test's windows out of the next
        // test's search by title.
        SwingUtilities.invokeAndWait(() ->
        {
            for (Frame f : Frame.getFrames())
            {
                f.dispose();
            }
        });
        System.setOut(out);
        System.setErr(err);
    }

    /**
     * Only a displayable, visible frame counts, because frames disposed by earlier tests are still
     * returned by Frame.getFrames().
     */
    private static Frame frame(String title)
    {
        for (Frame f : Frame.getFrames())
        {
            if (f.isDisplayable() && f.isVisible() && title.equals(f.getTitle()))
            {
                return f;
            }
        }
        throw new AssertionError("No window " + title);
    }

    /**
     * Depth-first walk that adds matches in component order and still descends into a match that
     * is itself a container; the caller passes in the list to fill.
     */
    private static <T> List<T> find(Container c, Class<T> type, List<T> found)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
            {
                found.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    private static void release(Component c, int key) throws Exception
    {
        // A lone KEY_RELEASED event, with no pressed or typed event, is what these tests send to
        // trigger F5 and Enter.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
        SwingUtilities.invokeAndWait(() -> { }); // the console appends later on the event thread
    }

    @Test
    public void editorOpensTheFileAndInterpretsItIntoItsConsole() throws Exception
    {
        Path script = dir.resolve("hello.yas");
        String code = "function main()\n    print(\"Hello \" & \"Ann\")\n    for($i = 0, $i < 3, $i++)\n        print($i)\n    end for\nend function";
        Files.writeString(script, code);
        Main.main(new String[]{"-e", script.toString()});
        List<JTextArea> areas = find(frame("Zenith Parsing Engine Script Editor"), JTextArea.class, new ArrayList<>());
        // Which of the two text areas is the editor is decided by editability rather than by their
        // order in the component tree.
        JTextArea editor = areas.get(0).isEditable() ? areas.get(0) : areas.get(1);
        JTextArea console = areas.get(0).isEditable() ? areas.get(1) : areas.get(0);
        assertEquals(code, editor.getText());
        release(editor, KeyEvent.VK_F5);
        awaitText(console, "Hello Ann \n0 \n1 \n2 \n");
        // The script runs on its own thread, so the editor answers while it waits
        SwingUtilities.invokeAndWait(() -> editor.setText("function main()\n    wait(2000)\n    print(\"done\")\nend function"));
        release(editor, KeyEvent.VK_F5);
        // Checked straight after the second F5: the console still holds only the first run's
        // output, so the key handler returned while the script is still waiting.
        assertEquals("Hello Ann \n0 \n1 \n2 \n", console.getText());
        awaitText(console, "Hello Ann \n0 \n1 \n2 \ndone \n");
    }

    private static void awaitText(JTextArea area, String text) throws Exception
    {
        // Polls up to 100 times at 100 ms, about ten seconds, before the final assertion reports
        // the text actually present.
        for (int i = 0; i < 100 && !area.getText().equals(text); i++)
        {
            Thread.sleep(100);
        }
        assertEquals(text, area.getText());
    }

    @Test
    public void commandWindowShowsTheValueOfTheTypedLine() throws Exception
    {
        Main.main(new String[]{"-w"});
        Frame window = frame("ZPE Command Window");
        JTextField command = find(window, JTextField.class, new ArrayList<>()).get(0);
        // 1 + 2 gives "3 ", and the later string join gives "b ca "; the area keeps each line's
        // value in turn.
        SwingUtilities.invokeAndWait(() -> command.setText("1 + 2"));
        release(command, KeyEvent.VK_ENTER);
        assertEquals("3 \n", find(window, JTextArea.class, new ArrayList<>()).get(0).getText());
        SwingUtilities.invokeAndWait(() -> command.setText("\"b c\" & \"a\""));
        release(command, KeyEvent.VK_ENTER);
        assertEquals("3 \nb ca \n", find(window, JTextArea.class, new ArrayList<>()).get(0).getText());
    }

    @Test
    public void serverGuiModeOpensTheMessageWindow() throws Exception
    {
        // The test holds the port, so the server thread reports it in the window and ends.
        try (ServerSocket held = new ServerSocket(0))
        {
            // Port 0 makes the socket take any free port, which it then holds, so the server's own
            // bind on that port fails.
            Main.main(new String[]{"-s", held.getLocalPort() + "", "gui"});
            JTextArea messages = find(frame("ZPE Server message center"), JTextArea.class, new ArrayList<>()).get(0);
            // Polls up to 50 times at 100 ms, flushing the event queue each time, since the
            // message is appended from the server thread.
            for (int i = 0; i < 50 && messages.getText().isEmpty(); i++)
            {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> { });
            }
            assertTrue(messages.getText().startsWith("Server address already in use."), messages.getText());
        }
    }
}
