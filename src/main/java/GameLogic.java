/*
 * Moves the player over a grid of 8-pixel cells, using static state shared with GameBoard and
 * Game. Each update turns Game.lastKey into a direction and asks tryMove whether the step is
 * allowed, which may start a push. beginMove then advances the tile and sets the target pixel, and
 * later updates slide the pixel position by moveSpeed until it reaches that target. When a push
 * arrives, the pushed cell is swapped one cell further on. killPlayer starts a countdown that
 * blocks input and ends by reloading the level, and initRoutes must run before syncPosition draws
 * currentRoute.
 */
import javax.microedition.lcdui.Canvas;

public class GameLogic {

    /**
     * Indexed by a direction constant, this gives the reverse direction:
     * oppositeDirection[DIR_LEFT] is DIR_RIGHT and oppositeDirection[DIR_UP] is DIR_DOWN; DIR_NONE
     * maps to itself.
     */
    public static int[] oppositeDirection = {GameLogic.DIR_NONE, GameLogic.DIR_RIGHT,
        GameLogic.DIR_LEFT, GameLogic.DIR_DOWN, GameLogic.DIR_UP};
    /**
     * setPosition sets this to tileX * 8 (tile 5 gives 40), and each update of a move shifts it by
     * moveSpeed.
     */
    public static int pixelX;
    public static AnimatedSprite routeDown;
    public static AnimatedSprite routeLeft;
    public static AnimatedSprite routeRight;
    public static AnimatedSprite routeUp;
    public static AnimatedSprite idleUp;
    public static AnimatedSprite idleRight;
    public static AnimatedSprite idleLeft;
    public static AnimatedSprite idleNone;
    public static AnimatedSprite idleDown;
    public static int stepCount;
    /**
     * Direction of the last accepted move, read when a push lands. It cannot change during a push,
     * because tryMove refuses every move while pushing is set.
     */
    public static int lastDirection = GameLogic.DIR_NONE;
    /**
     * Tile coordinates change at the start of a move in beginMove, before the pixel position
     * catches up.
     */
    public static int tileX;
    public static AnimatedSprite currentRoute;
    public static byte inputKey = 0;
    public static int tileY;
    public static int pixelY;
    /**
     * Death countdown in update calls; while it is nonzero, input is ignored and no move starts.
     */
    public static int timer;
    public static final int DIR_NONE = 0;
    protected static int previousY = -1;
    public static final int DIR_LEFT = 1;
    protected static int previousX = -1;
    public static final int DIR_RIGHT = 2;
    public static final int DIR_UP = 3;
    public static final int DIR_DOWN = 4;
    /**
     * Set by tryMove when a pushable cell will move, and cleared when the move arrives in update
     * or by killPlayer.
     */
    public static boolean pushing;
    /**
     * Pixel coordinate on the moving axis where the current step ends, equal to the new tile times
     * 8.
     */
    public static int targetOffset;
    public static int moveDir = 0;
    /**
     * Pixels per update, so crossing one 8-pixel tile takes 4 updates.
     */
    public static int moveSpeed = 2;
    public static AnimatedSprite standingRoute;

    /**
     * Draws the current sprite at its pixel position minus 2 on each axis, relative to the
     * ScreenSize offset. During the death countdown, looping is cleared once the sprite reaches
     * frame index 2, the last of standingRoute's three frames.
     */
    public static void syncPosition() {
        currentRoute.x = pixelX - 2 - ScreenSize.offsetX;
        currentRoute.y = pixelY - 2 - ScreenSize.offsetY;
        currentRoute.render();
        if (timer > 0) {
            if (currentRoute.frameIndex == 2) {
                currentRoute.looping = false;
            }
        }
    }

