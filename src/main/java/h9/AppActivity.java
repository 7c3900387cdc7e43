package h9;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson2.JSON;
import com.nf.service.JniService;
import com.sd.ad.SDAdListener;
import com.sd.ad.data.SDAdInfo;
import com.sd.pay.SDPayData;
import com.sd.pay.SDPayList;
import com.sd.splash.SDSplashAdMgr;

import app.ads.MaxAdController;
import app.consent.ConsentManager;
import app.googlepay.GooglePayManager;
import app.googlepay.PayCallback;
import app.ads.R;
import app.jallato.CyreLioTracker;
import firebase.sd.FirebaseAnalyticsReporter;
import ga.GameEvents;
import logging.Logger;

import app.activity.BaseActivity;

import services.ServiceLocator;

/**
 * The game's activity: the launcher. It shows the game surface, hands itself to the bridge and
 * starts the SDK modules when the game asks (JniService.initSdk).
 */
public class AppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        JniService.init(this);
    }

    /**
     * Starts the SDK modules; the adapter manager runs their library start.
     */
    public void initSdkInternal() {
        // Firebase first, so a consent answer that comes at once reaches its consent mode.
        FirebaseAnalyticsReporter.init(R.xml.remote_config_defaults,
                data -> GameEvents.callGame("Platform", "OnRemoteConfig", JSON.toJSONString(data)));
        ConsentManager.show(this, 0, (status, message) -> Logger.info("sd_common", "consent: ", status));
        CyreLioTracker.flush();
        GooglePayManager.setCallback(new PayCallback() {
            @Override
            public void onPayResult(SDPayData data) {
                JniService.PaymentReturnData(JSON.toJSONString(data));
            }

            @Override
            public void onPayList(SDPayList list) {
                JniService.PaymentReturnData(JSON.toJSONString(list));
            }

            @Override
            public void onDeliver(SDPayData data) {
                JniService.PaymentReturnData(JSON.toJSONString(data));
            }
        });
        // The info is recycled right after each call, so it is sent as JSON at once.
        SDAdListener adListener = new SDAdListener() {
            @Override
            public void onVideoAdReward(SDAdInfo adInfo) {
                GameEvents.callGame("Platform", "OnVideoAdReward", JSON.toJSONString(adInfo));
            }

            @Override
            public void onAdStatusListen(SDAdInfo adInfo) {
                GameEvents.callGame("Platform", "OnAdStatus", JSON.toJSONString(adInfo));
            }
        };
        MaxAdController.initWithListener(adListener);
        ServiceLocator.getLaunchActivity().setButtonShown(true);
        SDSplashAdMgr.initWithListener(adListener);
        ServiceLocator.getHandler().sendEmptyMessage(6200);
    }

    /**
     * As ComponentActivity does, results of the launchers registered in BaseActivity go to them
     * (they hand them on); any other result (an update flow's) goes to the SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!getActivityResultRegistry().dispatchResult(requestCode, resultCode, data)) {
            ServiceLocator.getLaunchActivity().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The signing certificates' SHA-1 fingerprints the game accepts; empty skips the check.
     */
    public String getSignatureKey() {
        return "";
    }

    public void hideLogoView() {
        ServiceLocator.getLaunchActivity().hideSplash();
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
