/*
 * Runs a script that makes two UI forms, adds objects to one and shows both, then inspects the
 * shown forms through AWT's list of frames. Both the plain call form and the method-call form of
 * create_ui_object and show_ui are used. Passing a string to show_ui must fail with the
 * parameter-type message.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.awt.Button;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The UI built-ins, called from a script as their manual text documents them. Runs under Xvfb.
 */
public class BuiltInsUITest
{

    /**
     * Frame.getFrames returns every frame the JVM still holds, including hidden and earlier ones,
     * so only visible UI instances are kept.
     */
    private static List<UI> shownForms()
    {
        List<UI> forms = new ArrayList<>();
        for (Frame f : Frame.getFrames())
        {
            if (f instanceof UI && f.isVisible())
            {
                forms.add((UI) f);
            }
        }
        return forms;
    }

    /**
     * Disposing every shown form after each test keeps later counts free of forms left over from
     * earlier runs.
     */
    @AfterEach
    public void disposeForms()
    {
        for (UI u : shownForms())
        {
            u.dispose();
        }
    }

    @Test
    public void formsAreMadeFilledAndShown()
    {
        String out = ZPETestSupport.run("""
                function main()
                    $u = create_ui()
                    create_ui_object($u, "button")
                    $u.create_ui_object("label")
                    show_ui($u)
                    $v = create_ui()
                    $v.show_ui()
                    try
                        show_ui("form")
                    catch($e)
                        print($e)
                    end try
                end function
                """).replace("\r", "");
        assertTrue(out.endsWith("Parameter 1 must be of type UI. \n"), out);
        List<UI> forms = shownForms();
        // Each shown form is expected to be 100 pixels wide, and exactly one of them holds a
        // Button as its only content-pane component.
        assertEquals(2, forms.size());
        int buttons = 0;
        for (UI u : forms)
        {
            assertEquals(100, u.getWidth());
            if (u.getContentPane().getComponentCount() == 1 && u.getContentPane().getComponent(0) instanceof Button)
            {
                buttons++;
            }
        }
        assertEquals(1, buttons);
    }
}
