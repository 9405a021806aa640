/*
 * Alert shown for CODE_ERROR_SCREEN, which CodeEntryForm requests when a code is rejected. It
 * shows the rejection text, times out after 3000 ms, and is reused until Texts.language changes.
 * OK leads to the main menu, whereas NoticeAlert goes to the root screen.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class WarningAlert extends Alert implements CommandListener {

    private static WarningAlert instance = null;
    private String lastText = "";

    public static WarningAlert getInstance() {
        if ( instance == null || instance.lastText.compareTo ( Texts.language ) != 0 ) {
            instance = new WarningAlert();
        }
        instance.lastText = Texts.language;
        return instance;
    }

    public WarningAlert() {
        super ( Texts.codeTitle );
        this.setString ( Texts.codeRejected );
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
