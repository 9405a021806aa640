/*
 * Reads a level resource into GameBoard, then resets the player and camera state. The stream holds
 * a width byte and a height byte, then one byte per cell, with x in the outer loop and y in the
 * inner one.
 */
import java.io.InputStream;

public class LevelReader {
    public void loadLevel(String path) { 
        System.gc();
        InputStream inputStream = null;

        try {
            inputStream = this.getClass().getResourceAsStream(path);
            if (inputStream != null) {
                GameBoard.mapWidth = (short)inputStream.read();
                GameBoard.mapHeight = (short)inputStream.read();
                GameBoard.tiles = new Tile[GameBoard.mapWidth][GameBoard.mapHeight];

                for(int x = 0; x < GameBoard.mapWidth; ++x) {
                    for(int y = 0; y < GameBoard.mapHeight; ++y) {
                        byte code = (byte)inputStream.read();
                        // code 11 marks the player's start cell
                        if (code == 11) {
                            Player.setPosition(x, y);
                            code = 0;
                        }

                        // Code 12 leaves the cell null, and every other code becomes a Tile.
                        if (code != 12) {
                            GameBoard.tiles[x][y] = new Tile(code, x, y);
                        } else {
                            GameBoard.tiles[x][y] = null;
                        }
                    }
                }

                inputStream.close();
            }
        } catch (Exception e) {
            System.out.println(" in Loading Level " + String.valueOf(e));
        }

        // Runs even when loading fails: it stops any step, clears a pause and places the camera
        // around the player.
        Player.moveDir = 0;
        Player.currentFrames = Player.idleFrames;
        Player.pauseTimer = 0;
        Screen.cameraX = (short)(Player.pixelX + 10 - GameBoard.viewHalfWidth);
        Screen.cameraY = (short)(Player.pixelY + 10 - GameBoard.viewHalfHeight);
        Game.pendingKey = -1;
        System.gc();
    }
}
