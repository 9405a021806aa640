/*
 * Cycles through a list of sprites drawn at x, y, moving to the next frame after every frameDelay
 * draw calls while looping is set. Either draw method both paints and advances, so the frame rate
 * follows how often they are called, and the size and overlap tests use the current frame.
 */
import com.nokia.mid.ui.DirectGraphics;

public class Animation {

	public int x;
	public int y;
	public Sprite[] frames;
	public int frameDelay;
	public int frameTicks;
	public int currentFrame;
	public int frameCount;
	public boolean looping;

	public Animation(Sprite[] f) {
		frameDelay = 2;
		looping = true;
		frames = f;
		frameCount = f.length;
	}

	public Animation(String names[]) {
		frameDelay = 2;
		looping = true;
		frameCount = names.length;
		frames = new Sprite[frameCount];
		for (int i = 0; i < frameCount; i++)
			frames[i] = new Sprite(names[i]);

	}

	public void draw(DirectGraphics g) {
		frames[currentFrame].draw(g, x, y);
		// With frameDelay 2 and three frames, successive draws show frames 0, 0, 1, 1, 2, 2, then
		// wrap to 0.
		if (looping && ++frameTicks == frameDelay) {
			currentFrame++;
			if (currentFrame == frameCount)
				currentFrame = 0;
			frameTicks = 0;
		}
	}

	public void drawAtPosition() {
		frames[currentFrame].drawAt(x, y);
		if (looping && ++frameTicks == frameDelay) {
			currentFrame++;
			if (currentFrame == frameCount)
				currentFrame = 0;
			frameTicks = 0;
		}
	}

	public int getHeight() {
		return frames[currentFrame].height;
	}

	public int getWidth() {
		return frames[currentFrame].width;
	}

	public static boolean overlaps(Animation s1, Animation s2) {
		// The comparisons are strict, so boxes that only share an edge do not overlap.
		return s1.x + s1.getWidth() > s2.x && s2.x + s2.getWidth() > s1.x && s1.y < s2.y + s2.getHeight() && s2.y < s1.y + s1.getHeight();
	}
}
