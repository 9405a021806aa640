/**
 * Drives the single player on the tile grid, with all state held in static fields. Each tick,
 * update either counts down a pause or turns the pending key into a direction. It asks tryMove
 * whether the neighbouring cell can be entered or pushed, and if so startMove changes the grid
 * coordinates at once and sets a pixel target that update then walks toward 2 pixels per tick.
 * When a push ends, update swaps the pushed tile into the cell beyond. startPause freezes input
 * and reloads the level 30 ticks later, while updateSprite draws the current animation relative to
 * the camera.
 */
public class Player {
    public static final int IDLE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;

    /**
     * Pixel coordinate, on the axis of moveDir, where the current step ends; startMove sets it to
     * the new grid coordinate times 8.
     */
    public static int targetPos;
    public static int pixelX;
    public static int pixelY;
    public static int gridX;
    public static int gridY;
    protected static int prevDir = -1;
    protected static int heldDir = -1;
    /**
     * Pixels moved per tick; with 8-pixel cells a step takes 8 / 2 = 4 ticks.
     */
    public static int moveStep = 2;
    /**
     * Direction of the step in progress, 0 when still; both update and Tile.render read it.
     */
    public static int moveDir;
    public static Animation idleFrames;
    public static Animation currentFrames;
    public static Animation faceLeftFrames;
    public static Animation faceRightFrames;
    public static Animation faceUpFrames;
    public static Animation faceDownFrames;
    public static Animation walkLeftFrames;
    public static Animation walkRightFrames;
    public static Animation walkUpFrames;
    public static Animation walkDownFrames;
    public static Animation pauseFrames;
    /**
     * Direction of the last accepted move; update uses it to find the cell that receives a pushed
     * tile.
     */
    public static int lastDir = 0;
    /**
     * Ticks left in a pause; while nonzero it blocks input and tryMove, and reaching 0 reloads the
     * level.
     */
    public static int pauseTimer;
    /**
     * Indexed by moveDir, gives the opposite direction (LEFT 1 gives RIGHT 2, UP 3 gives DOWN 4),
     * so tryMove accepts a key during a step only when it reverses that step.
     */
    public static int[] dirPriority = new int[] { 0, 2, 1, 4, 3 };
    /**
     * True while the current step pushes a tile; set by tryMove, cleared when the step ends or a
     * pause starts.
     */
    public static boolean moving;
    public static byte phase = 0;
    /**
     * Counts every step started by startMove, including reversals mid-step.
     */
    public static int stepCount;

    /**
     * Builds every animation from lists of image names and starts on the single-frame idle one; it
     * must run before update or updateSprite read currentFrames.
     */
    public static void initFrames() {
        String[] faceLeftNames = new String[] { "37", "38", "39" };
        String[] faceRightNames = new String[] { "21", "22", "23" };
        String[] faceUpNames = new String[] { "31", "32", "33" };
        String[] faceDownNames = new String[] { "34", "35", "36" };
        String[] pauseNames = new String[] { "34", "40", "41" };
        String[] walkLeftNames = new String[] { "45", "46", "47" };
        String[] walkRightNames = new String[] { "48", "49", "50" };
        String[] walkUpNames = new String[] { "51", "52", "53" };
        String[] walkDownNames = new String[] { "42", "43", "44" };
        String[] idleNames = new String[] { "34" };

        idleFrames = new Animation(idleNames);
        pauseFrames = new Animation(pauseNames);
        // Only the pause animation is given a frame delay here.
        pauseFrames.frameDelay = 3;
        faceLeftFrames = new Animation(faceLeftNames);
        faceRightFrames = new Animation(faceRightNames);
        faceUpFrames = new Animation(faceUpNames);
        faceDownFrames = new Animation(faceDownNames);
        walkLeftFrames = new Animation(walkLeftNames);
        walkRightFrames = new Animation(walkRightNames);
        walkUpFrames = new Animation(walkUpNames);
        walkDownFrames = new Animation(walkDownNames);
        currentFrames = idleFrames;
    }

