/**
 * Copies the canvas size into GameView.screenWidth and screenHeight and into short copies here,
 * and resets to zero the offsets that GameLogic.syncPosition subtracts.
 */
public class ScreenSize {

    public static short heightShort;
    public static int offsetX;
    public static int offsetY;
    public static short widthShort;


    public static void readScreenSize() {
        offsetX = 0;
        offsetY = 0;
        GameView.screenWidth = Game.canvas.getWidth();
        ScreenSize.widthShort = (short) GameView.screenWidth;
        GameView.screenHeight = Game.canvas.getHeight();
        ScreenSize.heightShort = (short) GameView.screenHeight;
    }

}
