package app.splashres;

import app.ads.R;

/**
 * Not final, so the values can be reassigned at runtime and are not inlined into callers.
 */
public abstract class SplashIds {
    public static int webView = R.id.splashWebView;
    public static int countdown = R.id.countdown;
    public static int close = R.id.close;
}
