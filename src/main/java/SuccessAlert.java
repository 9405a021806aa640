import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * This class is designed to be used to report success or failure
 */
public final class SuccessAlert
	extends Alert
	implements CommandListener
{
	/** class instance indicator, used in the factory method */
	private static SuccessAlert instance = null;

	/** language indicator */
	private String lastLanguage;

	/** success flag */
	private boolean success;

	/**
	 * private constructor in connection with the factory method
	 * @param s true if it is to be constructed for success, otherwise
	 *          it is for failure
	 */
	private SuccessAlert(boolean s) 
	{
		// Alert reporting success or failure. It is cached by getInstance.
		super(Texts.statusTitle);
		lastLanguage = "";
		// lastLanguage starts empty, and getInstance sets it after construction.
		success = s;

		setString( s ? Texts.statusOkText : Texts.statusErrorText);

		// note, for indefinite timeout use Alert.FOREVER
		setTimeout(3000);
		
		addCommand(new Command(Texts.ok, Command.OK, 1));
		setCommandListener(this);		
	}

	/**
	 * factory method for the current class, ensures the various objects 
	 * are re-created as needed when the forms need re-calculation, i.e. on
	 * language changes
	 * @return current class instance
	 */
	public static SuccessAlert getInstance(boolean s) 
	{
		// re-create when the language has changed
		if ( null == instance || 
			 instance.success != s ||
			 0 != instance.lastLanguage.compareTo(Texts.language))
		{
			// A new alert is built when there is none yet, when the success flag differs, or when
			// the language changed. Otherwise the cached alert and its text are reused.
			instance = new SuccessAlert(s);
		}

		instance.lastLanguage = Texts.language;

		return instance;
	}

	/**
	 * dealing with commands from the UI
	 * @param c command participating in the event
	 * @param d the form object which got the command
	 */
	public final void commandAction(Command c, Displayable d) 
	{
		int type = c.getCommandType();

		switch (type)
		{
			case Command.OK :
			// OK and screen-type commands both lead to the main menu. Other command types are ignored.
			case Command.SCREEN : 	
				ScreenManager.show(ScreenManager.MAINMENU_SCREEN);
				break;
		}
	}
}
