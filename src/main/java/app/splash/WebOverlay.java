/*
 * Shows a web page in a dimmed overlay on top of an activity and tells an AdCallback when it is
 * closed. The layout is inflated once and reused. Each call reattaches it if it is detached, sets
 * the title from the given key, configures the WebView and reloads only when the URL differs from
 * the last one. The close button hides the WebView, detaches the overlay and calls onConfirm on
 * the listener from the latest call.
 */
package app.splash;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nf.view.webView.MyWebView;

import java.util.Objects;

import app.util.StringUtils;

import event.codes.StringTable;

import callback.AdCallback;

import logging.Logger;

import resource.ids.ResourceIds;
import resource.ids.LayoutResIds;
import resource.ids.ResourceStrings;

public class WebOverlay {

    /**
     * Last URL loaded; compared on each call so the same page is not reloaded.
     */
    private String currentUrl;
    private MyWebView webView;
    FrameLayout overlayLayout;
    /**
     * Replaced on every call, so closing reports to the most recent caller.
     */
    private AdCallback listener;

    public void showWebOverlay(Activity activity, String url, String title, AdCallback listener) {
        this.listener = listener;
        try {
            if (overlayLayout == null) {
                overlayLayout = (FrameLayout) LayoutInflater.from(activity).inflate(LayoutResIds.overlay, null);
                // An alpha of 140 out of 255 gives roughly 55 percent black behind the page.
                overlayLayout.setBackground(new ColorDrawable(Color.argb(140, 0, 0, 0)));
            }
            // Close detaches the overlay, so a later call adds it again, to this call's activity.
            if (overlayLayout.getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                activity.addContentView(overlayLayout, layoutParams);
            }

            TextView titleView = overlayLayout.findViewById(ResourceIds.titleText);
            if (titleView != null) {
                // A title that matches neither key leaves the previous text in place.
                if (StringUtils.equals(title, StringTable.PRIVACY_POLICY_PRIMARY)) {
                    titleView.setText(ResourceStrings.subscribeText);
                } else if (StringUtils.equals(title, StringTable.PRIVACY_POLICY_SECONDARY)) {
                    titleView.setText(ResourceStrings.privacyText);
                }
            }

            webView = overlayLayout.findViewById(ResourceIds.webView);
            webView.setBackgroundColor(Color.WHITE);
            WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setUseWideViewPort(true);
            webViewSettings.setLoadWithOverviewMode(true);
            webViewSettings.setBuiltInZoomControls(true);
            webViewSettings.setDisplayZoomControls(false);
            webViewSettings.setSupportZoom(true);
            webView.setVisibility(View.VISIBLE);

            // currentUrl starts null, so a null URL on the first call loads nothing and any other
            // URL loads; clearHistory drops the earlier page's history.
            if (!Objects.equals(currentUrl, url)) {
                currentUrl = url;
                webView.clearHistory();
                webView.loadUrl(currentUrl);
            }

            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // Links load inside this WebView rather than being handed to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setOnScrollChangedCallback(new MyWebView.ScrollCallback() {
                @Override
                public void onScrolled(int x, int y) {
                }
            });
            Button closeButton = overlayLayout.findViewById(ResourceIds.closeButton);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaches the overlay but keeps currentUrl, so a later call with the same URL
                    // adds it again without reloading.
                    webView.setVisibility(View.GONE);
                    if (overlayLayout.getParent() != null) {
                        ((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);
                    }
                    if (WebOverlay.this.listener != null) {
                        WebOverlay.this.listener.onConfirm();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure, such as a view missing from the layout, is logged, and the overlay
            // stays as far as it was built.
            Logger.exception("sd_common", e);
        }
    }
}
