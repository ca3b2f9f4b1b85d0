package solnotra.zpe.guifx;

/**
 * The JavaFX GUI controller class for making FXGUI.
 * When creating a GUI, headers should be made in a file like this.
 */
public class FXGUIController
{
    /**
     * Terminates the whole JVM with status 0, not just the GUI.
     */
    public void doExit()
    {
        System.exit(0);
    }
}
