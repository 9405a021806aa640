import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Keeps the MIDlet, and once the canvas registers hands both to ScreenManager, so the canvas is
 * its root screen.
 */
public class AppRegistry {

    private static MIDlet midlet;

    public static void register(MIDlet _midlet) {
        midlet = _midlet;
    }

    public static void register(Canvas canvas) {
        ScreenManager.init(canvas, midlet, new Localizer());
    }
}
