/*
 * Shows account details built from the application cookie: a label plus a name and a code that
 * Texts derives from that cookie, followed by a centred footer. One instance is kept until
 * Texts.language changes, and OK returns to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InfoForm extends Form implements CommandListener {

    private static InfoForm instance = null;

    public static InfoForm getInstance ( final Localizer _localizer ) {
        if ( instance == null || instance.lastText.compareTo ( Texts.language ) != 0 ) {
            instance = new InfoForm ( _localizer );
        }
        instance.lastText = Texts.language;
        return instance;
    }
    private String lastText = "";

    private InfoForm(final Localizer _localizer) {
        super ( Texts.infoTitle );
        // The cookie is read only at construction, so a changed cookie appears only after a
        // language change rebuilds the form.
        final String cookie = AppContext.current.getCookie();
        final String gTxt = TextFormatter.format ( Texts.infoTemplate, new String[] {
            Texts.infoLabel, Texts.formatName ( cookie ), Texts.formatCode ( cookie )
        } );
        final InfoItem gInfo = new InfoItem ( "", gTxt );
        this.append ( gInfo );
        final InfoItem ii = new InfoItem ( "", "\r\n" + Texts.footer );
        ii.setLayout ( InfoItem.LAYOUT_CENTER );
        this.append ( ii );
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
