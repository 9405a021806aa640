/*
 * Holds the camera offset subtracted from world pixel positions when drawing, and the canvas size,
 * read in initCamera.
 */
public class Screen {
    public static int cameraX;
    public static int cameraY;
    public static short screenWidth;
    public static short screenHeight;

    public static void initCamera() {
        cameraX = 0;
        cameraY = 0;
        screenWidth = (short) Game.canvas.getWidth();
        screenHeight = (short) Game.canvas.getHeight();
    }
}
