/*
 * Manages the splash screen, the splash image layer and splash ad requests on top of the message
 * dispatcher. View changes are posted through the locator handler's runOnUiThread, so the public
 * methods can be called from any thread while the private helpers touch views. checkAndShowAd is
 * the entry point. It either shows a splash ad directly or calls tryShowAd, which shows the image
 * and queues message 1004 so the ad shows 800 ms later. A failed show posts message 1003 to hide
 * the image; the web overlay stays cached until its close callback clears it.
 */
package app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson2.JSONObject;
import com.sd.ad.SDAdsType;
import com.sd.ad.data.SDAdParam;

import app.splash.WebOverlay;

import app.analytics.RemoteConfigAdapter;

import logging.Logger;

import callback.AdCallback;

import resource.ids.ResourceIds;
import resource.ids.LayoutResIds;

import dialog.DialogBuilder;

import event.codes.StringTable;

import services.ServiceLocator;

public abstract class SplashAdActivity extends MessageActivityBase {
    /**
     * Inflated lazily by showSplashView; null until the first successful showSplash.
     */
    View splashView;
    /**
     * Reused across loadAd calls; AdCloseListener sets it back to null when confirmed.
     */
    WebOverlay webOverlay;
    /**
     * Assigned only by setupSplashView. Its users check for null first, except showAdImage, which
     * relies on showImageAd's check.
     */
    protected ImageView splashImage = null;

    private void closeAdImage() {
        setAdVisible(false);
    }

