/*
 * Alert that reports an error or a success status, chosen by the flag given to getInstance, and
 * times out after 3000 ms. The cached instance is replaced whenever the flag or Texts.language
 * differs from the last call, so switching between SEND_ERROR_SCREEN and SEND_NOTICE_SCREEN builds
 * a new alert. OK goes to the main menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class StatusAlert extends Alert implements CommandListener {

    private static StatusAlert instance = null;
    private String lastText = "";
    private boolean error = false;

    public static StatusAlert getInstance ( final boolean _error ) {
        if ( instance == null || instance.error != _error
                || instance.lastText.compareTo ( Texts.language ) != 0 ) {
            instance = new StatusAlert ( _error );
        }
        instance.lastText = Texts.language;
        return instance;
    }

    private StatusAlert(final boolean _error) {
        super ( Texts.statusTitle );
        error = _error;
        this.setString ( error ? Texts.statusErrorText : Texts.statusOkText );
        this.setTimeout ( 3000 );
        this.addCommand ( new Command ( Texts.ok, Command.OK, 1 ) );
        this.setCommandListener ( this );
    }

    public final void commandAction ( final Command _c, final Displayable _d ) {
        switch ( _c.getCommandType() ) {
            case Command.OK:
            case Command.SCREEN:
                ScreenManager.show(ScreenManager.MAINMENU_SCREEN);
                break;
        }
    }
}
