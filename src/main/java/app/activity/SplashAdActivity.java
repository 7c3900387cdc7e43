package app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sd.ad.data.SDAdParam;

import app.splash.WebOverlay;

import app.analytics.RemoteConfigAdapter;

import logging.Logger;

import callback.AdCallback;
import callback.ResultCallback;

import resource.ids.ResourceIds;
import resource.ids.LayoutResIds;

import dialog.DialogBuilder;

import event.codes.StringTable;

import services.ServiceLocator;

public abstract class SplashAdActivity extends MessageActivityBase {
    /**
     * Inflated once by showSplashView and then only toggled between VISIBLE and GONE.
     */
    View splashView;
    WebOverlay adManager;
    protected ImageView splashImage = null;

    private void closeAdImage() {
        setAdVisible(false);
    }

    private void hideSplashView() {
        View view = this.splashView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void loadAd(String identifier, String token) {
        // Fetched lazily; AdCloseListener clears it on confirm, so the next load fetches it again.
        if (this.adManager == null) {
            this.adManager = ServiceLocator.getWebOverlay();
        }
        this.adManager.showWebOverlay(getActivity(), identifier, token, new AdCloseListener(this));
    }

    private void setButtonVisible(boolean shown) {
        // The button may be missing from the layout, in which case nothing changes.
        Button button = (Button) getActivity().findViewById(ResourceIds.adInspectorButton);
        if (button != null) {
            if (shown) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    private void showSplashView() {
        if (this.splashView == null) {
            // Full-screen (MATCH_PARENT on both axes), horizontally centred (gravity 1).
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = 1;
            View inflate = LayoutInflater.from(getActivity()).inflate(LayoutResIds.splashLayout, null);
            this.splashView = inflate;
            if (inflate != null) {
                getActivity().addContentView(this.splashView, layoutParams);
                return;
            }
            return;
        }
        this.splashView.setVisibility(View.VISIBLE);
    }

    private void showAdImage() {
        // The resource is applied once; later calls only change visibility.
        if (!this.imageLoaded) {
            this.imageLoaded = true;
            this.splashImage.setImageResource(this.splashImageRes);
        }
        setAdVisible(true);
    }

    private void openUrl(String str) {
        Uri parse = Uri.parse(str);
        startIntent(new Intent(Intent.ACTION_VIEW, parse));
    }

    private void showAdDialog() {
        // The remote string is read as JSON with title, content, url, button and mode fields. Any
        // parse or display failure is logged and no dialog appears.
        String remoteConfigString = RemoteConfigAdapter.getString(StringTable.dialogConfigKey);
        try {
            com.alibaba.fastjson2.JSONObject parseObject = com.alibaba.fastjson2.JSONObject.parseObject(remoteConfigString);
            final String url = parseObject.getString("url");
            DialogBuilder.show(new DialogBuilder.DialogOptions()
                .setTitle(parseObject.getString("title"))
                .setContent(parseObject.getString("content"))
                .setActivity(getActivity())
                .setPrimaryButton(parseObject.getString(StringTable.primaryButtonKey))
                .setSecondaryButton(parseObject.getString(StringTable.secondaryButtonKey))
                .setMode(parseObject.getIntValue(StringTable.dialogModeKey))
                .setCancelable(Boolean.FALSE)
                .setDismissOnConfirm(Boolean.TRUE)
                .setCallback(new AdCallback() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onConfirm() {
                        // Confirm opens the URL only when one is configured. The dialog cannot be
                        // cancelled by the user.
                        if (!TextUtils.isEmpty(url)) {
                            ServiceLocator.getLaunchActivity().openUrlAsync(url);
                        }
                    }
                })
            );
        } catch (Exception e) {
            Logger.logException("sd_common", e);
        }
    }

    /**
     * The threshold is the configured value in seconds, converted to ms: 2.5 gives 2500, so j must
     * be at least 2500. An unset value (0) gives 1000.
     */
    public boolean isIntervalElapsed(long j) {
        double d = RemoteConfigAdapter.getDouble(StringTable.adIntervalKey);
        // configured value times 1000, or 1000 when not set
        return j >= (d != 0.0d ? (long) (d * 1000.0d) : 1000L);
    }

    public void requestAd(String identifier, String token) {
        try {
            ServiceLocator.getHandler().runOnUiThread(() -> loadAd(identifier, token));
        } catch (ActivityNotFoundException e) {
            Logger.logException("sd_common", e);
            openUrlAsync(identifier);
        }
    }

    /**
     * Adds the image layer over the content and loads splashImageRes only when it is non-zero. The
     * image ends hidden even when inflation throws.
     */
    public void setupSplashView() {
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = 1;
            View inflate = LayoutInflater.from(getActivity()).inflate(LayoutResIds.splashImageLayout, null);
            if (inflate != null) {
                getActivity().addContentView(inflate, layoutParams);
                this.splashImage = (ImageView) getActivity().findViewById(ResourceIds.splashImage);
                if (this.splashImage != null) {
                    this.splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                int i = this.splashImageRes;
                if (i != 0) {
                    ImageView imageView = this.splashImage;
                    if (imageView != null) {
                        this.imageLoaded = true;
                        imageView.setImageResource(i);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("sd_common", e);
        }
        ImageView imageView2 = this.splashImage;
        if (imageView2 != null) {
            imageView2.setVisibility(View.GONE);
        }
    }

    public void setButtonShown(boolean shown) {
        // The inspector button is toggled only in debug builds.
        if (Logger.isDebugBuild()) {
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

    public void tryShowAd(int callType, long j) {
        String str;
        // Needs both ads enabled and a configured splash, set in LaunchActivity.initialize.
        if (this.adEnabled && this.splashEnabled) {
            if (isIntervalElapsed(j)) {
                str = ServiceLocator.getConfig().getString("6d27e324043083bf4be7113478c6d8c9");
                boolean g = ServiceLocator.getUserState().isSplashPreferred();
                // Type 7 by default. Type 15 when splash is preferred and the star favor adapter
                // exists. Type 14 with the alternate place id when not preferred and the config
                // flag is false.
                int i = 7;
                if (g) {
                    if (ServiceLocator.getAdapterManager().getAdapter("sd_star_favor_splash") != null) {
                        i = 15;
                    }
                } else if (!ServiceLocator.getConfig().getBoolean("3b947a2810d3697671747251e5cec30e")) {
                    str = ServiceLocator.getConfig().getString("cb2e2eef152deb0a573dffd2e21c3421");
                    i = 14;
                }
                // The image is shown now; the ad request follows 800 ms later as message 1004,
                // whose handler recycles the param.
                showImageAd();
                SDAdParam create = SDAdParam.Create();
                create.mCpPlaceId = str;
                create.mType = i;
                create.mValue = 0;
                ServiceLocator.getHandler().sendMessageDelayed(1004, create, 800L);
            }
        }
    }

    public void openUrlAsync(String str) {
        try {
            // Set before posting so checkAndShowAd holds off ads until onResume clears it.
            this.urlOpening = true;
            ServiceLocator.getHandler().runOnUiThread(() -> openUrl(str));
        } catch (ActivityNotFoundException e) {
            this.urlOpening = false;
            Logger.logException("sd_common", e);
        }
    }

    @Override
    public void scheduleAdCheck(long j) {
        super.scheduleAdCheck(j);
        ImageView imageView = this.splashImage;
        // Hides the image after j ms only if it is visible now.
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            ServiceLocator.getHandler().sendEmptyMessageDelayed(1003, j);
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

    public void checkAndShowAd(long k) {
        // When ads are removed, this returns before the ready callback, which then never fires.
        if (ServiceLocator.getUserState().isAdRemoved()) {
            Logger.debug("sd_common", "Check the ad removal status.");
            return;
        }
        if (ServiceLocator.getAdapterManager().getAdBase("sd_ad") != null) {
            if (this.adEnabled && !this.urlOpening) {
                if (ServiceLocator.getConfig().getBoolean("3b947a2810d3697671747251e5cec30e")) {
                    if (isIntervalElapsed(k)) {
                        SDAdParam sDAdParam = SDAdParam.Create();
                        sDAdParam.mCpPlaceId = ServiceLocator.getConfig().getString("6d27e324043083bf4be7113478c6d8c9");
                        sDAdParam.mType = 7;
                        sDAdParam.mValue = 0;
                        // showConfigAd is called synchronously, so the param can be recycled right
                        // after.
                        if (!ServiceLocator.getAdManager().showConfigAd(sDAdParam)) {
                            scheduleAdCheck(500L);
                        }
                        sDAdParam.Recycle();
                    }
                } else {
                    tryShowAd(2, k);
                }
            }
            // Fires whenever the sd_ad ad base exists, whether or not an ad was shown.
            ResultCallback resultCallback = this.readyCallback;
            if (resultCallback != null) {
                resultCallback.onResult(null);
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
