/**
 * Holds the player's tile and pixel position and steps it across an 8-pixel grid of
 * LevelData.cells. update is called each tick: while countdown runs it only counts down and
 * reloads the level at zero; otherwise it turns Game.pendingKey into a direction, asks tryMove
 * whether the step is allowed (pushing a neighbouring cell when it can), lets setMove commit the
 * new tile and target pixel, and then moves playerX or playerY by moveStep until the target is
 * reached. On arrival after a push, the pushed cell is swapped into its new slot. The Level
 * objects built by initStates serve as sprite animations, and syncPlayer copies the position into
 * the active one.
 */
public class GameState {
    public static Level mainState;
    /**
     * Ticks left before the level reloads; while nonzero, update only counts and tryMove refuses
     * every step.
     */
    public static int countdown;
    /**
     * Last direction accepted by tryMove; after a push it tells update which way the pushed cell
     * went.
     */
    public static int gameStatus;
    public static final int DIR_RIGHT = 4;
    public static final int DIR_UP = 1;
    public static final int DIR_NONE = 0;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;
    /**
     * Direction of the step in progress, 0 when the player stands on a tile; 1 and 2 change X, 3
     * and 4 change Y.
     */
    public static int moveDirection;
    public static Level downState;
    public static Level leftState;
    public static Level rightState;
    public static Level climbState;
    /**
     * True while the current step pushes a cell; set by tryMove and cleared when the step arrives.
     */
    public static boolean moving;
    /**
     * Indexed by moveDirection, gives the opposite direction; index 0 gives 0.
     */
    public static int[] moveOrder;
    public static int moveStep;
    public static byte lastSpriteIndex;
    public static int moveCount;
    public static Level activeState;
    public static Level upState;
    public static Level leftIdleState;
    public static Level idleState;
    public static Level rightIdleState;
    public static Level climbIdleState;
    public static int tileX;
    public static int tileY;
    /**
     * Pixel coordinate on the step's axis where the step ends, the tile index times 8.
     */
    public static int pixelTarget;
    protected static int lastCountdownValue = -1;
    protected static int lastCountdownDir = -1;
    public static int playerY;
    public static int playerX;

    public static void syncPlayer() {
        // The pixel position is shifted by 2 and by the screen offset into sprite coordinates:
        // playerX 40 with offsetX 0 gives 38.
        activeState.playerX = playerX - 2 - ScreenSize.offsetX;
        activeState.playery = playerY - 2 - ScreenSize.offsetY;
        activeState.sync();
        if (countdown > 0 && activeState.status == 2) {
            activeState.playershowall = false;
        }

    }
    public static void initStates() {
        String[] leftIdleFrames = new String[]{"37", "38", "39"};
        String[] rightIdleFrames = new String[]{"21", "22", "23"};
        String[] climbIdleFrames = new String[]{"31", "32", "33"};
        String[] upFrames = new String[]{"34", "35", "36"};
        String[] mainFrames = new String[]{"34", "40", "41"};
        String[] leftFrames = new String[]{"45", "46", "47"};
        String[] rightFrames = new String[]{"48", "49", "50"};
        String[] climbFrames = new String[]{"51", "52", "53"};
        String[] downFrames = new String[]{"42", "43", "44"};
        String[] idleFrames = new String[]{"34"};

        // Each Level is built from a list of frame names; the idle state has a single frame.
        idleState = new Level(idleFrames);
        mainState = new Level(mainFrames);
        mainState.speed = 3;
        leftIdleState = new Level(leftIdleFrames);
        rightIdleState = new Level(rightIdleFrames);
        climbIdleState = new Level(climbIdleFrames);
        upState = new Level(upFrames);
        leftState = new Level(leftFrames);
        rightState = new Level(rightFrames);
        climbState = new Level(climbFrames);
        downState = new Level(downFrames);
        activeState = idleState;
    }

    public static void startGame() {
        // A second call while the countdown runs does nothing, so music and countdown start once.
        if (countdown != 0) {
            return;
        } else {
            Game.playMusic(Game.endMusic);
            // 30 update ticks: at 10 LevelData.needsRedraw is set, and at 0 the level is reloaded.
            countdown = 30;
            activeState = mainState;
            activeState.status = 0;
            activeState.playerspriteindex = 0;
            activeState.playershowall = true;
            moveDirection = 0;
            moving = false;
            // Dropping the pending key keeps a key pressed before the countdown from moving the
            // player afterwards.
            Game.pendingKey = -1;
            LevelData.redrawState = 1;
        }
    }

