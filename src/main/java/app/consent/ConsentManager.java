/*
 * Runs the Google User Messaging Platform consent flow as one shared instance. requestConsent
 * picks the activity, records whether this is the first flow, and hands off to checkConsentStatus.
 * That check either answers at once from stored flags, shows the form, or starts a consent info
 * update. A successful update clears the in-flight flag and, unless reloadFlag is 1, loads the
 * form; dismissing it records the status, sets the consent flags and reports to the callback.
 * Failures retry on the main handler with a growing delay, and a five-second timeout reports
 * failure if neither result has arrived.
 */
package app.consent;

import android.app.Activity;
import android.app.Application;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.TimeUnit;

import app.util.PrefsStore;

import consent.ConsentChecker;

import logging.Logger;

import callback.CmpCallback;

import event.codes.StringTable;

import services.ServiceLocator;

public class ConsentManager extends ConsentChecker {
    /**
     * Created lazily by getInstance; show goes through it, so every caller shares one set of flow
     * state.
     */
    private static ConsentManager instance = null;
    Activity activity;
    private ConsentInformation consentInformation;
    private Application application;
    private CmpCallback callback = null;
    /**
     * 0 on a caller's first attempt: requestConsentInfo arms the five-second timeout and
     * onLoadSuccess shows the form. A timeout or a background reload sets it to 1, which skips
     * both; any other caller value arms no timeout but still shows the form.
     */
    private int reloadFlag;
    /**
     * True from loadAndShowForm until onFormDismissed or reset, so checkConsentStatus does not
     * queue a second form while one is pending.
     */
    private boolean showPending;
    /**
     * Set by requestConsent and cleared when the request resolves; while it is true, further
     * requestConsent calls are dropped and onLoadTimeout treats the update as unanswered.
     */
    private boolean requestInFlight = false;
    /**
     * Set when an update starts or a retry is scheduled, and cleared by success, failure, a form
     * error, reset or a cancelled reload.
     */
    private boolean loadingInProgress;
    /**
     * Counts consecutive update failures; onLoadSuccess sets it back to 0.
     */
    private int failCount;
    private String consentStatusText;
    /**
     * Kept in a field because each evaluation of a method reference may create a new object, and
     * removeCallbacks cancels only the exact Runnable that was posted.
     */
    private final Runnable pendingReload = this::reloadConsent;
    /**
     * True while pendingReload is posted and has not yet run, so checkConsentStatus knows it must
     * cancel it.
     */
    private boolean reloadPending;

    public ConsentManager() {
        logVersionName("sd_google_cmp", "com.sd.google.cmp.BuildConfig");
    }

    private void scheduleRetry(long delayMs) {
        loadConsentDelayed(delayMs);
    }

    /**
     * Does nothing while an update or scheduled retry is outstanding. A zero delay calls
     * requestConsentInfo synchronously; any other delay runs reloadConsent later as a silent
     * reload.
     */
    private void loadConsentDelayed(long delayMs) {
        if (loadingInProgress) {
            return;
        }
        loadingInProgress = true;
        if (delayMs == 0) {
            requestConsentInfo();
        } else {
            reloadPending = true;
            ServiceLocator.getHandler().postDelayed(pendingReload, delayMs);
        }
    }

    public static void show(Activity activity, int flag, CmpCallback callback) {
        getInstance().requestConsent(activity, flag, callback);
    }

