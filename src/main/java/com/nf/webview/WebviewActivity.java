/*
 * Full-screen activity that loads one page named by the launching intent and controls how the user
 * leaves it. onCreate wires the WebView so that link clicks are first offered to UrlRouter and
 * downloads are handed to the system as a view intent. It shows a close button or a back button
 * depending on the closeMode extra. Every path that finishes the activity also clears the
 * webview-showing flag on the BackNavigator singleton, so that flag must stay in step with the
 * super.onBackPressed calls here.
 */
package com.nf.webview;

import app.ads.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.NonNull;

import navigation.BackNavigator;

import router.UrlRouter;

public class WebviewActivity extends Activity {

    public WebView webView;
    public Button closeButton;
    public Button backButton;
    public View closeView;

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. The activity closes only when there is no history
        // or the view was never set.
        if (webView == null) {
            super.onBackPressed();
            BackNavigator.getInstance().setWebviewShowing(false);
        } else {
            if (webView.canGoBack()) {
                this.webView.goBack();
            } else {
                super.onBackPressed();
                BackNavigator.getInstance().setWebviewShowing(false);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull WebResourceRequest request) {
                String url = request.getUrl().toString();
                try {
                    // When UrlRouter claims the URL, the WebView does not load it. If routing
                    // throws, the load is also suppressed instead of falling back to the WebView.
                    if (UrlRouter.handle(WebviewActivity.this, url))
                        return true;
                } catch (Throwable e) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> openExternalUrl(url, userAgent, contentDisposition, mimetype, contentLength));
        Intent intent = getIntent();
        closeView = findViewById(R.id.close_view);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimension(R.dimen.close_view_corner_radius));
        drawable.setColor(0x99000000);
        closeView.setBackground(drawable);
        // Only closeMode 1 shows the back button, which steps through page history. Any other
        // value, including a missing extra that reads as 0, shows the close button instead.
        int closeMode = intent.getIntExtra("closeMode", 0);
        closeButton = findViewById(R.id.close_view_btn);
        backButton = findViewById(R.id.back_btn);

        if (closeMode == 1) {
            backButton.setOnClickListener(this::onBackClicked);
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(this::onCloseClicked);
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onCloseClicked(View view) {
        // Calls super directly, so the page history is skipped and the activity closes in one tap.
        super.onBackPressed();
        BackNavigator.getInstance().setWebviewShowing(false);
    }

    private void openExternalUrl(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the download URL is used. NEW_TASK lets the receiving app start in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

}
