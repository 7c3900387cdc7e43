/*
 * Runs a single splash view: it picks the ad URL, applies remote settings, shows the view with a
 * countdown, and reports each state change as an analytics bundle and a listener callback. init
 * prepares the shared instance, which subscribes to the splash channel. A ShowAd event then goes
 * through showAdNow and setState into handleState, which decides from a stored show counter and
 * the blocked flag whether to show, and starts the countdown. When the countdown ends it may close
 * the view, and close feeds the Close state through the same handler.
 */
package com.sd.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;

import com.alibaba.fastjson2.JSONObject;
import com.sd.ad.SDAdListener;
import com.sd.ad.data.SDAdInfo;
import com.sd.adapter.AdapterBase;
import com.sd.event.SDEvent;
import com.sd.util.SDBundle;

import app.analytics.RemoteConfigAdapter;
import app.splashweb.SplashState;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import app.util.PrefsStore;
import app.util.StringUtils;

import logging.Logger;

import app.splash.SplashView;

import event.codes.CallResult;
import event.codes.StringTable;

import services.ServiceLocator;

import channel.AnalyticsChannel;
import channel.EventListener;

public class SDSplashAdMgr extends AdapterBase implements EventListener {
    private static final String LOG_TAG = "sd_star_favor_splash";

    private static SDSplashAdMgr instance;
    private SDAdListener adListener = null;
    private CountDownTimer countDownTimer;

    /**
     * Percent chance that the view closes by itself when the countdown ends. onFinish closes when
     * rand.nextInt(101), a value from 0 to 100, is below it, so 70 closes on 70 of 101 draws.
     */
    private long closeRate = 70L;// 点击关闭的随机值
    private int splashSeconds = 13;// 默认13s
    private long splashDurationMs = splashSeconds * 1000;
    /**
     * Time left on the countdown. It is updated on each tick so a resume can continue from it, and
     * reset to the full 13000 ms on every show.
     */
    private long remainingMs = splashDurationMs;
    private String adUrl;

    private SplashView splashView;
    private Boolean isAutoShown = false;
    private Boolean ready = true;
    /**
     * True from startCountDown until a cancel with reset; a pause keeps it set so onResume knows
     * to restart.
     */
    private boolean timerRunning = false;

    /**
     * The state given to the previous handleState call; LoadFailed is reported only when it
     * follows Loading.
     */
    private SplashState lastState = SplashState.Default;
    /**
     * Changed only by Show, AutoShow and Close; an AutoShow that arrives after Close is ignored.
     */
    private SplashState state = lastState;
    /**
     * Lowest stored show count that allows showing; 0 lets every show through.
     */
    private int minDelayShow = 0;
    /**
     * 是否显示点击APP广告的功能
     */
    private boolean splashEnabled = true;
    /**
     * 首次显示标记
     */
    private boolean firstShowFlag = true;

    public SDSplashAdMgr() {
        Logger.debug(LOG_TAG, "com.sd.star.favor.splash.BuildConfig");
    }

    public static void initWithListener(SDAdListener listener) {
        init(listener, true);
    }

    /**
     * setupSplash runs first, then the optional reset. With the reset, the stored counter is 0 and
     * the minimum is 1. The first Show finds 0 < 1, hides, and raises the counter to 1; the second
     * finds 1 >= 1 and shows.
     */
    public static void init(SDAdListener listener, boolean forceResetDelay) {
        SDSplashAdMgr.getInstance().setupSplash(listener);
        if(forceResetDelay){
            getInstance().resetDelay();
        }
    }

    /**
     * The instance registers with the adapter manager under LOG_TAG only when it is first created.
     */
    public static SDSplashAdMgr getInstance() {
        if (instance == null) {
            instance = new SDSplashAdMgr();
            ServiceLocator.getAdapterManager().register(LOG_TAG, instance);
        }
        return instance;
    }

