import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * A background thread that starts whatever player was requested through setNextPlayer. It checks
 * for requests every 10 ms.
 */
public class MusicPlayer extends Thread {
   public Player player;
   private Player nextPlayer;
   private volatile boolean pending;
   
   public MusicPlayer() {
      this.pending = false;
   }
   
   public synchronized void setNextPlayer(final Player nextPlayer) {
      this.nextPlayer = nextPlayer;
      this.pending = true;
   }
   
   private void switchTo(Player player) {
      if (player != this.player) {
         this.release();
         try {
            player.prefetch();
         }
         catch (MediaException ex2) {}
      }
      else {
         // Restarting the same player rewinds it to the start.
         if (player.getState() == Player.STARTED) {
            try {
               player.stop();
               player.setMediaTime(0L);
            }
            catch (MediaException ex) {
               player = null;
            }
         }
      }
      try {
         player.start();
         // The player field changes only after start succeeds.
         this.player = player;
      }
      catch (MediaException ex3) {}
   }
   
   public void release() {
      if (this.player != null) {
         // stop moves a player from STARTED to PREFETCHED, so the next check then deallocates it.
         if (this.player.getState() == Player.STARTED) {
            try {
               this.player.stop();
            }
            catch (MediaException ex) {}
         }
         if (this.player.getState() == Player.PREFETCHED) {
            this.player.deallocate();
         }
         this.player = null;
         System.gc();
      }
   }
   
   public void run() {
      while (true) {
         if (this.pending) {
            this.pending = false;
            if (this.player != null) {
               // Do not interrupt a player that is still running
               if (this.player.getState() == Player.STARTED) {
                  // pending is already cleared here, so this request is dropped rather than
                  // delayed.
                  continue;
               }
            }
            // The request is taken under the lock, so one made while switching is kept for the
            // next round.
            Player next;
            synchronized (this) {
               next = this.nextPlayer;
               this.nextPlayer = null;
               this.pending = false;
            }
            this.switchTo(next);
         }
         Thread.yield();
         try {
            Thread.sleep(10L);
         }
         catch (InterruptedException ex) {}
      }
   }
}