    /**
     * Commits a step that tryMove accepted: it counts the move, picks the pushing or walking
     * sprite state, moves the tile index and sets the pixel target. Direction 0 only stops the
     * step. Example: tileX 5 with direction 1 gives tileX 4 and pixelTarget 32.
     */
    public static void setMove(int direction) {
        moveDirection = direction;
        if (direction == 0) {
            return;
        } else {
            ++moveCount;
            if (direction == 1) {
                if (moving) {
                    activeState = leftState;
                } else {
                    activeState = leftIdleState;
                }

                --tileX;
                pixelTarget = tileX * 8;
            } else if (direction == 2) {
                if (moving) {
                    activeState = rightState;
                } else {
                    activeState = rightIdleState;
                }

                ++tileX;
                pixelTarget =  tileX * 8;
            } else if (direction == 3) {
                if (moving) {
                    activeState = climbState;
                } else {
                    activeState = climbIdleState;
                }

                --tileY;
                pixelTarget = tileY * 8;
            } else if (direction == 4) {
                if (moving) {
                    activeState = downState;
                } else {
                    activeState = upState;
                }

                ++tileY;
                pixelTarget = (tileY) * 8;
            }

        }
    }

    public static void update() {
        if (countdown != 0) {
            --countdown;
            if (countdown == 0) {
                LevelData.loadLevel(LevelData.levelCode);
            }

            if (countdown == 10) {
                LevelData.needsRedraw = true;
            }

            LevelData.redrawState = 1;
        } else {
            // Pending key 1 gives DIR_LEFT, 6 gives DIR_RIGHT, 2 gives DIR_UP and 5 gives
            // DIR_DOWN; any other value leaves 0.
            int direction = 0;
            if (Game.pendingKey == 1) {
                direction = DIR_LEFT;
            }

            if (Game.pendingKey == 6) {
                direction = DIR_RIGHT;
            }

            if (Game.pendingKey == 2) {
                direction = DIR_UP;
            }

            if (Game.pendingKey == 5) {
                direction = DIR_DOWN;
            }

            // With no key and no step running, the player falls back to the idle sprite.
            if (direction == 0 && moveDirection == 0 && activeState != idleState) {
                activeState = idleState;
            }

            if (direction != 0) {
                LevelData.hasPendingMove = false;
                // During a step only the reverse direction passes tryMove, and setMove then
                // reverses tile and target, so the player walks back to where the step began.
                if (tryMove(direction)) {
                    gameStatus = direction;
                    setMove(direction);
                }
            }

            if (moveDirection != 0) {
                boolean arrived = false;
                // moveStep 2 covers an 8-pixel tile in four ticks; the checks use <= and >= so a
                // step that passes its target still ends.
                if (moveDirection == DIR_UP) {
                    playerX -= moveStep;
                    if (playerX <= pixelTarget) {
                        arrived = true;
                    }
                } else if (moveDirection == DIR_DOWN) {
                    playerX += moveStep;
                    if (playerX >= pixelTarget) {
                        arrived = true;
                    }
                } else if (moveDirection == DIR_LEFT) {
                    playerY -= moveStep;
                    if (playerY <= pixelTarget) {
                        arrived = true;
                    }
                } else if (moveDirection == DIR_RIGHT) {
                    playerY += moveStep;
                    if (playerY >= pixelTarget) {
                        arrived = true;
                    }
                }

                boolean resetNeighbors = false;
                if (arrived) {
                    pixelTarget = 0;
                    moveDirection = 0;
                    if (moving) {
                        moving = false;
                        int targetX = tileX;
                        int targetY = tileY;
                        // targetX, targetY is the cell one beyond the player's new tile in the
                        // pushed direction, where the pushed cell goes.
                        if (gameStatus == DIR_UP) {
                            --targetX;
                        } else if (gameStatus == DIR_DOWN) {
                            ++targetX;
                        } else if (gameStatus == DIR_LEFT) {
                            --targetY;
                        } else if (gameStatus == DIR_RIGHT) {
                            ++targetY;
                        }

                        // swap the pushed cell into the cell beyond it
                        Texts swapped = LevelData.cells[tileX][tileY];
                        LevelData.cells[tileX][tileY] = LevelData.cells[targetX][targetY];
                        LevelData.cells[targetX][targetY] = swapped;
                        // Both cells get their new grid positions after the swap, so each stored
                        // position matches its slot.
                        LevelData.cells[targetX][targetY].setPosition(targetX, targetY);
                        LevelData.cells[tileX][tileY].setPosition(tileX, tileY);
                        LevelData.cells[targetX][targetY].update();
                        if (LevelData.cells[targetX][targetY].kind == 2) {
                            resetNeighbors = true;
                        }

                        LevelData.needsRedraw = true;
                        // After a kind 2 push the update goes on to the neighbour reset below.
                        if (!resetNeighbors) {
                            return;
                        }
                    }

                    // After a plain step, a cell under the player that reports ismoving or istile
                    // only triggers a redraw and ends the tick.
                    if (LevelData.cells[tileX][tileY].ismoving || LevelData.cells[tileX][tileY].istile) {
                        LevelData.needsRedraw = true;
                        return;
                    }
                }

                // moveDirection is always 0 after arrival, so this runs after a kind 2 push and
                // clears the four neighbors' status.
                if (resetNeighbors && moveDirection == 0) {
                    Texts.neighbors[0].status = 0;
                    Texts.neighbors[1].status = 0;
                    Texts.neighbors[2].status = 0;
                    Texts.neighbors[3].status = 0;
                }

                // A step still in progress marks the level for redraw each tick.
                if (moveDirection != 0) {
                    LevelData.redrawState = 1;
                }

            }
        }
    }

