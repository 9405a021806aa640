/*
 * Plays a frame sequence at a position. Each render call draws the current frame and, while
 * looping is set, counts ticks, moving to the next frame every ticksPerFrame calls and wrapping to
 * frame 0 after the last one. The overlap test and the size getters use the current frame, so a
 * sprite's box can change as it animates.
 */
import javax.microedition.lcdui.Graphics;

public class AnimatedSprite {
   public SpriteImage[] frames;
   public int x;
   public int y;
   public int ticksPerFrame;
   public int tickCounter;
   public int frameIndex;
   public int frameCount;
   public boolean looping;
   
   public AnimatedSprite(final String[] array) {
      // With the default of 2, each frame is shown for two render calls before the next one.
      this.ticksPerFrame = 2;
      this.looping = true;
      this.frameCount = array.length;
      this.frames = new SpriteImage[this.frameCount];
      for (int i = 0; i < this.frameCount; ++i) {
         this.frames[i] = new SpriteImage(array[i]);
      }
   }
   
   public AnimatedSprite(final SpriteImage[] frames) {
      this.ticksPerFrame = 2;
      this.looping = true;
      this.frames = frames;
      this.frameCount = frames.length;
   }
   
   /**
    * Axis-aligned box test with strict comparisons, so sprites that only touch do not overlap. For
    * example, A at x 0 with width 8 against B at x 8: 0 + 8 > 8 is false.
    */
   public static boolean overlaps(final AnimatedSprite animatedSprite, final AnimatedSprite animatedSprite2) {
      return animatedSprite.x + animatedSprite.getFrameWidth() > animatedSprite2.x && animatedSprite2.x + animatedSprite2.getFrameWidth() > animatedSprite.x && animatedSprite.y < animatedSprite2.y + animatedSprite2.getFrameHeight() && animatedSprite2.y < animatedSprite.y + animatedSprite.getFrameHeight();
   }
   
   public void render() {
      this.frames[this.frameIndex].draw(this.x, this.y);
      // The && short-circuits, so when looping is false neither the tick counter nor the frame
      // changes, and the sprite keeps showing one frame.
      if (this.looping && ++this.tickCounter == this.ticksPerFrame) {
         if (++this.frameIndex == this.frameCount) {
            this.frameIndex = 0;
         }
         this.tickCounter = 0;
      }
   }
   
   public void render(final Graphics graphics) {
      this.frames[this.frameIndex].draw(graphics, this.x, this.y);
      if (this.looping && ++this.tickCounter == this.ticksPerFrame) {
         if (++this.frameIndex == this.frameCount) {
            this.frameIndex = 0;
         }
         this.tickCounter = 0;
      }
   }
   
   public int getFrameHeight() {
      return this.frames[this.frameIndex].height;
   }
   
   public int getFrameWidth() {
      return this.frames[this.frameIndex].width;
   }
}
