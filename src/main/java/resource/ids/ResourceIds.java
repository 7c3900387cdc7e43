package resource.ids;

import app.ads.R;

/**
 * Fields are not final, so they can be reassigned at runtime and are not inlined into callers.
 */
public abstract class ResourceIds {
    public static int resIdFirst = 2131165408;

    public static int resIdSecond = 2131165409;
    public static int resIdThird = 2131165410;

    public static int adInspectorButton = R.id.adInspectorButton;
    public static int splashImage = R.id.splashImage;
    public static int closeButton = R.id.closeButton;
    public static int titleText = R.id.titleText;
    public static int webView = R.id.webView;
}
