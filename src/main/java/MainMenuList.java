/*
 * Builds an implicit selection list of main entries whose labels come from Texts, keeps one shared
 * instance and rebuilds it when the language changes. The support and website entries are left out
 * when the account has no phone number or URL, so an entry's position in the list varies.
 * Selection is therefore dispatched by comparing the chosen entry's label text. Each match shows a
 * ScreenManager screen, opens the account URL or exits the app.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenuList extends List implements CommandListener {
	/**
	 * Reuses one instance, but rebuilds it when Texts.language has changed since the last call,
	 * so the entry labels follow the current strings.
	 */
	public static MainMenuList create(Localizer parent) {
		// cachedTitle holds the language that the instance was built for; a mismatch rebuilds the
		// list with the current labels.
		if ( instance == null ||
				instance.cachedTitle.compareTo(Texts.language) != 0 )
			instance = new MainMenuList( parent );
		instance.cachedTitle = Texts.language;
		return instance;
	}

	private MainMenuList(Localizer parent) {
		super(Texts.listTitle, Choice.IMPLICIT);
		this.parent = parent;
		buildItems( this.parent );
		addCommand(new Command(Texts.exit, Command.EXIT, 1));		
		Command selectCommand = new Command(Texts.ok, Command.OK, 1);
		addCommand(selectCommand);
		// Making OK the select command means that choosing an entry calls commandAction with an OK
		// command.
		setSelectCommand(selectCommand);
		setCommandListener( this );
	}
	
	private void buildItems(Localizer parent) {
		String website = AppContext.account.getUrl();
		String supportPhone = AppContext.account.getPhone();
		// support and website entries only appear when configured
		final String[] items = new String[] {
				Texts.itemProfile,
				Texts.itemRanking,
				Texts.itemHelp,
				((supportPhone != null && supportPhone.compareTo("") != 0) ?
						Texts.itemSupport : null),
				((website != null && website.compareTo("") != 0) ?
						Texts.itemWebsite : null),
				Texts.itemAbout,
				Texts.exit
			};
		
		for ( int i = 0; i < items.length; ++i ) {
			// Null slots are the optional entries that are not configured, and they are skipped.
			if ( items[i] == null ) continue;
			append(items[i], null);
		}
	}
	
	/**
	 * SCREEN, ITEM and OK all act on the selected label. Profile shows the access-point screen,
	 * ranking the code screen, help the sign-in screen, settings the quit screen, support the
	 * stats screen and about the rank screen. Website opens the account URL, and exit ends the
	 * app. Labels are compared in that order, so if two entries share the same text, the earlier
	 * comparison wins.
	 */
	public final void commandAction(Command command, Displayable item) {
		int cmdId = command.getCommandType();
		
		switch ( cmdId ) {
		case Command.SCREEN:
		case Command.ITEM:
		case Command.OK:
			final String title = getString( getSelectedIndex() );
			if ( title.compareTo(Texts.itemProfile) == 0 ) {
				ScreenManager.show( ScreenManager.ACCESS_POINT_SCREEN );				
			} else
			if ( title.compareTo(Texts.itemRanking) == 0 ) {
				ScreenManager.show( ScreenManager.CODE_SCREEN );				
			} else
			if ( title.compareTo(Texts.itemHelp) == 0 ) {
				ScreenManager.show( ScreenManager.SIGNIN_SCREEN );				
			} else
			if ( title.compareTo(Texts.itemSettings) == 0 ) {
				ScreenManager.show( ScreenManager.QUIT_SCREEN );				
			} else
			if ( title.compareTo(Texts.itemSupport) == 0 ) {
				ScreenManager.show( ScreenManager.STATS_SCREEN );			
			} else
			if ( title.compareTo(Texts.itemWebsite) == 0 ) {
				// The URL is read again when the entry is chosen, not taken from when the list was
				// built.
				String url = AppContext.account.getUrl();
				ScreenManager.openUrl( url );
			} else
			if ( title.compareTo(Texts.itemAbout) == 0 ) {
				ScreenManager.show( ScreenManager.RANK_SCREEN );
			} else
			if ( title.compareTo( Texts.exit ) == 0 ) {
				ScreenManager.exitApp();
			}
			break;
		case Command.EXIT:
			ScreenManager.exitApp();
			break;
		}
	}
	
	private static MainMenuList instance = null;
	private String cachedTitle = "";
	private Localizer parent = null;
}
