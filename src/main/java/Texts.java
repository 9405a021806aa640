/**
 * The texts of the sign-in and billing screens. language is the key the screens compare to decide
 * whether to rebuild.
 */
public final class Texts {

    public static String language = "en";

    public static String ok = "OK";
    public static String cancel = "Cancel";
    public static String back = "Back";
    public static String exit = "Exit";
    public static String footer = "";

    public static String codeTitle = "Code";
    /**
     * Placeholders use TextFormatter's {i} form, and an index the argument array lacks stays as
     * literal text.
     */
    public static String codePrompt = "Enter your code and select {0}.{1}";
    public static String codeAccepted = "Code accepted.";
    public static String codeRejected = "Code rejected.";

    public static String helpTitle = "Help";
    public static String rulesTitle = "Rules";
    public static String helpText = "Select {0} to sign in.";
    /**
     * Only argument 1 is read, so the array needs at least two entries for {1} to be replaced.
     */
    public static String rulesText = "Select {1} to continue.";

    public static String infoTitle = "Info";
    /**
     * Three arguments, one per line.
     */
    public static String infoTemplate = "{0}\n{1}\n{2}";
    public static String infoLabel = "Your account";

    public static String statusTitle = "Status";
    public static String statusOkText = "Done.";
    public static String statusErrorText = "Failed.";

    public static String listTitle = "Menu";
    public static String itemProfile = "Profile";
    public static String itemRanking = "Ranking";
    public static String itemHelp = "Help";
    public static String itemSettings = "Settings";
    public static String itemSupport = "Support";
    public static String itemWebsite = "Website";
    public static String itemAbout = "About";

    public static String labelOrderId = "Order ID";
    public static String labelAmount = "Amount";
    /**
     * Argument 1 comes first: args {"42", "Order ID", "x"} give "Order ID: 42" with "x" on the
     * next line.
     */
    public static String introFormat = "{1}: {0}\n{2}";
    /**
     * Five arguments: a label and value on the first line, then three more lines.
     */
    public static String detailsFormat = "{0}: {1}\n{2}\n{3}\n{4}";

    /**
     * The helpers below add a fixed English prefix outside the templates; a null value is appended
     * as "null".
     */
    public static String formatName ( final String _value ) {
        return "Name: " + _value;
    }

    public static String formatCode ( final String _value ) {
        return "Code: " + _value;
    }

    public static String priceText ( final String _value ) {
        return "Price: " + _value;
    }

    public static String totalText ( final String _value ) {
        return "Total: " + _value;
    }
}
