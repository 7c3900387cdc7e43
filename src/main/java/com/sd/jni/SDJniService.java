/*
 * Static entry points that forward each call to services obtained from ServiceLocator: the ad
 * manager, pay adapter, channel dispatcher, analytics stores and launch activity. Many calls also
 * hand off to the registered SDJniDelegate when one exists. Some do so after their own handling
 * (payment, events, custom methods), others instead of it (custom ad display, the three-argument
 * custom methods). Event and property calls parse a JSON string into a JSONObject and an SDBundle,
 * then fan the result out to channels chosen by a track type or a property name. String-valued
 * custom methods answer some flags locally and otherwise fall back to the delegate, then to "".
 */
package com.sd.jni;

import android.text.TextUtils;

import app.googlepay.BasePayManager;

import com.sd.util.SDBundle;

import java.util.Iterator;

import app.util.AppInfo;
import app.util.DeviceSpecs;
import app.util.ScreenUtils;
import app.util.StringUtils;

import event.codes.StringTable;

import org.json.JSONException;
import org.json.JSONObject;

import services.ServiceLocator;
import channel.AnalyticsChannel;
import logging.Logger;
import consent.ConsentChecker;

/**
 * 导出给上层的jni接口服务。
 */
public class SDJniService {

    public static void OnLoadConfigAd(String placeId) {
    }

    /**
     * Answers straight from the ad manager; configured placements have no delegate override,
     * unlike showAd.
     */
    public static boolean CheckConfigAd(String placeId) {
        return ServiceLocator.getAdManager().checkConfigAd(placeId);
    }

    public static void ShowConfigAd(String placeId) {
        ServiceLocator.getAdManager().showConfigAd(placeId);
    }

    public static void CloseConfigAd(String placeId) {
        ServiceLocator.getAdManager().CloseConfigAd(placeId);
    }

    public static boolean CheckPermission(String permission) {

        // The activity is resolved at call time from ServiceLocator's launch activity.
        return ServiceLocator.getPermissionHelper().checkPermission(ServiceLocator.getLaunchActivity().getActivity(), permission);

    }

    /**
     * Set to true by InitGame and never cleared in this class; it is public and static, so it can
     * be read anywhere in the process.
     */
    public static boolean InitGameFished = false;

    public static void InitGame() {
        InitGameFished = true;
        Logger.info("sd_common", "InitGame");
    }

    public static void InitSdk(int is_sdcard_ready) {
        // The flag is passed to the delegate unchanged; with no delegate registered, only this log
        // line remains.
        Logger.info("sd_common", "InitSdk");
        if (SDJniDelegate.getDelegate() != null) {
            SDJniDelegate.getDelegate().InitSdk(is_sdcard_ready);
        }
    }

    public static void OnResourceAction(int flowType, String itemId, float amount, String itemType, String cause) {
        // All five arguments are ignored; the only effect is ServiceLocator.refresh().
        ServiceLocator.refresh();
    }

    public static void OnProcessAction(String command, String taskId, String serverCode, String message, float time) {
        // The arguments are ignored here too; only refresh() runs.
        ServiceLocator.refresh();
    }

    public static String getChannel() {
        return AppInfo.getChannel();
    }

    /**
     * 获取是否是大屏幕
     */
    public static boolean IsPad() {
        boolean isPad = AppInfo.isLargeScreen(ServiceLocator.getLaunchActivity().getActivity());
        return isPad;
    }

    public static boolean IsDebug() {
        return Logger.isDebug();
    }

    /**
     * Reports whether the launch activity's screen has a notch, as ScreenUtils.hasNotch decides.
     */
    public static boolean isIphoneX() {
        return ScreenUtils.hasNotch(ServiceLocator.getLaunchActivity().getActivity());
    }