    /**
     * 设置广告打开回调的监听器
     *
     * @param listener 实现 SDAdListener 接口的类。
     */
    private void setupSplash(SDAdListener listener) {
        try {
            adListener = listener;
            ServiceLocator.getChannelDispatcher().subscribe(AnalyticsChannel.StarFavorSplash, this);

            // A URL saved in prefs wins over the config default when it is non-empty. The remote
            // config read below may still replace it and save the new one.
            String urlDef = ServiceLocator.getConfig().getString("fd9193fc4b8114c6e57cf4bda4c08e0e");
            String urlSaved = PrefsStore.getString("SplashAdUrl", urlDef);
            if (urlSaved != null && !urlSaved.isEmpty()) {
                adUrl = urlSaved;
            } else {
                adUrl = urlDef;
            }
            Logger.info(LOG_TAG+" url :/ " + urlSaved);

            RemoteConfigAdapter adapter = ServiceLocator.getFirebase();
            if (adapter != null) {
                applyRemoteConfig(adapter.readString(StringTable.KEY_SPLASH_CONFIG));
            }
            // applyRemoteConfig may already have made the view, in which case createSplashView
            // returns without making a second one. An exception in any step is logged and skips
            // the steps after it.
            if (splashEnabled) {
                createSplashView();
            } else {
                Logger.warn(LOG_TAG, "StarFavor Remote close");
            }
        } catch (Exception e) {
            Logger.exception(LOG_TAG, e);
        }
    }