    /**
     * Every list has three frames except idleNone, which has one and is the starting sprite.
     */
    public static void initRoutes() {
        String[] frmIds_idle_left = new String[]{"37", "38", "39"};
        String[] frmIds_idle_right = new String[]{"21", "22", "23"};
        String[] frmIds_idle_up = new String[]{"31", "32", "33"};
        String[] frmIds_idle_down = new String[]{"34", "35", "36"};
        String[] frmIds_standing = new String[]{"34", "40", "41"};
        String[] frmIds_left = new String[]{"45", "46", "47"};
        String[] frmIds_right = new String[]{"48", "49", "50"};
        String[] frmIds_up = new String[]{"51", "52", "53"};
        String[] frmIds_down = new String[]{"42", "43", "44"};
        String[] frmIds_none = new String[]{"34"};

        idleNone = new AnimatedSprite(frmIds_none);
        standingRoute = new AnimatedSprite(frmIds_standing);
        standingRoute.ticksPerFrame =3;
        idleLeft = new AnimatedSprite(frmIds_idle_left);
        idleRight = new AnimatedSprite(frmIds_idle_right);
        idleUp = new AnimatedSprite(frmIds_idle_up);
        idleDown = new AnimatedSprite(frmIds_idle_down);
        routeLeft = new AnimatedSprite(frmIds_left);
        routeRight = new AnimatedSprite(frmIds_right);
        routeUp = new AnimatedSprite(frmIds_up);
        routeDown = new AnimatedSprite(frmIds_down);
        currentRoute =idleNone;
    }

    /**
     * Only the first call while no countdown runs has any effect. It plays the defeat music,
     * starts a 30-update countdown, restarts standingRoute from its first frame, and drops any
     * move, push or held key, so update then only counts down.
     */
    public static void killPlayer() {
        if (timer != 0) {
            return;
        }
        Game.playMusic(Game.defeatMusic);
        timer = 30;
        currentRoute = standingRoute;
        currentRoute.frameIndex = 0;
        currentRoute.tickCounter = 0;
        currentRoute.looping = true;
        moveDir = DIR_NONE;
        pushing = false;
        Game.lastKey = -1;
        GameBoard.mode = 1;
    }

    /**
     * In update this is called only after tryMove accepts the direction, and DIR_NONE just stops
     * the player. Otherwise the tile moves one cell at once and targetOffset takes its pixel
     * value: moving left from tileX 3 gives tileX 2 and targetOffset 16. The sprite becomes the
     * route one while pushing and the idle one otherwise, replacing the sprite tryMove chose.
     */
    public static void beginMove(int direction) {
        moveDir = direction;
        if (direction == DIR_NONE) {
            return;
        }
        stepCount++;
        if (direction == DIR_LEFT) {
            if (pushing) {
                currentRoute = routeLeft;
            } else {
                currentRoute = idleLeft;
            }
            tileX--;
            targetOffset = tileX * 8;
        } else if (direction == DIR_RIGHT) {
            if (pushing) {
                currentRoute = routeRight;
            } else {
                currentRoute = idleRight;
            }
            tileX++;
            targetOffset = tileX * 8;
        } else if (direction == DIR_UP) {
            if (pushing) {
                currentRoute = routeUp;
            } else {
                currentRoute = idleUp;
            }
            tileY--;
            targetOffset = tileY * 8;
        } else if (direction == DIR_DOWN) {
            if (pushing) {
                currentRoute = routeDown;
            } else {
                currentRoute = idleDown;
            }
            tileY++;
            targetOffset = tileY * 8;
        }
    }

