/*
 * Alert shown for CODE_SUCCESS_SCREEN, which CodeEntryForm requests when a code passes
 * verification. It times out after 3000 ms, and one instance is reused until Texts.language
 * changes. OK returns to the root screen that was registered in ScreenManager.init.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class NoticeAlert extends Alert implements CommandListener {

    private static NoticeAlert instance = null;
    private String lastText = "";

    public static NoticeAlert getInstance() {
        if ( instance == null || instance.lastText.compareTo ( Texts.language ) != 0 ) {
            instance = new NoticeAlert();
        }
        instance.lastText = Texts.language;
        return instance;
    }

    /**
     * The constructor is public, so calling it directly skips the per-language cache.
     */
    public NoticeAlert() {
        super ( Texts.codeTitle );
        this.setString ( Texts.codeAccepted );
        this.setTimeout ( 3000 );
        this.addCommand ( new Command ( Texts.ok, Command.OK, 1 ) );
        this.setCommandListener ( this );
    }

    public final void commandAction ( final Command _c, final Displayable _d ) {
        switch ( _c.getCommandType() ) {
            case Command.OK:
            case Command.SCREEN:
                ScreenManager.show(ScreenManager.ROOT_SCREEN);
                break;
        }
    }
}