    /**
     * Starts an activity for the link that openUrl posts to the handler. Without an activity, or
     * when the link does not parse as an intent URI, it returns without starting anything.
     */
    private void openDeepLink(String link) {
        if (getActivity() == null) {
            return;
        }

        final Intent intent;
        try {
            intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "Bad URI %s" + e+",url="+link);
            return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Only activities that declare the BROWSABLE category can receive this intent; a component
        // or selector named in the link is dropped.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);

        // A missing handler or a refused start is logged, not thrown.
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(LOG_TAG, "No application can handle %s,url="+link);
        } catch (SecurityException e) {
            Logger.error(LOG_TAG, "SecurityException when starting intent for %s,url="+link);
        }
    }

    /**
     * Posts a bundle holding the state name and the event name on the Firebase event channel, with
     * LOG_TAG as the sender.
     */
    private void sendFirebaseEvent(SplashState state, String event) {
        SDBundle bundle = SDBundle.of(StringTable.PARAM_STATE, state.toString());
        bundle.putString(StringTable.PARAM_EVENT, event);
        ServiceLocator.getChannelDispatcher().post(AnalyticsChannel.FirebaseEvent, LOG_TAG, bundle);
    }

    /**
     * An empty string changes nothing. A missing or 0 ad_splash_random keeps the current close
     * rate, a non-empty ad_splash_url replaces and saves the URL, and ad_splash_show changes the
     * flag only when present. Example: {"ad_splash_random":50,"ad_splash_show":false} sets the
     * rate to 50, disables the view and keeps the URL.
     */
    private void applyRemoteConfig(String json) {
        if (!StringUtils.isEmpty(json)) {
            JSONObject config = JSONObject.parseObject(json);
            int remoteCloseRate = config.getIntValue("ad_splash_random");
            if (remoteCloseRate != 0) {
                setRemoteCloseRate(remoteCloseRate);
            }
            String url = config.getString("ad_splash_url");
            if (!StringUtils.isEmpty(url)) {
                setRemoteUrl(url);
            }
            if (config.containsKey("ad_splash_show")) {
                splashEnabled = config.getBooleanValue("ad_splash_show");
            }
            // The flag goes to the app state on every applied config; turning it off does not
            // remove a view that already exists.
            ServiceLocator.getAppState().setSplashEnabled(splashEnabled);
            createSplashView();
        }
    }

    /**
     * With reset false the timer is dropped but timerRunning stays true, which is how a pause is
     * remembered.
     */
    private void cancelCountDown(boolean reset) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (reset) {
            timerRunning = false;
        }
    }

    /**
     * A resume skips the cancel so timerRunning stays set. Either way, a new timer runs for
     * remainingMs and ticks each second.
     */
    private void startCountDown(boolean isResume) {
        if (!isResume) {
            cancelCountDown(true);
        }
        countDownTimer = new CountDownTimer(remainingMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMs = millisUntilFinished;
                // Seconds are rounded down, so 8900 ms left shows 8, and from 8 seconds on the
                // close button is shown.
                long seconds = millisUntilFinished / 1000;
                Logger.debug(LOG_TAG, "timer :" + seconds);
                splashView.setCountdownText(true, seconds + "");
                if (seconds <= 8) {
                    splashView.setCloseVisible(true);
                }
            }

            @Override
            public void onFinish() {
                splashView.setCountdownText(false, splashSeconds + "");
                // When the draw is not below closeRate, the view stays up and only the timer is
                // cleared.
                Random rand = new Random();
                int num = rand.nextInt(101);
                if (num < closeRate) {
                    isAutoShown = true;
                    close();
                }
                cancelCountDown(true);
            }
        };
        countDownTimer.start();
        timerRunning = true;
    }

    protected void createSplashView() {
        // Needs an activity, no existing view and the enabled flag; the new view is attached to
        // the activity and loaded.
        if (getActivity() == null || splashView != null || !splashEnabled) {
            return;
        }

        splashView = new SplashView().attach(getActivity());
        splashView.load();
    }

    /**
     * 在主线程中通过 Intent 打开链接。
     *
     * @param url 您希望打开的 URL。
     */
    public void openUrl(final String url) {
        if (getActivity() == null) {
            return;
        }
        // Only http and https links pass; anything else is ignored without a log line.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }
        ServiceLocator.getHandler().post(() -> openDeepLink(url));
    }

    /**
     * Handles events from the splash channel subscription. ShowAd shows the view now, customize
     * carries a settings JSON that is applied like remote config, and other events are ignored.
     */
    @Override
    public void onEvent(SDEvent event) {
        if (event != null) {
            switch (event.mEventAction) {
                case "ShowAd": {
                    showAdNow();
                }
                break;
                case "customize": {
                    applyRemoteConfig(event.getString());
                }
                break;
                default:
            }
        }
    }

    /**
     * Returns the host part of adUrl, or an empty string when adUrl is not a valid URL.
     */
    public String getUrlHost() {
        try {
            return new URL(adUrl).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.debug(LOG_TAG, "GetUrlHost exception");
        }
        return "";
    }

    /**
     * The timer is only cancelled here; setState(Close) then drops it and clears timerRunning.
     */
    public void close() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (splashView != null) {
            splashView.close();
        }
        setState(SplashState.Close);
    }

    @Override
    public void myHandleMessage(Message msg) {
        switch (msg.what) {
            // 开屏广告显示事件
            case 190014: {
                ready = true;
            }
            break;
        }
    }

    public String getUrl() {
        return adUrl;
    }

    /**
     * Cancels without reset, so remainingMs and timerRunning survive: a pause with 6400 ms left
     * resumes with a 6400 ms timer.
     */
    @Override
    public void onPause() {
        cancelCountDown(false);
    }

    @Override
    public void onResume() {
        if (timerRunning) {
            startCountDown(true);
        }
    }

    /**
     * 设置状态
     *
     * @param newState 新状态
     */
    public void setState(SplashState newState) {
        handleState(newState, "");
    }

    /**
     * Branches match on newState, and lastState is updated afterwards even when none matched, such
     * as a LoadFailed that does not follow Loading. The early AutoShow return and any logged
     * exception leave lastState unchanged.
     */
    public void handleState(SplashState newState, String key) {
        try {
            if (newState == SplashState.Loading) {
                splashView.setCloseVisible(false);
                splashView.setCountdownText(false, splashSeconds + "");
                sendFirebaseEvent(newState, "splashLoading");
            } else if (newState == SplashState.LoadFailed && lastState == SplashState.Loading) {
                splashView.setCloseVisible(true);
                sendFirebaseEvent(newState, "splashLoadFailed");
            } else if (newState == SplashState.LoadSuccess) {
                splashView.setCountdownText(true, splashSeconds + "");
                sendFirebaseEvent(newState, "splashLoadSuccess");
            } else if (newState == SplashState.Show || newState == SplashState.AutoShow) {
                if (state == SplashState.Close && newState == SplashState.AutoShow) {
                    return;//已经关闭了的情况,autoShow无法再显示了
                }
                state = newState;
                // The stored counter counts every show attempt, whether shown or not, and rises by
                // 1 after each one.
                int delay = PrefsStore.getInt("SplashDelayShow", 0);

                boolean delayShow = delay >= minDelayShow;
                boolean showAd = delayShow && !ServiceLocator.getAppState().isBlocked();
                splashView.fillScreen();
                SDBundle bundle = SDBundle.of(StringTable.PARAM_STATE, newState.toString());
                // showAdNow clears firstShowFlag before it calls setState, so 1 appears only for
                // show states handled before any showAdNow.
                bundle.putString(StringTable.PARAM_FIRST_SHOW, firstShowFlag ? "1" : "2");
                bundle.putString(StringTable.PARAM_SHOW, showAd ? "1" : "0");
                bundle.putString(StringTable.PARAM_FLAG, ServiceLocator.getAppState().isBlocked() ? "1" : "0");
                bundle.putString(StringTable.PARAM_EVENT, "splashShow");
                ServiceLocator.getChannelDispatcher().post(AnalyticsChannel.FirebaseEvent, LOG_TAG, bundle);
                // The info object goes back to its pool right after the callback, so a listener
                // must copy what it needs. Without a listener, a message goes to the CocosActivity
                // channel instead. The countdown restarts from the full duration.
                if (showAd) {
                    ServiceLocator.getAppState().setSplashShowing(true);
                    if (adListener != null) {
                        SDAdInfo info = SDAdInfo.Create();
                        info.mStatus = CallResult.CALL_AD_SHOW.getCode();
                        adListener.onVideoAdReward(info);
                        info.ToRecycle();
                    } else {
                        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CocosActivity, "SimulateBackgroundAction", "1");
                    }
                    remainingMs = splashDurationMs;
                    startCountDown(false);
                } else {
                    ServiceLocator.getAppState().onSplashHidden();
                }
                splashView.setContainerVisible(showAd);
                PrefsStore.putInt("SplashDelayShow", delay + 1);
            } else if (newState == SplashState.Close) {
                // Cancels the countdown first. It then reports the countdown text and whether the
                // timer caused the close, clears that flag, and marks the splash as hidden in the
                // app state.
                cancelCountDown(true);
                state = newState;
                SDBundle bundle = SDBundle.of(StringTable.PARAM_STATE, newState.toString());
                bundle.putString(StringTable.PARAM_COUNTDOWN, splashView.getCountdownText());
                bundle.putString(StringTable.PARAM_FLAG, isAutoShown ? "1" : "0");
                isAutoShown = false;
                bundle.putString(StringTable.PARAM_EVENT, "splashClose");
                ServiceLocator.getChannelDispatcher().post(AnalyticsChannel.FirebaseEvent, LOG_TAG, bundle);
                ServiceLocator.getAppState().setSplashShowing(false);
                ServiceLocator.getAppState().onSplashHidden();
                if (adListener != null) {
                    SDAdInfo info = SDAdInfo.Create();
                    info.mStatus = CallResult.CALL_CLOSE.getCode();
                    adListener.onVideoAdReward(info);
                    info.ToRecycle();
                } else {
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CocosActivity, "SimulateBackgroundAction", "0");
                }
            } else if (newState == SplashState.Click) {
                // A click sends no fallback message when no listener is set.
                sendFirebaseEvent(newState, "splashClick");
                if (adListener != null) {
                    SDAdInfo info = SDAdInfo.Create();
                    info.mStatus = CallResult.CALL_AD_CLICK.getCode();
                    adListener.onVideoAdReward(info);
                    info.ToRecycle();
                }
            }
            lastState = newState;
        } catch (Exception e) {
            Logger.exception(LOG_TAG, e);
        }
    }

    /**
     * Saved under SplashAdUrl, so the next setupSplash prefers it over the config default.
     */
    protected void setRemoteUrl(String url) {
        Logger.info(LOG_TAG+" remote url :/ " + url);
        adUrl = url;
        PrefsStore.putString("SplashAdUrl", url);
    }

    /**
     * 清除延迟显示计数,并要求计数至少为1时才显示
     */
    public void resetDelay(){
        PrefsStore.putInt("SplashDelayShow",0);
        minDelayShow = 1;
    }

    /**
     * The rate is not bounded: 101 or more always closes at the end of the countdown, and a value
     * at or below 0 never does.
     */
    protected void setRemoteCloseRate(long remoteClose) {
        Logger.info(LOG_TAG+" remote close num :/ " + remoteClose);
        closeRate = remoteClose;
    }

    /**
     * Does nothing without a view or while the app state reports blocked; handleState checks
     * blocked again before showing.
     */
    public void showAdNow() {
        if (splashView != null && !ServiceLocator.getAppState().isBlocked()) {
            firstShowFlag = false;
            splashView.show();
            splashView.setCloseVisible(false);
            setState(SplashState.Show);
        }
    }
}
