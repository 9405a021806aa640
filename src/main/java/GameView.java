/*
 * Hosts the full-screen canvas and the game thread. run paints the intro and loads resources. It
 * then loops through Game.handleInput, paintSplash and a flush, pacing each frame to about 60 ms,
 * until stopThread raises Game.stopRequested. Key presses write the chosen action into
 * Game.lastKey, and releases reset it to -1.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameView extends GameCanvas implements Runnable {

    /**
     * While this is true and the game is not loaded, paintSplash draws only the intro image.
     */
    public static boolean showingIntro =  true;
    public static int keyCode;
    public static final int KEY_4 = 52;
    public static boolean splashDrawn = false;
    public static Thread gameThread;
    /**
     * Size used to centre the intro image; sizeChanged and ScreenSize.readScreenSize update it.
     */
    public static int screenWidth = 128;
    public static int screenHeight = 128;
    public static int fillColor = 0;
    public static int splashX;
    public static int splashY;

    public GameView() {
        super(false);
        AppRegistry.register(this);
        setFullScreenMode(true);
    }

    /**
     * join blocks until run sees the flag and returns; any exception from it, including a null
     * thread, is swallowed.
     */
    public void stopThread() {
        try {
            Game.stopRequested = true;
            gameThread.join();
            gameThread = null;
            Game.stopRequested = false;
        } catch (Exception exception) {
        }
    }

    /**
     * The game action is taken first. Digit keys 2, 4, 6 and 8 override it with the UP, LEFT,
     * RIGHT and DOWN values, and 5 becomes FIRE. Outside a game, codes -6 and -7 also give FIRE.
     */
    protected void keyPressed(int keyCode) {
        Game.lastKey = getGameAction(keyCode);
        if (keyCode == KEY_NUM5) {
            Game.lastKey = FIRE;
        }
        if (!Game.inGame && (keyCode == -6 || keyCode == -7)) {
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
        // The raw code is stored alongside the mapped action.
        GameView.keyCode = keyCode;

    }

    /**
     * Any key release clears both values, even if another key is still held.
     */
    protected void keyReleased(int keyCode) {
        Game.lastKey = -1;
        GameView.keyCode = -1;
    }

    /**
     * Works in three phases. Before loading, with the intro on, only the centred intro image is
     * drawn, and a failed load turns the intro off. Before loading otherwise, the splash is drawn
     * once and the menu is marked dirty. After loading, every frame goes to Game.drawScreen, with
     * the menu marked dirty on the first such frame.
     */
    protected void paintSplash(Graphics g) {


        if (!Game.loaded) {
            if(showingIntro){
                try {
                    g.setColor(fillColor);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(Image.createImage("/data/prov.png"), screenWidth >> 1,
                            screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                }catch (Exception e){
                    showingIntro =  false;
                }
                return;
            }
            if (!splashDrawn) {
                splashDrawn = true;
                g.setColor(16711422);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage("/data/Splash.png"), getWidth() >> 1,
                            getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    System.gc();
                } catch (Exception e) {
                }
                splashX = ((ScreenSize.widthShort - 52) >> 1);
                splashY = ((ScreenSize.widthShort - 65) >> 1) + 52;
                splashX =  65;
                splashY =  25;
                g.setColor(20, 108, 54);
                g.drawRect(splashX - 1, splashY - 2, 55, 8);
                g.setColor(0, 0, 0);
                Game.menuDirty = true;
                Game.painted = true;
                Game.graphics = g;
            }
        } else {
            if (!Game.painted) {
                Game.painted = true;
                Game.menuDirty = true;
            }
            Game.drawScreen();
        }
    }

    public void run() {
        Graphics g = getGraphics();
        Game.graphics = g;
        long time = System.currentTimeMillis();
        // The intro is painted once here, since loadResources holds it for 1.5 s.
        paintSplash(g);
        flushGraphics();
        // loadResources runs on this thread, so the frame loop starts only after it returns.
        Game.loadResources();
        while (!Game.stopRequested) {
            // When the current screen is hidden, an active game switches to the pause menu and
            // records when the pause began. The loop then goes round again without handling input
            // or drawing.
            if (!Display.getDisplay(Game.instance).getCurrent().isShown()) {
                if (Game.inGame) {
                    Game.menuCursor = 0;
                    Game.inGame = false;
                    Game.lastKey = -1;
                    Game.inSubMenu = true;
                    Game.menuDirty = true;
                    Game.currentMenu = Game.pauseMenuItems;
                    GameBoard.pauseStart = System.currentTimeMillis();
                }
                continue;
            }
            Game.handleInput();
            paintSplash(Game.graphics);
            flushGraphics();
            Thread.yield();
            // Sleeps for whatever remains of 60 ms since the last frame began: a 25 ms frame
            // sleeps 35 ms, and a frame of 60 ms or more does not sleep.
            long sleepTime = 60 - (System.currentTimeMillis()
                    - time);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException exception) {
                }
            }
            time = System.currentTimeMillis();
        }

    }

    protected void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Clears any leftover stop request first, so the new loop does not exit at once.
     */
    public void startThread() {
        Game.stopRequested = false;
        gameThread = new Thread(this);
        gameThread.start();
    }

}
