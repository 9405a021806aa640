/*
 * Runs a MIDlet game's front end: it prepares MIDI players and localized labels, loads images,
 * options and the first level, draws a three-line scrolling menu or a best-times table, and routes
 * key presses to the main, pause and options menus before handing play to GameBoard. All state
 * lives in static fields shared with GameView, GameBoard and the other classes. The constructor
 * creates the players and localizes the labels. loadResources, which LoadingThread runs, then
 * builds the images, options, music thread and first level, and sets loaded when it is done. Each
 * key handler clears lastKey to -1 once it consumes the key. Redraws happen only while menuDirty
 * or needsRedraw is set.
 */
import java.io.DataInputStream;
import java.io.IOException;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Acts both as the MIDlet and as the command listener for the code-entry text box; the single
 * instance is kept in instance for static code that needs a Display.
 */
public class Game extends MIDlet implements CommandListener {
	/**
	 * Cleared whenever an alert or text box replaces the canvas, and set again when the canvas is
	 * made current.
	 */
	public static boolean canvasShown;
	/**
	 * Set whenever the menu text or cursor changes; drawMenu repaints only while it is set and
	 * then clears it, so a frame with no change draws nothing.
	 */
	public static boolean menuDirty;
	public static boolean inGame;
	/**
	 * Index of the highlighted entry in currentMenu; handleKeys wraps it at both ends.
	 */
	public static int menuCursor;
	public static int frameCounter;
	/**
	 * Baseline of the highlighted entry; the entries before and after it are drawn 15 pixels above
	 * and below.
	 */
	private static final int menuStartY = 81;
	public static Image menuImage;
	/**
	 * True while the menu was reached from the in-game pause, which makes FIRE and the options
	 * Back entry use the pause menu instead of the main one.
	 */
	public static boolean inSubMenu = false;
	/**
	 * Always points at mainMenuItems, pauseMenuItems or optionsItems; the select handlers read
	 * menuCursor as an index into whichever one it is.
	 */
	public static String[] currentMenu;
	public static String[] mainMenuItems = new String[] {
		"Start", "Enter code", "Help", "Options", "High scores", "Exit" };
	/**
	 * Key code waiting to be handled, or -1 when there is none; handlers reset it to -1 after
	 * acting, so one press is acted on once.
	 */
	public static int lastKey = -1;
	public static String soundOnLabel = "Sound ON";
	public static String vibraOnLabel = "Vibra ON";
	public static String vibraOffLabel = "Vibra OFF";
	public static String levelLabel = "Level";
	public static boolean soundOn = false;
	public static String soundOffLabel = "Sound OFF";
	public static String helpLabel = "Help";
	public static String enterCodeLabel = "Enter code";
	public static String bestTimeLabel = "Best time";
	public static String theEndLabel = "The End";
	public static String newBestTimeLabel = "New best time";
	public static String cannonsLabel = "cannons";
	public static String minLabel = "min";
	public static boolean vibraOn = false;
	public static String loadingLabel = "Loading level";
	public static String levelCodeLabel = "Level code";
	public static Command okCommand = new Command("OK", Command.OK, 1);
	public static boolean painted;
	/**
	 * loadOptions and handleOptionsSelect fill the first two slots with the sound and vibra labels
	 * that match the current flags.
	 */
	public static String[] optionsItems = new String[] { "", "", "Back" };
	public static boolean inOptions;
	public static String pleaseWaitLabel = "Please wait";
	public static boolean loaded = false;
	public static boolean stopRequested;
	public static boolean firstRun = true;
	public static MusicPlayer musicPlayer;
	public static Translations translations;
	public static String[] pauseMenuItems = new String[] {
		"Resume", "Restart", "Show code", "Options", "Main menu" };
	/**
	 * Dirty flag for the high-score screen, playing the role that menuDirty plays for the menu.
	 */
	public static boolean needsRedraw;
	public static int highlightIndex;
	public static int lineHeight = 13;
	public static int listTop;
	/**
	 * Number of text rows that fit in the high-score box; it stays 0 until the first
	 * drawHighScores call measures the font.
	 */
	public static int visibleRows;
	public static boolean inHighScores = false;
	/**
	 * Index of the first score row shown; handleHighScoreKeys keeps it between 0 and its scroll
	 * limit.
	 */
	public static int scrollOffset;
	public static String secLabel = "sec";
	public static String completedLabel = "completed";
	public static String okLabel = "OK";
	public static String highScoreTableLabel = "High Score Table";
	public static boolean showLoadingBar;
	public static String pressKeyLabel = "Press key";
	public static String errorLabel = "Error";
	public static String turnsLabel = "turns";
	public static String wrongCodeLabel = "Wrong code";
	/**
	 * Four-digit codes indexed by level: commandAction loads level i when the typed text equals
	 * entry i, and the pause menu's Show code displays the entry for the current level.
	 */
	public static StringBuffer[] levelCodes = new StringBuffer[] {
		new StringBuffer("5074"),
		new StringBuffer("5905"),
		new StringBuffer("7719"),
		new StringBuffer("6107"),
		new StringBuffer("8218"),
		new StringBuffer("4046"),
		new StringBuffer("1100"),
		new StringBuffer("4621"),
		new StringBuffer("3399"),
		new StringBuffer("2015"),
		new StringBuffer("7589"),
		new StringBuffer("9492"),
		new StringBuffer("7391"),
		new StringBuffer("5383"),
		new StringBuffer("4613"),
		new StringBuffer("7004"),
		new StringBuffer("8467"),
		new StringBuffer("0317"),
		new StringBuffer("9871"),
		new StringBuffer("3968"),
		new StringBuffer("9152"),
		new StringBuffer("2917"),
		new StringBuffer("0215"),
		new StringBuffer("6606"),
		new StringBuffer("2217")
	};
	
