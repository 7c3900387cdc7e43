/*
 * Process-wide singleton that holds the SDK's app id, application context, test flag,
 * privacy-consent values and DataFlyer, and performs start-up in init. init must run before
 * getContext, getAppId or getDataFlyer return anything useful. It stores the application context
 * and app id, runs SdkInitializer and persists the id in LocalStore. On Android P and above it
 * sets a WebView data-directory suffix once per process. Finally it either schedules a later
 * report through ReportScheduler or sends an immediate POST whose result goes to InitCallback.
 */
package com.tornerel.tax.core;

import sdk.core.base.network.HttpRequests;
import sdk.core.base.network.NetRequest;
import sdk.core.base.network.NetworkDispatcher;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import strings.CipherHolder;

import report.InitCallback;
import report.ReportScheduler;

import com.tornerel.tax.api.TorneRelAdsConfiguration;
import com.tornerel.tax.log.LogUtil;

import flyer.DataFlyer;

import utils.ProcessUtils;

import params.RequestParams;

import java.util.concurrent.atomic.AtomicBoolean;

import store.LocalStore;
import store.SdkInitializer;

public class TorneRelAdsCore {

    /**
     * The field is volatile so that the double-checked locking in getInstance never publishes a
     * partly built object.
     */
    public static volatile TorneRelAdsCore instance;
    /**
     * Guards the WebView data-directory suffix, which Android requires to be set before any
     * WebView is created in the process.
     */
    public static AtomicBoolean initStarted;
    public TorneRelAdsConfiguration configuration;
    public String appId;
    public DataFlyer dataFlyer;
    public boolean initialized;
    public boolean testMode;
    public Context context;
    /**
     * Each consent value starts at -1 and changes only through its setter. No range is checked.
     */
    public int gdprDataCollection = -1;
    public int coppaIsAgeRestrictedUser = -1;
    public int ccpaDoNotSell = -1;
    public int lgpdConsent = -1;

    static {
        CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{});
        initStarted = new AtomicBoolean(false);
    }

    public static TorneRelAdsCore getInstance() {
        if (instance == null) {
            synchronized (TorneRelAdsCore.class) {
                if (instance == null) {
                    instance = new TorneRelAdsCore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when more than expiredTime milliseconds have passed since showTime. A zero or
     * negative expiredTime is first replaced by ReportScheduler's default. For example, a showTime
     * 10000 ms ago with an expiredTime of 5000 counts as expired.
     */
    public boolean checkAdExpired(long expiredTime, long showTime) {
        if (expiredTime <= 0) {
            expiredTime = ReportScheduler.getDefaultExpireTime();
        }
        long now = System.currentTimeMillis();
        if (now - showTime > expiredTime) {
            LogUtil.iv(CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}), CipherHolder.cipher.decrypt
                    (new byte[]{}, new byte[]{}) + (now - showTime) + CipherHolder.cipher.decrypt(
                    new byte[]{}, new byte[]{}) + expiredTime);
            return true;
        }
        LogUtil.iv(CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}), CipherHolder.cipher.decrypt
                (new byte[]{}, new byte[]{}) + (now - showTime) + CipherHolder.cipher.decrypt(
                new byte[]{}, new byte[]{}) + expiredTime);
        return false;
    }

    public String getAppId() {
        // Never returns null. Before init, or when the id is empty, the result is an empty string.
        return !TextUtils.isEmpty(appId) ? appId : "";
    }

    public Context getContext() {
        // Returns the application context of the stored context, or null before init.
        return context != null ? context.getApplicationContext() : null;
    }

    public int getCcpaDoNotSell() {
        return ccpaDoNotSell;
    }

    public void setCcpaDoNotSell(int ccpadonotsell) {
        this.ccpaDoNotSell = ccpadonotsell;
    }

    public TorneRelAdsConfiguration getConfiguration() {
        return configuration;
    }

    public int getCoppaIsAgeRestrictedUser() {
        return coppaIsAgeRestrictedUser;
    }

    public void setCoppaIsAgeRestrictedUser(int coppaIsAgeRestrictedUser) {
        this.coppaIsAgeRestrictedUser = coppaIsAgeRestrictedUser;
    }

    public DataFlyer getDataFlyer() {
        return dataFlyer;
    }

    public int getGdprDataCollection() {
        return gdprDataCollection;
    }

    public void setGdprDataCollection(int gdprdatacollection) {
        this.gdprDataCollection = gdprdatacollection;
    }

    public int getLgpdConsent() {
        return lgpdConsent;
    }

    public void setLgpdConsent(int LgpdConsent) {
        this.lgpdConsent = LgpdConsent;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testmode) {
        this.testMode = testmode;
    }

    public void setConfiguration(TorneRelAdsConfiguration config) {
        this.configuration = config;
    }

    public void init(Context context, String app) {
        // Rejects a null context with IllegalArgumentException before any state is touched.
        if (context == null) {
            throw new IllegalArgumentException(CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}));
        }
        this.context = context.getApplicationContext();
        this.appId = app;
        // initialized is set before the rest of start-up runs, so it stays true even if a later
        // step throws.
        this.initialized = true;
        SdkInitializer.init(this.context);
        LocalStore instance1 = LocalStore.getInstance();
        Context context1 = this.context;
        instance1.saveString(context1, CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}), CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}), app);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getAndSet makes the suffix step run at most once per process, even when init is
            // called again.
            if (!initStarted.getAndSet(true)) {
                // Failures while setting the WebView data directory are only logged.
                try {
                    String processName = ProcessUtils.getProcessName(this.context);
                    // A secondary process uses its own process name as the suffix, which keeps its
                    // WebView data apart from the main process. The main process, or an unknown
                    // process name, uses the package name plus fixed text.
                    if (processName != null && !this.context.getPackageName().equals(processName)) {
                        WebView.setDataDirectorySuffix(ProcessUtils.getProcessName(this.context));
                    } else {
                        WebView.setDataDirectorySuffix(this.context.getPackageName() + CipherHolder.cipher
                                .decrypt(new byte[]{}, new byte[]{}));
                    }
                } catch (Exception e) {
                    LogUtil.iv(CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}), CipherHolder.cipher
                            .decrypt(new byte[]{}, new byte[]{}) + e);
                }
            }
        }
        dataFlyer = new DataFlyer(this.context);
        Context context2 = this.context;
        // When ReportScheduler reports that no request is due, the report is scheduled with the
        // DataFlyer instead of sent now. Otherwise the current time is stored first and then the
        // POST is dispatched.
        if (!ReportScheduler.shouldRequest(context2)) {
            ReportScheduler.scheduleRequest(context2, this.dataFlyer);
        } else {
            String tracke = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{});
            LocalStore.getInstance().saveLong(context2, tracke, System.currentTimeMillis());
            String requestTracke = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{});
            LogUtil.iv(CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}),
                    CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}) + requestTracke);
            NetRequest netRequest = new NetRequest(HttpRequests.HttpMethodKind.HttpVerb.POST);
            netRequest.url = requestTracke;
            netRequest.headers = ProcessUtils.buildHeaders();
            netRequest.body = RequestParams.build(context2, app, null);
            netRequest.option = ReportScheduler.requestOption;
            NetworkDispatcher.execute(netRequest, 1, new InitCallback(context2, this.dataFlyer));
        }
    }

}
