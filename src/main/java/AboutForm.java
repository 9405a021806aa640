import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

/**
 * Holds the about text and credits, with OK and exit/back commands. Only one instance is kept at a
 * time.
 */
public final class AboutForm extends Form implements CommandListener {
    private String key;
    private static AboutForm instance = null;

    /**
     * The form is rebuilt only when Texts.language differs from the key stored on the last
     * call. Otherwise the existing form and its text are reused.
     */
    public static AboutForm getInstance() {
        if (instance == null || instance.key.compareTo(Texts.language) != 0) {
            instance = new AboutForm();
        }
        instance.key = Texts.language;
        return instance;
    }

    public AboutForm() {
        super(Texts.helpTitle + "/" + Texts.rulesTitle);
        // This starts empty and is set by getInstance right after construction.
        key = "";

        // The two message texts are joined with "\r\n " before formatting. Both format arguments
        // are the OK label.
        append(new InfoItem("", TextFormatter.format(Texts.helpText + "\r\n " + Texts.rulesText,
                                                  new String[]{
                                                          Texts.ok,
                                                          Texts.ok
                                                  })));

        InfoItem credits = new InfoItem("", "\r\n" + Texts.footer);
        credits.setLayout(Item.LAYOUT_CENTER);
        append(credits);
        addCommand(new Command(Texts.ok,
                               Command.OK,
                               0));
        // The single BACK command is labelled "exit/back". commandAction treats BACK as exit.
        addCommand(new Command(Texts.exit + "/" + Texts.back,
                               Command.BACK,
                               0));
        setCommandListener(this);
    }

    /**
     * OK and SCREEN open the sign-in screen. EXIT, CANCEL and BACK end the application. Any other
     * type is ignored.
     */
    public final void commandAction(Command command, Displayable displayable) {
        int commandType = command.getCommandType();
        if (commandType == Command.OK || commandType == Command.SCREEN) {
            ScreenManager.showDefault(ScreenManager.SIGNIN_SCREEN, -1, false, true);
            return;
        }

        if (commandType == Command.EXIT || commandType == Command.CANCEL || commandType == Command.BACK) {
            ScreenManager.exitApp();
        }
    }
}
