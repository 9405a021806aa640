// Stand-in for the sign-in/billing service, which this build does not have: a plain form in place
// of the service's own screen.

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class RankForm extends Form implements CommandListener {

    public static RankForm getInstance ( final Localizer _session ) {
        return new RankForm();
    }

    private RankForm() {
        super ( Texts.itemRanking );
        this.addCommand ( new Command ( Texts.ok, Command.OK, 1 ) );
        this.setCommandListener ( this );
    }

    public final void commandAction ( final Command _c, final Displayable _d ) {
        ScreenManager.show(ScreenManager.MAINMENU_SCREEN);
    }
}