    private void hideSplashView() {
        if (this.splashView != null) {
            this.splashView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread through requestAd, and fetches an overlay from the locator only when
     * none is cached.
     */
    private void loadAd(String identifier, String token) {
        if (this.webOverlay == null) {
            this.webOverlay = ServiceLocator.getWebOverlay();
        }
        this.webOverlay.showWebOverlay(getActivity(), identifier, token, new AdCloseListener(this));
    }

    private void setButtonVisible(boolean shown) {
        Button button = getActivity().findViewById(ResourceIds.adInspectorButton);
        if (button != null) {
            if (shown) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first call inflates the splash layout and adds it full-screen over the content; later
     * calls only make that view visible again. If inflation returns null, the field stays null and
     * the next call tries again.
     */
    private void showSplashView() {
        if (this.splashView == null) {
            // Full-screen, horizontally centred.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.splashView = LayoutInflater.from(getActivity()).inflate(LayoutResIds.splashLayout, null);
            if (this.splashView != null) {
                getActivity().addContentView(this.splashView, layoutParams);
                return;
            }
            return;
        }
        this.splashView.setVisibility(View.VISIBLE);
    }

    /**
     * The image resource is set only once, tracked by imageLoaded, which setupSplashView may
     * already have set.
     */
    private void showAdImage() {
        if (!this.imageLoaded) {
            this.imageLoaded = true;
            this.splashImage.setImageResource(this.splashImageRes);
        }
        setAdVisible(true);
    }

    private void openUrl(String url) {
        startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Builds the dialog from a JSON remote-config string; any exception while parsing or showing
     * is logged, and no dialog appears. Confirming opens the configured url through openUrlAsync,
     * but only when that url is non-empty.
     */
    private void showAdDialog() {
        String remoteConfigString = RemoteConfigAdapter.getString(StringTable.dialogConfigKey);
        try {
            JSONObject dialogConfig = JSONObject.parseObject(remoteConfigString);
            final String url = dialogConfig.getString("url");
            DialogBuilder.show(new DialogBuilder.DialogOptions()
                .setTitle(dialogConfig.getString("title"))
                .setContent(dialogConfig.getString("content"))
                .setActivity(getActivity())
                .setPrimaryButton(dialogConfig.getString(StringTable.primaryButtonKey))
                .setSecondaryButton(dialogConfig.getString(StringTable.secondaryButtonKey))
                .setMode(dialogConfig.getIntValue(StringTable.dialogModeKey))
                .setCancelable(Boolean.FALSE)
                .setDismissOnConfirm(Boolean.TRUE)
                .setCallback(new AdCallback() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onConfirm() {
                        if (!TextUtils.isEmpty(url)) {
                            ServiceLocator.getLaunchActivity().openUrlAsync(url);
                        }
                    }
                })
            );
        } catch (Exception e) {
            Logger.exception("sd_common", e);
        }
    }

    /**
     * The threshold is the configured value in seconds, converted to ms: 2.5 gives 2500, so
     * elapsedMillis must be at least 2500. An unset value (0) gives 1000.
     */
    public boolean isIntervalElapsed(long elapsedMillis) {
        double intervalSeconds = RemoteConfigAdapter.getDouble(StringTable.adIntervalKey);
        // Example: an interval of 0.8 gives 800, so elapsedMillis 800 passes and 799 does not.
        return elapsedMillis >= (intervalSeconds != 0.0d ? (long) (intervalSeconds * 1000.0d) : 1000L);
    }

    public void requestAd(String identifier, String token) {
        try {
            // If posting throws ActivityNotFoundException, the identifier is opened as a URL
            // instead.
            ServiceLocator.getHandler().runOnUiThread(() -> loadAd(identifier, token));
        } catch (ActivityNotFoundException e) {
            Logger.exception("sd_common", e);
            openUrlAsync(identifier);
        }
    }

    /**
     * Adds the splash image layer over the content and, when splashImageRes is non-zero, preloads
     * it so showAdImage can skip that. The image ends GONE even if an exception occurred, until
     * setAdVisible(true) shows it.
     */
    public void setupSplashView() {
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            View imageLayer = LayoutInflater.from(getActivity()).inflate(LayoutResIds.splashImageLayout, null);
            if (imageLayer != null) {
                getActivity().addContentView(imageLayer, layoutParams);
                this.splashImage = getActivity().findViewById(ResourceIds.splashImage);
                if (this.splashImage != null) {
                    this.splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (this.splashImageRes != 0) {
                    if (this.splashImage != null) {
                        this.imageLoaded = true;
                        this.splashImage.setImageResource(this.splashImageRes);
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception("sd_common", e);
        }
        if (this.splashImage != null) {
            this.splashImage.setVisibility(View.GONE);
        }
    }

    public void setButtonShown(boolean shown) {
        // Acts only while the logger is in debug mode; otherwise the inspector button is left
        // unchanged.
        if (Logger.isDebug()) {
            ServiceLocator.getHandler().runOnUiThread(() -> setButtonVisible(shown));
        }
    }

    public void setAdEnabled(boolean isEnabled) {
        this.adEnabled = isEnabled;
    }

    public void showSplash() {
        if (getActivity() == null) {
            return;
        }
        ServiceLocator.getHandler().runOnUiThread(() -> showSplashView());
    }

    public void showImageAd() {
        if (splashImage != null && getActivity() != null)
            ServiceLocator.getHandler().runOnUiThread(() -> showAdImage());
    }

    /**
     * Acts only when adEnabled and splashEnabled are both true and the interval has elapsed. The
     * default is an AT_Splash ad on the first placement key. With splash preferred and the
     * sd_star_favor_splash adapter present it becomes StarFavorSplash. Without splash preferred
     * and with the boolean config false, it becomes AT_IntGraphic on the other placement key.
     */
    public void tryShowAd(int callType, long elapsedMillis) {
        String placeId;
        if (this.adEnabled && this.splashEnabled) {
            if (isIntervalElapsed(elapsedMillis)) {
                placeId = ServiceLocator.getConfig().getString("6d27e324043083bf4be7113478c6d8c9");
                boolean splashPreferred = ServiceLocator.getAppState().isSplashPreferred();
                int adType = SDAdsType.AT_Splash;
                if (splashPreferred) {
                    if (ServiceLocator.getAdapterManager().getAdapter("sd_star_favor_splash") != null) {
                        adType = SDAdsType.StarFavorSplash;
                    }
                } else if (!ServiceLocator.getConfig().getBoolean("3b947a2810d3697671747251e5cec30e")) {
                    placeId = ServiceLocator.getConfig().getString("cb2e2eef152deb0a573dffd2e21c3421");
                    adType = SDAdsType.AT_IntGraphic;
                }
                // The image is shown now, and the ad param is posted as message 1004 with an 800
                // ms delay, so the image shows before the ad is requested.
                showImageAd();
                SDAdParam adParam = SDAdParam.Create();
                adParam.mCpPlaceId = placeId;
                adParam.mType = adType;
                adParam.mValue = 0;
                ServiceLocator.getHandler().sendMessageDelayed(1004, adParam, 800L);
            }
        }
    }

    public void openUrlAsync(String url) {
        try {
            // Set before posting, so ad checks are skipped until onResume clears the flag; it is
            // reset here only if posting itself throws.
            this.urlOpening = true;
            ServiceLocator.getHandler().runOnUiThread(() -> openUrl(url));
        } catch (ActivityNotFoundException e) {
            this.urlOpening = false;
            Logger.exception("sd_common", e);
        }
    }

    @Override
    public void scheduleAdCheck(long delayMillis) {
        super.scheduleAdCheck(delayMillis);
        // Hides the image after delayMillis only if it is visible now.
        if (this.splashImage != null && this.splashImage.getVisibility() == View.VISIBLE) {
            ServiceLocator.getHandler().sendEmptyMessageDelayed(1003, delayMillis);
        }
    }

    @Override
    public void setAdVisible(boolean isVisible) {
        super.setAdVisible(isVisible);
        if (this.splashImage != null) {
            if (isVisible) {
                Logger.debug("sd_common", "Show ImageView");
                splashImage.setVisibility(View.VISIBLE);
            } else {
                Logger.debug("sd_common", "Close ImageView");
                splashImage.setVisibility(View.GONE);
            }
        }
    }

    public void hideAdImage() {
        if (this.splashImage != null && getActivity() != null)
            ServiceLocator.getHandler().runOnUiThread(() -> closeAdImage());
    }

    public void showAdDialogAsync() {
        ServiceLocator.getHandler().runOnUiThread(() -> showAdDialog());
    }

    /**
     * Ad removal in the app state is checked first, then the sd_ad ad base must exist; either
     * failing stops everything, including the ready callback. With the ad base present, the ready
     * callback runs even if adEnabled is false or a URL is opening. For example, elapsedMillis
     * 1200 with the interval unset passes, since 1200 ≥ 1000.
     */
    public void checkAndShowAd(long elapsedMillis) {
        if (ServiceLocator.getAppState().isAdRemoved()) {
            Logger.debug("sd_common", "Check the ad removal status.");
            return;
        }
        if (ServiceLocator.getAdapterManager().getAdBase("sd_ad") != null) {
            if (this.adEnabled && !this.urlOpening) {
                // When this boolean is true, a splash ad is shown at once on the first placement
                // key; otherwise the choice is left to tryShowAd, which also requires
                // splashEnabled.
                if (ServiceLocator.getConfig().getBoolean("3b947a2810d3697671747251e5cec30e")) {
                    if (isIntervalElapsed(elapsedMillis)) {
                        SDAdParam adParam = SDAdParam.Create();
                        adParam.mCpPlaceId = ServiceLocator.getConfig().getString("6d27e324043083bf4be7113478c6d8c9");
                        adParam.mType = SDAdsType.AT_Splash;
                        adParam.mValue = 0;
                        if (!ServiceLocator.getAdManager().showConfigAd(adParam)) {
                            scheduleAdCheck(500L);
                        }
                        // Recycled as soon as showConfigAd returns, so the param is not used after
                        // this call.
                        adParam.Recycle();
                    }
                } else {
                    tryShowAd(2, elapsedMillis);
                }
            }
            if (this.readyCallback != null) {
                this.readyCallback.onResult(null);
            }
        }
    }

    public void hideSplash() {
        if (getActivity() == null) {
            return;
        }
        ServiceLocator.getHandler().runOnUiThread(() -> hideSplashView());
    }
}