	public static Game instance;
	public static Graphics graphics;
	public static DirectGraphics directGraphics;
	public static GameView canvas;
	public static String exitGameLabel = "ExitGame";
	
	public static Player battleMusic;
	public static Player defeatMusic;
	public static Player introMusic;
	public static Player winMusic;
	
	/**
	 * Registers the MIDlet, creates the canvas and prepares the four MIDI players from bundled
	 * resources. Creation and realize failures are only logged. If one createPlayer call throws,
	 * the players after it stay null, and the realize block then stops at the first null one,
	 * which is also logged. Labels are localized last, after which the translation table is
	 * dropped.
	 */
	public Game() {
		AppRegistry.register(this);
		Game.instance = this;
		Game.canvas = new GameView();
		
		try {
			try {
				Game.battleMusic = javax.microedition.media.Manager.
						createPlayer(getClass().getResourceAsStream("/data/i.mid"),"audio/midi");
				Game.winMusic = javax.microedition.media.Manager.
						createPlayer(getClass().getResourceAsStream("/data/w.mid"),"audio/midi");
				Game.introMusic = javax.microedition.media.Manager.
					createPlayer(getClass().getResourceAsStream("/data/b.mid"),"audio/midi");
				Game.defeatMusic = javax.microedition.media.Manager.
						createPlayer(getClass().getResourceAsStream("/data/d.mid"),"audio/midi");
			} catch (Exception e) {
				System.out.println("ERROR createPlayer() - " + e);
			}
			
			try {
				Game.battleMusic.realize();
				Game.winMusic.realize();
				Game.introMusic.realize();
				Game.defeatMusic.realize();
			} catch (Exception e2) {
				System.out.println("ERROR realize() - " + e2);
			}
		} catch (Exception e) {
		}
		
		loadStrings();
	}
	
	/**
	 * Releases static references through destroyApp before telling the platform that the MIDlet
	 * has ended.
	 */
	public final void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
	
	/**
	 * Paints either the level through GameBoard or the menu screens, choosing by inGame.
	 */
	public static void drawScreen() {
		if (Game.inGame)
			GameBoard.render();
		else
			drawMenu();
	}

