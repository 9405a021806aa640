import java.lang.reflect.Field;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertTrue;

/**
 * Runs the MIDlet Game on MicroEmulator's headless device, presses the device's buttons and reads
 * the drawn screen.
 */
public class Play {

    private static boolean started;

    /** Starts the MIDlet once, as the README's start command does, on the headless device. */
    public static void start() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[] { "--resizableDevice", "128", "128", "--appclassloader", "system", "Game" });
        }
        await(() -> Game.loaded, 20000);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs an action that loads a level, and waits until the level is loaded and its clock runs. */
    public static void level(Action action) throws Exception {
        long before = GameBoard.levelStartMillis;
        action.run();
        await(() -> Game.inGame && GameBoard.levelStartMillis != before, 4000);
    }

    public static void await(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Presses and releases one of the device's buttons, by name: UP, SELECT, 5, SOFT1... */
    public static void press(String name) throws InterruptedException {
        press(name, 200);
    }

    public static void press(String name, long hold) throws InterruptedException {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        char c = name.length() == 1 ? name.charAt(0) : '\0';
        input.buttonPressed(button(name), c);
        Thread.sleep(hold);
        input.buttonReleased(button(name), c);
        Thread.sleep(150);
    }

    static J2SEButton button(String name) {
        Enumeration buttons = DeviceFactory.getDevice().getButtons().elements();
        while (buttons.hasMoreElements()) {
            J2SEButton button = (J2SEButton) buttons.nextElement();
            if (button.getName().equals(name)) {
                return button;
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static void press(String... names) throws InterruptedException {
        for (int i = 0; i < names.length; i++) {
            press(names[i]);
        }
    }

    public static Displayable current() {
        return Display.getDisplay(Game.instance).getCurrent();
    }

    /** The colour of a pixel of what the canvas last flushed to the screen. */
    public static int pixel(int x, int y) throws Exception {
        Field buffer = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        return colour((Image) buffer.get(Game.canvas), x, y);
    }

    public static int colour(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Holds a direction key until the player starts a step, and waits for the step's end. */
    public static boolean step(int keyCode) throws Exception {
        int x = GameLogic.tileX;
        int y = GameLogic.tileY;
        Game.canvas.keyPressed(keyCode);
        long end = System.currentTimeMillis() + 600;
        while (GameLogic.tileX == x && GameLogic.tileY == y && GameBoard.levelStartMillis != 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Game.canvas.keyReleased(keyCode);
        await(() -> GameLogic.moveDir == 0, 1000);
        return GameLogic.tileX != x || GameLogic.tileY != y;
    }

    /** Steps along a path of U, D, L and R. */
    public static void walk(String path) throws Exception {
        for (int i = 0; i < path.length(); i++) {
            step(new int[] { 50, 56, 52, 54 }["UDLR".indexOf(path.charAt(i))]);
        }
    }

    /** Picks an entry of the menu on screen with UP and DOWN, then FIRE. */
    public static void choose(int entry) throws Exception {
        for (int i = 0; Game.menuCursor != entry; i++) {
            assertTrue("the menu does not move: cursor " + Game.menuCursor + " inGame " + Game.inGame + " sub " + Game.inSubMenu + " mode " + GameBoard.mode + " key " + Game.lastKey, i < 8);
            press(Game.menuCursor < entry ? "DOWN" : "UP");
        }
        press("SELECT");
    }
}
