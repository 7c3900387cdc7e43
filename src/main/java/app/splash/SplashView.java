/*
 * Builds and controls a splash overlay on the attached activity. attach sets the activity, load
 * posts initView to the handler once, and initView inflates the layout at zero size, loads the
 * manager's URL in a JavaScript-enabled WebView and hides the countdown and close button. Later
 * calls show or hide the container, stretch it to full screen and update the countdown and close
 * button. Each of these does nothing while its view is still null.
 */
package app.splash;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sd.splash.SDSplashAdMgr;

import app.splashweb.JsBridge;
import app.splashweb.SplashState;
import app.splashweb.SplashWebViewClient;

import app.splashres.SplashIds;
import app.splashres.SplashLayouts;

import logging.Logger;

import services.ServiceLocator;

public class SplashView {
    private Activity activity = null;
    private boolean shown = false;
    private FrameLayout container;
    private Button closeButton;
    private TextView countdownText;
    private WebView webView;

    /**
     * Scales a fixed pixel size by the screen's shorter side over a 720-pixel reference. On a
     * 1080x1920 portrait screen the zoom is 1080 / 720 = 1.5, so a 100x60 view becomes 150x90.
     * MATCH_PARENT and WRAP_CONTENT are negative, so they and zero sizes are left unchanged.
     */
    private void fixViewSize(View view) {
        try {
            float referenceWidth = 720f;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float zoom = 1f;
            // In landscape the height is used, so the shorter side sets the zoom either way.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                zoom = displayMetrics.heightPixels / referenceWidth;
            } else {
                zoom = displayMetrics.widthPixels / referenceWidth;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams.width > 0) {
                layoutParams.width = (int) (layoutParams.width * zoom);
            }
            if (layoutParams.height > 0) {
                layoutParams.height = (int) (layoutParams.height * zoom);
            }
            Logger.info("sd_star_favor_splash", " FixUI :" + layoutParams.width + " / " + layoutParams.height + "  -  " + zoom);
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("sd_star_favor_splash", "fixUI exception");
        }
    }

    private void initView() {
        try {
            // Already set by load. It is reset to false on failure so a later load can retry.
            this.shown = true;
            container = (FrameLayout) LayoutInflater.from(activity).inflate(SplashLayouts.splash, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Starts at zero size, so the splash takes no space until fillScreen sets
            // MATCH_PARENT.
            layoutParams.width = 0;
            layoutParams.height = 0;
            activity.addContentView(container, layoutParams);

            webView = container.findViewById(SplashIds.webView);
            if (webView != null) {
                webView.setWebViewClient(new SplashWebViewClient());
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                // Page script reaches this bridge under the name androidClient.
                webView.addJavascriptInterface(new JsBridge(activity), "androidClient");
                webView.getSettings().setDatabaseEnabled(true);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                String webUrl = SDSplashAdMgr.getInstance().getUrl();
                Logger.debug("sd_star_favor_splash", " web url :", webUrl);
                webView.loadUrl(webUrl);
            }

            // The manager is told it is loading once the page load has started.
            SDSplashAdMgr.getInstance().setState(SplashState.Loading);

            countdownText = container.findViewById(SplashIds.countdown);
            // The countdown and close button stay hidden until setCountdownText and
            // setCloseVisible reveal them.
            countdownText.setVisibility(View.INVISIBLE);
            countdownText.setText("10");

            closeButton = container.findViewById(SplashIds.close);
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDSplashAdMgr.getInstance().close();
                }
            });

            fixViewSize(webView);
            fixViewSize(closeButton);
            fixViewSize(countdownText);
        } catch (Exception e) {
            Logger.exception("sd_star_favor_splash", e);
            shown = false;
        }
    }

    /**
     * Returns "-1" before initView has found the countdown view.
     */
    public String getCountdownText() {
        if(countdownText != null) {
            return countdownText.getText().toString();
        }
        return "-1";
    }

    public void setContainerVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    public void setCloseVisible(boolean visible) {
        if (closeButton != null) {
            // The close button hides as INVISIBLE and keeps its space, while the container hides
            // as GONE.
            closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setCountdownText(boolean visible, String countdown) {
        if (countdownText != null) {
            // Null or empty text leaves both the text and the visibility unchanged.
            if (countdown != null && !countdown.equals("")) {
                countdownText.setText(countdown);
                countdownText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the container and reloads the manager's URL into the WebView, which stays attached for
     * the next show.
     */
    public void close() {
        setContainerVisible(false);
        Logger.info("sd_star_favor_splash", " doClose");

        String webUrl = SDSplashAdMgr.getInstance().getUrl();
        Logger.debug("sd_star_favor_splash", " web url :", webUrl);
        if (webUrl != null && webView != null) {
            webView.loadUrl(webUrl);
        }
    }

    public void show() {
        if (container != null) {
            setContainerVisible(true);
        }
        Logger.info("sd_star_favor_splash", " doShow");
    }

    /**
     * Must run before load, because initView and fixViewSize use this activity; returns this so
     * calls can be chained.
     */
    public SplashView attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void fillScreen() {
        if (container != null) {
            // Replaces the zero size set in initView; does nothing before initView has built the
            // container.
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(params);
        }
    }

    public void load() {
        if (shown) {
            Logger.info("sd_star_favor_splash", " The UI has been displayed, so it will not be displayed again.");
            return;
        }
        // Built later through the scheduler; shown is set now so a second load before then does
        // not post initView again.
        shown = true;
        ServiceLocator.getHandler().post(this::initView);
    }

}
