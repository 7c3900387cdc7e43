/*
 * Holds the splash screen's layout resource id in a static field that callers read at runtime.
 */
package app.splashres;

import app.ads.R;

public abstract class SplashLayouts {
    public static int splash = R.layout.star_favor_splash;
}
