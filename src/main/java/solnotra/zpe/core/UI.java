/*
 * A Swing window that createObject fills with AWT components chosen by type name; only "button" is
 * handled.
 */
package solnotra.zpe.core;

import java.awt.Button;
import java.awt.Point;

import javax.swing.JFrame;

public class UI extends JFrame {


    private static final long serialVersionUID = 1L;



    public void createObject(String type)
    {
        // The literal is compared first, so a null type adds nothing instead of throwing.
        if("button".equals(type))
        {
            Button button = new Button("Test");
            button.setSize(100, 100);
            button.setLocation(new Point(100, 100));
            this.add(button);
        }
    }

    public Object dispatchEvent()
    {
        return null;
    }

}
