package router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Decides where a link from the in-app web page goes: web pages stay in the page; any other
 * scheme (store, mail, phone, app links) is handed to the app that handles it.
 */
public final class UrlRouter {
    private UrlRouter() {
    }

    /**
     * True when the link was handed on and the page must not load it.
     */
    public static boolean handle(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }
}