    public static void toPay(int id, int type) {
        // Two independent steps: the pay adapter, if any, starts a purchase, then the delegate, if
        // any, is told the same id and type. Example: mode 1 with type 2 calls paySecondary(id),
        // while mode 1 with type 3 starts nothing. Any other mode calls payDefault(id) whatever
        // the type. The delegate is notified in each of these cases, even when no purchase started
        // or no pay adapter exists.
        BasePayManager payManager = ServiceLocator.getAdapterManager().getPayAdapter();
        if (payManager != null) {
            if (payManager.mode == 1) {
                if (type == 1) {
                    payManager.payPrimary(id);
                } else if (type == 2) {
                    payManager.paySecondary(id);
                }
            } else {
                payManager.payDefault(id);
            }
        }
        if (SDJniDelegate.getDelegate() != null) {
            SDJniDelegate.getDelegate().toPay(id, type);
        }
    }

    public static void onLoadAd(int adType, String adPos) {
        ServiceLocator.getAdManager().onLoadAd(adType, adPos);
    }

    public static void showAd(int adType, String pos) {
        // A delegate with IsShowAdCustomize set takes over display completely and the ad manager
        // is not called. With no delegate, or with the flag false, the ad manager shows the ad.
        if (SDJniDelegate.getDelegate() != null && SDJniDelegate.getDelegate().IsShowAdCustomize) {
            SDJniDelegate.getDelegate().showAD(adType, pos);
            return;
        }
        ServiceLocator.getAdManager().showAd(adType, pos);
    }

    public static void showAd(int adType, String pos, int width, int height) {
        // Same override rule as the two-argument overload, with the size passed through.
        if (SDJniDelegate.getDelegate() != null && SDJniDelegate.getDelegate().IsShowAdCustomize) {
            SDJniDelegate.getDelegate().showAD(adType, pos, width, height);
            return;
        }
        ServiceLocator.getAdManager().showAd(adType, pos, width, height);
    }

    public static boolean checkAd(int adType, String pos) {
        return ServiceLocator.getAdManager().checkAd(adType, pos);
    }

    public static void closeAd(int adType) {
        // Closing always goes to the ad manager, even when the delegate displayed the ad through
        // showAD; the delegate's closeAD is not called from here.
        ServiceLocator.getAdManager().closeAd(adType);
    }

    /**
     * 增加自定义事件
     *
     * @deprecated
     */
    @Deprecated
    public static void onEventCount(String eventName, String data) throws JSONException {

        // data must be non-null. An empty string skips parsing, so the bundle stays empty and
        // eventData stays null.
        SDBundle bundle = SDBundle.obtain();
        boolean useShuShu = false;
        JSONObject eventData = null;
        if (!data.isEmpty()) {
            eventData = new JSONObject(data);
            Iterator<String> iterator = eventData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = eventData.getString(key);
                // A key matching SHUSHU_FLAG_KEY whose value contains "true" only switches on the
                // ShuShu send and is left out of the bundle; with any other value it is copied
                // like a normal key. Example: {<flag key>:"true", level:"3"} gives a bundle
                // holding only level, with useShuShu true.
                if (StringUtils.matches(key, StringTable.SHUSHU_FLAG_KEY) && value.contains("true")) {
                    useShuShu = true;
                } else {
                    bundle.putString(key, value);
                }
            }
        }

