/**
 * Runs Game.loadResources, the start-up loading sequence, on a separate thread.
 */
public class LoadingThread extends Thread {
	public void run() {
		Game.loadResources();
	}
}
