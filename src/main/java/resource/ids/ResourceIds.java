package resource.ids;

import app.ads.R;

/**
 * Widget resource IDs. The three res* fields are fixed consecutive literals and don't follow R
 * when it is regenerated, while the named IDs are read from R.id. None of the fields is final, so
 * any class can reassign them.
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
    public static int bottomBanner = R.id.bottomBanner;
    public static int landscapeTop = R.id.landscapeTop;
    public static int landscapeBottom = R.id.landscapeBottom;
    public static int portraitTop = R.id.portraitTop;
    public static int portraitBottom = R.id.portraitBottom;
    public static int homeAdContainer = R.id.homeAdContainer;
    public static int homeBannerContainer = R.id.homeBannerContainer;
    public static int nativeBannerContainer = R.id.nativeBannerContainer;
    public static int nativeAdContainer = R.id.nativeAdContainer;
}
