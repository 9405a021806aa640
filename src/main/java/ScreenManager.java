/*
 * Routes screen changes: show maps a screen id to a displayable, mostly from per-class getInstance
 * factories, caches it by id and hands it to the MIDlet's Display, sometimes with an alert in
 * front. init must run first, because show uses the session, root screen and cache it sets, and
 * setDisplay needs the MIDlet. The two login result ids show an alert over the main menu.
 * EXIT_SCREEN closes the application, and ACCESS_POINT_SCREEN can be redirected to INFO_SCREEN
 * depending on the login time.
 */
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class ScreenManager {

    private static Displayable rootScreen = null;
    private static MIDlet midlet = null;
    private static Localizer session = null;
    /**
     * The screen most recently given to the display; for login results, it is the menu behind the
     * alert.
     */
    public static Displayable currentScreen = null;
    public static Alert currentAlert = null;
    /**
     * Maps Integer screen ids to the first object shown under each id.
     */
    private static Hashtable screenCache = null;

    public static void init ( final Displayable _rootScreen,
            final MIDlet _midlet, final Localizer _session ) {
        rootScreen = _rootScreen;
        midlet = _midlet;
        session = _session;
        screenCache = new Hashtable();
    }

    /**
     * Stores _o only when _id has no entry yet, so the first object for an id stays even after a
     * language change builds a new one. _o is returned either way, so a call can be wrapped
     * inline.
     */
    private static Object cacheScreen ( final int _id, final Object _o ) {
        final Integer id = new Integer ( _id );
        if ( !screenCache.containsKey ( id ) ) {
            screenCache.put ( id, _o );
        }
        return _o;
    }

    public static void show ( final int _screen ) {
        show ( _screen, -1, true, 0, null );
    }

    public static void showDefault ( final int _screen, final int _result,
            final boolean _firstTime, final boolean _redirect ) {
        final int DEFAULT_SCREEN = SIGNIN_SCREEN;
        show ( DEFAULT_SCREEN, -1, false, 0, null );
    }

    /**
     * Always shows RESULT_SCREEN. _backScreen, _transientBack and _result go into show's _result,
     * _firstTime and _port slots; ResultForm.getInstance receives only the session.
     */
    public static void showResult ( final int _nextScreen, final int _backScreen,
            final boolean _transientBack, final boolean _record,
            final int _result ) {
        show ( RESULT_SCREEN, _backScreen, _transientBack, _result, null );
    }

    private static void show ( int _screen, final int _result,
            final boolean _firstTime, final int _port,
            final CommandListener _cmdListener ) {
        // EXIT_SCREEN never reaches the switch, because the application ends here.
        if ( _screen == EXIT_SCREEN ) {
            exitApp();
            return;
        } else if ( _screen == ACCESS_POINT_SCREEN ) {
            // LoginThread stores 0 before each attempt, so after a failed login the difference is
            // the whole current time and ACCESS_POINT_SCREEN is kept.
            final long time = Storage.getLoginTime();
            // within 15 minutes of the last login the info screen is shown instead
            if ( new Date().getTime() - time
                    <= 900000L ) {
                _screen = INFO_SCREEN;
            }
        }
        // Reset here so the switch can preset it for the login alerts; otherwise it is filled from
        // displayable below.
        currentScreen = null;
        Alert alert = null;
        Object displayable = null;
        int id = -1;
        switch ( _screen ) {
            case ROOT_SCREEN:
                displayable = rootScreen;
                break;
            case SIGNIN_SCREEN:
                displayable = SignInForm.getInstance ( session, _firstTime );
                break;
            case CODE_SCREEN:
                displayable = CodeEntryForm.getInstance ( session );
                break;
            case CODE_SUCCESS_SCREEN:
                displayable = NoticeAlert.getInstance();
                break;
            case CODE_ERROR_SCREEN:
                displayable = WarningAlert.getInstance();
                break;
            case MAINMENU_SCREEN:
                displayable = MainMenuList.create ( session );
                break;
            case HELP_SCREEN:
                displayable = HelpForm.getInstance();
                break;
            case QUIT_SCREEN:
                displayable = AboutForm.getInstance();
                break;
            case ACCESS_POINT_SCREEN:
                displayable = PaymentForm.create ( session );
                break;
            case INFO_SCREEN:
                displayable = InfoForm.getInstance ( session );
                break;
            case STATS_SCREEN:
                displayable = StatsForm.getInstance ( session );
                break;
            case AFFILIATE_REGISTER_SCREEN:
                displayable = RegisterForm.getInstance ( session );
                break;
            case RANK_SCREEN:
                displayable = RankForm.getInstance ( session );
                break;
            case LOGIN_WAIT_SCREEN:
                displayable = ProfileForm.getInstance ( session );
                break;
            case LOGIN_ERROR_SCREEN:
                // The alert appears over the main menu list, which is created, cached under
                // MAINMENU_SCREEN if that id has no entry yet, and shown once the alert closes.
                displayable = alert = SuccessAlert.getInstance(false);
                id = _screen;
                currentScreen = ( Displayable ) cacheScreen ( MAINMENU_SCREEN,
                        MainMenuList.create ( session ) );
                break;
            case LOGIN_SUCCESS_SCREEN:
                displayable = alert = SuccessAlert.getInstance(true);
                id = _screen;
                currentScreen = ( Displayable ) cacheScreen ( MAINMENU_SCREEN,
                        MainMenuList.create ( session ) );
                break;
            case LOGIN_SAVE_SCREEN:
                displayable = HelpAlert.getInstance();
                break;
            case SEND_NOTICE_SCREEN:
                displayable = StatusAlert.getInstance ( false );
                break;
            case SEND_ERROR_SCREEN:
                displayable = StatusAlert.getInstance ( true );
                break;
            case RESULT_SCREEN:
                displayable = ResultForm.getInstance ( session );
                break;
            // An unknown id leaves everything null, so the display is set to null.
            default:
                currentScreen = null;
                break;
        }
        if ( displayable != null ) {
            cacheScreen ( _screen, displayable );
            if ( _cmdListener != null ) {
                ( ( Displayable ) displayable ).setCommandListener ( _cmdListener );
            }
        }
        if ( alert != null ) {
            cacheScreen ( id, alert );
        }
        // The other screens, including NoticeAlert, WarningAlert and StatusAlert, become
        // currentScreen directly and are shown without a paired alert.
        if ( currentScreen == null ) {
            currentScreen = ( Displayable ) displayable;
        }
        currentAlert = alert;
        setDisplay ( alert, currentScreen );
    }

    /**
     * When an alert is given, Display shows it and switches to _d once it is dismissed; otherwise
     * _d is shown directly.
     */
    public static void setDisplay ( final Alert _alert, final Displayable _d ) {
        if ( _alert != null ) {
            Display.getDisplay ( midlet ).setCurrent ( _alert, _d );
        } else {
            Display.getDisplay ( midlet ).setCurrent ( _d );
        }
    }

    /**
     * A null URL does nothing, and a ConnectionNotFoundException from the platform request is
     * swallowed.
     */
    public static void openUrl ( final String _url ) {
        if ( _url != null ) {
            try {
                midlet.platformRequest ( _url );
            } catch ( ConnectionNotFoundException cnfe ) {
            }
        }
    }

    /**
     * Clears the display before telling the platform that the MIDlet is destroyed.
     */
    public static void exitApp() {
        setDisplay ( null, null );
        midlet.notifyDestroyed();
    }

    /**
     * Screen ids for show, which also serve as keys in the screen cache.
     */
    public static final int ROOT_SCREEN = 1;
    public static final int HELP_SCREEN = 2;
    public static final int SIGNIN_SCREEN = 3;
    public static final int MAINMENU_SCREEN = 4;
    public static final int LOGIN_SUCCESS_SCREEN = 5;
    public static final int LOGIN_ERROR_SCREEN = 6;
    public static final int CODE_SCREEN = 8;
    public static final int CODE_SUCCESS_SCREEN = 9;
    public static final int CODE_ERROR_SCREEN = 10;
    public static final int QUIT_SCREEN = 11;
    public static final int ACCESS_POINT_SCREEN = 12;
    public static final int STATS_SCREEN = 13;
    public static final int AFFILIATE_REGISTER_SCREEN = 14;
    public static final int SEND_ERROR_SCREEN = 15;
    public static final int SEND_NOTICE_SCREEN = 16;
    public static final int RESULT_SCREEN = 17;
    public static final int RANK_SCREEN = 18;
    public static final int LOGIN_WAIT_SCREEN = 19;
    public static final int EXIT_SCREEN = 100;
    public static final int INFO_SCREEN = 102;
    public static final int LOGIN_SAVE_SCREEN = 103;

}
