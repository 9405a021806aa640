/*
 * Holds one frame's ARGB 4444 pixels, loaded through the shared Game.resources loader.
 */
import com.nokia.mid.ui.DirectGraphics;

public class Sprite {

	public short[] pixels;
	public int width;
	public int height;

	public Sprite(String name) {
		Game.tickLoadingBar();
		pixels = Game.resources.loadFrames(name);
		System.gc();
		// The size is read from the loader's last load, so it must follow loadFrames directly.
		width = Game.resources.getFrameWidth();
		height = Game.resources.getFrameHeight();
	}

	public void draw(DirectGraphics g, int x, int y) {
		g.drawPixels(pixels, true, 0, width, x, y, width, height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	}

	public void drawAt(int x, int y) {
		Game.directGraphics.drawPixels(pixels, true, 0, width, x, y, width, height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	}
}
