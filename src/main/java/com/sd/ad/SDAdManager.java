/*
 * Routes ad check, show and close requests, given as JSON strings or typed calls, through a
 * per-placement config table before handing them to the ad adapter. AddAdObject fills that table,
 * keyed by placement id, and a second map keyed by "type_index". noteAdData updates each entry's
 * show count, kept in preferences under "Ad_" + placeId, and its last-shown time; checkAdStatus
 * reads both. Each request first passes through checkCanReplaceAdType, which may swap a banner or
 * interstitial type for its configured counterpart. Then checkAdStatus runs and sets the shared
 * isRemoteAd field, which its caller reads right afterwards to tell "config refused" from "no
 * config".
 */
package com.sd.ad;

import android.app.Activity;

import com.sd.ad.base.SDAdBase;
import com.sd.ad.base.SDAdSimpleBase;
import com.sd.ad.data.SDAdCondition;
import com.sd.ad.data.SDAdConfigData;
import com.sd.ad.data.SDAdInfo;
import com.sd.ad.data.SDAdObject;
import com.sd.ad.data.SDAdParam;
import com.sd.util.SDBundle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.util.AppInfo;
import app.util.JsonUtils;
import app.util.PrefsStore;

import parsing.ParamParser;

import event.codes.CallResult;
import event.codes.ChannelKey;
import event.codes.StringTable;

import logging.Logger;

import callback.CmpCallback;

import consent.ConsentChecker;

import services.ServiceLocator;

import channel.AnalyticsChannel;

public class SDAdManager {

    /**
     * Copy of the request held while the consent dialog is open; the callback replays the show
     * with it, then recycles and clears it.
     */
    private SDAdParam _adData;
    /**
     * Filled lazily by getAdBase; read it through that method rather than directly.
     */
    SDAdBase mAdBase;
    /**
     * One entry per placement id; AddAdObject replaces an existing entry's config but keeps its
     * count and last-shown time.
     */
    private final Map<String, SDAdObject> mAdObjectHandlers = new HashMap<String,SDAdObject>(){};
    /**
     * Keyed "AdType_AdIdx", e.g. AdType 3 and AdIdx 2 give "3_2"; only the first object registered
     * under a key is stored.
     */
    private final Map<String, SDAdObject> mAdObjectGroupHandlers = new HashMap<String,SDAdObject>(){};

    /**
     * Rewritten by every checkAdStatus call: true whenever the placement has a config entry,
     * whether or not the check passed.
     */
    private boolean isRemoteAd = false;

    /**
     * Type codes not listed here, e.g. 15 or 401, come back as their decimal string.
     */
    public static String GetAdTypeName(int type){
        switch (type){
            case 1:return "bannerTop";
            case 2:return "banner";
            case 3:return "int";
            case 4:return "reward";
            case 5:return "native";
            case 6:return "fullScreen";
            case 7:return "splash";
            case 8:return "bannerNative";
            case 9:return "bannerNativeTop";
            case 11:return "Interactive";
            case 12:return "reward-int";
            case 13:return "native-int";
            case 14:return "graphic-int";
            case 16:return "collapsibleBanner";
            case 17:return "collapsibleBannerTop";
            case 100:return "crossCard";
            case 101:return "crossFolder";
            case 102:return "crossIcon";
            case 103:return "crossIcons";
            case 104:return "crossFloat";
            case 201:return "IAIcon";
            case 202:return "IAInteractive";
            case 203:return "IAWall";
        }
        return String.valueOf(type);
    }

    private int GetParamByKey(SDAdCondition condition, SDAdParam param){
        return GetParamByKey(condition.key, param);
    }