	/**
	 * Does the slow start-up work in the calling thread. It holds the intro screen for 1.5 s and
	 * allocates four 80x80 tile buffers, collecting garbage after each one. It then loads the menu
	 * background; a missing image leaves menuImage null. loadOptions must run before playMusic,
	 * because playMusic checks soundOn, and musicPlayer must exist before it is given a player.
	 * The first level is built while the loading bar is active. Then the high scores are read and
	 * the main-menu state is set, with loaded marking completion.
	 */
	public static void loadResources() {
		if ( GameView.showingIntro ) {
			try {
				Thread.sleep(1500);
			} catch (Exception e) { }
			GameView.showingIntro = false;
		}

		GameBoard.tileImages[0][0] = Image.createImage(80, 80);
		System.gc();
		GameBoard.tileImages[1][0] = Image.createImage(80, 80);
		System.gc();
		GameBoard.tileImages[0][1] = Image.createImage(80, 80);
		System.gc();
		GameBoard.tileImages[1][1] = Image.createImage(80, 80);
		System.gc();
		
		try {
			Game.menuImage = Image.createImage("/data/menu.png");
			System.gc();
		} catch (IOException e) {
		}
		
		Game.canvas.repaint();
		loadOptions();
		ScreenSize.readScreenSize();
		musicPlayer = new MusicPlayer();
		musicPlayer.setPriority(Thread.MIN_PRIORITY);
		musicPlayer.start();
		playMusic(battleMusic);
		// While showLoadingBar is set, tickLoadingBar draws a progress line during initLevel.
		showLoadingBar = true;
		GameBoard.initLevel();
		showLoadingBar = false;
		System.gc();
		BestTimes.loadScores();
		System.gc();
		Game.menuCursor = 0;
		Game.menuDirty = true;
		Game.currentMenu = Game.mainMenuItems;
		Game.canvasShown = true;
		Game.inGame = false;
		Game.lastKey = -1;
		Game.loaded = true;
	}
	
