// Stand-in for the sign-in/billing service, which this build does not have. Nothing is
// configured: every value is empty.

public final class AppContext {

    public static final AppContext current = new AppContext();
    public static final AppContext account = new AppContext();
    public static final AppContext billing = new AppContext();

    public String getCookie() {
        return "";
    }

    public String getServerUrl() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    public String getPhone() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getOrderId() {
        return "";
    }

    public String getAmount() {
        return "";
    }
}
