/*
 * Models one board cell: its type, its grid, pixel and 80-pixel block position, and a countdown
 * timer that drives removal and bomb effects. LevelLoader builds one per non-empty map byte.
 * update runs once per tick to count timers down and spread bomb blasts to neighbouring
 * GameBoard.cells. paint draws the cell shifted by the ScreenSize offsets, while types 1 and 3 are
 * drawn once into a block tile image by paintBlock. Sprites and frame sets are static and shared,
 * so initSprites must run before any paint.
 */
import javax.microedition.lcdui.Graphics;

public class TextLabels {

    public static final boolean enabled = true;
    public static boolean initialized = false;
    /**
     * Ticks left in the current effect: arm sets it to 12, update takes one off per tick, and 0
     * means idle.
     */
    int timer;
    /**
     * These red guide lines are drawn only for type 0 cells with no timer running, and clearMarks
     * resets both.
     */
    boolean markHorizontal;
    boolean markVertical;
    public boolean pushed = false;
    public boolean reversed;
    public static AnimatedSprite[] frameSets;
    public static SpriteImage[] sprites;
    public int spriteIndex;
    int col, row;
    public byte type;
    int blockX, blockY;
    public int pixelX, pixelY;

    public TextLabels(int i, int x, int y) {
        // Map byte i picks sprite i - 1 and a type: 0 gives 0, 1 gives 1, 2 gives 2, 3 gives 6, 4
        // gives 3, 5 and 6 give 4, and 7 to 10 give 5.
        spriteIndex = i - 1;
        
        if (i == 0) {
            type = 0;
        } else if (i >= 7 && i <= 10) {
            type = 5;
        } else if (i == 5 || i == 6) {
            type = 4;
        } else if (i == 1) {
            type = 1;
        } else if (i == 2) {
            type = 2;
        } else if (i == 3) {
            type = 6;
        } else if (i == 4) {
            type = 3;
        }
        markHorizontal = false;
        markVertical = false;
        // The type is set first so that setPosition can zero col for type 4.
        setPosition(x, y);
        if (type == 4) {
            reversed = i - 5 == 1;
        }
    }

    public void onIdle() {
    }

    public void arm() {
        // A running timer is never restarted, so a type 5 cell armed twice adds to cannonCount only
        // once.
        if (timer != 0) {
            return;
        }
        if (type == 5) {
            GameBoard.cannonCount++;
        }
        timer = 12;
    }

    public void clearMarks() {
        markHorizontal = false;
        markVertical = false;
    }

    public void paint() {
        if (timer != 0) {
            if (type == 6 || type == 5) {
                // blink while the timer runs down
                if (timer % 2 != 1) {
                    sprites[spriteIndex].draw(pixelX - ScreenSize.offsetX, pixelY - ScreenSize.offsetY);
                }
            } else {
                // Maps the countdown to the last three sprites: timer 12 to 9 gives index 10, 8 to
                // 5 gives 11, and 4 to 1 gives 12.
                spriteIndex = 12 - (timer - 1) / 4;
                sprites[spriteIndex].draw(pixelX - ScreenSize.offsetX, pixelY - ScreenSize.offsetY);
            }
            return;
        }
        if (type == 0) {
            int x, y;
            if (markVertical) {
                x = pixelX - ScreenSize.offsetX;
                y = pixelY - ScreenSize.offsetY;
                Game.graphics.setColor(255, 0, 0);
                Game.graphics.drawLine(x + 3, y, x + 3, y + 8);
            }
            if (markHorizontal) {
                Game.graphics.setColor(255, 0, 0);
                x = pixelX - ScreenSize.offsetX;
                y = pixelY - ScreenSize.offsetY;
                Game.graphics.drawLine(x, y + 2, x + 8, y + 2);
            }
            return;
        }
        if (pushed) {
            // A pushed cell follows the player only while GameLogic.timer is 0. Once that timer
            // is positive the link is dropped and nothing is drawn this frame.
            if (GameLogic.timer > 0) {
                clearPushed();
                return;
            } else {
                // Places the cell 8 pixels from the player on the side given by moveDir 1 to 4,
                // and the cell keeps that position after the link ends.
                if (GameLogic.moveDir == 1) {
                    pixelX = GameLogic.pixelX - 8;
                } else if (GameLogic.moveDir == 2) {
                    pixelX = GameLogic.pixelX + 8;
                } else if (GameLogic.moveDir == 3) {
                    pixelY = GameLogic.pixelY - 8;
                } else if (GameLogic.moveDir == 4) {
                    pixelY = GameLogic.pixelY + 8;
                }
                // Type 2 draws the directional animation instead of its still sprite, then returns
                // so it is not drawn a second time below.
                if (type == 2) {
                    frameSets[GameLogic.moveDir - 1].x = pixelX - ScreenSize.offsetX;
                    frameSets[GameLogic.moveDir - 1].y = pixelY - ScreenSize.offsetY;
                    frameSets[GameLogic.moveDir - 1].render();
                    return;
                } else {
                    sprites[spriteIndex].draw(pixelX - ScreenSize.offsetX, pixelY - ScreenSize.offsetY);
                }
            }
        }
        // Types 1 and 3 are skipped because paintBlock has already drawn them into the block tile
        // image.
        if (type != 1 && type != 3) {
            sprites[spriteIndex].draw(pixelX - ScreenSize.offsetX, pixelY - ScreenSize.offsetY);
        }

    }

