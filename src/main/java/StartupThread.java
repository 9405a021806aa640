/*
 * Runs startup off the UI thread: shows screen 19, checks the code loaded from MenuScreen.items
 * against GameProgress, and on a match stores the current time and shows screen 103; otherwise it
 * shows screen 17 with the attempt count if positive, else screen 6.
 */
import java.util.Date;

public final class StartupThread extends Thread {
    private GameProgress gameData = null;

    public StartupThread(GameProgress gameProgress) {
        gameData = gameProgress;
    }

    public final void run() {
        ScreenManager.show(19);
        GameProgress gameProgress = gameData;

        String gameVersion = "";
        Storage.setTimestamp(0);

        if (gameProgress.checkCode(MenuScreen.items.load(), gameProgress.lookupCode(gameVersion))) {
            Storage.setTimestamp(new Date().getTime());
            ScreenManager.show(103);
            return;
        }
        GameProgress current = gameData;
        int gameMode = current.attempts;
        if (gameMode > 0) {
            ScreenManager.showScore(17, 6, false, true, gameMode);
        } else {
            ScreenManager.show(6);
        }

    }
}
