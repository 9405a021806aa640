import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

/**
 * Result form reveals the results for the current menu item
 */
public final class ResultForm
	extends Form
	implements CommandListener
{

	/** language indicator */
	private String lastLanguage;

	/** menu item indicator */
	private String lastItem;

	/** class instance indicator, used in the factory method */
	private static ResultForm instance = null;

	/**
	 * private constructor in connection with the factory method
	 */
	private ResultForm(Localizer loader) 
	{
		super(Texts.infoTitle);
		lastLanguage = "";

        // The result text is built from the current menu item at construction time only.
        String item = AppContext.current.getCookie();
        lastItem = item;

        String usage = Texts.infoTemplate;
        // resultFormat receives three arguments, in order: label, item name, item description.
        usage = TextFormatter.format(usage, new String[]
        	{
        		Texts.infoLabel,
        		Texts.formatName(item),
        		Texts.formatCode(item)
        	});

		append(new InfoItem("", usage));

		InfoItem trailer = new InfoItem("", "\r\n" + Texts.footer);
		trailer.setLayout(ImageItem.LAYOUT_CENTER);

		append(trailer);
		
		addCommand(new Command(Texts.ok, Command.OK, 1));
		setCommandListener(this);		
	}


	/**
	 * factory method for the current class, ensures the various objects 
	 * are re-created as needed when the forms need re-calculation, i.e. on
	 * language changes
	 * @return current class instance
	 */
	public static ResultForm getInstance(Localizer loader) 
	{
		// re-initialize when the language or the menu item has changed
		if ( null == instance || 
			 0 != instance.lastLanguage.compareTo(Texts.language) ||
			 0 != instance.lastItem.compareTo(AppContext.current.getCookie()))
		{
			instance = new ResultForm(loader);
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
			// OK and screen-type commands lead to the main menu. Other command types are ignored.
			case Command.OK : 
			case Command.SCREEN : 					
				ScreenManager.show(ScreenManager.MAINMENU_SCREEN);
				break;
		}
	}
}
