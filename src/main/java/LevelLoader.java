/*
 * Reads a level resource into GameBoard.cells, then resets the player's movement and the camera
 * for a fresh start.
 */
import java.io.InputStream;

public class LevelLoader {

    public void loadLevel(String names) {
        System.gc();
        byte b;
        InputStream is = null;
        short x, y;
        try {
            is = getClass().getResourceAsStream(names);
            if (is != null) {
                // The resource holds a width byte and a height byte, then one byte per cell,
                // column by column with y varying fastest.
                GameBoard.mapWidth = (short) is.read();
                GameBoard.mapHeight = (short) is.read();
                GameBoard.cells = new TextLabels[GameBoard.mapWidth][GameBoard.mapHeight];
                for (x = 0; x < GameBoard.mapWidth; x++) {
                    for (y = 0; y < GameBoard.mapHeight; y++) {
                        b = (byte) is.read();
                        // 11 marks the player's start cell, 12 an empty cell
                        if (b == 11) {
                            GameLogic.setPosition(x, y);
                            // The start cell itself becomes an empty type 0 cell.
                            b = 0;
                        }
                        if (b != 12) {
                            GameBoard.cells[x][y] = new TextLabels(b, x, y);
                        } else {
                            GameBoard.cells[x][y] = null;
                        }
                    }
                }
                is.close();
            }
            is = null;
        } catch (Exception ex) {
            System.out.println(" in Loading Level " + ex);
        }
        // These resets run even when the resource is missing or reading fails.
        GameLogic.moveDir = 0;
        GameLogic.currentRoute = GameLogic.idleNone;
        GameLogic.timer = 0;
        // Shifts the view so that the player's pixel position plus 10 sits at the half-view point.
        // For example, a pixelX of 40 with a halfViewW of 60 gives an offsetX of -10.
        ScreenSize.offsetX = (short) ((GameLogic.pixelX + 10) - GameBoard.halfViewW);
        ScreenSize.offsetY = (short) ((GameLogic.pixelY + 10) - GameBoard.halfViewH);
        Game.lastKey = -1;
        System.gc();
    }
}
