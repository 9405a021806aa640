/**
 * Fills templates: each {i} is replaced by args[i].
 */
public final class TextFormatter {

    /**
     * Text between placeholders is copied from from only when a placeholder is replaced, so
     * unmatched pieces survive verbatim; "{0}+{9}" with args {"a"} gives "a+{9}".
     */
    public static String format ( final String _template, final String[] _args ) {
        final StringBuffer sb = new StringBuffer();
        int from = 0;
        int open = _template.indexOf ( '{' );
        while ( open >= 0 ) {
            final int close = _template.indexOf ( '}', open );
            // A '{' with no later '}' stops the scan; the rest is appended unchanged.
            if ( close < 0 ) {
                break;
            }
            int i = -1;
            try {
                i = Integer.parseInt ( _template.substring ( open + 1, close ) );
            } catch ( NumberFormatException nfe ) {
            }
            // A non-numeric or out-of-range index leaves from where it is, so the braces stay in
            // the output.
            if ( i >= 0 && i < _args.length ) {
                sb.append ( _template.substring ( from, open ) ).append ( _args[i] );
                from = close + 1;
            }
            open = _template.indexOf ( '{', open + 1 );
        }
        return sb.append ( _template.substring ( from ) ).toString();
    }
}
