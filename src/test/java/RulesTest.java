/*
 * Checks the game's rules directly instead of through keys: board writes a small map into
 * GameBoard.cells and places the player, then each test calls GameLogic, GameBoard or a cell's
 * update and reads the results. startGame calls Play.start, which launches the MIDlet only once
 * per JVM and waits for it to load; quiet clears the shared static timers, step, push flag, cannon
 * count and sound switches before each test. The rest checks record stores, shipped texts and
 * levels, and FrameLoader reading a pack.
 */
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, on small boards built here, while the MIDlet waits on its menu.
 */
public class RulesTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Play.start();
    }

    @Before
    public void quiet() {
        Game.soundOn = false;
        Game.vibraOn = false;
        GameLogic.timer = 0;
        GameLogic.moveDir = 0;
        GameLogic.pushing = false;
        GameBoard.cannonCount = 0;
    }

    /**
     * Lays out a board as LevelLoader does, one string a row: . floor, # wall, B box, * bomb, E
     * exit, \ and / the deflectors 5 and 6, v > ^ < cannons, @ the player on floor.
     */
    private static void board(String... rows) {
        // Width comes from the first row, so every row must be as long; cells is indexed [x][y].
        GameBoard.mapWidth = (short) rows[0].length();
        GameBoard.mapHeight = (short) rows.length;
        GameBoard.cells = new TextLabels[GameBoard.mapWidth][GameBoard.mapHeight];
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                // The cell type is the symbol's index in the legend: '*' gives 3 and '<' gives 10;
                // the player symbol, 11, becomes floor after setPosition.
                int b = ".#B*E\\/v>^<@".indexOf(rows[y].charAt(x));
                if (b == 11) {
                    GameLogic.setPosition(x, y);
                    b = 0;
                }
                GameBoard.cells[x][y] = new TextLabels(b, x, y);
            }
        }
    }

    private static TextLabels cell(int x, int y) {
        return GameBoard.cells[x][y];
    }

    @Test
    public void tryMoveWalksPushesAndRefuses() {
        board("#######",
              "#.@B..#",
              "#.B.BB#",
              "#######");
        // The player is at (2,1), and (1,1) to its left is floor.
        assertTrue("free cell", GameLogic.tryMove(GameLogic.DIR_LEFT));
        assertFalse(GameLogic.pushing);
        assertFalse("wall", GameLogic.tryMove(GameLogic.DIR_UP));
        // Down from (2,1) is the box at (2,2), with wall at (2,3) beyond it.
        assertFalse("box against a wall", GameLogic.tryMove(GameLogic.DIR_DOWN));
        // The box at (3,1) has floor at (4,1) behind it.
        assertTrue("box with a free cell beyond", GameLogic.tryMove(GameLogic.DIR_RIGHT));
        assertTrue(GameLogic.pushing);
        assertTrue(cell(3, 1).pushed);
        GameLogic.pushing = false;
        GameLogic.setPosition(3, 2);
        // From (3,2) the box at (4,2) has another box at (5,2) behind it.
        assertFalse("box against a box", GameLogic.tryMove(GameLogic.DIR_RIGHT));
        GameLogic.setPosition(1, 2);
        GameLogic.moveDir = GameLogic.DIR_DOWN;
        // During a downward step a side turn is refused while the reverse is accepted.
        assertFalse("no turn during a step", GameLogic.tryMove(GameLogic.DIR_RIGHT));
        assertTrue("a step can be reversed", GameLogic.tryMove(GameLogic.DIR_UP));
        GameLogic.moveDir = 0;
        // A non-zero timer blocks the move; 30 is the value a death sets in the later tests.
        GameLogic.timer = 5;
        assertFalse("not while the level restarts", GameLogic.tryMove(GameLogic.DIR_UP));
    }

    @Test
    public void shotsRunTurnStopAndKill() {
        board("##########",
              "#>..\\....#",
              "#........#",
              "#.....@..#",
              "#...B....#",
              "#........#",
              "#>....../#",
              "##########");
        // The cannon at (1,1) fires along row 1 into the deflector at (4,1), which turns the shot
        // down column 4 until the box at (4,4).
        GameBoard.updateFireLines();
        assertTrue(cell(3, 1).markHorizontal);
        assertTrue("deflector 5 turns a shot going right down", cell(4, 3).markVertical);
        assertFalse("a box stops it", cell(4, 5).markVertical);
        // The cannon at (1,6) fires into the deflector at (8,6), which turns the shot up column 8.
        assertTrue("deflector 6 turns a shot going right up", cell(8, 2).markVertical);
        // The player at (6,3) is off every line; at (6,6), in row 6's shot, the timer becomes 30.
        assertEquals(0, GameLogic.timer);
        GameLogic.setPosition(6, 6);
        GameBoard.updateFireLines();
        assertEquals("the player in a line of fire dies", 30, GameLogic.timer);
    }

    @Test
    public void cannonsInALineOfFireAreDestroyedAndCounted() {
        board("#######",
              "#>...<#",
              "#.....#",
              "#v.@..#",
              "#.....#",
              "#>....#",
              "#######");
        GameBoard.updateFireLines();
        // (1,1) and (5,1) fire at each other, and (1,3) fires down column 1 into the side of
        // (1,5); each cannon hit gets a timer of 12.
        assertEquals("facing cannons", 12, cell(1, 1).timer);
        assertEquals(12, cell(5, 1).timer);
        assertEquals("a cannon hit from the side", 12, cell(1, 5).timer);
        assertEquals("the cannon that fires it stays", 0, cell(1, 3).timer);
        assertEquals(3, GameBoard.cannonCount);
        // Twelve updates run out the timer and clear the cell; the count stays 3, so a cannon is
        // counted when hit, not when removed.
        for (int i = 0; i < 12; i++) {
            cell(5, 1).update();
        }
        assertEquals(0, cell(5, 1).type);
        assertEquals(3, GameBoard.cannonCount);
    }

    @Test
    public void bombBlastClearsItsNeighboursAndKillsBesideIt() {
        board("#######",
              "#..B..#",
              "#.\\*v.#",
              "#..*..#",
              "#..@..#",
              "#######");
        // The bomb at (3,2) has a box above, a deflector left, a cannon right and a bomb below;
        // the player is two cells down.
        cell(3, 2).arm();
        for (int i = 0; i < 12; i++) {
            cell(3, 2).update();
        }
        assertEquals("box", 0, cell(3, 1).type);
        assertEquals("deflector", 0, cell(2, 2).type);
        assertEquals("cannon", 0, cell(4, 2).type);
        assertEquals(1, GameBoard.cannonCount);
        assertEquals("the bomb itself", 0, cell(3, 2).type);
        // The wall at (3,0), two cells up, is left standing.
        assertEquals(1, cell(3, 0).type);
        assertEquals("the bomb beside it is armed", 12, cell(3, 3).timer);
        assertEquals(0, GameLogic.timer);
        for (int i = 0; i < 12; i++) {
            // The second bomb at (3,3) sits right above the player, so its blast kills.
            cell(3, 3).update();
        }
        assertEquals("the player beside a blast dies", 30, GameLogic.timer);
    }

    @Test
    public void bestTimesAndOptionsRecords() throws Exception {
        RecordStore.deleteRecordStore("scores");
        BestTimes.scores[3] = 77;
        // Loading from the freshly deleted store resets scores to 0, overwriting the 77.
        BestTimes.loadScores();
        assertEquals("a new store starts at zero", 0, BestTimes.scores[3]);
        BestTimes.scores[24] = 61000;
        BestTimes.saveScores();
        BestTimes.scores[24] = 0;
        BestTimes.loadScores();
        assertEquals(61000, BestTimes.scores[24]);

        RecordStore.deleteRecordStore("c");
        Game.soundOn = true;
        // With no "c" store, loadOptions turns sound off and relabels options entry 0.
        Game.loadOptions();
        assertFalse("a new store starts with sound off", Game.soundOn);
        assertEquals(Game.soundOffLabel, Game.optionsItems[0]);
        Game.vibraOn = true;
        Game.saveOptions();
        RecordStore store = RecordStore.openRecordStore("c", false);
        // Sound comes first, then vibration: 0 for sound off, 1 for vibration on.
        assertArrayEquals(new byte[] { 0, 1 }, store.getRecord(1));
        store.closeRecordStore();
    }

    @Test
    public void shippedTextsAndLevels() {
        Translations texts = new Translations();
        assertEquals("Enter code", texts.translate("Entercode"));
        assertEquals("Press any key", texts.translate("PressAnyKey"));
        assertNull(texts.translate("Nothing"));
        assertEquals("Level code", Game.levelCodeLabel);
        for (int i = 0; i < 25; i++) {
            // Cells are cleared first so a failed load cannot pass on the previous level's cells.
            GameBoard.cells = null;
            new LevelLoader().loadLevel("/data/" + i);
            assertNotNull("level " + i, GameBoard.cells);
            assertTrue(GameBoard.mapWidth <= 20 && GameBoard.mapHeight <= 20);
            assertEquals("the start is floor", 0, cell(GameLogic.tileX, GameLogic.tileY).type);
            for (int x = 0; x < GameBoard.mapWidth; x++) {
                for (int y = 0; y < GameBoard.mapHeight; y++) {
                    // Every cell that is neither wall (1) nor bomb (3) needs all four neighbours;
                    // one on the map's edge makes cell read outside the array and throw.
                    if (cell(x, y) != null && cell(x, y).type != 1 && cell(x, y).type != 3) {
                        assertNotNull("level " + i + " beside " + x + "," + y, cell(x - 1, y));
                        assertNotNull(cell(x + 1, y));
                        assertNotNull(cell(x, y - 1));
                        assertNotNull(cell(x, y + 1));
                    }
                }
            }
            // The timer is cleared first, so a start inside a line of fire shows as a non-zero
            // timer.
            GameLogic.timer = 0;
            GameBoard.updateFireLines();
            assertEquals("level " + i + " starts out of the lines of fire", 0, GameLogic.timer);
        }
    }

    /**
     * FrameLoader reads its pack through a stream that, like a jar entry's, takes at most 3 bytes
     * a call: a 4 x 1 frame "a" whose pixels start at byte 11.
     */
    @Test
    public void frameLoaderReadsAPackInShortReads() throws Exception {
        byte[] pack = { 0, 1, 1, 'a', 0, 0, 0, 11, 4, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8 };
        // FrameLoader and LevelEntry are defined here from the parent's class files, so their
        // resource lookups reach getResourceAsStream below; other classes are delegated.
        ClassLoader loader = new ClassLoader(RulesTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("FrameLoader") && !name.equals("LevelEntry")) {
                    return super.loadClass(name, resolve);
                }
                try {
                    byte[] code = Files.readAllBytes(Paths.get(getParent().getResource(name + ".class").toURI()));
                    return defineClass(name, code, 0, code.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            // Any resource name gets a fresh stream over the same pack, with read and skip each
            // capped at 3 bytes.
            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(new ByteArrayInputStream(pack)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 3));
                    }

                    public long skip(long n) throws IOException {
                        return super.skip(Math.min(n, 3));
                    }
                };
            }
        };
        Class<?> frameLoader = loader.loadClass("FrameLoader");
        Object frames = frameLoader.getConstructor(String.class).newInstance("/pack");
        // Pixel bytes 1 to 8 pair into four shorts, low byte first: bytes 1 and 2 give 0x0201.
        short[] pixels = { 0x0201, 0x0403, 0x0605, 0x0807 };
        assertArrayEquals(pixels, (short[]) frameLoader.getMethod("loadFrames", String.class).invoke(frames, "a"));
        // After setBufferSize(64) the same frame must load again with the same pixels.
        frameLoader.getMethod("setBufferSize", int.class).invoke(frames, 64);
        assertArrayEquals("through the window", pixels,
                (short[]) frameLoader.getMethod("loadFrames", String.class).invoke(frames, "a"));
    }
}