        if (ServiceLocator.getFirebase() != null) {
            ServiceLocator.getFirebase().sendBundle(eventName, bundle);
        }
        if (useShuShu) {
            // Sends the parsed JSONObject rather than the bundle, so the flag key is still present
            // in what this channel receives.
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.ShuShuEvent, "fa66fde5e5575e39b7a4f3ad8f38d98d", eventName, eventData);
        }
        if (eventName.equals(StringTable.FLUSH_EVENT_NAME)) {
            // The flush event also triggers trackOpen on the analytics tracker, after the event
            // itself has been sent to getFirebase().
            ServiceLocator.getAnalyticsTracker().trackOpen();
        }

        if (SDJniDelegate.getDelegate() != null) {
            SDJniDelegate.getDelegate().onEventCount(eventName, bundle);
        }
        // Recycling is the last step, after every receiver, the delegate included, has been handed
        // the bundle.
        bundle.recycle();
    }

    /**
     * 设置用户属性
     *
     * @param propertyName 属性名
     * @param value        属性值
     */
    public static void onEventUserProperty(String propertyName, String value) {
        // The property goes to getFirebase() when present and always to BytePlusEvent. There is no
        // consent check here, unlike in onUserProperty.
        if (ServiceLocator.getFirebase() != null) {
            ServiceLocator.getFirebase().sendEvent(propertyName, value);
        }
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.BytePlusEvent, "LogEvent_NFBundle", propertyName, value);
    }

    /**
     * 埋点接口
     *
     * @param eventName 事件名
     * @param data      附带参数,使用json数据键值对格式
     */
    public static void onTrack(String eventName, String data) throws JSONException {

        SDBundle bundle = SDBundle.obtain();
        JSONObject eventData = null;
        // Default type for an empty payload: 1, so it goes to getFirebase(), GameAnalytics and the
        // delegate only.
        int trackType = 1;
        if (!data.isEmpty()) {
            eventData = new JSONObject(data);
            String trackTypeKey = StringTable.TRACK_TYPE_KEY;
            // getInt throws JSONException when the type key is missing, and that exception leaves
            // onTrack before anything is sent. The key is removed so it is not reported as an
            // event property.
            trackType = eventData.getInt(trackTypeKey);
            eventData.remove(trackTypeKey);

            Iterator<String> iterator = eventData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = eventData.get(key);
                // Values keep their JSON types through putObject, whereas onEventCount stores each
                // value as a string.
                bundle.putObject(key, value);
            }
        }

        // Types 1 and 7 go to the main analytics tracker. Type 7 also reaches ShuShu and CyreLio
        // further down.
        if (trackType == 1 || trackType == 7) {
            if (ServiceLocator.getFirebase() != null) {
                ServiceLocator.getFirebase().sendBundle(eventName, bundle);
            }
            if (eventName.equals(StringTable.FLUSH_EVENT_NAME)) {
                ServiceLocator.getAnalyticsTracker().trackOpen();
            }
        }

        // GameAnalytics receives every event, whatever its type, with both the bundle and the
        // JSONObject.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GameAnalytics, "3d6d1e661f18da5c9908a53fbc8a01e7", eventName, bundle, eventData);

        // Types 2 and 3 reach ShuShu and CyreLio but skip the main tracker, because the check
        // above only lets types 1 and 7 through.
        if (trackType == 2 || trackType == 3) {
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.ShuShuEvent, "fa66fde5e5575e39b7a4f3ad8f38d98d", eventName, eventData);
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio, "fa66fde5e5575e39b7a4f3ad8f38d98d", eventName, eventData);
        } else if (trackType == 5) {
            // Type 5 goes to TalkingData with the bundle and to BytePlusEvent with the JSON. Type
            // 6 goes only to BytePlusEvent. Type 4, and any type not listed, reaches only
            // GameAnalytics and the delegate.
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.TalkingData, "LogEvent_NFBundle", eventName, bundle);
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.BytePlusEvent, "f009fc22d535383444d8b2b50075122d", eventName, eventData);

        } else if (trackType == 6) {
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.BytePlusEvent, "f009fc22d535383444d8b2b50075122d", eventName, eventData);

        } else if (trackType == 7) {
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.ShuShuEvent, "fa66fde5e5575e39b7a4f3ad8f38d98d", eventName, eventData);
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio, "fa66fde5e5575e39b7a4f3ad8f38d98d", eventName, eventData);
        }

        if (SDJniDelegate.getDelegate() != null) {
            // The delegate receives the bundle for every track type.
            SDJniDelegate.getDelegate().onEventCount(eventName, bundle);
        }
        bundle.recycle();
    }

    /**
     * 增加用户属性,例如激活时间、角色等级等属性
     *
     * @param propertyName 属性名
     * @param data         附带参数,使用json数据键值对格式
     */
    public static void onUserProperty(String propertyName, String data) throws JSONException {
        // Nothing is sent while the analytics store reports consent as not granted. This check
        // comes before parsing, so malformed data raises no exception in that state.
        if (!ServiceLocator.getAnalyticsStore().isConsentGranted()){
            return;
        }
        JSONObject userProperty = null;
        if (!data.isEmpty()) {
            userProperty = new JSONObject(data);
        }

        // Each recognised property name writes to both ShuShu and CyreLio. Any other name does
        // nothing. `userProperty` is null when `data` is empty.
        if (StringUtils.matches(propertyName, "userSet")) {
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.ShuShuEvent, "cbc66e3b8310fb91d4aaa2c0f564f5af", userProperty);
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio, "cbc66e3b8310fb91d4aaa2c0f564f5af", userProperty);
        } else if (StringUtils.matches(propertyName, "userSetOnce")) {
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.ShuShuEvent, "c3557e6017e2a0206c2f629fe94dd89c", userProperty);
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio, "c3557e6017e2a0206c2f629fe94dd89c", userProperty);
        } else if (StringUtils.matches(propertyName, "userAdd")) {
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.ShuShuEvent, "665c15e8ba59063a18ccf16b0749c801", userProperty);
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio, "665c15e8ba59063a18ccf16b0749c801", userProperty);
        } else if (StringUtils.matches(propertyName, "userPublic")) {
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.ShuShuEvent, "0b4f2fe8b07b688edecbedcc42d96118", userProperty);
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio, "0b4f2fe8b07b688edecbedcc42d96118", userProperty);
        }

    }

    /**
     * 计时埋点，上报到DataTower与ShuShu
     *
     * @param track 事件名
     * @param data  附带参数,使用json数据键值对格式
     */
    public static void onTrackTimer(String track, String data) throws JSONException {

        JSONObject eventData = null;
        String uploadTime = "";
        if (!data.isEmpty()) {
            eventData = new JSONObject(data);
            String trackTypeKey = StringTable.TRACK_TYPE_KEY;
            // The track type is read only to require it: a missing key throws JSONException, and
            // the value itself is discarded.
            eventData.getInt(trackTypeKey);
            eventData.remove(trackTypeKey);
            String uploadTimeKey = StringTable.UPLOAD_TIME_KEY;
            // The upload time is also mandatory once data is non-empty, and both keys are removed
            // so neither appears among the reported properties. Example: {<type key>:1, <upload
            // time key>:"10", a:2} sends upload time "10" with properties {a:2}.
            uploadTime = eventData.getString(uploadTimeKey);
            eventData.remove(uploadTimeKey);
        }

        // With empty `data` the upload time is "" and `eventData` is null. CyreLio and ShuShu
        // receive identical arguments.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio, "9f40273e081f4fd6fdfa5cc608efff5f", uploadTime, track, eventData);
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.ShuShuEvent, "9f40273e081f4fd6fdfa5cc608efff5f", uploadTime, track, eventData);

    }

    public static void customMethod(String flag, String name) {
        // Known flags are handled locally, then flag and name are always forwarded to the
        // delegate. A JSONException from any case is logged, and the delegate call for that flag
        // is skipped. Other runtime exceptions are not caught. flag must be non-null, because a
        // switch on a null String throws.
        try {
            switch (flag) {
                case "SubmitScore": {
                    JSONObject params = new JSONObject(name);
                    String leaderboardId = "";
                    String callBackName = "";
                    if (SDJniDelegate.getDelegate() != null) {
                        // The leaderboard id and callback name are filled only when a delegate
                        // exists; without one, the score is submitted with an empty id and
                        // callback. "score_long" is required in both cases, "type_int" only when a
                        // delegate exists.
                        leaderboardId = SDJniDelegate.getDelegate().getLeaderBoardId(params.getInt("type_int"));
                        if (params.has("callBackName")) {
                            callBackName = params.getString("callBackName");
                        }
                    }
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "SubmitScore", leaderboardId, params.getLong("score_long"), callBackName);
                }
                break;
                case "LeaderboardScores": {
                    String leaderboard = null;
                    if (!StringUtils.isEmpty(name)) {
                        JSONObject params = new JSONObject(name);
                        if (params.has("type_int") && SDJniDelegate.getDelegate() != null) {
                            leaderboard = SDJniDelegate.getDelegate().getLeaderBoardId(params.getInt("type_int"));
                        }
                    }
                    // An empty name, a missing type_int, no delegate, or a delegate that returns
                    // an empty id all fall back to showing every leaderboard.
                    if (StringUtils.isEmpty(leaderboard)) {
                        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "LeaderboardScores", "showAllLeaderboards");
                    } else {
                        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "LeaderboardScores", "showLeaderboard", leaderboard);
                    }
                }
                break;
                case "LoadTopScores": {
                    Object params = null;
                    // The load and snapshot cases share this shape: an empty name sends null
                    // params, and any other name must be valid JSON.
                    if (!StringUtils.isEmpty(name)) {
                        params = new JSONObject(name);
                    }
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "LeaderboardScores", "loadTopScores", params);
                }
                break;
                case "GetLeaderboardPlayIcon": {
                    Object params = null;
                    if (!StringUtils.isEmpty(name)) {
                        params = new JSONObject(name);
                    }
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "LeaderboardScores", "getLeaderboardPlayIcon", params);
                }
                break;
                case "LoadCurrentPlayerScore": {
                    Object params = null;
                    if (!StringUtils.isEmpty(name)) {
                        params = new JSONObject(name);
                    }
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "LeaderboardScores", "loadCurrentPlayerScore", params);
                }
                break;
                case "LoadPlayerCenteredScores": {
                    Object params = null;
                    if (!StringUtils.isEmpty(name)) {
                        params = new JSONObject(name);
                    }
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "LeaderboardScores", "loadPlayerCenteredScores", params);
                }
                break;
                case "WriteSnapshot": {
                    Object params = null;
                    if (!StringUtils.isEmpty(name)) {
                        params = new JSONObject(name);
                    }
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "GPSavedGames", "WriteSnapshot", params);
                }
                break;
                case "ResolvedSnapshot": {
                    Object params = null;
                    if (!StringUtils.isEmpty(name)) {
                        params = new JSONObject(name);
                    }
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "GPSavedGames", "ResolvedSnapshot", params);
                }
                break;
                case "LoadSnapshot": {
                    Object params = null;
                    if (!StringUtils.isEmpty(name)) {
                        params = new JSONObject(name);
                    }
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "GPSavedGames", "LoadSnapshot", params);
                }
                break;
                case "ShowSavedGamesUI": {
                    // Takes no params; name is ignored.
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GPGames, "GPSavedGames", "ShowSavedGamesUI");
                }
                break;
                case "GotoReview": {
                    // name is passed through as a raw string, with no JSON parsing.
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GooglePlayCore, "GotoReview", name);
                }
                break;
                case "916a17c4b16b4fb55dddabdcc3add5ee": {
                    // This flag wraps name in a new Exception before sending. The next four flags
                    // pass name as a plain string under their own flag key.
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics, "916a17c4b16b4fb55dddabdcc3add5ee", new Exception(name));
                }
                break;
                case "c486d2c3899f0f215302c5fc4efd542f": {
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics, "c486d2c3899f0f215302c5fc4efd542f", name);
                }
                break;
                case "58be16f34a87e10e8d97b36f978cc064": {
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics, "58be16f34a87e10e8d97b36f978cc064", name);
                }
                break;
                case "9aad520de9d392aabc5f8b1b65b54cea": {
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics, "9aad520de9d392aabc5f8b1b65b54cea", name);
                }
                break;
                case "29ee04863b6faa3f84e99b890ec5d6a1": {
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics, "29ee04863b6faa3f84e99b890ec5d6a1", name);
                }
                break;
                case "LocalNotification": {
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.LocalNotification, "ShareText", name);
                }
                break;
                case "ShowSplashStatus": {
                    // parseBoolean yields true only for "true" in any letter case; any other
                    // value, null included, disables the ad.
                    boolean check = Boolean.parseBoolean(name);
                    ServiceLocator.getLaunchActivity().setAdEnabled(check);
                }
                break;
                case "checkSubs": {
                    BasePayManager payManager = ServiceLocator.getAdapterManager().getPayAdapter();
                    // Does nothing when no pay adapter is registered.
                    if (payManager != null) {
                        payManager.checkSubscriptions();
                    }
                }
                break;
                case "AdBlocking": {
                    // An empty name leaves the current setting unchanged, and a non-empty name
                    // other than "true" sets it to false. name must be non-null.
                    if (!name.isEmpty()) {
                        ServiceLocator.getAnalyticsStore().setAdBlocking(Boolean.parseBoolean(name));
                    }
                }
                break;
                case "ShowAutoDialog": {
                    // name is parsed unconditionally, unlike in the load cases, so an empty string
                    // throws JSONException, which the catch below logs.
                    JSONObject params = new JSONObject(name);
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.LocalNotification, "ShowAutoDialog", params);
                }
                break;
                case "GotoAutoPermission": {
                    JSONObject params = new JSONObject(name);
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.LocalNotification, "GotoAutoPermission", params);
                }
                break;
                case "PrivacyPolicy": {
                    String url = null;
                    if (ServiceLocator.getAdapterManager().getPayAdapter() != null) {
                        // url stays null when name matches neither policy constant, and requestAd
                        // is then skipped. It is also skipped when getPayValue returns an empty
                        // value.
                        if (StringUtils.matches(name, StringTable.PRIVACY_POLICY_PRIMARY)) {
                            url = ServiceLocator.getAdapterManager().getPayAdapter().getPayValue("c19cebe8b5c7bf33549db153aba146b0");
                        } else if (StringUtils.matches(name, StringTable.PRIVACY_POLICY_SECONDARY)) {
                            url = ServiceLocator.getAdapterManager().getPayAdapter().getPayValue("d599f066b55654e7480d909f42a8ff60");
                        }
                        if (!TextUtils.isEmpty(url)) {
                            ServiceLocator.getLaunchActivity().requestAd(url, name);
                        }
                    }
                }
                break;
                case "CMPPolicy": {
                    // The adapter is looked up by name and cast; with no such adapter, nothing
                    // happens.
                    ConsentChecker consentChecker = (ConsentChecker) ServiceLocator.getAdapterManager().getAdapter("sd_google_cmp");
                    if (consentChecker != null) {
                        // "request" is tested first, so a name containing both words requests
                        // consent and never resets.
                        if (name.contains("request")) {
                            consentChecker.requestConsent(ServiceLocator.getLaunchActivity().getActivity(), 1, null);
                        } else if (name.contains("reset")) {
                            consentChecker.reset();
                        }
                    }
                }
                break;
                default:
                    break;
            }

            // Runs for every flag, handled above or not, so the delegate sees known and unknown
            // flags alike.
            if (SDJniDelegate.getDelegate() != null) {
                SDJniDelegate.getDelegate().customMethod(flag, name);
            }
        } catch (JSONException e) {
            Logger.verbose("sd_common", "customMethod error:" + e.getMessage());
        }

    }

    public static String customMethodByString(String flag, String extra) throws JSONException {
        // Cases that answer locally return at once and never reach the delegate; only unmatched
        // flags fall through to it. A JSONException from CheckPermission propagates to the caller.
        switch (flag) {
            case "ExitGame": {
                // valueOf("ExitGame") needs an AnalyticsChannel constant of that name; a null
                // reply becomes "".
                Object object = ServiceLocator.getChannelDispatcher().request(AnalyticsChannel.valueOf(flag), "", extra);
                if (object != null) {
                    return object.toString();
                }
                return "";
            }
            case "CheckPermission":
                // extra must be a JSON object with a "permission" string; the answer is "true" or
                // "false".
                return CheckPermission(new JSONObject(extra).getString("permission")) ? "true" : "false";
            case "PrivacyPolicy": {
                String url = "";
                // Returns "" when there is no pay adapter or extra matches neither policy
                // constant; otherwise it returns what getPayValue gives.
                if (ServiceLocator.getAdapterManager().getPayAdapter() != null) {
                    if (StringUtils.matches(extra, StringTable.PRIVACY_POLICY_PRIMARY)) {
                        url = ServiceLocator.getAdapterManager().getPayAdapter().getPayValue("c19cebe8b5c7bf33549db153aba146b0");
                    } else if (StringUtils.matches(extra, StringTable.PRIVACY_POLICY_SECONDARY)) {
                        url = ServiceLocator.getAdapterManager().getPayAdapter().getPayValue("d599f066b55654e7480d909f42a8ff60");
                    }
                }
                return url;
            }
            case "CheckRomHadAutoStart": {
                // With no local-notification module to answer, the result is "".
                Object object = ServiceLocator.getChannelDispatcher().request(AnalyticsChannel.LocalNotification, "GotoAutoPermission", extra);
                return object != null ? object.toString() : "";
            }
            case "GetAppVersion": {
                return getAppVersion();
            }
            case "CMPPolicy": {
                ConsentChecker consentChecker = (ConsentChecker) ServiceLocator.getAdapterManager().getAdapter("sd_google_cmp");
                // "Obtained" is returned only when the adapter exists, extra matches
                // "consentStatus" and consent has been obtained; every other combination returns
                // "0".
                if (consentChecker != null && StringUtils.matches(extra, "consentStatus")) {
                    if (consentChecker.isConsentObtained()) {
                        return "Obtained";
                    }
                }
                return "0";

            }
            case "GetShareFilePath": {
                // Returns the literal four-letter string "null", not a null reference.
                return "null";

            }
            case "GetDeviceLevel": {
                int deviceTier = DeviceSpecs.getDeviceTier(ServiceLocator.getLaunchActivity().getActivity());
                // Tiers 2, 1 and 0 are logged as high, mid and low, and any other value is
                // returned without a log line. Example: tier 1 returns "1".
                switch (deviceTier) {
                    case 2:
                        Logger.info("sd_common", "SDDeviceThemis SDDeviceThemis.DEVICE_LEVEL_HIGH");
                        break;
                    case 1:
                        Logger.info("sd_common", "SDDeviceThemis SDDeviceThemis.DEVICE_LEVEL_MID");
                        break;
                    case 0:
                        Logger.info("sd_common", "SDDeviceThemis SDDeviceThemis.DEVICE_LEVEL_LOW");
                        break;
                }
                return String.valueOf(deviceTier);
            }

            default:
                break;
        }

        // Unmatched flags go to the delegate's two-argument string method, or yield "" when none
        // is registered.
        if (SDJniDelegate.getDelegate() != null) {
            return SDJniDelegate.getDelegate().customMethodByString(flag, extra);
        }
        return "";
    }

    public static String customMethodByString(String flag, String name, String args) {
        // Here the delegate replaces local handling entirely. Only without one is flag resolved as
        // an AnalyticsChannel, and Enum.valueOf throws IllegalArgumentException for a name that is
        // not a constant.
        if (SDJniDelegate.getDelegate() != null) {
            return SDJniDelegate.getDelegate().customMethodByString(flag, name, args);
        } else {
            Object object = ServiceLocator.getChannelDispatcher().request(AnalyticsChannel.valueOf(flag), name, args);
            if (object != null) {
                return object.toString();
            }
            return "";
        }
    }

    public static void customMethod(String flag, String name, String args) {
        // The delegate takes priority, as in the three-argument customMethodByString; the
        // dispatcher is used only when no delegate is registered.
        if (SDJniDelegate.getDelegate() != null) {
            SDJniDelegate.getDelegate().customMethod(flag, name, args);
        } else {
            // Without a delegate `flag` must name an `AnalyticsChannel` constant, as in
            // `customMethodByString`.
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.valueOf(flag), name, args);
        }
    }

    public static void logException(Throwable e) {
        // Sends the throwable itself, on the same channel and key that customMethod uses when it
        // wraps a message in an Exception.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics, "916a17c4b16b4fb55dddabdcc3add5ee", e);
    }

    public static String getAppVersion() {
        // The same value that customMethodByString returns for "GetAppVersion".
        return AppInfo.getVersionName();
    }

    public static void UnitySendMessage(String objectName, String methodName, String value) {
        // The message is dropped when no delegate is registered; there is no local fallback.
        if (SDJniDelegate.getDelegate() != null) {
            SDJniDelegate.getDelegate().UnitySendMessage(objectName, methodName, value);
        }
    }
}