    /**
     * Runs one game tick. During the death countdown it only counts down: at 10 it flags the board
     * for update, and at 0 it reloads the current level. Otherwise it turns the held key into a
     * direction, tries to start or reverse a move, and then advances any move in progress.
     */
    public static void update() {
        if (timer != 0) {
            timer--;
            if (timer == 0) {
                GameBoard.loadLevel(GameBoard.levelIndex);
            }
            if (timer == 10) {
                GameBoard.needsUpdate = true;
            }
            GameBoard.mode = 1;
            return;
        }
        // lastKey holds one value, so at most one check matches.
        int newDirection = DIR_NONE;
        if (Game.lastKey == Canvas.UP) {
            newDirection = DIR_UP;
        }
        if (Game.lastKey == Canvas.DOWN) {
            newDirection = DIR_DOWN;
        }
        if (Game.lastKey == Canvas.LEFT) {
            newDirection = DIR_LEFT;
        }
        if (Game.lastKey == Canvas.RIGHT) {
            newDirection = DIR_RIGHT;
        }
        // With no key held and no move in progress, the player falls back to the single-frame idle
        // sprite.
        if (newDirection == DIR_NONE && moveDir == DIR_NONE) {
            if (currentRoute != idleNone) {
                currentRoute = idleNone;

            }
        }
        if (newDirection != DIR_NONE) {
            GameBoard.scrolled = false;
            // While a step is under way, tryMove accepts only the reverse direction, so holding
            // the same key simply lets the step continue.
            if (tryMove(newDirection)) {
                lastDirection = newDirection;
                beginMove(newDirection);
            }
        }
        if (moveDir != DIR_NONE) {
            boolean snap = false;
            // The pixel steps by moveSpeed and snaps once it reaches or passes targetOffset.
            // Moving left from 24 to a target of 16 goes 22, 20, 18, 16 and snaps on the fourth
            // update.
            if (moveDir == DIR_LEFT) {
                pixelX -= moveSpeed;
                if (pixelX <= targetOffset) {
                    snap = true;
                }
            } else if (moveDir == DIR_RIGHT) {
                pixelX += moveSpeed;
                if (pixelX >= targetOffset) {
                    snap = true;
                }
            } else if (moveDir == DIR_UP) {
                pixelY -= moveSpeed;
                if (pixelY <= targetOffset) {
                    snap = true;
                }
            } else if (moveDir == DIR_DOWN) {
                pixelY += moveSpeed;
                if (pixelY >= targetOffset) {
                    snap = true;
                }
            }
            boolean animationComplete = false;
            if (snap) {
                // Snapping does not clamp the pixel, so the position stays exact only while
                // moveSpeed divides 8. Clearing moveDir lets the next update accept any direction.
                targetOffset = 0;
                moveDir = DIR_NONE;
                if (pushing) {
                    // the pushed block lands one cell further in the last direction
                    pushing = false;
                    // The player now stands on the cell the block occupied, and playerEndX/Y name
                    // the next cell in the push direction, which tryMove found to be type 0.
                    int playerEndX = tileX;
                    int playerEndY = tileY;
                    if (lastDirection == DIR_LEFT) {
                        playerEndX--;
                    } else if (lastDirection == DIR_RIGHT) {
                        playerEndX++;
                    } else if (lastDirection == DIR_UP) {
                        playerEndY--;
                    } else if (lastDirection == DIR_DOWN) {
                        playerEndY++;
                    }
                    // Swapping the two cell objects moves the block forward and leaves the emptied
                    // cell under the player. setPosition then updates each object's stored
                    // coordinates to match its new slot.
                    TextLabels block = GameBoard.cells[tileX][tileY];
                    GameBoard.cells[tileX][tileY] = GameBoard.cells[playerEndX][playerEndY];
                    GameBoard.cells[playerEndX][playerEndY] = block;
                    GameBoard.cells[playerEndX][playerEndY].setPosition(
                            playerEndX, playerEndY);
                    GameBoard.cells[tileX][tileY].setPosition(tileX,
                            tileY);
                    GameBoard.cells[playerEndX][playerEndY].clearPushed();
                    GameBoard.needsUpdate = true;
                    return;
                }
                // If the player lands on a cell with either mark flag set, the board is flagged
                // for update and this update ends.
                if (GameBoard.cells[tileX][tileY].markHorizontal
                        || GameBoard.cells[tileX][tileY].markVertical) {
                    GameBoard.needsUpdate = true;
                    return;
                }
            }
            if (animationComplete && moveDir == DIR_NONE) {
                TextLabels.frameSets[0].frameIndex = 0;
                TextLabels.frameSets[1].frameIndex = 0;
                TextLabels.frameSets[2].frameIndex = 0;
                TextLabels.frameSets[3].frameIndex = 0;
            }
            if (moveDir != DIR_NONE) {
                GameBoard.mode = 1;

            }
        }

    }

