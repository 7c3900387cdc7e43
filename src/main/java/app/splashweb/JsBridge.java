package app.splashweb;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.sd.splash.SDSplashAdMgr;

/**
 * What the splash page may ask of the app, as "androidClient": close the splash, or open a link
 * outside the app.
 */
public class JsBridge {
    private final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(() -> SDSplashAdMgr.getInstance().close());
    }

    @JavascriptInterface
    public void open(String url) {
        activity.runOnUiThread(() -> {
            SDSplashAdMgr.getInstance().setState(SplashState.Click);
            SDSplashAdMgr.getInstance().openUrl(url);
        });
    }
}
