// Stand-in for the sign-in/billing service, which this build does not have. Values are kept in
// memory only.

import java.util.Hashtable;

public final class Storage {

    private static long loginTime = 0;
    private static String login = "";
    private static String password = "";
    private static final Hashtable settings = new Hashtable();

    public static long getLoginTime() {
        return loginTime;
    }

    public static void setLoginTime ( final long _time ) {
        loginTime = _time;
    }

    public static void setLogin ( final String _login ) {
        login = _login;
    }

    public static void setPassword ( final String _password ) {
        password = _password;
    }

    public static void saveSetting ( final String _name, final int _index, final String _value ) {
        settings.put ( _name + _index, _value );
    }
}