    /**
     * The new instance is registered under the sd_google_cmp tag once, when it is first created.
     */
    public static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
            ServiceLocator.getAdapterManager().register("sd_google_cmp", instance);
        }
        return instance;
    }

    /**
     * Called when the form flow ends. requested holds whether the status was REQUIRED when
     * loadForm began, so the tracked result is not_request when no form was due, and otherwise
     * show_fail or show_success depending on formError.
     */
    private void onFormDismissed(boolean requested, FormError formError) {
        if (formError != null) {
            Logger.info("sd_google_cmp", "CMP show fail");
            this.loadingInProgress = false;
            Logger.error("sd_google_cmp", formError.getErrorCode() + ",e:" + formError.getMessage());
        } else {
            Logger.info("sd_google_cmp", "CMP loadAndShowConsentFormIfRequired");
        }
        // 事件統計
        PrefsStore.track(StringTable.cmpResultKey, requested ? (formError != null ? "show_fail" : "show_success") : "not_request");

        // Every status except NOT_REQUIRED sets consentObtained, so a later checkConsentStatus
        // reports 0 at once instead of updating again.
        switch (consentInformation.getConsentStatus()) {
            case ConsentInformation.ConsentStatus.UNKNOWN:
                consentStatusText = "unknown";
                PrefsStore.track(StringTable.consentStatusKey, consentStatusText);
                consentObtained = true;
                break;
            case ConsentInformation.ConsentStatus.REQUIRED:
                consentStatusText = "request";
                PrefsStore.track(StringTable.consentStatusKey, consentStatusText);
                consentObtained = true;
                break;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                consentStatusText = "not_required";
                PrefsStore.track(StringTable.consentStatusKey, consentStatusText);
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                consentStatusText = "obtained";
                PrefsStore.track(StringTable.consentStatusKey, consentStatusText);
                consentObtained = true;
                break;
        }

        if (ServiceLocator.getFirebase() != null) {
            ServiceLocator.getFirebase().load();
            ServiceLocator.getFirebase().reset();
        }

        // canRequestAds picks the final code: 3, together with consentResultAvailable, when ads
        // may be requested, and 1 otherwise.
        if (consentInformation.canRequestAds()) {
            consentResultAvailable = true;
            if (callback != null) {
                callback.onCallBack(3, null);
            }
        } else {
            if (callback != null) {
                callback.onCallBack(1, null);
            }
        }
        // 確保成功或失敗之後保證仅显示一次
        showPending = false;
    }

    /**
     * Posted five seconds after a first-attempt update. Setting reloadFlag to 1 keeps a late
     * success from showing the form, and dropping the callback after reporting 1 means a late
     * result reports nothing.
     */
    private void onLoadTimeout() {
        // 这个用户授权弹窗未被执行过 ,未获取状态，极大概率就是加载失败
        if (requestInFlight) {
            Logger.info("sd_google_cmp", "CMP load time out");
            // 事件統計
            PrefsStore.track(StringTable.cmpResultKey, "time_out");
            if (ServiceLocator.getFirebase() != null) {
                ServiceLocator.getFirebase().load();
            }
            reloadFlag = 1;
            if (callback != null) {
                callback.onCallBack(1, null);
                callback = null;
            }
        }
    }

    /**
     * Clearing loadingInProgress and requestInFlight allows the next update and request.
     * consentReadyAvailable lets a later checkConsentStatus go straight to the form without
     * updating.
     */
    private void onLoadSuccess() {
        Logger.info("sd_google_cmp", "CMP load Success");
        if (callback != null) {
            callback.onCallBack(0, null);
        }
        // 确保成功之后保证稳定加载，这一次加载并没有触发弹窗。
        loadingInProgress = false;
        failCount = 0;
        consentReadyAvailable = true;
        requestInFlight = false;
        if (reloadFlag != 1) {
            loadForm();
        }
    }

    private void onLoadFailed(FormError formError) {
        Logger.warn("sd_google_cmp", formError.getMessage());
        // 事件統計
        PrefsStore.track(StringTable.cmpResultKey, "update_fail");
        requestInFlight = false;
        if (callback != null) {
            callback.onCallBack(1, null);
        }
        if (ServiceLocator.getFirebase() != null) {
            ServiceLocator.getFirebase().load();
        }
        this.loadingInProgress = false;
        failCount += 1;
        // 如果重试次数超过最大值，则不再重试
        if (failCount > 3) {
            return;
        }
        // Worked delays: the first failure waits 2 s + 60 s = 62000 ms, the second 64000 ms and
        // the third 68000 ms. The fourth failure makes failCount 4, and no more retries happen
        // until a success resets it.
        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, failCount)) + TimeUnit.MINUTES.toMillis(1);
        scheduleRetry(delay);
    }

    /**
     * Runs from pendingReload. reloadFlag 1 and a null callback make it a silent refresh: no
     * timeout, no form and no report.
     */
    private void reloadConsent() {
        Logger.info("sd_google_cmp", "CMP reload");
        reloadPending = false;
        reloadFlag = 1;
        callback = null;
        requestConsentInfo();
    }

    private void loadForm() {
        Logger.info("sd_google_cmp", "loadForm");
        // Captured before the form runs, because the dismissal callback reads the status only
        // after it may have changed.
        boolean requested = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
        // 加载并显示用户同意表单
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity, formError -> onFormDismissed(requested, formError)
        );
    }

    /**
     * showPending is set at once while loadForm runs later on the handler, so a checkConsentStatus
     * in between does not show the form twice.
     */
    private void loadAndShowForm() {
        showPending = true;
        Logger.info("sd_google_cmp", "loadShowForm");
        ServiceLocator.getHandler().post(this::loadForm);
    }

    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        if (reloadFlag == 0) {
            ServiceLocator.getHandler().postDelayed(this::onLoadTimeout, 5000);
        }
        // 更新用户同意请求消息
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                this::onLoadSuccess,
                this::onLoadFailed
        );
    }

    private void checkConsentStatus() {
        // Fetched on every check, so consentInformation is null only before the first request;
        // reset and isPrivacyOptionsRequired depend on that.
        this.consentInformation = UserMessagingPlatform.getConsentInformation(application);
        if (consentResultAvailable || consentObtained) {
            Logger.debug("sd_google_cmp", "CMP has been authorized _consentInformationStatus", consentStatusText, " ,GDPR isPrivacyOptionsRequired:", isPrivacyOptionsRequired());
            if (callback != null) {
                callback.onCallBack(0, null);
            }
            requestInFlight = false;
        } else {
            Logger.debug("sd_google_cmp", "RequestConsentInfoUpdate()=> request GDPR isPrivacyOptionsRequired:", isPrivacyOptionsRequired());
            if (showPending) {
                requestInFlight = false;
                Logger.info("sd_google_cmp", "CMP has triggered show");
                return;
            }
            // After a successful update the form is shown without updating again, and
            // requestInFlight is cleared at once rather than after the form.
            if (consentReadyAvailable) {
                Logger.info("sd_google_cmp", "CMP execution show");
                loadAndShowForm();
                requestInFlight = false;
                return;
            }
            // A reload still waiting is dropped, so this request updates now: a zero delay starts
            // the update synchronously. requestInFlight stays set until success or failure clears
            // it.
            if (reloadPending) {
                ServiceLocator.getHandler().removeCallbacks(pendingReload);
                reloadPending = false;
                this.loadingInProgress = false;
            }
            if (!this.loadingInProgress) {
                scheduleRetry(0);
            }
        }
    }


    @Override
    public boolean isConsentObtained() {
        return consentObtained;
    }

    @Override
    public void requestConsent(Activity activity, int flag, CmpCallback callback) {
        // A request made while another is unresolved is dropped along with its callback; the
        // earlier callback stays in place.
        if (requestInFlight) {
            Logger.info("sd_google_cmp", "The last request load was not completed");
            return;
        }
        clearCallback();
        // Without an activity, the inherited getActivity supplies both the activity and its
        // application.
        if (activity == null) {
            this.activity = getActivity();
            application = getActivity().getApplication();
        } else {
            this.activity = activity;
            application = getApplication();
        }
        requestInFlight = true;
        this.callback = callback;
        this.reloadFlag = flag;
        // 优先从缓存中获取值
        int flowCount = PrefsStore.getInt(StringTable.firstFlowKey, 0);
        if (flowCount == 0) {
            PrefsStore.putInt(StringTable.firstFlowKey, 1);
        }
        PrefsStore.track(StringTable.flowTypeKey, flowCount == 0 ? "first_flow" : "next_flow");
        checkConsentStatus();
    }

    @Override
    public void reset() {
        Logger.info("sd_google_cmp", "CMP reset");
        // With these flags cleared, the next checkConsentStatus updates and shows the form again
        // instead of answering from stored state.
        consentResultAvailable = false;
        consentObtained = false;
        consentReadyAvailable = false;
        showPending = false;
        if (consentInformation != null) {
            consentInformation.reset();
        }
        loadingInProgress = false;
        // Reloads after one minute through reloadConsent, with no form and no callback. Before any
        // request there is nothing to reload; the first request updates.
        if (consentInformation != null) {
            loadConsentDelayed(60000L);
        }
    }

    /**
     * Returns false before any request has fetched consentInformation.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation != null &&
                consentInformation.getPrivacyOptionsRequirementStatus() ==
                        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void clearCallback() {
        callback = null;
    }
}
