/*
 * Holds the level as static state: a grid of cells, four background blocks and a view offset.
 * loadLevel fills the cells, bakes the wall and exit cells into the background blocks and traces
 * every cannon's line of fire. After that, handleInput runs once per frame: it scrolls the view,
 * updates cells whose timer is running, runs GameLogic.update, and traces the fire lines again
 * when needsUpdate is set. render then draws according to mode, and it relies on the view sizes
 * that initLevel sets.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameBoard {
   public static final int CELL_MAX = 8;
   /**
    * The code below compares cell types with the literals 0 to 6 rather than with these constants.
    */
   public static final int CELL_EMPTY = 0;
   public static final int CELL_WALL = 1;
   public static final int CELL_BOX = 2;
   public static final int CELL_EXIT = 3;
   public static final int CELL_DEFLECTOR = 4;
   public static final int CELL_CANNON = 5;
   public static final int CELL_BOMB = 6;
   public static final int CELL_COUNT = 8;
   /**
    * Holds 80 by 80 pixel blocks indexed [x][y]. Together they cover a 160 by 160 pixel
    * background, drawn at offsets 0 and 80.
    */
   public static Image[][] tileImages;
   /**
    * Indexed [col][row]. The loops here skip null entries.
    */
   public static TextLabels[][] cells;
   /**
    * These are tile counts. Each tile is 8 pixels, so the map's pixel size is the count shifted
    * left by 3.
    */
   public static short mapWidth;
   public static short mapHeight;
   static int viewTilesW;
   static int viewTilesH;
   static int halfViewW;
   static int halfViewH;
   public static int cannonCount;
   public static short levelIndex;
   public static long pauseStart;
   /**
    * loadLevel sets this. drawStats uses it once and then zeroes it, so the figures are worked out
    * only on the first stats frame of a level.
    */
   public static long levelStartMillis;
   public static boolean needsUpdate;
   public static boolean scrolled;
   /**
    * render reads it: 1 is the board, 5 loading, 6 win and 7 stats.
    */
   static byte mode;
   public static boolean facingCannonHit;
   /**
    * drawStats toggles it on each call to blink the key prompt.
    */
   public static boolean blinkOn;
   public static SpriteImage clockIcon;
   public static SpriteImage turnsIcon;
   public static SpriteImage cannonsIcon;
   
   static {
      // The new elements start as null, so the images must be created before render or
      // rebuildTileImages use them.
      GameBoard.tileImages = new Image[2][2];
      GameBoard.levelIndex = 1;
      GameBoard.mode = 1;
      GameBoard.facingCannonHit = false;
      GameBoard.needsUpdate = true;
   }
   
   /**
    * Type 4 cells lose the direction bits that traceFire recorded, so each updateFireLines pass
    * records directions afresh.
    */
   static void clearFireMarks() {
      for (int col = 0; col < GameBoard.mapWidth; ++col) {
         for (int row = 0; row < GameBoard.mapHeight; ++row) {
            if (GameBoard.cells[col][row] != null) {
               if (GameBoard.cells[col][row].type == 0) {
                  GameBoard.cells[col][row].clearMarks();
               }
               else if (GameBoard.cells[col][row].type == 4) {
                  GameBoard.cells[col][row].col = 0;
               }
            }
         }
      }
   }
   
   public static void render() {
      if (GameBoard.mode == 1) {
         // Centre the view on the player unless the user scrolled it manually
         if (!GameBoard.scrolled) {
            // Example: pixelX 100 and halfViewW 64 give offsetX 36. On a 20 tile map (160 px) with
            // a 128 px screen, 36 + 128 > 160, so the offset clamps to 32. The upper clamp comes
            // before the clamp at 0, so a map narrower than the screen ends at offset 0.
            ScreenSize.offsetX = (short)(GameLogic.pixelX - GameBoard.halfViewW);
            ScreenSize.offsetY = (short)(GameLogic.pixelY - GameBoard.halfViewH);
            if (ScreenSize.offsetY + ScreenSize.heightShort > GameBoard.mapHeight << 3) {
               ScreenSize.offsetY = (short)((GameBoard.mapHeight << 3) - ScreenSize.heightShort);
            }
            if (ScreenSize.offsetX + ScreenSize.widthShort > GameBoard.mapWidth << 3) {
               ScreenSize.offsetX = (short)((GameBoard.mapWidth << 3) - ScreenSize.widthShort);
            }
            if (ScreenSize.offsetY < 0) {
               ScreenSize.offsetY = 0;
            }
            if (ScreenSize.offsetX < 0) {
               ScreenSize.offsetX = 0;
            }
         }
         // These are the first tiles in view. The last index adds one more so that a partly
         // visible tile at the far edge is still drawn, and it is clamped to the map.
         int firstCol = ScreenSize.offsetX / 8;
         int firstRow = ScreenSize.offsetY / 8;
         if (firstCol < 0) {
            firstCol = 0;
         }
         if (firstRow < 0) {
            firstRow = 0;
         }
         int lastCol = firstCol + GameBoard.viewTilesW + 1;
         int lastRow = firstRow + GameBoard.viewTilesH + 1;
         if (lastCol >= GameBoard.mapWidth) {
            lastCol = GameBoard.mapWidth - 1;
         }
         if (lastRow >= GameBoard.mapHeight) {
            lastRow = GameBoard.mapHeight - 1;
         }
         // The four baked background blocks move with the view offset.
         Game.graphics.drawImage(GameBoard.tileImages[0][0], -ScreenSize.offsetX, -ScreenSize.offsetY, Graphics.TOP | Graphics.LEFT);
         Game.graphics.drawImage(GameBoard.tileImages[0][1], -ScreenSize.offsetX, -ScreenSize.offsetY + 80, Graphics.TOP | Graphics.LEFT);
         Game.graphics.drawImage(GameBoard.tileImages[1][0], -ScreenSize.offsetX + 80, -ScreenSize.offsetY, Graphics.TOP | Graphics.LEFT);
         Game.graphics.drawImage(GameBoard.tileImages[1][1], -ScreenSize.offsetX + 80, -ScreenSize.offsetY + 80, Graphics.TOP | Graphics.LEFT);
         // Cells are painted row by row. Type 1 cells are skipped because rebuildTileImages has
         // already baked them into the background.
         for (int row = firstRow; row <= lastRow; ++row) {
            for (int col = firstCol; col <= lastCol; ++col) {
               if (GameBoard.cells[col][row] != null) {
                  if (GameBoard.cells[col][row].type != 1) {
                     GameBoard.cells[col][row].paint();
                  }
               }
            }
         }
         GameLogic.syncPosition();
      }
      else if (GameBoard.mode == 5) {
         drawLoadingScreen();
      }
      else if (GameBoard.mode == 6) {
         drawWinScreen();
      }
      else if (GameBoard.mode == 7) {
         drawStats();
      }
   }
   
   public static void drawWinScreen() {
      Game.graphics.setColor(16777215);
      Game.graphics.fillRect(0, 0, ScreenSize.widthShort, ScreenSize.heightShort);
      try {
         // The image is loaded again on each call. Any exception is ignored, which leaves a plain
         // white screen.
         Image winImg = Image.createImage("/data/win.png");
         Game.graphics.drawImage(winImg, ScreenSize.widthShort >> 1, ScreenSize.heightShort >> 1, Graphics.HCENTER | Graphics.VCENTER);
      }
      catch (Exception ex) {}
   }
   
   public static void drawStats() {
      if (GameBoard.levelStartMillis != 0L) {
         Game.graphics.setColor(16777215);
         Game.graphics.fillRect(0, 0, ScreenSize.widthShort, ScreenSize.heightShort);
         int centerX = ScreenSize.widthShort >> 1;
         int centerY = ScreenSize.heightShort >> 1;
         // Example: 125400 ms gives 2 minutes and 125400 % 60000 / 1000 = 5 seconds.
         long elapsed = System.currentTimeMillis() - GameBoard.levelStartMillis;
         long elapsedMin = elapsed / 60000L;
         long elapsedSec = elapsed % 60000L / 1000L;
         int bestTime = BestTimes.scores[GameBoard.levelIndex];
         boolean isNewBest = false;
         // A stored 0 means this level has no best time yet. A new best is written to the table
         // and saved at once.
         if (bestTime == 0 || elapsed < bestTime) {
            bestTime = (int)elapsed;
            BestTimes.scores[GameBoard.levelIndex] = bestTime;
            isNewBest = true;
            BestTimes.saveScores();
         }
         int bestMin = bestTime / 60000;
         int bestSec = bestTime % 60000 / 1000;
         Game.graphics.setColor(0);
         // levelIndex is zero-based, so the level number shown is one higher.
         Game.graphics.drawString(Game.levelLabel + " " + (GameBoard.levelIndex + 1) + " " + Game.completedLabel, centerX, 0, Graphics.HCENTER | Graphics.TOP);
         if (elapsedMin > 0L) {
            Game.graphics.drawString(elapsedMin + " " + Game.minLabel + " " + elapsedSec + " " + Game.secLabel, 36, 18, Graphics.LEFT | Graphics.TOP);
         }
         else {
            Game.graphics.drawString(elapsedSec + " " + Game.secLabel, 36, 18, Graphics.LEFT | Graphics.TOP);
         }
         Game.graphics.drawString(GameLogic.stepCount + " " + Game.turnsLabel, 36, 33, Graphics.LEFT | Graphics.TOP);
         Game.graphics.drawString(GameBoard.cannonCount + " " + Game.cannonsLabel, 36, 48, Graphics.LEFT | Graphics.TOP);
         if (isNewBest) {
            Game.graphics.setColor(16711680);
            Game.graphics.drawString(Game.newBestTimeLabel, centerX, 62, Graphics.HCENTER | Graphics.TOP);
            Game.graphics.setColor(0);
         }
         else if (bestMin > 0) {
            // Minutes and seconds are joined with no zero padding. For example, 2 min 5 s is shown
            // as "2.5".
            Game.graphics.drawString(Game.bestTimeLabel + " " + bestMin + "." + bestSec, centerX, 62, Graphics.HCENTER | Graphics.TOP);
         }
         else {
            Game.graphics.drawString(Game.bestTimeLabel + " " + bestSec + " " + Game.secLabel, centerX, 62, Graphics.HCENTER | Graphics.TOP);
         }
         // There are 25 levels. After index 24 the end label is shown in place of the next level's
         // code.
         if (GameBoard.levelIndex + 1 != 25) {
            Game.graphics.drawString(Game.levelCodeLabel + " " + Game.levelCodes[GameBoard.levelIndex + 1], centerX, 79, Graphics.HCENTER | Graphics.TOP);
         }
         else {
            Game.graphics.drawString(Game.theEndLabel, centerX, 79, Graphics.HCENTER | Graphics.TOP);
         }
         // Zeroing it makes later calls skip this block. The figures drawn now stay on screen, and
         // only the prompt strip changes.
         GameBoard.levelStartMillis = 0L;
         GameBoard.clockIcon.draw(18, 14);
         GameBoard.turnsIcon.draw(20, 33);
         GameBoard.cannonsIcon.draw(21, 49);
      }
      GameBoard.blinkOn = !GameBoard.blinkOn;
      if (GameBoard.blinkOn) {
         Game.graphics.setColor(0);
         Game.graphics.drawString(Game.pressKeyLabel, ScreenSize.widthShort >> 1, ScreenSize.heightShort, Graphics.HCENTER | Graphics.BOTTOM);
      }
      else {
         // When the prompt is off, the bottom 18 px strip is painted white to hide it.
         Game.graphics.setColor(16777215);
         Game.graphics.fillRect(0, ScreenSize.heightShort - 18, ScreenSize.widthShort, 18);
      }
   }
   
   public static void drawLoadingScreen() {
      Game.graphics.setColor(0);
      Game.graphics.fillRect(0, 0, ScreenSize.widthShort, ScreenSize.heightShort);
      Game.graphics.setColor(255, 255, 255);
      Game.graphics.drawString(Game.loadingLabel, 5, 20, Graphics.TOP | Graphics.LEFT);
   }
   
   /**
    * Redraws the four background blocks: each is filled with the floor colour, then every type 1
    * and type 3 cell gets a paintBlock call. This must run after the cells are loaded.
    */
   public static void rebuildTileImages() {
      Graphics[] g = new Graphics[4];
      g[0] = GameBoard.tileImages[0][0].getGraphics();
      g[1] = GameBoard.tileImages[0][1].getGraphics();
      g[2] = GameBoard.tileImages[1][0].getGraphics();
      g[3] = GameBoard.tileImages[1][1].getGraphics();
      for (int i = 0; i < 4; ++i) {
         g[i].setColor(11250540);
         g[i].fillRect(0, 0, 80, 80);
      }
      for (int row = 0; row < GameBoard.mapHeight; ++row) {
         for (int col = 0; col < GameBoard.mapWidth; ++col) {
            if (GameBoard.cells[col][row] != null) {
               if (GameBoard.cells[col][row].type == 1 || GameBoard.cells[col][row].type == 3) {
                  GameBoard.cells[col][row].paintBlock();
               }
            }
         }
      }
   }
   
   public static void initLevel() {
      TextLabels.initSprites();
      System.gc();
      // The view sizes are in whole tiles and in half screen pixels. render uses them for culling
      // and centring, and handleInput uses them for the scroll limits.
      GameBoard.viewTilesW = ScreenSize.widthShort / 8;
      GameBoard.viewTilesH = ScreenSize.heightShort / 8;
      GameBoard.halfViewW = ScreenSize.widthShort / 2;
      GameBoard.halfViewH = ScreenSize.heightShort / 2;
      GameLogic.initRoutes();
      GameBoard.clockIcon = new SpriteImage("clock1");
      // The stats icons reuse the player's first idle frame and sprite 7 rather than loading new
      // images.
      GameBoard.turnsIcon = GameLogic.idleRight.frames[0];
      GameBoard.cannonsIcon = TextLabels.sprites[7];
   }
   
   static void loadLevel(int levelNum) {
      // The old grid is dropped and collected before the next level loads, so the two levels are
      // not held in memory together.
      GameBoard.cells = null;
      System.gc();
      // 25 is one past the last level index.
      if (levelNum == 25) {
         // Last level finished: show the win screen until a key is pressed, then return to the menu
         Game.lastKey = -1;
         GameBoard.mode = 6;
         // This polls every 300 ms, redrawing the win screen until some key sets Game.lastKey to a
         // value other than -1.
         while (Game.lastKey == -1) {
            drawWinScreen();
            Game.canvas.repaint();
            Game.canvas.serviceRepaints();
            Thread.yield();
            try {
               Thread.sleep(300L);
            }
            catch (InterruptedException ex) {}
         }
         // This resets the menu state, so the next frame shows the main menu instead of the game.
         Game.menuCursor = 0;
         Game.menuDirty = true;
         Game.painted = true;
         Game.inGame = false;
         Game.inSubMenu = false;
         Game.currentMenu = Game.mainMenuItems;
         Game.lastKey = -1;
         return;
      }
      Game.playMusic(Game.battleMusic);
      // Mode 5 makes render show the loading screen while the level loads.
      GameBoard.mode = 5;
      Game.canvas.repaint();
      // The cells must be loaded before rebuildTileImages and updateFireLines, which read them.
      new LevelLoader().loadLevel("/data/" + levelNum);
      GameBoard.levelIndex = (short)levelNum;
      rebuildTileImages();
      updateFireLines();
      // These reset the per-level player state and counters that the stats screen reports.
      GameLogic.timer = 0;
      GameLogic.moveDir = 0;
      GameLogic.currentRoute = GameLogic.idleNone;
      GameLogic.stepCount = 0;
      GameBoard.cannonCount = 0;
      Game.lastKey = -1;
      System.gc();
      // The timer starts only after loading, so load time is not counted in the level time.
      GameBoard.levelStartMillis = System.currentTimeMillis();
   }
   
   /**
    * This loops on the stats screen until a key is pressed, then loads the next level. After index
    * 24 that means loadLevel(25), which shows the win screen.
    */
   static void showStatsThenNext() {
      Game.lastKey = -1;
      while (Game.lastKey == -1) {
         drawStats();
         Game.canvas.repaint();
         Game.canvas.serviceRepaints();
         Thread.yield();
         try {
            Thread.sleep(300L);
         }
         catch (Exception ex) {}
      }
      loadLevel(GameBoard.levelIndex + 1);
      Game.lastKey = -1;
   }
   
   public static void handleInput() {
      // The number keys 1, 3, 7 and 9 each move the view diagonally by one pixel per call: 1
      // up-left, 3 up-right, 7 down-left, 9 down-right. Any manual scroll turns off auto-centring
      // in render.
      if ((GameView.keyCode == Canvas.KEY_NUM1 || GameView.keyCode == Canvas.KEY_NUM3) && ScreenSize.offsetY > 0) {
         ScreenSize.offsetY--;
         GameBoard.scrolled = true;
      }
      // halfViewH << 1 is the screen height rounded down to even. For example, a 129 px screen
      // gives 128, so the view stops when its bottom reaches the map's pixel height.
      if ((GameView.keyCode == Canvas.KEY_NUM7 || GameView.keyCode == Canvas.KEY_NUM9) && ScreenSize.offsetY + (GameBoard.halfViewH << 1) < GameBoard.mapHeight << 3) {
         ScreenSize.offsetY++;
         GameBoard.scrolled = true;
      }
      if ((GameView.keyCode == Canvas.KEY_NUM3 || GameView.keyCode == Canvas.KEY_NUM9) && ScreenSize.offsetX + (GameBoard.halfViewW << 1) < GameBoard.mapWidth << 3) {
         ScreenSize.offsetX++;
         GameBoard.scrolled = true;
      }
      if ((GameView.keyCode == Canvas.KEY_NUM1 || GameView.keyCode == Canvas.KEY_NUM7) && ScreenSize.offsetX > 0) {
         ScreenSize.offsetX--;
         GameBoard.scrolled = true;
      }
      // Only cells whose timer is nonzero are updated, once per call.
      for (int col = 0; col < GameBoard.mapWidth; ++col) {
         for (int row = 0; row < GameBoard.mapHeight; ++row) {
            if (GameBoard.cells[col][row] != null) {
               if (GameBoard.cells[col][row].timer != 0) {
                  GameBoard.cells[col][row].update();
               }
            }
         }
      }
      GameLogic.update();
      if (GameBoard.needsUpdate) {
         updateFireLines();
      }
      // Mode is put back to 1 on each call, so the board is drawn again after the loading or stats
      // modes.
      GameBoard.mode = 1;
   }
   
   /**
    * Every type 5 cell fires in its own direction; spriteIndex values 6 to 9 map to down, right,
    * up and left. Type 0 cells step only after every line is traced.
    */
   static void updateFireLines() {
      // Old marks are cleared first, so that cells no longer on a line lose their marks.
      GameBoard.mode = 1;
      clearFireMarks();
      // This is cleared before tracing, so a change made by an arm call during tracing shows up at
      // the check below and restarts the whole pass.
      GameBoard.needsUpdate = false;
      int col = 0;
      while (col < GameBoard.mapWidth) {
         int row = 0;
         while (row < GameBoard.mapHeight) {
            if (GameBoard.cells[col][row] != null) {
               if (GameBoard.cells[col][row].type == 5) {
                  // Reset for each cannon, so that only this cannon's line can set facingCannonHit.
                  GameBoard.facingCannonHit = false;
                  int moveX = 0;
                  int moveY = 0;
                  int dir = GameBoard.cells[col][row].spriteIndex - 6;
                  if (dir == 0) {
                     moveY = 1;
                  }
                  else if (dir == 1) {
                     moveX = 1;
                  }
                  else if (dir == 2) {
                     moveY = -1;
                  }
                  else if (dir == 3) {
                     moveX = -1;
                  }
                  traceFire(col, row, moveX, moveY);
                  // The firing cannon is armed only when the cannon it hit faces it back.
                  // traceFire has already armed the cannon that was hit.
                  if (GameBoard.facingCannonHit) {
                     GameBoard.cells[col][row].arm();
                  }
               }
            }
            // A push changed the board: start over from a clean state
            if (GameBoard.needsUpdate) {
               updateFireLines();
               return;
            }
            ++row;
         }
         ++col;
      }
      // This second pass runs only when no restart happened, after every line is traced and the
      // marks are final.
      int col2 = 0;
      while (col2 < GameBoard.mapWidth) {
         int row2 = 0;
         while (row2 < GameBoard.mapHeight) {
            if (GameBoard.cells[col2][row2] != null) {
               if (GameBoard.cells[col2][row2].type == 0) {
                  GameBoard.cells[col2][row2].onIdle();
               }
            }
            ++row2;
         }
         ++col2;
      }
   }
   
   // Follows a line of fire from (x, y) in direction (dx, dy), turning at deflectors
   static void traceFire(int x, int y, int dx, int dy) {
      // The line stops at the map edge.
      if (x + dx < 0 || y + dy < 0 || x + dx >= GameBoard.mapWidth || y + dy >= GameBoard.mapHeight) {
         return;
      }
      // If the chain reaches the player's tile while timer is 0, this calls killPlayer and ends
      // the chain.
      if (GameLogic.tileX == x + dx && GameLogic.tileY == y + dy && GameLogic.timer == 0) {
         GameLogic.killPlayer();
         return;
      }
      byte cellType = GameBoard.cells[x + dx][y + dy].type;
      if (cellType == 0) {
         // The marks are ORed in, so a cell crossed along both axes keeps both marks.
         GameBoard.cells[x + dx][y + dy].markHorizontal |= (dx != 0);
         GameBoard.cells[x + dx][y + dy].markVertical |= (dy != 0);
         traceFire(x + dx, y + dy, dx, dy);
      }
      else if (cellType == 4) {
         // A deflector swaps the axes: (dx, dy) becomes (dy, dx), negated when reversed. For
         // example, (1,0) becomes (0,1), or (0,-1) when reversed. The bits record the outgoing
         // direction: 4 is +x, 8 is -x, 1 is +y, 2 is -y.
         int checkX = dx;
         int checkY = dy;
         int dir = 1;
         if (GameBoard.cells[x + dx][y + dy].reversed) {
            dir = -1;
         }
         // Reversed example: incoming (0,1) with dir -1 gives tmpX -1 and checkY 0, so the line
         // leaves as (-1,0) and bit 8 is set.
         int tmpX = dir * checkY;
         checkY = dir * checkX;
         checkX = tmpX;
         if (checkX == 1) {
            GameBoard.cells[x + dx][y + dy].col |= 4;
         }
         else if (checkX == -1) {
            GameBoard.cells[x + dx][y + dy].col |= 8;
         }
         else if (checkY == 1) {
            GameBoard.cells[x + dx][y + dy].col |= 1;
         }
         else if (checkY == -1) {
            GameBoard.cells[x + dx][y + dy].col |= 2;
         }
         traceFire(x + dx, y + dy, checkX, checkY);
      }
      else if (cellType == 5) {
         // This holds the opposite of this cannon's own firing direction. A match means the two
         // cannons face each other, and then the firing cannon's arm also runs. The chain ends
         // at any type 5 or 6 cell, and at any type not handled here.
         int checkX2 = 0;
         int checkY2 = 0;
         // The target cannon's spriteIndex 6 to 9 maps to its own down, right, up and left. The
         // check below compares the negation of that with the incoming direction.
         int dir = GameBoard.cells[x + dx][y + dy].spriteIndex - 6;
         if (dir == 0) {
            checkY2 = -1;
         }
         else if (dir == 1) {
            checkX2 = -1;
         }
         else if (dir == 2) {
            checkY2 = 1;
         }
         else if (dir == 3) {
            checkX2 = 1;
         }
         if (checkX2 == dx && checkY2 == dy) {
            GameBoard.facingCannonHit = true;
         }
         GameBoard.cells[x + dx][y + dy].arm();
      }
      else if (cellType == 6) {
         // A bomb in the line gets an arm call, and the line stops there.
         GameBoard.cells[x + dx][y + dy].arm();
      }
   }
   
   /**
    * Clears the marks along the same path that traceFire follows, only for the axis being
    * fired. It does not check the player's position, and it stops at cannons and bombs.
    */
   static void clearFire(int x, int y, int dx, int dy) {
      // This has the same edge check as traceFire.
      if (x + dx < 0 || y + dy < 0 || x + dx >= GameBoard.mapWidth || y + dy >= GameBoard.mapHeight) {
         return;
      }
      byte cellType = GameBoard.cells[x + dx][y + dy].type;
      // Only the mark for the current axis is cleared, so a cell crossed along the other axis
      // keeps its other mark.
      if (cellType == 0) {
         if (dx != 0) {
            GameBoard.cells[x + dx][y + dy].markHorizontal = false;
         }
         else if (dy != 0) {
            GameBoard.cells[x + dx][y + dy].markVertical = false;
         }
         clearFire(x + dx, y + dy, dx, dy);
      }
      else if (cellType == 4) {
         int checkX = dx;
         int checkY = dy;
         int dir = 1;
         if (GameBoard.cells[x + dx][y + dy].reversed) {
            dir = -1;
         }
         // Uses the same axis swap as traceFire.
         clearFire(x + checkX, y + checkY, dir * dy, dir * checkX);
      }
   }
}
