/*
 * Runs one server login away from the UI thread: it shows a wait screen, then a screen that
 * depends on the result. The login time is reset to 0 first and set to the current time only on
 * success; ScreenManager reads it later.
 */
import java.util.Date;

public final class LoginThread extends Thread {

    private Localizer session = null;

    public LoginThread ( final Localizer _session ) {
        session = _session;
    }

    public final void run() {
        ScreenManager.show(ScreenManager.LOGIN_WAIT_SCREEN);
        final String token = "";
        Storage.setLoginTime ( 0 );
        if ( session.login ( AppContext.current.getServerUrl(), session.buildRequest ( token ) ) ) {
            final long time = new Date().getTime();
            Storage.setLoginTime ( time );
            ScreenManager.show(ScreenManager.LOGIN_SAVE_SCREEN);
        } else if ( session.errorCode > 0 ) {
            ScreenManager.showResult(ScreenManager.RESULT_SCREEN,
                    ScreenManager.LOGIN_ERROR_SCREEN, false, true,
                    session.errorCode );
        } else {
            ScreenManager.show(ScreenManager.LOGIN_ERROR_SCREEN);
        }

    }
}
