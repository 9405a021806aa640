// Stand-in for the sign-in/billing service, which this build does not have: a plain form in place
// of the service's own screen.

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ProfileForm extends Form implements CommandListener {

    public static ProfileForm getInstance ( final Localizer _session ) {
        return new ProfileForm();
    }

    private ProfileForm() {
        super ( Texts.itemProfile );
        this.addCommand ( new Command ( Texts.ok, Command.OK, 1 ) );
        this.setCommandListener ( this );
    }

    public final void commandAction ( final Command _c, final Displayable _d ) {
        ScreenManager.show(ScreenManager.MAINMENU_SCREEN);
    }
}