    /**
     * Decides whether the player may step in this direction and sets up any side effects. It
     * refuses during the death countdown or a push, and during a step unless the direction is the
     * reverse. A type 0 cell accepts. Types 2, 4, 5 and 6 accept only as a push into a type 0
     * in-bounds cell beyond them. Type 3 calls GameBoard.showStatsThenNext and refuses, and any
     * other type refuses. The route sprite is set before the bounds check, so it stays set even
     * when the step is refused.
     */
    public static boolean tryMove(int direction) {
        if (timer != 0 || pushing) {
            return false;
        }
        // For example, while moving left (moveDir 1) only DIR_RIGHT passes, because
        // oppositeDirection[1] is DIR_RIGHT.
        if (direction != oppositeDirection[moveDir] && moveDir != DIR_NONE) {
            return false;
        }

        int destX = tileX;
        int destY = tileY;
        if (direction == DIR_LEFT) {
            destX--;
            currentRoute = routeLeft;
        } else if (direction == DIR_RIGHT) {
            destX++;
            currentRoute = routeRight;
        } else if (direction == DIR_UP) {
            destY--;
            currentRoute = routeUp;
        } else if (direction == DIR_DOWN) {
            destY++;
            currentRoute = routeDown;
        } else {
            return false;
        }
        if (destX < 0 || destY < 0 || destX >= GameBoard.mapWidth
                || destY >= GameBoard.mapHeight) {
            return false;
        }
        byte destType = GameBoard.cells[destX][destY].type;
        if (destType == 0) {
            return true;
        }
        // pushable cells move only when the cell beyond them is free
        if (destType == 2 || destType == 4
                || destType == 5 || destType == 6) {
            // This is one more step in the same direction: standing at x 3 and pushing right,
            // destX 4 gives beyondX 5, and beyondY stays equal to tileY.
            int beyondX = destX + destX - tileX;
            int beyondY = destY + destY - tileY;
            if (beyondX >= 0
                    && beyondY >= 0
                    && beyondX < GameBoard.mapWidth
                    && beyondY < GameBoard.mapHeight
                    && GameBoard.cells[beyondX][beyondY].type == 0) {
                // spriteIndex − 6 picks the firing direction: 0 → +y, 1 → +x, 2 → −y, 3 → −x.
                // Any other value gives (0,0). For example, spriteIndex 7 gives (1,0).
                if (destType == 5) {
                    int fireDir = GameBoard.cells[destX][destY].spriteIndex - 6;
                    int fireDx = 0;
                    int fireDy = 0;
                    if (fireDir == 0) {
                        fireDy = 1;
                    } else if (fireDir == 1) {
                        fireDx = 1;
                    } else if (fireDir == 2) {
                        fireDy = -1;
                    } else if (fireDir == 3) {
                        fireDx = -1;
                    }
                    GameBoard.clearFire(destX, destY, fireDx, fireDy);
                } else if (destType == 4
                        && GameBoard.cells[destX][destY].col != 0) {
                    // Only the first set bit in the order 1, 2, 4, 8 counts: col 6 (bits 2 and 4)
                    // gives redirDy -1, and col 1 gives redirDy 1.
                    int redirectBits = GameBoard.cells[destX][destY].col;
                    int redirDx = 0;
                    int redirDy = 0;
                    if ((redirectBits & 1) != 0) {
                        redirDy = 1;
                    } else if ((redirectBits & 2) != 0) {
                        redirDy = -1;
                    } else if ((redirectBits & 4) != 0) {
                        redirDx = 1;
                    } else if ((redirectBits & 8) != 0) {
                        redirDx = -1;
                    }
                    GameBoard.clearFire(destX, destY, redirDx, redirDy);
                }
                GameBoard.cells[destX][destY].setPushed();
                // pushing makes the following beginMove pick the push route and the swap on
                // arrival.
                pushing = true;
                return true;
            }
        }
        // A type 3 cell triggers GameBoard.showStatsThenNext, yet the step onto it is still
        // refused.
        if (destType == 3) {
            GameBoard.showStatsThenNext();
        }
        return false;
    }

    /**
     * Places the player on a tile with aligned pixels, 8 per tile, so tile (3,2) gives pixel
     * (24,16); moveDir and targetOffset are left unchanged.
     */
    public static void setPosition(int tx, int ty) {
        tileX = tx;
        tileY = ty;
        pixelX = tileX * 8;
        pixelY = tileY * 8;
    }

}