    public static void initSprites() {
        if (initialized) {
            return;
        }
        // Indexes 0 to 9 match map bytes 1 to 10, and 10 to 12 are the removal sequence used by
        // paint.
        String[] sNames = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "b1", "b2", "b3"};
        sprites = new SpriteImage[sNames.length];
        for (int i = 0; i < sNames.length; i++) {
            sprites[i] = new SpriteImage(sNames[i]);
        }
        frameSets = new AnimatedSprite[4];
        String[] srr = {"r1", "r2", "r3", "r4", "r5"};
        String[] srold = {"rr1", "rr2", "rr3", "rr4"};
        frameSets[1] = new AnimatedSprite(srold);
        frameSets[3] = new AnimatedSprite(srr);
        // Sets 0 and 2 reuse the frames of sets 1 and 3 in reverse order, so each pair plays one
        // animation forwards and backwards.
        SpriteImage[] simages1 = {frameSets[1].frames[3], frameSets[1].frames[2], frameSets[1].frames[1], frameSets[1].frames[0]}, simages2 = {frameSets[3].frames[4], frameSets[3].frames[3], frameSets[3].frames[2], frameSets[3].frames[1], frameSets[3].frames[0]};
        frameSets[0] = new AnimatedSprite(simages1);
        frameSets[2] = new AnimatedSprite(simages2);
        frameSets[0].ticksPerFrame = 2;
        frameSets[1].ticksPerFrame = 2;
        frameSets[2].ticksPerFrame = 2;
        frameSets[3].ticksPerFrame = 2;
        initialized = true;
    }

    public void setPushed() {
        pushed = true;
    }

    public void paintBlock() {
        Graphics g = GameBoard.tileImages[blockX][blockY].getGraphics();
        if (type == 1 || type == 3) {
            // Subtracting the block origin gives coordinates inside the tile image. For example,
            // cell x 13 has pixelX 104 and is drawn at 24.
            sprites[spriteIndex].draw(g, pixelX - blockX * 80, pixelY - blockY * 80);
        }
    }

    public void setPosition(int x, int y) {
        blockX = 0;
        blockY = 0;
        // Ten 8-pixel cells make one 80-pixel block, so coordinates of 10 and above fall in block
        // 1.
        if (x >= 10) {
            blockX = 1;
        }
        if (y >= 10) {
            blockY = 1;
        }
        pixelX = x * 8;
        pixelY = y * 8;
        col = x;
        row = y;
        if (type == 4) {
            col = 0;
        }
    }

    public void clearPushed() {
        pushed = false;
    }

    public void update() {
        byte b;
        if (timer != 0) {
            GameBoard.mode = 1;
            timer--;
            // A spent type 5 cell becomes an empty type 0 cell and restarts at 12, so paint then
            // shows the removal sprites.
            if (timer == 0 && type == 5) {
                type = 0;
                timer = 12;
                GameBoard.needsUpdate = true;
            }
            if ((timer == 0) && (type == 6)) {  //time bomb
                Game.vibrate();
                // The neighbours are checked below, right, above and left of col and row, skipping
                // any that lie off the map.
                byte[] dX = {0, 1, 0, -1};
                byte[] dY = {1, 0, -1, 0};
                for (int idx = 0; idx < 4; idx++) {
                    int x = col + dX[idx];
                    int y = row + dY[idx];
                    if (x >= 0 && y >= 0 && x < GameBoard.mapWidth && y < GameBoard.mapHeight) {
                        b = GameBoard.cells[x][y].type;
                        if (b != 1) {
                            GameBoard.cells[x][y].timer = 12;
                        }
                        // Types 2, 4 and 5 are cleared to type 0 at once, and a cleared type 5
                        // also adds to cannonCount.
                        if (b == 2 || b == 4 || b == 5) {
                            if (GameBoard.cells[x][y].type == 5) {
                                GameBoard.cannonCount++;
                            }
                            GameBoard.cells[x][y].type = 0;
                        } else if (b == 6) {
                            GameBoard.cells[x][y].arm();
                        } else {
                            // Any other neighbour is compared with the player's pixel position,
                            // and being within 8 pixels on both axes restarts the level. For
                            // example, a neighbour at 40,48 with the player at 44,48 gives wx -4
                            // and wy 0.
                            int wx = pixelX + dX[idx] * 8 - GameLogic.pixelX;
                            int wy = pixelY + dY[idx] * 8 - GameLogic.pixelY;
                            if (wx > -8 && wx < 8 && wy > -8 && wy < 8) {
                                GameLogic.killPlayer();
                            }
                        }
                    }
                }
                // The bomb itself becomes an empty cell playing the removal sequence, and
                // needsUpdate marks the board as changed.
                type = 0;
                timer = 12;
                GameBoard.needsUpdate = true;

            }

        }
    }
}
