package navigation;

/**
 * Knows whether the in-app web page is on screen; the web screen clears it when it closes.
 */
public final class BackNavigator {
    private static final BackNavigator INSTANCE = new BackNavigator();
    private boolean webviewShowing;

    private BackNavigator() {
    }

    public static BackNavigator getInstance() {
        return INSTANCE;
    }

    public void setWebviewShowing(boolean showing) {
        this.webviewShowing = showing;
    }
}
