/*
 * Shows a two-step payment form. The first text presents the amount from AppContext.billing. The
 * first OK replaces it with the order details, phone, price and total, and the next OK starts a
 * LoginThread for the owning Localizer. BACK returns to the main-menu screen. For billing country
 * tr, three centred payment images are appended below the text.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

public final class PaymentForm extends Form implements CommandListener {
	/**
	 * Always makes a new form, starting at step 0, and records it in current.
	 */
	public static PaymentForm create(Localizer parent) {
		return current = new PaymentForm( parent );
	}

	private PaymentForm(Localizer parent) {
		super(Texts.listTitle);
		this.owner = parent;

		infoItem = new InfoItem("", buildText( step ));
		append(infoItem);
		InfoItem info2 = new InfoItem("", "\r\n" + Texts.footer);
		info2.setLayout(Item.LAYOUT_CENTER);
		append(info2);		
		append("\r\n ");
		
		// If one image fails to load, the exception skips that image and any after it; the rest of
		// the form is still built.
		if ( "tr".equals(AppContext.billing.getCountry()) ) {
			try {
				append( new ImageItem(null,
						Image.createImage("/glomoRes/avea_mobil_odeme.png"),
						Item.LAYOUT_CENTER, null) );
				append( new ImageItem(null,
						Image.createImage("/glomoRes/turkcell_mobil_odeme.png"),
						Item.LAYOUT_CENTER, null) );
				append( new ImageItem(null,
						Image.createImage("/glomoRes/vodafone_mobil_odeme.png"),
						Item.LAYOUT_CENTER, null) );
			} catch (Exception e) { }
		}
		
		addCommand(new Command(Texts.labelOrderId, Command.OK, 1));
		addCommand(new Command(Texts.labelAmount, Command.BACK, 1));
		setCommandListener(this);
	}

	private String buildText(int step) {
		final String orderId = AppContext.billing.getOrderId();
		// Step 0 fills introFormat with the amount, labelAmount and itemHelp. Any other step fills
		// detailsFormat with five values, including the price and total derived from the order ID.
		String text = step == 0 ?
				TextFormatter.format(Texts.introFormat,
						new String[] { AppContext.billing.getAmount(), Texts.labelAmount, Texts.itemHelp }) :
				TextFormatter.format(Texts.detailsFormat,
						new String[] { Texts.labelOrderId, owner.localize( "" ),
							AppContext.billing.getPhone(),
							Texts.priceText( orderId ),
							Texts.totalText( orderId ) });
		return text.trim();
	}
	
	public final void commandAction(Command command, Displayable item) {
		int cmdId = command.getCommandType();
		
		switch ( cmdId ) {
		case Command.SCREEN:
		case Command.OK:
			// second confirmation starts the purchase
			if ( step == 1 ) {
				LoginThread call = new LoginThread( owner );
				call.start();
			} else {
				infoItem.setText( buildText( ++step ) );
			}
			break;
		case Command.BACK:
			ScreenManager.show( ScreenManager.MAINMENU_SCREEN );
			break;
		}
	}
	
	private static PaymentForm current = null;
	private Localizer owner = null;
	private InfoItem infoItem;
	private int step = 0;
}