    /**
     * Checks whether a step from the current tile is allowed and sets the matching sprite state
     * even when the answer is false. The step is refused during a countdown, during a push, or
     * when a step is running and the new direction is not its reverse from moveOrder; while moving
     * in direction 4, only direction 3 passes.
     */
    public static boolean tryMove(int direction) {
        if (countdown != 0 || moving || direction != moveOrder[moveDirection] && moveDirection != 0) {
            return false;
        } else {
            int nextX = tileX;
            int nextY = tileY;
            if (direction == DIR_UP) {
                --nextX;
                activeState = leftState;
            } else if (direction == DIR_DOWN) {
                ++nextX;
                activeState = rightState;
            } else if (direction == DIR_LEFT) {
                --nextY;
                activeState = climbState;
            } else {
                if (direction != DIR_RIGHT) {
                    return false;
                }

                ++nextY;
                activeState = downState;
            }

            // A step off the grid is refused.
            if (nextX >= 0 && nextY >= 0 && nextX < LevelData.width && nextY < LevelData.height) {
                byte kind = LevelData.cells[nextX][nextY].kind;
                // Kind 0 is free to enter; kinds 2, 4, 5 and 6 can be pushed; every other kind
                // blocks, and kind 3 also calls LevelData.blocked.
                if (kind == 0) {
                    return true;
                } else if (kind != 2 && kind != 4 && kind != 5 && kind != 6) {
                    if (kind == 3) {
                        LevelData.blocked();
                    }

                    return false;
                } else {
                    // The cell beyond is one more step the same way: tile (3,4) and next (3,5)
                    // give (3,6). A push needs it inside the grid and of kind 0.
                    int beyondX = nextX + nextX - tileX;
                    int beyondY = nextY + nextY - tileY;
                    if (beyondX >= 0 && beyondY >= 0 && beyondX < LevelData.width && beyondY < LevelData.height && LevelData.cells[beyondX][beyondY].kind == 0) {
                        if (kind == 5) {
                            // Angles 6 to 9 select a push offset: 6 gives (0,1), 7 (1,0), 8
                            // (0,-1), 9 (-1,0); any other angle gives (0,0).
                            int rotation = LevelData.cells[nextX][nextY].angle - 6;
                            int pushX = 0;
                            int pushY = 0;
                            if (rotation == 0) {
                                pushY = 1;
                            } else if (rotation == 1) {
                                pushX = 1;
                            } else if (rotation == 2) {
                                pushY = -1;
                            } else if (rotation == 3) {
                                pushX = -1;
                            }

                            LevelData.pushBlock(nextX, nextY, pushX, pushY);
                        } else if (kind == 4 && LevelData.cells[nextX][nextY].bits != 0) {
                            // The lowest set bit wins: bit 1 gives (0,1), bit 2 (0,-1), bit 4
                            // (1,0), bit 8 (-1,0).
                            int bits = LevelData.cells[nextX][nextY].bits;
                            int pushX = 0;
                            int pushY = 0;
                            if ((bits & 1) != 0) {
                                pushY = 1;
                            } else if ((bits & 2) != 0) {
                                pushY = -1;
                            } else if ((bits & 4) != 0) {
                                pushX = 1;
                            } else if ((bits & 8) != 0) {
                                pushX = -1;
                            }

                            LevelData.pushBlock(nextX, nextY, pushX, pushY);
                        }

                        LevelData.cells[nextX][nextY].activate();
                        // Setting moving makes update swap the pushed cell when the step arrives,
                        // and blocks new steps until then.
                        moving = true;
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Puts the player on a tile without a step running; tile (3,2) gives pixel (24,16).
     */
    public static void setPosition(int x, int y) {
        tileX = x;
        tileY = y;
        playerX = tileX * 8;
        playerY = tileY * 8;
    }

    static {
        // Two pixels per tick, which divides the 8-pixel tile evenly.
        moveStep = 2;
        gameStatus = 0;
        moveOrder = new int[]{DIR_NONE, DIR_DOWN, DIR_UP, DIR_RIGHT, DIR_LEFT};
        lastSpriteIndex = 0;
    }
}
