/*
 * Full-screen canvas that shows a splash image and a loading-bar outline once before the game has
 * loaded. After Game.loaded is set, it hands each repaint to Game.drawScreen with fresh Graphics
 * handles. Key presses are stored in Game.lastKey as game actions and in lastKey as raw codes, and
 * any release clears both to -1.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

    public static boolean initialized = false;
    public static int logoX;
    public static int logoY;
    public static int lastKey;
    public static final int logoBarWidth = 52;

    protected void paint(Graphics g) {
        // Keeps the display backlight at full level on every repaint.
        DeviceControl.setLights(0, 100);
        if (!Game.loaded) {
            // The splash is drawn only on the first paint, and later paints before loading
            // finishes draw nothing.
            if (!initialized) {
                initialized = true;
                Game.directGraphics = DirectUtils.getDirectGraphics(g);
                try {
                    Image img = Image.createImage("/data/s");
                    g.drawImage(img, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    img = null;
                    System.gc();
                } catch (Exception ignored) {
                }
                logoX = Screen.screenWidth - 52 >> 1;
                logoY = (Screen.screenWidth - 65 >> 1) + 52;
                logoX = 48;
                logoY = 25;
                g.setColor(20, 108, 54);
                // The outline sits one pixel left of and two pixels above the bar origin.
                g.drawRect(logoX - 1, logoY - 2, 55, 8);
                g.setColor(0);
                Game.needsRedraw = true;
                Game.painted = true;
                Game.graphics = g;
            }
        } else {
            if (!Game.painted) {
                Game.painted = true;
                Game.needsRedraw = true;
            }
            Game.graphics = g;
            Game.directGraphics = DirectUtils.getDirectGraphics(g);
            Game.drawScreen();
        }
    }

    protected void keyPressed(int keyCode) {
        // Both soft keys, -6 and -7, map to FIRE whatever game action the device reports for
        // them.
        Game.lastKey = getGameAction(keyCode);
        if (keyCode == -6 || keyCode == -7)
            Game.lastKey = FIRE;
        lastKey = keyCode;
    }

    protected void keyReleased(int keyCode) {
        Game.lastKey = -1;
        lastKey = -1;
    }
}
