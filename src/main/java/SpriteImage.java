/*
 * Loads an image from /data/<name>.png, records its size and draws it by its top-left corner,
 * either on the shared Game.graphics or on a given Graphics.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteImage {
   public Image image;
   public int width;
   public int height;
   
   public SpriteImage(final String s) {
      Game.tickLoadingBar();
      try {
         this.image = Image.createImage("/data/" + s + ".png");
         this.width = this.image.getWidth();
         this.height = this.image.getHeight();
      }
      catch (Exception ex) {
         System.out.println("ERROR file not found: /data/" + s + ".png");
      }
      System.gc();
   }
   
   public void draw(final int n, final int n2) {
      Game.graphics.drawImage(this.image, n, n2, Graphics.TOP | Graphics.LEFT);
   }
   
   public void draw(final Graphics graphics, final int n, final int n2) {
      graphics.drawImage(this.image, n, n2, Graphics.TOP | Graphics.LEFT);
   }
}
