/*
 * Shows the help and rules text above a centred footer, using one instance that is reused until
 * Texts.language changes. OK moves on to the sign-in screen, and Back exits the application.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class HelpForm extends Form implements CommandListener {

    private static HelpForm instance = null;
    private String lastText = "";

    public static HelpForm getInstance() {
        if ( instance == null || instance.lastText.compareTo ( Texts.language ) != 0 ) {
            instance = new HelpForm();
        }
        instance.lastText = Texts.language;
        return instance;
    }

    /**
     * The constructor is public, so new HelpForm() works but skips the per-language cache in
     * getInstance. The combined help and rules template receives the OK label as both arguments.
     */
    public HelpForm() {
        super ( Texts.helpTitle + "/" + Texts.rulesTitle );
        final InfoItem gInfo = new InfoItem ( "",
                TextFormatter.format ( Texts.helpText + "\r\n "
                        + Texts.rulesText, new String[] {
                    Texts.ok,
                    Texts.ok
                } ) );
        this.append ( gInfo );
        final InfoItem ii = new InfoItem ( "", "\r\n" + Texts.footer );
        ii.setLayout ( InfoItem.LAYOUT_CENTER );
        this.append ( ii );

        this.addCommand ( new Command ( Texts.ok, Command.OK, 0 ) );
        // One BACK-typed command carries the back/exit label, and the listener also exits on EXIT
        // and CANCEL.
        this.addCommand ( new Command ( Texts.back + "/" + Texts.exit, Command.BACK,
                0 ) );
        this.setCommandListener ( this );
    }

    public final void commandAction ( final Command _c, final Displayable _d ) {
        switch ( _c.getCommandType() ) {
            case Command.OK:
            case Command.SCREEN:
                // showDefault opens the sign-in screen whatever arguments are passed.
                ScreenManager.showDefault ( ScreenManager.SIGNIN_SCREEN, -1, false,
                        true );
                break;
            case Command.EXIT:
            case Command.CANCEL:
            case Command.BACK:
                ScreenManager.exitApp();
                break;
        }

    }
}