    public static void update() {
        // While paused, input and movement are skipped; counting down from startPause's 30, it
        // requests a redraw at 10 and reloads the current level at 0.
        if (pauseTimer != 0) {
            pauseTimer--;
            if (pauseTimer == 0) {
                GameBoard.loadLevel(GameBoard.levelIndex);
            }

            if (pauseTimer == 10) {
                GameBoard.redrawPending = true;
            }

            GameBoard.gameState = 1;
            return;
        } else {
            // Maps pending key codes 1, 6, 2 and 5 to UP, DOWN, LEFT and RIGHT; any other code
            // leaves 0, meaning no input.
            int dir = 0;
            if (Game.pendingKey == 1) {
                dir = 3;
            }

            if (Game.pendingKey == 6) {
                dir = 4;
            }

            if (Game.pendingKey == 2) {
                dir = 1;
            }

            if (Game.pendingKey == 5) {
                dir = 2;
            }

            // Falls back to the idle animation only when there is neither input nor a step in
            // progress.
            if (dir == 0 && moveDir == 0 && currentFrames != idleFrames) {
                currentFrames = idleFrames;
            }

            if (dir != 0) {
                GameBoard.dirtyFlag = false;
                // A new direction is accepted mid-step only as a reversal; e.g. moving left from
                // gridX 3 to 2 at pixelX 20, pressing right restarts the step toward gridX 3,
                // targetPos 24, and pixelX walks back through 22 to 24.
                if (tryMove(dir)) {
                    lastDir = dir;
                    startMove(dir);
                }
            }

            // Advances the sprite toward targetPos; e.g. from pixelX 24 toward 16 it goes 22, 20,
            // 18, 16 and arrives on the fourth tick.
            if (moveDir != 0) {
                boolean reached = false;
                if (moveDir == LEFT) {
                    pixelX -= moveStep;
                    if (pixelX <= targetPos) {
                        reached = true;
                    }
                } else if (moveDir == RIGHT) {
                    pixelX += moveStep;
                    if (pixelX >= targetPos) {
                        reached = true;
                    }
                } else if (moveDir == UP) {
                    pixelY -= moveStep;
                    if (pixelY <= targetPos) {
                        reached = true;
                    }
                } else if (moveDir == DOWN) {
                    pixelY += moveStep;
                    if (pixelY >= targetPos) {
                        reached = true;
                    }
                }

                boolean idleReset = false;
                // Arrival clears the step: targetPos 0 and moveDir 0 mark the player as still.
                if (reached) {
                    targetPos = 0;
                    moveDir = 0;
                    // gridX and gridY already hold the player's new cell, because startMove
                    // changed them first, so one more step along lastDir gives the empty cell that
                    // tryMove found behind the pushed tile.
                    if (moving) {
                        moving = false;
                        int nextX = gridX;
                        int nextY = gridY;
                        if (lastDir == LEFT) {
                            nextX--;
                        } else if (lastDir == RIGHT) {
                            nextX++;
                        } else if (lastDir == UP) {
                            nextY--;
                        } else if (lastDir == DOWN) {
                            nextY++;
                        }

                        // swap the pushed tile into the cell in front of the player
                        Tile lc = GameBoard.tiles[gridX][gridY];
                        // The pushed tile sits in the player's new cell, so the swap leaves the
                        // empty tile there and the pushed one beyond; both then need fresh grid
                        // and pixel positions.
                        GameBoard.tiles[gridX][gridY] = GameBoard.tiles[nextX][nextY];
                        GameBoard.tiles[nextX][nextY] = lc;
                        GameBoard.tiles[nextX][nextY].setGridPosition(nextX, nextY);
                        GameBoard.tiles[gridX][gridY].setGridPosition(gridX, gridY);
                        // Clearing activated stops Tile.render from pinning this tile 8 pixels
                        // ahead of the player.
                        GameBoard.tiles[nextX][nextY].deactivate();
                        if (GameBoard.tiles[nextX][nextY].type == 2) {
                            int pushedBlock = 1;
                        }

                        // Returning here skips the gameState update below, since moveDir is
                        // already 0.
                        GameBoard.redrawPending = true;
                        return;
                    }

                    // After a plain step, landing on a cell that has a wall marker requests a
                    // redraw.
                    if (GameBoard.tiles[gridX][gridY].wallTop || GameBoard.tiles[gridX][gridY].wallRight) {
                        GameBoard.redrawPending = true;
                        return;
                    }
                }

                if (idleReset && moveDir == 0) {
                    Tile.arrowSets[0].currentFrame = 0;
                    Tile.arrowSets[1].currentFrame = 0;
                    Tile.arrowSets[2].currentFrame = 0;
                    Tile.arrowSets[3].currentFrame = 0;
                }

                // gameState is set to 1 only while a step is still under way.
                if (moveDir != 0) {
                    GameBoard.gameState = 1;
                }
            }

        }
    }

