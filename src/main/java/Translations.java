import java.io.DataInputStream;
import java.util.Hashtable;

public class Translations {
   private DataInputStream input;
   private Hashtable translations;
   
   public Translations() {
      this.translations = new Hashtable();
      try {
         // The end of the data, a read error or a bad entry ends loading, and the stream is closed;
         // the table then keeps only the entries read so far.
         this.input = new DataInputStream(Game.instance.getClass().getResourceAsStream("/data/translate"));
         String line = "";
         try {
            // Each entry is "key: value"
            while ((line = this.input.readUTF()) != null && line != null) {
               // The value starts two characters after the colon, which skips the space: "title:
               // Hi" gives "Hi". Lines with no colon are skipped.
               final int colonPos = line.indexOf(':');
               if (colonPos > -1) {
                  final String key = line.substring(0, colonPos);
                  final String value = line.substring(colonPos + 2, line.length());
                  this.translations.put(key, value);
               }
            }
         }
         catch (Exception ex) {}
         this.input.close();
         this.input = null;
         System.gc();
      }
      catch (Exception ex2) {}
   }
   
   /**
    * Returns null for an unknown key.
    */
   public String translate(final String key) {
      return (String)this.translations.get(key);
   }
}
