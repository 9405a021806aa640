import javax.microedition.lcdui.StringItem;

/**
 * A line of text on the sign-in and billing forms.
 */
public final class InfoItem extends StringItem {

    public InfoItem ( final String _label, final String _text ) {
        super ( _label, _text );
    }
}