    /**
     * Returns true when a step in dir may start: no pause and no push may be in progress, and the
     * player must be still or reversing. An empty target cell allows a plain step. A tile of type
     * 2, 4, 5 or 6 is pushed when the cell beyond it is inside the map and empty, which also
     * activates the tile and sets moving. The walk animation for dir is chosen before any check,
     * so a refused move still turns the sprite.
     */
    public static boolean tryMove(int dir) {
        int nextX;
        if (pauseTimer == 0 && !moving && (dir == dirPriority[moveDir] || moveDir == 0)) {
            nextX = gridX;
            int nextY = gridY;
            if (dir == LEFT) {
                nextX--;
                currentFrames = walkLeftFrames;
            } else if (dir == RIGHT) {
                nextX++;
                currentFrames = walkRightFrames;
            } else if (dir == UP) {
                nextY--;
                currentFrames = walkUpFrames;
            } else {
                // Direction 0 or any other value that is not a direction refuses the move.
                if (dir != DOWN) {
                    return false;
                }

                nextY++;
                currentFrames = walkDownFrames;
            }

            // Cells outside the map always refuse the move.
            if (nextX >= 0 && nextY >= 0 && nextX < GameBoard.mapWidth && nextY < GameBoard.mapHeight) {
                byte type = GameBoard.tiles[nextX][nextY].type;
                if (type == 0) {
                    return true;
                }

                if (type == 2 || type == 4 || type == 5 || type == 6) {
                    // a pushable tile moves only if the cell behind it is empty
                    int pushX = nextX + nextX - gridX;
                    // pushX and pushY extend the player-to-tile offset once more; e.g. a player at
                    // (3,4) pushing the tile at (4,4) checks (5,4).
                    int pushY = nextY + nextY - gridY;
                    if (pushX >= 0 && pushY >= 0 && pushX < GameBoard.mapWidth && pushY < GameBoard.mapHeight && GameBoard.tiles[pushX][pushY].type == 0) {
                        int rot;
                        // Type-5 tiles come from codes 7 to 10, so imageIndex 6 to 9 gives rot 0
                        // to 3, mapped to (0,1), (1,0), (0,-1) and (-1,0) for propagateFlow.
                        if (type == 5) {
                            rot = GameBoard.tiles[nextX][nextY].imageIndex - 6;
                            int dx = 0;
                            int dy = 0;
                            if (rot == 0) {
                                dy = 1;
                            } else if (rot == 1) {
                                dx = 1;
                            } else if (rot == 2) {
                                dy = -1;
                            } else if (rot == 3) {
                                dx = -1;
                            }

                            GameBoard.propagateFlow(nextX, nextY, dx, dy);
                        } else if (type == 4 && GameBoard.tiles[nextX][nextY].gridX != 0) {
                            rot = GameBoard.tiles[nextX][nextY].gridX;
                            int dx = 0;
                            int dy = 0;
                            if ((rot & 1) != 0) {
                                dy = 1;
                            } else if ((rot & 2) != 0) {
                                dy = -1;
                            } else if ((rot & 4) != 0) {
                                dx = 1;
                            } else if ((rot & 8) != 0) {
                                dx = -1;
                            }

                            GameBoard.propagateFlow(nextX, nextY, dx, dy);
                        }

                        // An active tile is drawn by Tile.render following the player; moving
                        // tells startMove and update that this step is a push.
                        GameBoard.tiles[nextX][nextY].activate();
                        moving = true;
                        return true;
                    }
                }

                // A type-3 cell is never entered; touching it calls GameBoard.awaitLevelStart and
                // refuses the step.
                if (type == 3) {
                    GameBoard.awaitLevelStart();
                }

                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Draws 2 pixels up and left of the player's pixel position, relative to the camera; during a
     * pause, looping is cleared once the third frame shows.
     */
    public static void updateSprite() {
        currentFrames.x = (pixelX - 2) - Screen.cameraX;
        currentFrames.y = (pixelY - 2) - Screen.cameraY;
        currentFrames.drawAtPosition();
        if (pauseTimer > 0 && currentFrames.currentFrame == 2) {
            currentFrames.looping = false;
        }

    }

    /**
     * A second call during a pause is ignored, so the countdown is never restarted.
     */
    public static void startPause() {
        if (pauseTimer != 0) {
            return;
        }

        Game.playSound(Game.soundMenu);
        // Rewinds the pause animation and cancels any step, push and pending key, so no movement
        // carries into the countdown.
        pauseTimer = 30;
        currentFrames = pauseFrames;
        currentFrames.currentFrame = 0;
        currentFrames.frameTicks = 0;
        currentFrames.looping = true;
        moveDir = 0;
        moving = false;
        Game.pendingKey = -1;
        GameBoard.gameState = 1;
    }

    /**
     * Places the player on a cell with pixels at grid times 8, e.g. cell (3,2) gives (24,16);
     * moveDir and targetPos are left unchanged.
     */
    public static void setPosition(int newGridX, int newGridY) {
        gridX = newGridX;
        gridY = newGridY;
        pixelX = gridX * 8;
        pixelY = gridY * 8;
    }

    /**
     * Commits a step in dir: the grid coordinates change at once and targetPos becomes the new
     * cell's pixel coordinate on that axis, which update then walks toward. Pushes show the walk
     * animations and plain steps the face ones. Passing 0 only stops the step.
     */
    public static void startMove(int dir) {
        moveDir = dir;
        if (dir == 0) {
            return;
        }

        stepCount++;
        if (dir == LEFT) {
            if (moving) {
                currentFrames = walkLeftFrames;
            } else {
                currentFrames = faceLeftFrames;
            }

            gridX--;
            targetPos = gridX * 8;
        } else if (dir == RIGHT) {
            if (moving) {
                currentFrames = walkRightFrames;
            } else {
                currentFrames = faceRightFrames;
            }

            gridX++;
            targetPos = gridX * 8;
        } else if (dir == UP) {
            if (moving) {
                currentFrames = walkUpFrames;
            } else {
                currentFrames = faceUpFrames;
            }

            gridY--;
            targetPos = gridY * 8;
        } else if (dir == DOWN) {
            if (moving) {
                currentFrames = walkDownFrames;
            } else {
                currentFrames = faceDownFrames;
            }

            gridY++;
            targetPos = gridY * 8;
        }

    }
}
