/*
 * Close callback for the web overlay: confirming clears the cached overlay, so the next loadAd
 * fetches a new one.
 */
package app.activity;

import callback.AdCallback;

class AdCloseListener implements AdCallback {
    final SplashAdActivity activity;

    AdCloseListener(SplashAdActivity splashAdActivity) {
        this.activity = splashAdActivity;
    }

    @Override
    public void onConfirm() {
        this.activity.webOverlay = null;
    }

    @Override
    public void onCancel() {
    }
}
