import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * This alert shows a help message
 */
public final class HelpAlert
	extends Alert
	implements CommandListener
{
	/** class instance indicator, used in the factory method */
	private static HelpAlert instance = null;

	/** language indicator */
	private String lastLanguage;

	/**
	 * constructor, normally used through the factory method
	 */
	public HelpAlert() 
	{
		// Help alert with a 3000 ms timeout. It is normally obtained through getInstance, which
		// caches it per language.
		super(Texts.codeTitle);
		lastLanguage = "";

		setString(Texts.codeAccepted);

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
	public static HelpAlert getInstance() 
	{
		// re-create when the language has changed
		if ( null == instance || 
			 0 != instance.lastLanguage.compareTo(Texts.language))
		{
			// Rebuilt only when there is none yet or the language changed. lastLanguage is set
			// after construction.
			instance = new HelpAlert();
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
			// OK and screen-type commands lead to the root screen. Other command types are ignored.
			case Command.OK :
			case Command.SCREEN : 					
				ScreenManager.show(ScreenManager.ROOT_SCREEN);
				break;
		}
	}
}
