/*
 * Drives the game from a canvas thread: startGame launches run, which waits for the display to
 * have a current screen and then, each tick, passes input to Game, draws a frame and paces to
 * about 30 ms until Game.stopRequested is set. The key callbacks turn key codes into game actions
 * in Game.lastKey, which the loop reads through Game.handleInput. drawFrame picks one of three
 * modes from shared static flags: the game screen once Game.loaded is set, otherwise the provider
 * image while splashMode holds, otherwise a one-time splash. Hiding the canvas during play
 * switches Game to its pause menu.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {
    public static int lastKeyCode;
    public static boolean renderEnabled;
    public static boolean splashMode;
    public static boolean splashShown = false;
    public static final int SPLASH_SIZE = 52;
    public static int logoX;
    public static int logoY;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int backColor;
    public static Thread gameThread;

    /**
     * Setting the flag makes run leave its loop; join waits for that before the flag is cleared
     * again, so a later startGame can run a fresh loop.
     */
    public void stopGame() {
        try {
            Game.stopRequested = true;
            gameThread.join();
            gameThread = null;
            Game.stopRequested = false;
        } catch (Exception ignored) {
        }

    }

    protected void keyPressed(int keyCode) {
        // Key codes -6 and -7 both become FIRE.
        if (keyCode != -6 && keyCode != -7) {
            Game.lastKey = getGameAction(keyCode);
            // Keypad digits override getGameAction. 5 gives FIRE, 2 gives UP, 4 gives LEFT, 6 gives
            // RIGHT and 8 gives DOWN.
            if (keyCode == KEY_NUM5) {
                Game.lastKey = FIRE;
            } else if (keyCode == KEY_NUM2) {
                Game.lastKey = UP;
            } else if (keyCode == KEY_NUM4) {
                Game.lastKey = LEFT;
            } else if (keyCode == KEY_NUM6) {
                Game.lastKey = RIGHT;
            } else if (keyCode == KEY_NUM8) {
                Game.lastKey = DOWN;
            }

            lastKeyCode = keyCode;
        } else {
            Game.lastKey = FIRE;
            lastKeyCode = keyCode;
        }

    }

    /**
     * Releasing any key clears both values, so a key counts only while it is held.
     */
    protected void keyReleased(int keyCode) {
        Game.lastKey = -1;
        lastKeyCode = -1;
    }

    protected void drawFrame(Graphics graphics) {
        if (Game.loaded) {
            // The first frame after loading marks the screen painted and asks for one full redraw.
            if (!Game.painted) {
                Game.painted = true;
                Game.needsRedraw = true;
            }

            Game.graphics = graphics;
            Game.drawScreen();
        } else if (splashMode) {
            try {
                graphics.setColor(backColor);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.drawImage(Image.createImage("/data/prov.png"), canvasWidth >> 1, canvasHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            }
            catch (Exception e) {
                // A failed image load ends splash mode, so later frames go to the splash branch
                // instead of retrying.
                splashMode = false;
            }
        } else {
            if (!splashShown) {
                // The guard draws this splash once; later frames leave the canvas as it is until
                // loading finishes.
                splashShown = true;
                graphics.setColor(0xFEFEFE);
                graphics.fillRect(0, 0, getWidth(), getHeight());

                try {
                    graphics.drawImage(Image.createImage("/data/Splash.png"), getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    System.gc();
                }
                catch (Exception ignored) {
                }

                // Shift binds looser than minus, so this is (widthShort - 52) / 2; a widthShort of
                // 176 gives 62.
                logoX = ScreenSize.widthShort - SPLASH_SIZE >> 1;
                logoY = (ScreenSize.widthShort - 65 >> 1) + SPLASH_SIZE;
                logoX = 65;
                logoY = 25;
                graphics.setColor(20, 108, 54);
                // The rectangle is 55 by 8 pixels, starting one pixel left of and two above the
                // logo point.
                graphics.drawRect(logoX - 1, logoY - 2, 55, 8);
                graphics.setColor(0);
                Game.needsRedraw = true;
                Game.painted = true;
                Game.graphics = graphics;
            }
        }

    }

    public void run() {
        Graphics graphics = getGraphics();
        long lastTime = System.currentTimeMillis();
        Display display = Display.getDisplay(Game.instance);

        // Spins until the display has a current screen, since the loop below calls isShown on it.
        while (display.getCurrent() == null) {
        }

        while (!Game.stopRequested) {
            if (Display.getDisplay(Game.instance).getCurrent().isShown()) {
                Game.handleInput();
                if (renderEnabled) {
                    drawFrame(graphics);
                    flushGraphics();
                }

                Thread.yield();
                // Sleeps only for what is left of a 30 ms frame: a frame taking 12 ms sleeps 18
                // ms, one taking 40 ms does not sleep.
                long delay = 30L - (System.currentTimeMillis() - lastTime);
                if (delay > 0L) {
                    try {
                        Thread.sleep(delay);
                    }
                    catch (InterruptedException e) {
                    }
                }

                lastTime = System.currentTimeMillis();
            } else if (Game.inGame) {
                // the canvas was hidden while playing: switch to the pause menu
                Game.menuCursor = 0;
                // Clearing inGame makes this branch run once per hiding; the pause start time is
                // kept in GameBoard.
                Game.inGame = false;
                Game.lastKey = -1;
                Game.inSubMenu = true;
                Game.needsRedraw = true;
                Game.currentMenu = Game.pauseMenuItems;
                GameBoard.pauseStart = System.currentTimeMillis();
            }
        }

    }

    protected void sizeChanged(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void startGame() {
        // The flag is cleared first, or a loop stopped earlier would exit at once.
        Game.stopRequested = false;
        gameThread = new Thread(this);
        gameThread.start();
    }

    public GameScreen() {
        // Passing false keeps keyPressed and keyReleased called for game keys.
        super(false);
        AppRegistry.register(this);
        setFullScreenMode(true);
    }

    static {
        splashMode = true;
        // 128 by 128 serves until sizeChanged reports the real size.
        canvasWidth = 128;
        canvasHeight = 128;
        backColor = 0;
        renderEnabled = true;
    }
}
