/*
 * Turns the splash page's WebView callbacks into SDSplashAdMgr state changes. A finished page sets
 * LoadSuccess, a failed main-frame load sets LoadFailed, and each navigation is decided by
 * comparing its host with the manager's own host.
 */
package app.splashweb;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sd.splash.SDSplashAdMgr;

/**
 * Reports the splash page's loading to the splash manager; a link to another host is a click
 * through, opened outside the app.
 */
public class SplashWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        SDSplashAdMgr.getInstance().setState(SplashState.LoadSuccess);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a failing main-frame load marks the splash failed; a broken subresource such as an
        // image leaves the state unchanged.
        if (request.isForMainFrame()) {
            SDSplashAdMgr.getInstance().setState(SplashState.LoadFailed);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // Returning false keeps same-host navigation inside the WebView; a URL with no host never
        // equals the manager's host, so it is treated as a click.
        if (SDSplashAdMgr.getInstance().getUrlHost().equals(url.getHost())) {
            return false;
        }
        SDSplashAdMgr.getInstance().setState(SplashState.Click);
        SDSplashAdMgr.getInstance().openUrl(url.toString());
        return true;
    }
}
