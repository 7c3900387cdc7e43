/*
 * Layout resource IDs: layoutResId is a fixed literal, while the rest come from the generated R
 * class.
 */
package resource.ids;

import app.ads.R;

public abstract class LayoutResIds {
    public static int layoutResId = 2130969085;
    public static int splashLayout = R.layout.splash;
    public static int splashImageLayout = R.layout.splash_image;
    public static int overlay = R.layout.overlay;
}
