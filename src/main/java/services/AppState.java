package services;

import app.util.PrefsStore;

import logging.Logger;

/**
 * What the SDK knows of the game's state: an ad or splash on screen, the user's ad removal and
 * splash choice, and whether the sub SDKs have started.
 */
public class AppState {
    private boolean adShowing;
    private boolean splashShowing;
    private boolean splashPreferred;
    private boolean subSdkStarted;

    public void setAdShowing(boolean showing) {
        this.adShowing = showing;
    }

    public void notifyAdEnd(long count) {
        Logger.debug("sd_common", "ad end ", count);
    }

    public void showLoading() {
        ServiceLocator.getLaunchActivity().showSplash();
    }

    public void hideLoading() {
        ServiceLocator.getLaunchActivity().hideSplash();
    }

    /**
     * The app came back after ms in the background.
     */
    public void onBackgroundDuration(long ms) {
        ServiceLocator.getLaunchActivity().checkAndShowAd(ms);
    }

    /**
     * A pause caused by a full-screen ad or the splash is not a trip to the background.
     */
    public boolean isPauseIgnored() {
        return adShowing || splashShowing;
    }

    public void setSplashShowing(boolean showing) {
        this.splashShowing = showing;
    }

    public void onSplashHidden() {
        ServiceLocator.getLaunchActivity().hideAdImage();
    }

    public void setSubSdkStarted(boolean started) {
        this.subSdkStarted = started;
    }

    /**
     * Set by the game through JniService SetSplashAdRemove / SetSplashAdRemoveTemp.
     */
    public boolean isAdRemoved() {
        return PrefsStore.getBoolean("SplashIsRemoveAd") || PrefsStore.getBoolean("SplashTempRemove");
    }

    public boolean isSplashPreferred() {
        return splashPreferred;
    }

    public void setSplashEnabled(boolean enabled) {
        this.splashPreferred = enabled;
    }

    public boolean isBlocked() {
        return ServiceLocator.getAnalyticsStore().refreshAdBlocking();
    }
}