    /**
     * Type 3 gives "game_ad_interstitial" and every other type "game_ad_video"; the bundle is
     * recycled right after sending, so it must not be kept.
     */
    public static void adTrack(int type, String placeId, String eventType){
        String eventName = type == SDAdsType.AT_Interstitial ? "game_ad_interstitial" : "game_ad_video";
        SDBundle bundle = SDBundle.of(StringTable.EVENT_TYPE,eventType);
        bundle.putString(StringTable.PLACE_ID,placeId);
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio,
                "944fdbe8d80cdfca5e83696d9981e508" , eventName ,bundle);
        bundle.recycle();
    }

    /**
     * Only these six types may be swapped for a counterpart in checkCanReplaceAdType.
     */
    boolean getCanReplaceAdType(int adType){
        return adType == SDAdsType.AT_Banner_Bottom
                || adType == SDAdsType.AT_Banner_Top
                || adType == SDAdsType.AT_Interstitial
                || adType == SDAdsType.AT_Banner_Native_Top
                || adType == SDAdsType.AT_Banner_Native
                || adType == SDAdsType.AT_Native_Int;
    }

    /* 检查广告是否开启 */
    private boolean checkAdStatus(SDAdParam param){
        // Reset first so a true left by an earlier call cannot leak into this result.
        isRemoteAd = false;
        if (mAdObjectHandlers.containsKey(param.mCpPlaceId)){
            isRemoteAd = true;
            SDAdObject adObject = mAdObjectHandlers.get(param.mCpPlaceId);
            if (adObject != null){
                // The stored play time is compared with ProtectionTime seconds times 1000; until
                // it reaches that, the method returns false without logging anything.
                long playTime = PrefsStore.getLong(StringTable.ELAPSED_TIME);
                // Status 0 blocks the placement outright.
                if (adObject.mAdConfigData.Status == 0){
                    String message = "CheckAdStatus Ads is closed！ " + adObject.mAdConfigData.toString();
                    Logger.info("sd_ad",message);
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics,
                            "29ee04863b6faa3f84e99b890ec5d6a1",message);
                }else if (adObject.mCount >= adObject.mAdConfigData.Total && adObject.mAdConfigData.Total != 9999){
                    // A Total of 9999 is exempt from this cap, and noteAdData also stops counting
                    // for it.
                    String message = "CheckAdStatus Ads have been shown! target =" + adObject.mAdConfigData.Total
                            + "; curCount=" + adObject.mCount;
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics,
                            "29ee04863b6faa3f84e99b890ec5d6a1",message);
                    Logger.warn(message);
                }else if (playTime >= adObject.mAdConfigData.ProtectionTime * 1000L){
                    /* 广告保护(屏蔽)限制 */
                    if (adObject.mLastTime != 0){
                        long curTime = System.currentTimeMillis();
                        // Example: CdTime 30 and the last show 20 s ago give 20000 < 30000, so the
                        // check fails and is reported.
                        long cdTime = curTime - adObject.mLastTime;
                        long tmpTime = adObject.mAdConfigData.CdTime *1000L;
                        if ( cdTime >= tmpTime){
                            return true;
                        }
                        String message = "CheckAdStatus Ad cd! targetCd =" + adObject.mAdConfigData.CdTime
                                + "; curTime=" + cdTime;
                        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics,
                                "29ee04863b6faa3f84e99b890ec5d6a1",message);
                        Logger.warn(message);
                    }else return true;
                }
            }
        }else{
            // With no entry the result is false but isRemoteAd stays false, so callers fall back
            // to the adapter's own check.
            String message = " CheckAdStatus Ads is null！placeId:" + param.mCpPlaceId;
            Logger.info("sd_ad",Logger.typeName(param.mType),message);
        }
        return false;
    }

    /* 插屏、激励、开屏类广告展示前需要检查 */
    private boolean isNeedCheck(SDAdParam param){
        // These full-screen types go through the adapter check, the consent step and an OnFailed
        // report; banners and the rest skip all three.
        int adType = param.mType;
        return adType == SDAdsType.AT_Interstitial
                || adType == SDAdsType.AT_IntGraphic
                || adType == SDAdsType.AT_RewardVideo
                || adType == SDAdsType.AT_Int_RewardVideo
                || adType == SDAdsType.AT_Native_Int
                || adType == SDAdsType.AT_Splash;
    }

    /**
     * Shows through the adapter. For gated types it first requires the adapter's checkConfigAd,
     * and it defers the show when the consent adapter is ready but has not shown its dialog.
     */
    private boolean showConfigAd2(SDAdParam param){
        boolean isNeedCheck = isNeedCheck(param);
        boolean canShow = isNeedCheck ? getAdBase().checkConfigAd(param) : true;

        if (isNeedCheck && canShow &&
                ServiceLocator.getAnalyticsStore().isConsentGranted()){
            ConsentChecker cmp = (ConsentChecker) ServiceLocator.getAdapterManager()
                    .getAdapter("sd_google_cmp");
            if (cmp != null && cmp.isReady()){
                if(!cmp.isConsentShown()){
                    // Cloned because showAd recycles its param as soon as this call returns, while
                    // the callback runs later.
                    _adData = param.cloneAdParam();
                    cmp.requestConsent(ServiceLocator.getLaunchActivity().getActivity(), 1, new CmpCallback() {
                        @Override
                        public void onCallBack(int status, String message) {
                            // Only statuses 1 to 3 replay the show, through a recursive call that
                            // now finds the dialog already shown.
                            if (status == 1 || status == 2 || status == 3){
                                showConfigAd2(_adData);
                                if (_adData != null){
                                    _adData.Recycle();
                                    _adData = null;
                                }
                            }
                        }
                    });
                    // Both flags are cleared so this call returns false without reporting
                    // OnFailed; the real outcome comes from the callback.
                    canShow = false;
                    isNeedCheck = false;
                }
            }
        }

        if (canShow){
            getAdBase().showConfigAd(param);
            return true;
        }else{
            Logger.warn("sd_ad","ShowConfigAd2()=> Ad check is false！" + param.mCpPlaceId);
            /* 检查不通过 */
            if (isNeedCheck){
                // Banners and other ungated types fail quietly, with no OnFailed call.
                getAdBase().OnFailed(param.mType,param.mCpPlaceId);
            }
            return false;
        }

    }

    /**
     * Replaces every occurrence of each StringTable placeholder with the param's current number;
     * e.g. with mGameCount 5, the GAME_COUNT token becomes "5". Other text is left as it is.
     */
    String GetEvaluator(String qsKey, SDAdParam param){
        String result = qsKey;
        if (result.contains(StringTable.GAME_COUNT)){
            result = result.replace(StringTable.GAME_COUNT,String.valueOf(GetParamByKey(StringTable.GAME_COUNT,param)));
        }
        if (result.contains(StringTable.ROUND_COUNT)){
            result = result.replace(StringTable.ROUND_COUNT,String.valueOf(GetParamByKey(StringTable.ROUND_COUNT,param)));
        }
        if (result.contains(StringTable.STAGE)){
            result = result.replace(StringTable.STAGE,String.valueOf(GetParamByKey(StringTable.STAGE,param)));
        }
        return result;
    }

    /**
     * Any key other than the three known ones yields 0.
     */
    int GetParamByKey(String key, SDAdParam param){
        if (Objects.equals(key,StringTable.GAME_COUNT)) return param.mGameCount;
        else if(Objects.equals(key,StringTable.ROUND_COUNT)) return param.mRoundCount;
        else if(Objects.equals(key,StringTable.STAGE)) return param.mStage;
        return 0;
    }

    boolean onCheckConfigAd(SDAdParam param){
        // The WhitePackage channel skips every check and returns true, even for a null param.
        if (AppInfo.getChannel().equals(ChannelKey.WhitePackage.decrypt())) return true;
        if (param == null) return false;
        // Tracked before any type swap, so the event uses the type the caller asked for.
        if(param!=null&&(param.mType == SDAdsType.AT_Interstitial || param.mType == SDAdsType.AT_RewardVideo)){
            adTrack(param.mType,param.mCpPlaceId,"trigger");
        }
        // The swap changes the caller's param in place.
        param = checkCanReplaceAdType(param);
        if (getAdBase()!=null){
            // Config passes: the adapter decides. Config exists but fails: false. No config: the
            // adapter alone decides.
            if (checkAdStatus(param)){
                return getAdBase().checkConfigAd(param);
            }else if (isRemoteAd){
                Logger.warn("Ad not filling well！" + param.mCpPlaceId);
                return false;
            }else{
                return getAdBase().checkConfigAd(param);
            }
        }
        return false;
    }

    /**
     * Swaps 2↔8, 1↔9 and 3↔13 when the placement's configured AdType is the counterpart. Example:
     * a request for type 3 with config AdType 13 becomes 13, and goes back to 3 if the adapter
     * cannot show 13. Returns the same object it was given.
     */
    SDAdParam checkCanReplaceAdType(SDAdParam param){
        if (!mAdObjectHandlers.isEmpty()&&getCanReplaceAdType(param.mType)
                && mAdObjectHandlers.containsKey(param.mCpPlaceId)){
            SDAdObject adObject = mAdObjectHandlers.get(param.mCpPlaceId);
            if (adObject != null && adObject.mAdConfigData.AdType != param.mType){
                int adType = param.mType;
                int curAdType = adObject.mAdConfigData.AdType;
                if (adType == SDAdsType.AT_Banner_Bottom && curAdType == SDAdsType.AT_Banner_Native
                        || adType == SDAdsType.AT_Banner_Native && curAdType == SDAdsType.AT_Banner_Bottom){
                    param.mType = curAdType;
                }
                if (adType == SDAdsType.AT_Banner_Top && curAdType == SDAdsType.AT_Banner_Native_Top
                        || adType == SDAdsType.AT_Banner_Native_Top && curAdType == SDAdsType.AT_Banner_Top){
                    param.mType = curAdType;
                }
                if (adType == SDAdsType.AT_Interstitial && curAdType == SDAdsType.AT_Native_Int
                        || adType == SDAdsType.AT_Native_Int && curAdType == SDAdsType.AT_Interstitial){
                    param.mType = curAdType;
                }
                // Revert when the adapter's check fails for the swapped type.
                if (adType != param.mType){
                    if (!GetCanShowAd(param)){
                        param.mType = adType;
                    }
                }
            }
        }
        return param;
    }



    boolean onShowConfigAd(SDAdParam param){
        if (param == null) return false;
        param = checkCanReplaceAdType(param);
        // AppLuck requests go to their own adapter and return false even after showing.
        if (param.mType == SDAdsType.Icon_AppLuck){
            SDAdSimpleBase adBase = (SDAdSimpleBase) ServiceLocator.getAdapterManager().getAdapter("sd_appluck");
            if (null != adBase) adBase.showAd(param);
            return false;
        }else if (param.mType >= SDAdsType.Cross_Card && param.mType <= SDAdsType.Cross_Float
                || param.mType >= SDAdsType.H5GameIcon && param.mType <=SDAdsType.H5GameLast){
            return false;
        }else if (getAdBase()!=null){
            boolean isOk = true;
            // Same three-way split as onCheckConfigAd, but a failing config also reports OnFailed
            // to the adapter.
            if (checkAdStatus(param)){
                isOk = showConfigAd2(param);
            }else if (isRemoteAd){
                isOk = false;
                Logger.warn("sd_ad","Ad not filling well！" + param.mCpPlaceId);
                getAdBase().OnFailed(param.mType,param.mCpPlaceId);
            }else{
                /* remoteConfig不存在时直接返回广告 */
                isOk = showConfigAd2(param);
            }
            return isOk;
        }else{
            Logger.debug("sd_ad","Ad lib does not exist ");
            // Without an adapter, only the WhitePackage channel simulates a successful reward
            // through whichever reflective bridge method can be found.
            if (AppInfo.getChannel().equals(ChannelKey.WhitePackage.decrypt())){
                try{
                    SDAdInfo jsonData = SDAdInfo.Create();
                    jsonData.mType = param.mType;
                    jsonData.mStatus = CallResult.CALL_SUCCESS.getCode();
                    jsonData.mPlaceId = param.mCpPlaceId;

                    // The single-argument bridge is tried first; the one that also takes the
                    // launch Activity is the fallback.
                    Method push = JsonUtils.findMethod("com.sd.service.SDPushMessageToUnity",
                            "OnVideoAdReward", SDAdInfo.class);
                    if(null == push) {
                        Logger.debug("sd_ad", "not is unity");

                        Method pushJni = JsonUtils.findMethod("com.sd.base.PushJniService",
                                "OnVideoAdRewardTest", Activity.class, SDAdInfo.class);
                        if (null != pushJni) {
                            pushJni.invoke(this, ServiceLocator.getLaunchActivity().getActivity(), jsonData);
                        } else {
                            Logger.debug("sd_ad", "not get cocos2dx");
                        }
                    } else {
                        push.invoke(this, jsonData);
                    }
                    SDAdInfo.Recycle(jsonData);
                    // Returns true even when neither bridge is found; only an exception leads to
                    // false.
                    return true;
                }catch (Exception e){
                    Logger.debug("sd_ad",e.getMessage());
                }
            }
        }

        return false;
    }

    /**
     * Asks the adapter alone and ignores the config table, so calling it from
     * checkCanReplaceAdType causes no recursion.
     */
    boolean GetCanShowAd(SDAdParam param){
        if (getAdBase()!=null){
            return getAdBase().checkConfigAd(param);
        }
        return false;
    }

    public void onLoadAd(int adType, String placeId){
    }

    /**
     * Applies the same type swap as a show, so a close reaches the type that was actually shown.
     */
    void OnCloseConfigAd(SDAdParam param){
        if (param == null) return;
        param = checkCanReplaceAdType(param);
        if (param.mType == SDAdsType.Icon_AppLuck){
            SDAdSimpleBase adBase = (SDAdSimpleBase) ServiceLocator.getAdapterManager().getAdapter("sd_appluck");
            if (adBase != null){
                adBase.closeConfigAd(param);
            }
        }else if (param.mType < SDAdsType.Cross_Card  || param.mType > SDAdsType.Cross_Float
                && param.mType < SDAdsType.H5GameIcon || param.mType > SDAdsType.H5GameLast){
            if (getAdBase()!= null){
                getAdBase().closeConfigAd(param);
            }
        }
    }

    /**
     * Only a non-null adapter is cached, so a null result is looked up again on the next call.
     */
    public SDAdBase getAdBase(){
        if (mAdBase == null){
            mAdBase = ServiceLocator.getAdapterManager().getAdBase("sd_ad");
        }
        return mAdBase;
    }

    public void init(){}

    public void showConfigAd(String jsonData){
        // ParamParser is tried first; a plain JSON parse is the fallback when it yields null. The
        // show's result is discarded.
        SDAdParam param = ParamParser.parse(jsonData,7,SDAdParam.class);
        if (param == null){
            param = com.alibaba.fastjson2.JSON.parseObject(jsonData,SDAdParam.class);
        }
        onShowConfigAd(param);
    }

    public boolean showConfigAd(SDAdParam param){
        return onShowConfigAd(param);
    }

    public void CloseConfigAd(String jsonData) {
        // Parsed the same way as in showConfigAd(String).
        SDAdParam param = ParamParser.parse(jsonData,7,SDAdParam.class);
        if (param == null){
            param = com.alibaba.fastjson2.JSON.parseObject(jsonData,SDAdParam.class);
        }
        OnCloseConfigAd(param);
    }

    public void CloseConfigAd(SDAdParam param){
        OnCloseConfigAd(param);
    }

    /**
     * Parse failures, including a null config, are caught and logged. An update leaves the group
     * map untouched.
     */
    public void AddAdObject(String jsonData){
        try{
            SDAdConfigData adConfigData = com.alibaba.fastjson2.JSON.parseObject(jsonData,SDAdConfigData.class);
            if (mAdObjectHandlers.containsKey(adConfigData.CpPlaceId)){
                SDAdObject adObject = mAdObjectHandlers.get(adConfigData.CpPlaceId);
                if (adObject != null){
                    adObject.mAdConfigData = adConfigData;
                }
            }else {
                SDAdObject adObject = new SDAdObject();
                adObject.mAdConfigData = adConfigData;
                // A new placement resumes the show count persisted by noteAdData, so the Total cap
                // holds across restarts.
                adObject.mCount = PrefsStore.getInt("Ad_" + adObject.mAdConfigData.CpPlaceId);
                mAdObjectHandlers.put(adObject.mAdConfigData.CpPlaceId,adObject);
                String groupKey = adObject.mAdConfigData.AdType + "_" + adObject.mAdConfigData.AdIdx;
                if (!mAdObjectGroupHandlers.containsKey(groupKey)){
                    mAdObjectGroupHandlers.put(groupKey,adObject);
                }
            }

        }catch (Exception e){
            Logger.error("sd_ad",e);
        }

    }

    public void setAllData(){
        if (!mAdObjectHandlers.containsKey("")){
            SDAdObject adObject = new SDAdObject();
            adObject.mAdConfigData = com.alibaba.fastjson2.JSON.parseObject("",SDAdConfigData.class);
            adObject.mCount = PrefsStore.getInt("Ad_" + "");
            mAdObjectHandlers.put("",adObject);
        }
    }

    public SDAdObject GetAdObject(String placeId){
        return mAdObjectHandlers.get(placeId);
    }

    public boolean checkConfigAd(String jsonData){
        // Parsed the same way as in showConfigAd(String).
        SDAdParam param = ParamParser.parse(jsonData,7,SDAdParam.class);
        if (param == null){
            param = com.alibaba.fastjson2.JSON.parseObject(jsonData,SDAdParam.class);
        }
        return onCheckConfigAd(param);
    }

    public boolean checkConfigAd(SDAdParam param){
        return onCheckConfigAd(param);
    }

    /**
     * True only when the placement has a config entry.
     */
    public boolean checkRemoteAd(String placeId){
        if(!mAdObjectHandlers.isEmpty()){
            return mAdObjectHandlers.containsKey(placeId);
        }else return false;
    }

    public void showAd(int type,String placeId,int posX,int posY){
        // Pooled param recycled after the call; a deferred consent replay uses its own clone.
        SDAdParam param = SDAdParam.Create();
        param.mType = type;param.mCpPlaceId = placeId;
        param.mPosX = posX;param.mPosY = posY;
        onShowConfigAd(param);
        param.Recycle();
    }

    public void showAd(int type,String placeId){
        SDAdParam param = SDAdParam.Create();
        param.mType = type;param.mCpPlaceId = placeId;
        onShowConfigAd(param);
        param.Recycle();
    }

    /**
     * Builds a pooled param, runs the full check and recycles the param before returning.
     */
    public boolean checkAd(int type,String placeId){
        SDAdParam param = SDAdParam.Create();
        param.mType = type;param.mCpPlaceId = placeId;
        boolean canShow = onCheckConfigAd(param);
        param.Recycle();
        return canShow;
    }
    public void closeAd(int type){
        SDAdParam param = SDAdParam.Create();
        // Only the type is set; with no placement id, no config entry matches and the type is
        // never swapped.
        param.mType = type;
        OnCloseConfigAd(param);
        param.Recycle();
    }

    /**
     * Call after a show. The count grows unless Total is 9999, and it is persisted. Only
     * full-screen types set mLastTime, so banners are never under a cooldown.
     */
    public void noteAdData(int type,String placeId){
        SDAdObject adObject = mAdObjectHandlers.get(placeId);
        if (adObject == null){
            Logger.info("sd_ad","NoteAdData Ad does not exist " + placeId);
        }else {
            if (adObject.mAdConfigData.Total != 9999){
                adObject.mCount++;
                PrefsStore.putInt("Ad_" + placeId,adObject.mCount);
            }
            if (type == SDAdsType.AT_Interstitial || type == SDAdsType.AT_RewardVideo || type == SDAdsType.AT_Native_Int || type == SDAdsType.AT_IntGraphic || type == SDAdsType.AT_Int_RewardVideo){
                adObject.mLastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Returns the first config registered for the pair, e.g. (3, 2) looks up "3_2".
     */
    public SDAdObject getAdObjectByIdx(int adType,int adIdx){
        String tmp = adType + "_" + adIdx;
        return mAdObjectGroupHandlers.get(tmp);
    }

}
