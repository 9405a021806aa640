// Stand-in for the sign-in/billing service, which this build does not have. It refuses: no login
// and no code is ever accepted.

public final class Localizer {

    public int errorCode = 0;

    public static boolean isReady() {
        return false;
    }

    public static String encode ( final String _text ) {
        return _text;
    }

    public String buildRequest ( final String _token ) {
        return _token;
    }

    public boolean login ( final String _url, final String _request ) {
        return false;
    }

    public String verifyCode ( final String _code ) {
        return "";
    }

    public String localize ( final String _key ) {
        return _key;
    }
}
