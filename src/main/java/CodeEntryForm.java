/*
 * Shows a numeric code-entry screen, with one shared instance that is rebuilt whenever
 * Texts.language changes. On OK the typed code is written to storage as a setting and as login and
 * password, and then the session checks it. If the code is rejected, those three stored values are
 * blanked again. The result picks the success or error alert through ScreenManager, and Cancel
 * returns to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class CodeEntryForm extends Form implements CommandListener {

    private static CodeEntryForm instance = null;
    private String lastText = "";
    private Localizer session = null;
    private TextField codeField = null;

    public static CodeEntryForm getInstance ( final Localizer _session ) {
        // The language recorded at the last call is compared with the current one, so a language
        // switch builds a fresh form with the new texts; otherwise the same object is reused,
        // along with whatever was typed into it.
        if ( instance == null || instance.lastText.compareTo ( Texts.language ) != 0 ) {
            instance = new CodeEntryForm ( _session );
        }
        instance.lastText = Texts.language;
        return instance;
    }

    private CodeEntryForm(final Localizer _session) {
        super ( Texts.codeTitle );
        this.append ( new InfoItem ( "", TextFormatter.format ( Texts.codePrompt, new String[] {
            Texts.ok, ""
        } ).trim() ) );
        // At most 12 characters, limited to digits by the NUMERIC constraint.
        codeField = new TextField ( Texts.codeTitle, "", 12, TextField.NUMERIC );
        this.append ( codeField );
        this.append ( new InfoItem ( "", Texts.formatCode(AppContext.current.getCookie()).trim() ) );
        final InfoItem ii = new InfoItem ( "", "\r\n" + Texts.footer );
        ii.setLayout ( InfoItem.LAYOUT_CENTER );
        this.append ( ii );
        session = _session;
        this.addCommand ( new Command ( Texts.ok, Command.OK, 1 ) );
        this.addCommand ( new Command ( Texts.cancel, Command.CANCEL, 1 ) );
        this.setCommandListener ( this );
    }

    public final void commandAction ( final Command _c, final Displayable _d ) {
        switch ( _c.getCommandType() ) {
            case Command.CANCEL:
                ScreenManager.show(ScreenManager.MAINMENU_SCREEN);
                break;
            case Command.OK:
            case Command.SCREEN:
                final String text = codeField.getString();
                boolean goodCode = false;
                // A null or empty entry skips both storage and verification, so goodCode stays
                // false and the error alert is shown.
                if ( text != null && text.compareTo ( "" ) != 0 ) {
                    // setting 21 of the "generalInfo" record holds the entered code
                    Storage.saveSetting ( "generalInfo", 21, text );
                    // The values are stored before verification runs and are rolled back below if
                    // it fails.
                    Storage.setLogin ( text );
                    Storage.setPassword ( text );
                    // isReady is checked first; when it is false, verifyCode is not called and the
                    // code counts as rejected.
                    goodCode = Localizer.isReady()
                                       && session.verifyCode ( text ).compareTo ( Localizer.encode ( "good" ) )
                                       == 0;
                    if ( !goodCode ) {
                        Storage.setLogin( "" );
                        Storage.setPassword( "" );
                        Storage.saveSetting ( "generalInfo", 21, "" );
                    }
                }
                if ( goodCode ) {
                    ScreenManager.show(ScreenManager.CODE_SUCCESS_SCREEN);
                } else {
                    ScreenManager.show(ScreenManager.CODE_ERROR_SCREEN);
                }
                break;

        }

    }
}
