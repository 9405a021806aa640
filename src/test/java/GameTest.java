/*
 * Drives one run of the MIDlet through its menus and several levels, pressing the headless
 * device's buttons through Play and checking the game's static fields after each action.
 * NAME_ASCENDING makes j01 to j13 run in sequence on shared state: j01 starts the MIDlet, each
 * later test expects the main menu on screen, j09 leaves sound on for j11, and j13 exits the
 * MIDlet, so it must stay last. toMenu brings a level back to the main menu.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the game, played in order on one run of the MIDlet with the device's buttons. Each
 * test starts and ends on the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    @Test
    public void j01StartShowsIntroSplashAndMenu() throws Exception {
        // Play.start blocks until Game.loaded, so it runs on its own thread while the test catches
        // the intro splash drawn during loading.
        new Thread(() -> {
            try {
                Play.start();
            } catch (Exception e) {
            }
        }).start();
        Play.await(() -> GameView.gameThread != null, 5000);
        // The splash image's top-left colour is compared with the screen pixel at (60,60), which
        // matches once that image is drawn there.
        int intro = Play.colour(Image.createImage("/data/prov.png"), 0, 0);
        Play.await(() -> Play.pixel(60, 60) == intro, 1400);
        // The started flag makes this second call only wait for Game.loaded.
        Play.start();
        assertSame(Game.mainMenuItems, Game.currentMenu);
        assertEquals("Enter code", Game.mainMenuItems[1]);
        assertEquals("High scores", Game.mainMenuItems[4]);
        assertSame(Game.canvas, Play.current());
    }

    @Test
    public void j02MenuMovesAndWraps() throws Exception {
        Play.press("DOWN");
        assertEquals(1, Game.menuCursor);
        // From 1, UP reaches 0 and then wraps to 5, the last entry.
        Play.press("UP", "UP");
        assertEquals(5, Game.menuCursor);
        // Key 8 moves down, wrapping from 5 back to 0.
        Play.press("8");
        assertEquals(0, Game.menuCursor);
    }

    @Test
    public void j03StartWalksAndScrolls() throws Exception {
        Play.level(() -> Play.choose(0));
        assertEquals(0, GameBoard.levelIndex);
        assertTrue(GameBoard.mapWidth > 16);
        int x = GameLogic.tileX;
        Play.walk("L");
        assertEquals(x - 1, GameLogic.tileX);
        Play.walk("R");
        assertEquals(x, GameLogic.tileX);
        int offsetY = ScreenSize.offsetY;
        // Holding key 1 for 500 ms scrolls the view, lowering offsetY.
        Play.press("1", 500);
        assertTrue(GameBoard.scrolled);
        assertTrue(ScreenSize.offsetY < offsetY);
        toMenu();
    }

    @Test
    public void j04LineOfFireBoxBombAndCannons() throws Exception {
        Play.level(() -> Play.choose(0));
        // The cannon fires right along row 2; the deflector at (8,2) turns the shot down.
        assertTrue(GameBoard.cells[5][2].markHorizontal);
        assertTrue(GameBoard.cells[8][7].markVertical);
        Play.walk("LLLLLUUUUUUUULU");
        Play.walk("R");
        // Type 2 is a box, as in RulesTest's legend; pushed to (8,6) it stands in column 8, where
        // the deflected shot runs down.
        assertEquals(2, GameBoard.cells[8][6].type);
        assertFalse("the box blocks the shot", GameBoard.cells[8][7].markVertical);
        // Play.level waits for a new level clock, so these two steps end in a reload with the
        // player back on column 12.
        Play.level(() -> Play.walk("UR"));
        assertEquals(12, GameLogic.tileX);
        assertEquals("the level is loaded again", 2, GameBoard.cells[7][6].type);
        Play.walk("UUUUUUUUULLL");
        assertEquals(6, GameBoard.cells[8][6].type);
        Play.walk("RR");
        // The blast empties (8,6) and its neighbour (7,6); with column 8 clear the shot marks
        // (8,7) again.
        Play.await(() -> GameBoard.cells[8][6].type == 0, 2000);
        assertEquals("the blast clears the box", 0, GameBoard.cells[7][6].type);
        Play.await(() -> GameBoard.cells[8][7].markVertical, 1000);
        toMenu();
        // On level 18 the cannon pushed down faces the other one: both are destroyed and counted.
        Play.choose(1);
        // Entry 1 opens the code box; SOFT2 submits the digits typed.
        Play.level(() -> Play.press("0", "3", "1", "7", "SOFT2"));
        Play.walk("RRRD");
        Play.await(() -> GameBoard.cells[4][3].type == 0 && GameBoard.cells[9][3].type == 0, 2000);
        // Both cannons of the pair are counted, as on RulesTest's facing-cannons board.
        assertEquals(2, GameBoard.cannonCount);
        toMenu();
    }

    @Test
    public void j05ExitShowsStatsStoresBestTimeAndGoesOn() throws Exception {
        Play.level(() -> Play.choose(0));
        Play.walk("RRRR");
        // The walk ends on the exit; levelStartMillis drops to 0 when the level ends.
        Play.await(() -> GameBoard.levelStartMillis == 0, 2000);
        assertTrue(BestTimes.scores[0] > 0);
        RecordStore store = RecordStore.openRecordStore("scores", false);
        // Record 1 of "scores" begins with level 0's best time, which readInt takes as a
        // big-endian int from its first four bytes.
        int stored = new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1))).readInt();
        store.closeRecordStore();
        assertEquals(BestTimes.scores[0], stored);
        // Holding 5 on the stats screen goes on to level index 1.
        Play.level(() -> Play.press("5", 400));
        assertEquals(1, GameBoard.levelIndex);
        toMenu();
    }

    @Test
    public void j06PauseMenu() throws Exception {
        Play.level(() -> Play.choose(0));
        long started = GameBoard.levelStartMillis;
        Play.press("SELECT");
        assertSame(Game.pauseMenuItems, Game.currentMenu);
        Thread.sleep(500);
        Play.choose(0);
        assertTrue(Game.inGame);
        // The clock start moved forward by at least the 500 ms slept on the pause menu.
        assertTrue("the pause is not counted", GameBoard.levelStartMillis - started >= 500);
        Play.walk("L");
        Play.press("SELECT");
        // Pause entry 1 restarts the level, so the step left is undone and the player is back on
        // column 12.
        Play.level(() -> Play.choose(1));
        assertEquals(12, GameLogic.tileX);
        Play.press("SELECT");
        Play.choose(2);
        Play.await(() -> Play.current() instanceof Alert, 1000);
        assertTrue(((Alert) Play.current()).getString().endsWith(" 5074"));
        // SOFT2 returns to the canvas with the pause menu still current; entry 3 opens the options
        // and their entry 2 comes back.
        Play.press("SOFT2");
        Play.await(() -> Play.current() == Game.canvas, 1000);
        Play.choose(3);
        assertSame(Game.optionsItems, Game.currentMenu);
        Play.choose(2);
        assertSame(Game.pauseMenuItems, Game.currentMenu);
        // Pause entry 4 quits to the main menu, which toMenu relies on.
        Play.choose(4);
        assertSame(Game.mainMenuItems, Game.currentMenu);
    }

    @Test
    public void j07EnterCode() throws Exception {
        Play.choose(1);
        assertTrue(Play.current() instanceof TextBox);
        // Code 123 loads no level: an alert follows, and SOFT2 dismisses it back to the canvas.
        Play.press("1", "2", "3", "SOFT2");
        Play.await(() -> Play.current() instanceof Alert, 1000);
        Play.press("SOFT2");
        Play.await(() -> Play.current() == Game.canvas, 1000);
        // The menu still takes FIRE after the text box: the code box opens again.
        Play.press("SELECT");
        Play.await(() -> Play.current() instanceof TextBox, 1000);
        Play.press("SOFT2");
        Play.await(() -> Play.current() instanceof Alert, 1000);
        Play.press("SOFT2");
        Play.await(() -> Play.current() == Game.canvas, 1000);
        Play.press("SELECT");
        Play.await(() -> Play.current() instanceof TextBox, 1000);
        // Code 5905 loads level index 1.
        Play.level(() -> Play.press("5", "9", "0", "5", "SOFT2"));
        assertEquals(1, GameBoard.levelIndex);
        toMenu();
    }

    @Test
    public void j08Help() throws Exception {
        Play.choose(2);
        Play.await(() -> Play.current() instanceof Alert, 1000);
        String help = ((Alert) Play.current()).getString();
        assertTrue(help.length() > 50);
        assertEquals(Game.loadHelpText(), help);
        Play.press("SOFT2");
        Play.await(() -> Play.current() == Game.canvas, 1000);
    }

    @Test
    public void j09OptionsAreStoredAndReadAgain() throws Exception {
        Play.choose(3);
        assertSame(Game.optionsItems, Game.currentMenu);
        // Entries 0 and 1 toggle sound and vibration, which then read ON.
        Play.choose(0);
        Play.choose(1);
        assertEquals("Sound ON", Game.optionsItems[0]);
        assertEquals("Vibra ON", Game.optionsItems[1]);
        Play.choose(2);
        assertSame(Game.mainMenuItems, Game.currentMenu);
        RecordStore store = RecordStore.openRecordStore("c", false);
        // Store "c" keeps the options as one two-byte record, sound then vibration, 1 for on.
        assertArrayEquals(new byte[] { 1, 1 }, store.getRecord(1));
        store.closeRecordStore();
        // Clearing the fields first shows that loadOptions reads the values back from the record.
        Game.soundOn = Game.vibraOn = false;
        Game.loadOptions();
        assertTrue(Game.soundOn && Game.vibraOn);
    }

    @Test
    public void j10HighScoresScrollToTheLastLevel() throws Exception {
        Play.choose(4);
        assertTrue(Game.inHighScores);
        // Each press is held 80 ms instead of 200 to keep the 25 steps short.
        for (int i = 0; i < 25; i++) {
            Play.press("DOWN", 80);
        }
        assertEquals("the last row drawn is level 25", 25, Game.scrollOffset + Game.visibleRows - 1);
        for (int i = 0; i < 25; i++) {
            Play.press("UP", 80);
        }
        assertEquals(0, Game.scrollOffset);
        Play.press("SELECT");
        assertFalse(Game.inHighScores);
    }

    @Test
    public void j11SoundPlaysTunesAndVibraWaitsForThem() throws Exception {
        // Sound was switched on in j09, so starting level 0 plays the battle tune.
        Play.choose(0);
        Play.await(() -> Game.musicPlayer.player == Game.battleMusic, 2000);
        toMenu();
        Device device = DeviceFactory.getDevice();
        int[] vibrated = new int[1];
        // The proxy device records vibrate's argument and forwards every call to the real device,
        // which the finally block puts back for later tests.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] { Device.class }, (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) {
                        vibrated[0] = ((Integer) args[0]).intValue();
                    }
                    return method.invoke(device, args);
                }));
        try {
            Game.vibrate();
            assertEquals("no vibration while a tune plays", 0, vibrated[0]);
            Game.musicPlayer.release();
            Game.vibrate();
            // With the tune released, vibrate asks for 500 ms.
            assertEquals(500, vibrated[0]);
        } finally {
            DeviceFactory.setDevice(device);
        }
        // A short sound, over once started, asks for the next tune while the music thread is
        // still switching to it.
        Player[] sounds = new Player[2];
        InvocationHandler sound = (proxy, method, args) -> {
            if (method.getName().equals("start") && proxy == sounds[0]) {
                Game.playMusic(sounds[1]);
            }
            // The fake players answer getState with PREFETCHED and every other call with null.
            return method.getName().equals("getState") ? Integer.valueOf(Player.PREFETCHED) : null;
        };
        for (int i = 0; i < 2; i++) {
            sounds[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class }, sound);
        }
        // Starting the first sound asks for the second from inside start; the music thread must
        // settle on the second player.
        Game.playMusic(sounds[0]);
        Play.await(() -> Game.musicPlayer.player == sounds[1], 2000);
    }

    @Test
    public void j12LastLevelShowsTheWinScreen() throws Exception {
        Game.soundOn = false;
        Play.choose(1);
        // Code 2217 loads level index 24, the last of /data/0 to /data/24.
        Play.level(() -> Play.press("2", "2", "1", "7", "SOFT2"));
        assertEquals(24, GameBoard.levelIndex);
        Play.walk("RRRRDRDRRRRRRDDLLRRDDLDDDDLULLLLLLLLLDDRRD");
        Play.await(() -> GameBoard.levelStartMillis == 0, 2000);
        // 5 on the stats screen leads to the win screen, mode 6, and 5 again leads back to the
        // main menu.
        Play.press("5", 400);
        Play.await(() -> GameBoard.mode == 6, 2000);
        Play.press("5", 400);
        Play.await(() -> !Game.inGame && Game.currentMenu == Game.mainMenuItems, 2000);
    }

    @Test
    public void j13Exit() throws Exception {
        // Main entry 5 exits the MIDlet, clearing Game.instance and Game.canvas.
        Play.choose(5);
        assertNull(Game.instance);
        assertNull(Game.canvas);
    }

    /**
     * SELECT during a level opens the pause menu; its entry 4 quits to the main menu.
     */
    private static void toMenu() throws Exception {
        Play.press("SELECT");
        Play.choose(4);
        assertSame(Game.mainMenuItems, Game.currentMenu);
    }
}