	/**
	 * Draws the menu as three centred lines: the selected entry in bold black at menuStartY, and
	 * its neighbours in plain grey when they exist, so the first entry has nothing above it and
	 * the last nothing below. For cursor 2 of six main items, entries 1, 2 and 3 appear at
	 * baselines 66, 81 and 96. The high-score screen takes over entirely while inHighScores is
	 * set.
	 */
	public static void drawMenu() {
		if (inHighScores) {
			drawHighScores();
			return;
		}
		
		if ( !Game.menuDirty ) return;
		Game.menuDirty = false;
		Graphics g = graphics;
		int x = ScreenSize.widthShort/2;
		int y = menuStartY;
		g.setColor( 0x5A8C57 );
		// The fill clears the whole screen before the background image is drawn.
		g.fillRect(0, 0, ScreenSize.widthShort, ScreenSize.heightShort);
		g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x000000);
		int fontSize = Font.SIZE_SMALL;
		int fontStyle = Font.STYLE_BOLD;
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, fontStyle, fontSize);
		g.setFont(f);
		g.drawString(Game.currentMenu[Game.menuCursor], x, y, Graphics.HCENTER | Graphics.BASELINE);
		g.setColor(0x444444);
		fontStyle = Font.STYLE_PLAIN;
		f = Font.getFont(Font.FACE_PROPORTIONAL, fontStyle, fontSize);
		g.setFont(f);
		
		if (Game.menuCursor > 0) {
			g.drawString(Game.currentMenu[Game.menuCursor - 1], x, y - 15, Graphics.HCENTER | Graphics.BASELINE);
		}
		
		if (Game.menuCursor + 1 < Game.currentMenu.length) {
			g.drawString(Game.currentMenu[Game.menuCursor + 1], x, y + 15, Graphics.HCENTER | Graphics.BASELINE);
		}
		
		// white outline around the OK label
		g.setColor(0xFFFFFF);
		g.drawString(okLabel, GameView.screenWidth-1, GameView.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawString(okLabel, GameView.screenWidth, GameView.screenHeight-1, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawString(okLabel, GameView.screenWidth+1, GameView.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawString(okLabel, GameView.screenWidth, GameView.screenHeight+1, Graphics.BOTTOM | Graphics.RIGHT);
		// The black copy is drawn last so that it sits over the four white copies, each offset by
		// one pixel.
		g.setColor(0x000000);
		g.drawString(okLabel, GameView.screenWidth, GameView.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);		
	}
	
	/**
	 * Draws the best-times table once per needsRedraw. The row layout is measured from the current
	 * font on the first call only. With a 10-pixel font and a screen height of 128, lineHeight is
	 * 13 and visibleRows is (128-21)/13 = 8. listTop is then ((128-15-104)>>1)+15 = 19, so seven
	 * rows are drawn, starting at y = 23.
	 */
	public static void drawHighScores() {
		if ( !Game.needsRedraw ) return;
		Game.needsRedraw = false;
		highlightIndex = -1;
		int x, y;
		
		if ( visibleRows == 0 ) {
			lineHeight = graphics.getFont().getHeight() + 3;
			visibleRows = (ScreenSize.heightShort - 21)/lineHeight;
			listTop = ((ScreenSize.heightShort - 15 - visibleRows*lineHeight) >> 1) + 15;
		}

		x = ScreenSize.widthShort >> 1;
		y = ScreenSize.heightShort >> 1;
		graphics.setColor(0,10,76);
		graphics.fillRect(0, 0, ScreenSize.widthShort, ScreenSize.heightShort);
		graphics.setColor(0xFEFEFE);
		graphics.drawString(highScoreTableLabel, x, 1, Graphics.HCENTER | Graphics.TOP);
		graphics.fillRoundRect(5, graphics.getFont().getHeight()+4,
					ScreenSize.widthShort-10, visibleRows*lineHeight-5, 8, 8);
		y = listTop + 4;
		
		// Draws visibleRows-1 rows starting at scrollOffset. handleHighScoreKeys keeps
		// scrollOffset + visibleRows - 1 at or below 25, which bounds idx.
		for ( int i = 0; i < visibleRows - 1; ++i ) {
			String rec;
			int idx = scrollOffset + i;
			
			// A stored time of 0 marks a level with no record, which is shown as an ellipsis
			// instead of a time.
			if ( BestTimes.scores[idx] != 0 ) {
				// Times are in milliseconds: 125000 gives 2 minutes and 5 seconds, shown for the
				// third level as Level#3-2:5, because the seconds are not zero-padded.
				int min = BestTimes.scores[idx]/60000;
				int sec = (BestTimes.scores[idx]%60000)/1000;
				rec = (idx+1) + "-" + min + ":" + sec;
			} else {
				rec = (idx+1) + "-...";
			}
			
			rec = levelLabel + '#' + rec;
			graphics.setColor(0);
			graphics.drawString(rec, 10, y, Graphics.LEFT | Graphics.TOP);
			y += lineHeight;
		}

		// white outline around the OK label
		graphics.setColor(0xFFFFFF);
		graphics.drawString(okLabel, GameView.screenWidth-1, GameView.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		graphics.drawString(okLabel, GameView.screenWidth, GameView.screenHeight-1, Graphics.BOTTOM | Graphics.RIGHT);
		graphics.drawString(okLabel, GameView.screenWidth+1, GameView.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		graphics.drawString(okLabel, GameView.screenWidth, GameView.screenHeight+1, Graphics.BOTTOM | Graphics.RIGHT);
		graphics.setColor(0x000000);
		graphics.drawString(okLabel, GameView.screenWidth, GameView.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);		
	}
	
	/**
	 * Creates the translation table and replaces every menu array and label with its localized
	 * text. It also reads an optional ProvColor entry as a decimal integer into
	 * GameView.fillColor; a missing or non-numeric value leaves fillColor unchanged. optionsItems
	 * gets fresh empty slots, which loadOptions fills later.
	 */
	public static void loadStrings() {
		translations = new Translations();
		Game.mainMenuItems = new String[] {
				localize("Start"),
				localize("Entercode"),
				localize("Help"),
				localize("Options"),
				localize("HighScores"),
				localize("Exit") };
		Game.pauseMenuItems = new String[] {
				localize("Resume"),
				localize("Restart"),
				localize("Showcode"),
				localize("Options"),
				localize("Mainmenu") };
		Game.optionsItems = new String[] {
				"", "", localize("Back") };
		Game.soundOnLabel = localize("SoundON");
		Game.soundOffLabel = localize("SoundOFF");
		Game.vibraOnLabel = localize("VibraON");
		Game.vibraOffLabel = localize("VibraOFF");
		Game.loadingLabel = localize("Loadinglevel");
		Game.completedLabel = localize("completed");
		Game.turnsLabel = localize("turns");
		Game.cannonsLabel = localize("cannons");
		Game.minLabel = localize("min");
		Game.secLabel = localize("sec");
		Game.newBestTimeLabel = localize("NewBestTime");
		Game.bestTimeLabel = localize("Besttime");
		Game.theEndLabel = localize("TheEnd");
		Game.pressKeyLabel = localize("PressAnyKey");
		Game.wrongCodeLabel = localize("Wrongcode");
		Game.errorLabel = localize("Error");
		Game.enterCodeLabel = localize("Entercode");
		Game.helpLabel = localize("Help");
		Game.levelCodeLabel = localize("Levelcode");
		Game.levelLabel = localize("Level");
		Game.okLabel = localize("OK");
		Game.highScoreTableLabel = localize("HighScoreTable");

		try {
			String color = translations.translate("ProvColor" );
			if ( color != null ) {
				GameView.fillColor = Integer.valueOf(color).intValue();				
			}
		} catch (Exception e) { }
		
		// Once translations is null, every later localize call returns its key unchanged.
		translations = null;
		System.gc();
	}

	/**
	 * Returns the key when translations is null, when translate throws, or when there is no entry for
	 * the key.
	 */
	public static final String localize(final String key) {
		String text = null;
		try { text = translations.translate( key ); } catch (Exception e) { }
		if ( text != null ) return text;
		return key;
	}
	
	/**
	 * readUTF does not return null, so the loop ends only when an exception is thrown (EOF, or a
	 * missing resource). Whatever was read up to that point is returned, one line per chunk, and
	 * the stream is closed.
	 */
	public static String loadHelpText() {
		String txt = "";
		String chunk = "";
		DataInputStream dis = new DataInputStream(
				instance.getClass().getResourceAsStream("/data/help"));
		try {
			while ( (chunk = dis.readUTF()) != null ) {
				txt = txt + chunk + "\n";
			}
		} catch (Exception e) { }
		try { dis.close(); } catch (Exception e) { }
		chunk = null;
		return txt;
	}

	/**
	 * Reads the two option bytes from record 1 of the store named c. On first run it creates that
	 * record as all zeros, so sound and vibration both start off. A byte equal to 1 means on; any
	 * other value means off. A store error leaves soundOn and vibraOn unchanged, and the option
	 * labels are set from the flags either way.
	 */
	public static void loadOptions() {
		try {
			RecordStore rs = RecordStore.openRecordStore("c", true);
			byte[] data;
			if ( rs.getNumRecords() == 0 ) {
				data = new byte[2];
				data[0] = 0;
				data[1] = 0;
				// The first record added to a new store gets ID 1, which is the ID that getRecord
				// and saveOptions use.
				rs.addRecord( data, 0, data.length );
			} else {
				data = rs.getRecord( 1 );
			} 
			soundOn = data[0] == 1;
			vibraOn = data[1] == 1;
			rs.closeRecordStore();
			data = null;
			System.gc();
		} catch (Exception e) { }
		if ( soundOn ) {
			Game.optionsItems[0] = Game.soundOnLabel;
		} else {
			Game.optionsItems[0] = Game.soundOffLabel;
		}
		if ( vibraOn ) {
			Game.optionsItems[1] = Game.vibraOnLabel;
		} else {
			Game.optionsItems[1] = Game.vibraOffLabel;
		}
	}
	
	/**
	 * Hands the player to the background music thread only when sound is enabled; with sound off
	 * the call does nothing.
	 */
	public static final void playMusic(Player music) {
		if ( Game.soundOn ) {
			musicPlayer.setNextPlayer( music );
		}
	}
	
	/**
	 * Routes the pending key. During play GameBoard handles it first; if lastKey is still FIRE
	 * afterwards, the pause menu opens and the pause start time is recorded so that the level
	 * timer can skip the pause.
	 */
	public static void handleInput() {
		if ( inGame ) {
			GameBoard.handleInput();
			if ( lastKey == Canvas.FIRE ) {
				Game.menuCursor = 0;
				Game.inGame = false;
				Game.lastKey = -1;
				Game.inSubMenu = true;
				Game.menuDirty = true;
				Game.currentMenu = pauseMenuItems;
				GameBoard.pauseStart = System.currentTimeMillis();
			}			
		} else {
			if (inHighScores)
				handleHighScoreKeys();
			else
				handleKeys();
		}
	}
	
	/**
	 * Acts on the pause-menu entry under the cursor: 0 Resume, 1 Restart, 2 Show code, 3 Options,
	 * 4 Main menu. Resume moves levelStartMillis forward by the paused span, so a 4000 ms pause
	 * adds 4000 to the start time and the elapsed time leaves it out.
	 */
	public static void handlePauseSelect() {
		if (Game.menuCursor == 0) {
			musicPlayer.release();
			GameBoard.levelStartMillis +=
				( System.currentTimeMillis() - GameBoard.pauseStart );
			GameBoard.mode = 1;
			Game.inGame = true;
		} else if (Game.menuCursor == 1) {
			musicPlayer.release();
			GameBoard.loadLevel( GameBoard.levelIndex );
			Game.inGame = true;
		} else if (Game.menuCursor == 2) {
			Alert alert = new Alert(levelLabel + (GameBoard.levelIndex + 1));
			alert.setTimeout(Alert.FOREVER);
			alert.setString("\n" + levelCodeLabel + " " +
					levelCodes[GameBoard.levelIndex].toString());
			// The alert returns to the canvas when it is dismissed; canvasShown stays cleared in
			// the meantime.
			Display.getDisplay( instance ).setCurrent(alert, Game.canvas);
			Game.canvasShown = false;
		} else if (Game.menuCursor == 3) {
			// inSubMenu stays set, so Back in the options menu returns here rather than to the
			// main menu.
			Game.inOptions = true;
			Game.currentMenu = Game.optionsItems;
			Game.menuCursor = 0;
			Game.menuDirty = true;
		} else if (Game.menuCursor == 4) {
			Game.inSubMenu = false;
			Game.currentMenu = Game.mainMenuItems;
			Game.menuCursor = 0;
			Game.menuDirty = true;
		}
	}
	
	/**
	 * Acts on the main-menu entry under the cursor, in the order of mainMenuItems: start level 0,
	 * open code entry, show help, open options, show best times, exit.
	 */
	public static void handleMainSelect() {
		if (Game.menuCursor == 0) {
			musicPlayer.release();
			Game.inGame = true;
			GameBoard.loadLevel( 0 );
		} else
		if (Game.menuCursor == 1) {
			// The box takes at most four numeric characters; its OK command is handled by
			// commandAction on the same instance.
			TextBox box = new TextBox(enterCodeLabel, null, 4, TextField.NUMERIC);
			box.addCommand(Game.okCommand);
			box.setCommandListener(instance);
			Display.getDisplay(instance).setCurrent(box);
			Game.canvasShown = false;
			Game.lastKey = -1;
		} else if (Game.menuCursor == 2) {
			Alert alert = new Alert(helpLabel);
			alert.setTimeout(Alert.FOREVER);
			alert.setString( loadHelpText() );
			Display.getDisplay(instance).setCurrent(alert, Game.canvas);
			Game.canvasShown = false;
		} else if (Game.menuCursor == 3) {
			Game.menuCursor = 0;
			Game.menuDirty = true;
			Game.inOptions = true;
			Game.currentMenu = Game.optionsItems;
		} else if (Game.menuCursor == 4) {
			inHighScores = true;
			Game.needsRedraw = true;
			Game.lastKey = -1;
			highlightIndex = -1;
		} else if (Game.menuCursor == 5) {
			instance.exitGame();
		}
	}
		
	/**
	 * UP and DOWN move the cursor with wrap-around: with six entries, UP from 0 goes to 5 and DOWN
	 * from 5 goes to 0. FIRE goes to the options, pause or main handler, checked in that order,
	 * because options can be open from either menu.
	 */
	public static void handleKeys() {
		if (Game.lastKey == Canvas.UP) {
			if (--Game.menuCursor < 0) {
				Game.menuCursor = Game.currentMenu.length - 1;
			}
			Game.menuDirty = true;
			Game.lastKey = -1;
		}

		if (Game.lastKey == Canvas.DOWN) {
			if (++Game.menuCursor == Game.currentMenu.length) {
				Game.menuCursor = 0;
			}
			Game.menuDirty = true;
			Game.lastKey = -1;
		}
		
		if (Game.lastKey == Canvas.FIRE) {
			Game.lastKey = -1;
			if (Game.inOptions) {
				handleOptionsSelect();
			}
			else if (Game.inSubMenu) {
				handlePauseSelect();
			}
			else {
				handleMainSelect();
			}
		}		
	}
		
	/**
	 * Entries 0 and 1 toggle sound and vibration and relabel themselves at once. Only entry 2,
	 * Back, writes the flags to storage and returns to the menu that opened the options.
	 */
	public static void handleOptionsSelect() {
		if (Game.menuCursor == 0) {
			Game.soundOn = !Game.soundOn;
			if ( Game.soundOn ) {
				Game.optionsItems[0] = Game.soundOnLabel;
			} else {
				Game.optionsItems[0] = Game.soundOffLabel;
			}
			Game.menuDirty = true;
		}
		else if (Game.menuCursor == 1) {
			Game.vibraOn = !Game.vibraOn;
			if ( Game.vibraOn ) {
				Game.optionsItems[1] = Game.vibraOnLabel;
			} else {
				Game.optionsItems[1] = Game.vibraOffLabel;
			}
			Game.menuDirty = true;
		}
		else if (Game.menuCursor == 2) {
			saveOptions();
			if (Game.inSubMenu) {
				Game.currentMenu = Game.pauseMenuItems;
			}
			else {
				Game.currentMenu = Game.mainMenuItems;
			}
			Game.menuCursor = 0;
			Game.inOptions = false;
			Game.menuDirty = true;
		}
	}
	
	/**
	 * UP scrolls back one row while rows remain above. DOWN scrolls while scrollOffset +
	 * visibleRows - 1 is below 25, so with 8 visible rows the offset stops at 18. FIRE leaves the
	 * table for the main menu.
	 */
	public static void handleHighScoreKeys() {
		if (lastKey == Canvas.UP) {
			if ( scrollOffset > 0 ) {
				scrollOffset--;
				Game.needsRedraw = true;
			}
			Game.lastKey = -1;
			highlightIndex = -1;
		}

		if (Game.lastKey == Canvas.DOWN) {
			if ( scrollOffset + visibleRows - 1 < 25 ) {
				scrollOffset++;
				Game.needsRedraw = true;
			}
			Game.lastKey = -1;
			highlightIndex = -1;
		}
		
		if (Game.lastKey == Canvas.FIRE) {
			Game.lastKey = -1;
			inHighScores = false;
			Game.menuDirty = true;
			Game.menuCursor = 0;
		}		
	}
	
	/**
	 * Overwrites record 1 of store c with the sound and vibra bytes. It relies on loadOptions
	 * having created that record; any storage error is ignored, and the flags then stay in memory
	 * only.
	 */
	public static void saveOptions() {
		try {
			RecordStore rs = RecordStore.openRecordStore("c", true);
			byte[] data = new byte[2];
			if ( Game.soundOn ) {
				data[0] = 1;
			} else {
				data[0] = 0;
			}
			if ( Game.vibraOn ) {
				data[1] = 1;
			} else {
				data[1] = 0;
			}
			rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) { }
	}

	/**
	 * Vibrates for 500 ms, and only when vibration is on.
	 */
	public static void vibrate() {
		if ( vibraOn ) {
			// no vibration while music is playing
			if ( musicPlayer.player != null &&
					musicPlayer.player.getState() == Player.STARTED ) {
				return;
			}
			try {
				Display.getDisplay( instance ).vibrate(500);
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Advances the loading bar by one pixel per call. Each call draws a 5-pixel-high vertical line
	 * one column to the right of the last one, then repaints and flushes the splash, so after 40
	 * calls the bar spans 40 columns from splashX. Drawing errors are ignored.
	 */
	public static void tickLoadingBar() {
		if (!showLoadingBar) return;
		try {
			++frameCounter;
			graphics.setColor(0x20CE76);
			graphics.drawLine(GameView.splashX + frameCounter,
					GameView.splashY,
					GameView.splashX + frameCounter,
					GameView.splashY + 4);
			canvas.paintSplash( graphics );
			canvas.flushGraphics();
		} catch (Exception e) {
		}		
	}
	
	/**
	 * Compares the typed code with levelCodes in order and loads the first level whose code
	 * matches, returning to the canvas in play; a code equal to entry 1 loads level 1. Text that
	 * matches no entry shows an error alert instead.
	 */
	public void commandAction(Command cmd, Displayable d) {
		if (cmd == Game.okCommand) {
			String code = ((TextBox) d).getString();
			
			for (int i = 0; i < Game.levelCodes.length; i++) {
				if (Game.levelCodes[i].toString().equals(code)) {
					GameBoard.loadLevel( i );
					Game.inGame = true;
					Display.getDisplay(this).setCurrent(canvas);
					Game.canvasShown = true;
					return;
				}
			}
			
			Alert alert = new Alert(errorLabel);
			alert.setTimeout(Alert.FOREVER);
			alert.setString(wrongCodeLabel);
			// The canvas is made current first, so that the text box is hidden before the alert
			// shows; the alert then returns to the canvas.
			Display.getDisplay(this).setCurrent(canvas);
			Display.getDisplay( instance ).setCurrent(alert);
			Game.canvasShown = false;
		}
	}
	
	/**
	 * Drops references to sprite frames, images, level data, codes and the canvas so that the heap
	 * can be reclaimed; afterwards instance and canvas are null.
	 */
	protected void destroyApp(boolean unconditional) {
		GameLogic.standingRoute =
			GameLogic.routeLeft =
				GameLogic.routeDown =
					GameLogic.routeUp =
						GameLogic.routeRight =
							GameLogic.idleUp =
								GameLogic.idleRight =
									GameLogic.idleLeft =
										GameLogic.idleDown =
											GameLogic.idleNone = null;
		TextLabels.frameSets = null;
		TextLabels.sprites = null;
		GameBoard.tileImages = null;
		GameBoard.cells = null;
		menuImage = null;
		levelCodes = null;
		instance = null;
		canvas = null;
		System.gc();
	}
	
	/**
	 * Stops the canvas thread while the MIDlet is paused; startApp restarts it.
	 */
	protected void pauseApp() {
		Game.canvas.stopThread();
	}
	
	/**
	 * Shows the canvas and starts its thread, both on first launch and when resuming after
	 * pauseApp.
	 */
	protected void startApp() {
		Display.getDisplay(instance).setCurrent(canvas);
		Game.canvas.startThread();
	}
}
