/*
 * Represents one map cell: its kind, its drawing position and a countdown used for timed effects.
 * The constructor turns a level code into a type, setGridPosition derives pixel and page
 * coordinates, tick runs the countdown, and render draws the cell relative to the camera, pinning
 * an activated tile beside the player while it is pushed. Type 5 and 6 tiles blink while their
 * timer runs, then become empty and show images b1 to b3, and a type-6 tile also hits its four
 * neighbours. loadImages must run before any drawing, since it fills the static image arrays.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

public class Tile {
    public static Sprite[] cellImages;
    public static Animation[] arrowSets;
    public static boolean initialized = false;
    public static final boolean ENABLED = true;
    public boolean activated = false;
    public int imageIndex;
    public int pixelX;
    public int pixelY;
    public byte type;
    boolean wallRight;
    boolean wallTop;
    public boolean flipped;
    /**
     * For type 4, setGridPosition forces this to 0, and Player.tryMove reads it as direction bit
     * flags rather than as a column.
     */
    int gridX;
    int gridY;
    /**
     * 0 or 1 per axis: cells from 10 onward fall on the second page, so cell 12 has pageX 1 and is
     * drawn at 12 * 8 - 80 = 16 in that page's image.
     */
    int pageX;
    int pageY;
    /**
     * Countdown of 12 ticks; tick decrements it, and render switches to timed drawing while it is
     * nonzero.
     */
    int timer;

    /**
     * Maps level codes to types: 0 to 0, 1 to 1, 2 to 2, 3 to 6, 4 to 3, 5 and 6 to 4 (6 also
     * flipped), 7 to 10 to 5; any other code keeps the default type 0. imageIndex is code - 1.
     */
    public Tile(int code, int gx, int gy) {
        this.imageIndex = code - 1;
        if (code == 0) {
            this.type = 0;
        } else if (code < 7 || code > 10) {
            if (code != 5 && code != 6) {
                if (code == 1) {
                    this.type = 1;
                } else if (code == 2) {
                    this.type = 2;
                } else if (code == 3) {
                    this.type = 6;
                } else if (code == 4) {
                    this.type = 3;
                }
            } else {
                this.type = 4;
                int flipCheck = code - 5;
                if (flipCheck == 1) {
                    int flipIndex = 0;
                    this.flipped = true;
                }
            }
        } else {
            this.type = 5;
        }

        this.wallTop = false;
        this.wallRight = false;
        this.setGridPosition(gx, gy);
    }

    public void setGridPosition(int gx, int gy) {
        this.pageX = 0;
        this.pageY = 0;
        if (gx >= 10) {
            this.pageX = 1;
        }

        if (gy >= 10) {
            this.pageY = 1;
        }

        this.pixelX = gx * 8;
        this.pixelY = gy * 8;
        this.gridX = gx;
        this.gridY = gy;
        if (this.type == 4) {
            this.gridX = 0;
        }

    }

    /**
     * Starts the 12-tick countdown unless one is already running; a type-5 tile also increments
     * GameBoard.moveCount.
     */
    public void startTimer() {
        if (this.timer != 0) {
            return;
        }

        if (this.type == 5) {
            GameBoard.moveCount++;
        }

        this.timer = 12;
    }

    /**
     * While counting it sets gameState to 1. Reaching 0 turns a type-5 or type-6 tile empty and
     * restarts the timer at 12, so render then shows b1 to b3 for the now empty cell.
     */
    public void tick() {
        if (this.timer != 0) {
            GameBoard.gameState = 1;
            --this.timer;
            if (this.timer == 0 && this.type == 5) {
                this.type = 0;
                this.timer = 12;
                GameBoard.redrawPending = true;
            }

            if (this.timer == 0 && this.type == 6) {
                // blast reaches the four neighbouring cells
                Game.vibrate();
                byte[] dx = new byte[] { 0, 1, 0, -1 };
                byte[] dy = new byte[] { 1, 0, -1, 0 };

                // Each in-map neighbour except type 1 gets a 12-tick timer, so a type-6 neighbour
                // blasts in turn when its own countdown ends.
                for (int dir = 0; dir < 4; dir++) {
                    int nx = this.gridX + dx[dir];
                    int ny = this.gridY + dy[dir];
                    if (nx >= 0 && ny >= 0 && nx < GameBoard.mapWidth && ny < GameBoard.mapHeight) {
                        byte neighborType = GameBoard.tiles[nx][ny].type;
                        if (neighborType != 1) {
                            GameBoard.tiles[nx][ny].timer = 12;
                        }

                        // Types 2, 4 and 5 are removed outright; removing a type-5 tile still
                        // increments moveCount.
                        if (neighborType == 2 || neighborType == 4 || neighborType == 5) {
                            if (GameBoard.tiles[nx][ny].type == 5) {
                                GameBoard.moveCount++;
                            }

                            GameBoard.tiles[nx][ny].type = 0;
                        } else if (neighborType == 6) {
                            GameBoard.tiles[nx][ny].startTimer();
                        } else {
                            // Any other neighbour pauses the player when its cell overlaps the
                            // player's pixel position, meaning both offsets lie strictly between
                            // -8 and 8.
                            int offX = this.pixelX + dx[dir] * 8 - Player.pixelX;
                            int offY = this.pixelY + dy[dir] * 8 - Player.pixelY;
                            if (offX > -8 && offX < 8 && offY > -8 && offY < 8) {
                                Player.startPause();
                            }
                        }
                    }
                }

                this.type = 0;
                this.timer = 12;
                GameBoard.redrawPending = true;
            }

        }
    }

    public void clearWalls() {
        this.wallTop = false;
        this.wallRight = false;
    }

    public void reset() {
    }

    public void activate() {
        this.activated = true;
    }

    public void deactivate() {
        this.activated = false;
    }

    /**
     * Paints static type 1 and 3 cells into the cached image of their page, using coordinates
     * relative to that page.
     */
    public void drawTile() {
        DirectGraphics g = DirectUtils.getDirectGraphics(GameBoard.tileImages[this.pageX][this.pageY].getGraphics());
        if (this.type == 1 || this.type == 3) {
            cellImages[this.imageIndex].draw(g, this.pixelX - this.pageX * 80, this.pixelY - this.pageY * 80);
        }

    }

    /**
     * While the timer runs, tiles other than types 5 and 6 show image 12 - (timer - 1) / 4: timer
     * 12 to 9 gives 10, 8 to 5 gives 11, and 4 to 1 gives 12, which are b1, b2 and b3. Types 5 and
     * 6 blink, drawn only on even timer values.
     */
    public void render() {
        if (this.timer != 0) {
            if (this.type != 6 && this.type != 5) {
                this.imageIndex = 12 - (this.timer - 1) / 4;
                cellImages[this.imageIndex].drawAt(this.pixelX - Screen.cameraX, this.pixelY - Screen.cameraY);
            } else {
                if (this.timer % 2 != 1) {
                    cellImages[this.imageIndex].drawAt(this.pixelX - Screen.cameraX, this.pixelY - Screen.cameraY);
                }

            }
        } else {
            // Empty cells draw only their wall markers.
            if (this.type == 0) {
                int x;
                int y;
                if (this.wallRight) {
                    x = this.pixelX - Screen.cameraX;
                    y = this.pixelY - Screen.cameraY;
                    Game.graphics.setColor(255, 0, 0);
                    Game.graphics.drawLine(x + 3, y, x + 3, y + 8);
                }

                if (this.wallTop) {
                    Game.graphics.setColor(255, 0, 0);
                    x = this.pixelX - Screen.cameraX;
                    y = this.pixelY - Screen.cameraY;
                    Game.graphics.drawLine(x, y + 2, x + 8, y + 2);
                }

            } else {
                // If the player is paused, the push is dropped and nothing is drawn this frame.
                if (this.activated) {
                    if (Player.pauseTimer > 0) {
                        this.deactivate();
                        return;
                    }

                    // follow the player while being pushed
                    if (Player.moveDir == Player.LEFT) {
                        this.pixelX = Player.pixelX - 8;
                    } else if (Player.moveDir == Player.RIGHT) {
                        this.pixelX = Player.pixelX + 8;
                    } else if (Player.moveDir == Player.UP) {
                        this.pixelY = Player.pixelY - 8;
                    } else if (Player.moveDir == Player.DOWN) {
                        this.pixelY = Player.pixelY + 8;
                    }

                    // Type-2 tiles draw the arrow animation for moveDir instead of their image;
                    // arrowSets is indexed by moveDir - 1.
                    if (this.type == 2) {
                        arrowSets[Player.moveDir - 1].x = this.pixelX - Screen.cameraX;
                        arrowSets[Player.moveDir - 1].y = this.pixelY - Screen.cameraY;
                        arrowSets[Player.moveDir - 1].drawAtPosition();
                        return;
                    }

                    cellImages[this.imageIndex].drawAt(this.pixelX - Screen.cameraX, this.pixelY - Screen.cameraY);
                }

                // Types 1 and 3 are skipped here, because drawTile paints them into the page
                // images.
                if (this.type == 1 || this.type == 3 || this.type == 1) {
                    return;
                }

                cellImages[this.imageIndex].drawAt(this.pixelX - Screen.cameraX, this.pixelY - Screen.cameraY);
            }
        }
    }

    /**
     * Loads images once; later calls return at once.
     */
    public static void loadImages() {
        if (initialized) {
            return;
        }

        String[] cellNames = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "b1", "b2", "b3", "0" };
        cellImages = new Sprite[cellNames.length];

        for (int i = 0; i < cellNames.length; i++) {
            cellImages[i] = new Sprite(cellNames[i]);
        }

        arrowSets = new Animation[4];
        String[] rNames = new String[] { "r1", "r2", "r3", "r4", "r5" };
        String[] rrNames = new String[] { "rr1", "rr2", "rr3", "rr4" };
        // Indices follow Player.moveDir - 1, so index 1 is RIGHT and index 3 is DOWN.
        arrowSets[1] = new Animation(rrNames);
        arrowSets[3] = new Animation(rNames);
        // the other two directions reuse the frames in reverse order
        Sprite[] firstFrames = new Sprite[] { arrowSets[1].frames[3], arrowSets[1].frames[2], arrowSets[1].frames[1], arrowSets[1].frames[0] };
        Sprite[] secondFrames = new Sprite[] { arrowSets[3].frames[4], arrowSets[3].frames[3], arrowSets[3].frames[2], arrowSets[3].frames[1], arrowSets[3].frames[0] };
        // So LEFT at index 0 shares RIGHT's sprites and UP at index 2 shares DOWN's.
        arrowSets[0] = new Animation(firstFrames);
        arrowSets[2] = new Animation(secondFrames);
        arrowSets[0].frameDelay = 2;
        arrowSets[1].frameDelay = 2;
        arrowSets[2].frameDelay = 2;
        arrowSets[3].frameDelay = 2;
        initialized = true;
    }
}
