/*
 * Base for an ad adapter that creates ad objects from JSON config, keeps them in mAdMap under
 * "type_idx" keys and drives them through delayed messages on the shared handler. init() must run
 * before creatorAd, getAdObj or the lifecycle loops, because it creates the maps they use. Actions
 * such as "Init" or "Load" travel in a pooled Bundle, and myHandleMessage looks up the target ad
 * by map key and calls it. Scene requests made before an ad exists are remembered, and
 * initNewObjEnd replays them once creation is done. Scene names resolve to place data through a
 * cache filled from the config.
 */
package com.sd.ad.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.sd.ad.SDAdListener;
import com.sd.ad.SDAdsStatus;
import com.sd.ad.SDAdsType;
import com.sd.ad.data.SDAdInfo;
import com.sd.model.SDParamAd;
import com.sd.model.SDParamIdx;

import java.util.HashMap;
import java.util.Map;

import app.util.AppInfo;
import app.util.BundlePool;

import event.codes.CallResult;
import event.codes.StringTable;

import logging.Logger;

import services.ServiceLocator;

public class SDAdBase extends SDAdSimpleBase {
    protected SDAdListener mListener;
    /**
     * Filled by creatorAd with keys from getAdKey, such as "2_1"; stays null until init() runs, so
     * the lifecycle loops need init() first.
     */
    protected Map<String, SDAdInterface> mAdMap;
    /**
     * Maps an ad key to the first scene requested before that ad existed; initNewObjEnd sets it to
     * null, after which nothing more is recorded.
     */
    protected Map<String, String> mFirstShowScene;
    private boolean isNewObjEnd = false;

    /**
     * Caches getParamIdx results per scene, including null results, so a missing scene is parsed
     * from mAdSceneObject only once.
     */
    protected Map<String, SDParamIdx> mSceneMap;
    protected JSONObject mAdSceneObject;

    protected boolean mIsDebug = false;
    protected String mTagName = "sd_ad";

    protected boolean mIsLowEndDevice = false;
    protected boolean mIsAmazon = false;

    /**
     * Reports the failure through the listener of the adapter registered as "sd_ad", which need
     * not be this instance, as a reward callback with CALL_FAILED; info is recycled after the
     * call, so the listener must not keep it.
     */
    public void OnFailed(int mType, String mPlaceId) {
        SDAdBase base = ServiceLocator.getAdapterManager().getAdBase("sd_ad");
        if (base != null && base.getListener() != null) {
            SDAdInfo info = SDAdInfo.Create();
            info.mType = mType;
            info.mStatus = CallResult.CALL_FAILED.getCode();
            info.mPlaceId = mPlaceId;
            base.getListener().onVideoAdReward(info);
            SDAdInfo.Recycle(info);
        }
    }

    /**
     * Queues "Init" for each ad whose AutoInit is 1, with Delay given in seconds; Delay 3 gives
     * 3000 ms, and the cast to long comes before the multiply. The message what becomes 191000
     * plus the ad type.
     */
    protected void initSubSdK() {
        Logger.info(mTagName, "InitSubSdK()=> Start the initial scene SDK.");
        for (Map.Entry<String, SDAdInterface> entry : mAdMap.entrySet()) {
            String key = entry.getKey();
            SDAdInterface sdai = entry.getValue();
            if (sdai.AutoInit == 1) {
                sendMessageDelayed(key, "Init", sdai.mType, (long) sdai.mParamAd.Delay * 1000);
            }
        }
        ServiceLocator.getAppState().setSubSdkStarted(true);
    }

    /**
     * Calls init() first so the maps exist; if the config has no params, mAdSceneObject stays null
     * and getParamIdx returns null for every scene.
     */
    protected void initActivity(Activity activity) {
        init();
        if (ServiceLocator.getConfig().getParams() != null) {
            this.mAdSceneObject = ServiceLocator.getConfig().getParams().getJSONObject("aa8d186eba2692bd5ebcb713d16052f0");
        } else {
            Logger.error(mTagName, "Init()=> mAdSceneObject is null");
        }

        if (Logger.isDebug()) {
            Logger.info(mTagName,"Init()=> admob id:" , AppInfo.getMetaData("com.google.android.gms.ads.APPLICATION_ID"));
        }
    }

    /**
     * Empty hook; myHandleMessage calls it for message what 8003.
     */
    protected void initMain() {

    }

    /**
     * Shows the remembered first scene on the first Banner_Native ad, or else on the first Banner ad, then drops the remembered scenes.
     */
    protected void initNewObjEnd() {
        // Set before replaying so addFirstShowScene stops recording from here on.
        this.isNewObjEnd = true;
        //first try 8 , then 2
        if (!checkFirstAdInterface("8_1")) {
            // Tried only when the first key showed nothing, so at most one remembered scene is
            // shown.
            checkFirstAdInterface("2_1");
        }
        // Once this is null, checkFirstAdInterface always returns false.
        if (mFirstShowScene != null){
            mFirstShowScene.clear();
            mFirstShowScene = null;
        }
    }

    /**
     * Returns true only when the ad exists, its status is still Ad_None and a scene was recorded
     * for this key; only then is showAd called.
     */
    private boolean checkFirstAdInterface(String key) {
        if (mFirstShowScene == null){
            return false;
        }
        SDAdInterface sdai = getAdObj(key);
        if (sdai == null) {
            return false;
        }
        if (sdai.mAdStatus == SDAdsStatus.Ad_None) {
            if (mFirstShowScene.containsKey(key)) {
                sdai.showAd(mFirstShowScene.get(key));
                return true;
            }
        }
        return false;
    }

    /**
     * Remembers a scene to show on the ad of mapKey once the ads are created.
     */
    protected void addFirstShowScene(String mapKey, String scene) {
        // The first scene recorded per key wins; later requests for the same key are ignored.
        if (!this.isNewObjEnd) {
            if (mFirstShowScene != null && !mFirstShowScene.containsKey(mapKey)) {
                Logger.debug(mTagName, "AddFirstShowScene()=> " , mapKey , scene);
                mFirstShowScene.put(mapKey, scene);
            }
        }
    }

    @Override
    protected void init() {
        if (this.isInit) {
            return;
        }
        this.isInit = true;
        this.mAdMap = new HashMap<>();
        this.mSceneMap = new HashMap<>();
        this.mFirstShowScene = new HashMap<>();
    }

    /**
     * Returns null when the map is not yet created or the key is absent.
     */
    protected SDAdInterface getAdObj(String key) {
        if (this.mAdMap != null && this.mAdMap.containsKey(key)) {
            return this.mAdMap.get(key);
        }
        return null;
    }

    /**
     * When a Banner_Native ad is not loaded but the first Banner_Bottom ad is, the native ad is
     * marked closed and the bottom banner shows with the native ad's place id; otherwise nothing
     * changes.
     */
    public void changeScene(SDAdInterface sdai) {
        if (sdai != null) {
            if (sdai.mType == SDAdsType.AT_Banner_Native && !sdai.mIsLoaded) {
                SDAdInterface sdai2 = getAdObj(SDAdsType.AT_Banner_Bottom, 1);
                if (sdai2 != null && sdai2.mIsLoaded) {
                    sdai.mAdStatus = SDAdsStatus.Ad_Close;
                    Logger.warn(mTagName, "ChangeScene()=> Banner_Native change Banner_Bottom");
                    sdai2.showAd(sdai.mPlaceId);
                }
            }
        }
    }

    /**
     * An empty second name means no paired second config.
     */
    public <T extends SDAdInterface> void creatorAd(String paramName, Class<T> clazz, int type) {
        creatorAd(paramName, "", clazz, type);
    }

    /**
     * Builds one ad per entry of the Value array through the constructor (Activity, SDParamAd,
     * int), with index m + 1, so the first entry becomes key "type_1". An existing key is
     * overwritten. Any exception, including a missing constructor, is logged and ends the loop,
     * and ads already added stay in the map.
     */
    public <T extends SDAdInterface> void creatorAd(String paramName,String paramName2, Class<T> clazz, int type) {
        try {
            if (this.mParaObject == null){
                Logger.exception(mTagName, new Exception("CreatorAd  mParaObject id is null"));
                return;
            }
            JSONObject bdp =  this.mParaObject.getJSONObject(paramName);

            // paramName2 must be non-null; only an empty string turns the second config off.
            boolean isUserSecondParam = !paramName2.isEmpty();
            JSONArray secondParams = null;
            if (isUserSecondParam){
                JSONObject bdp2 =  this.mParaObject.getJSONObject(paramName2);
                if (bdp2 != null){
                    secondParams = bdp2.getJSONArray(StringTable.Value);
                }
            }
            if (bdp != null) {
                JSONArray arr_param = bdp.getJSONArray(StringTable.Value);
                for (int m = 0; m < arr_param.size(); m++) {
                    SDParamAd sdParamAd = arr_param.getObject(m,SDParamAd.class);
                    SDAdInterface sdai  = clazz.getConstructor(Activity.class, SDParamAd.class, int.class).newInstance(getActivity(), sdParamAd, type);
                    sdai.SetIdx(m + 1);

                    // AutoInit comes from the group object, so every ad of this call gets the same
                    // value.
                    sdai.AutoInit = bdp.getIntValue(StringTable.AutoInit);

                    String mapId = getAdKey(type,sdai.mIdx);
                    sdai.SetMapKey(mapId);
                    this.mAdMap.put(mapId, sdai);

                    // Second params pair with ads by position; extra entries are ignored, and ads
                    // past the end of the array keep mParamAd2 as it was.
                    if (secondParams != null){
                        if (m < secondParams.size()){
                            sdai.mParamAd2 = secondParams.getObject(m,SDParamAd.class);
                        }
                    }
                    Logger.verbose(mTagName, "CreatorAd()=> " , Logger.typeName(sdai.mType) ,": value:" ,sdParamAd.Value , ": otherValue:" , sdParamAd.OtherValue);
                }
            } else {
                Logger.warn(mTagName, "CreatorAd()=> " , Logger.typeName(type), " is not creator, param id is null");
            }
        } catch (Exception e) {
            Logger.exception(mTagName, e);
        }
    }

    /**
     * Type 2 with index 1 gives "2_1".
     */
    protected String getAdKey(int adType, int idx) {
        return adType + "_" + idx;
    }

    /**
     * Fallback to a related ad is on by default.
     */
    protected SDAdInterface getAdObj(int adType, int idx) {
        return getAdObj(adType, idx,true);
    }

    /**
     * If the key is missing and fallback is allowed, the first ad of a related type is used
     * instead: collapsible and native banners go to bottom or top banners, and IntGraphic goes to
     * Interstitial. Other types return null. The substitute lookup does no further fallback.
     */
    protected SDAdInterface getAdObj(int adType, int idx,boolean isDisableMainAd) {
        String key = getAdKey(adType, idx);
        SDAdInterface sdai = getAdObj(key);
        if (sdai == null && isDisableMainAd){
            if (adType == SDAdsType.CollapsibleBanner) {
                Logger.debug(mTagName ,"GetAdObj()=>" , Logger.typeName(adType) , " to Banner_Bottom");
                sdai = getAdObj(SDAdsType.AT_Banner_Bottom, 1);
            } else if (adType == SDAdsType.CollapsibleBannerTop) {
                Logger.debug(mTagName ,"GetAdObj()=>" , Logger.typeName(adType) , " to Banner_Bottom");
                sdai = getAdObj(SDAdsType.AT_Banner_Top, 1);
            } else if (adType == SDAdsType.AT_Banner_Native) {
                Logger.debug(mTagName ,"GetAdObj()=>" , Logger.typeName(adType) , " to Banner_Bottom");
                sdai = getAdObj(SDAdsType.AT_Banner_Bottom, 1);
            } else if (adType == SDAdsType.AT_IntGraphic) {
                Logger.debug(mTagName ,"GetAdObj()=>" , Logger.typeName(adType) , " to Interstitial");
                sdai = getAdObj(SDAdsType.AT_Interstitial, 1);
            }
        }
        return sdai;
    }

    /**
     * Records the scene for a missing key, which only takes effect before initNewObjEnd, then
     * falls back recursively with the same scene. The substitute key is recorded too if it is also
     * missing.
     */
    protected SDAdInterface getAdObj(int adType, int idx, String scene) {
        String key = getAdKey(adType, idx);
        SDAdInterface sdai = getAdObj(key);
        if (sdai == null) {
            addFirstShowScene(key, scene);
        }
        if (sdai == null) {
            if (adType == SDAdsType.AT_Banner_Native) {
                sdai = getAdObj(SDAdsType.AT_Banner_Bottom, 1, scene);
            } else if (adType == SDAdsType.AT_IntGraphic) {
                sdai = getAdObj(SDAdsType.AT_Interstitial, 1, scene);
            }
        }
        return sdai;
    }


    public void setListener(SDAdListener listener) {
        this.mListener = listener;
    }

    public SDAdListener getListener() {
        return this.mListener;
    }

    /**
     * Encodes the action into the message what: 190000 plus an offset per action, and unknown
     * names add nothing. "Load" with what 5 gives 192005; a what of 1000 or more would overlap the
     * next action's range.
     */
    protected int getWhatValue(String actionName) {
        int newWhat = 190000;
        switch (actionName) {
            case "Init":
                newWhat += 1000;
                break;
            case "Load":
                newWhat += 2000;
                break;
            case "Status":
                newWhat += 3000;
                break;
            case "CheckStatus":
                newWhat += 4000;
                break;
            case "CloseTip":
                newWhat += 5000;
                break;
            default:
                break;
        }

        return newWhat;
    }

    /**
     * Removes messages only when given the same action name and what used when sending, since the
     * same sum is computed.
     */
    public void removeMessages(String actionName, int what) {
        int newWhat = getWhatValue(actionName) + what;
        ServiceLocator.getHandler().removeMessages(newWhat);
    }

    /**
     * A bundle without an action name is logged and not sent.
     */
    public void sendMessageDelayed(Bundle bundle, int what, long delayMillis) {
        if (bundle != null) {
            Message m = Message.obtain();
            String actionName = bundle.getString(StringTable.ActionName);
            if (actionName != null) {
                m.what = getWhatValue(actionName) + what;
                m.setData(bundle);
                ServiceLocator.getHandler().sendMessageDelayed(m, delayMillis);
            } else {
                Logger.exception("sd_ad", new Exception("SendMessageDelayed actionName is null"));
            }
        }
    }

    /**
     * The bundle comes from BundlePool; myHandleMessage returns it to the pool after handling.
     */
    public void sendMessageDelayed(String mapKey, String actionName, int what, long delayMillis) {
        Bundle m = BundlePool.obtain();
        m.putString(StringTable.MapKey, mapKey);
        m.putString(StringTable.ActionName, actionName);
        sendMessageDelayed(m, what, delayMillis);
    }

    /**
     * The what is used as is, with no action offset; sending 8003 this way reaches initMain,
     * because getData on an empty message gives an empty bundle, not null.
     */
    public void sendMessageDelayed(int what, long delayMillis) {
        ServiceLocator.getHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void myHandleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null){
            return;
        }

        // 8003 is checked before the action lookup, so it needs no map key or action name.
        if (msg.what == 8003){
            initMain();
            BundlePool.recycle(bundle);
            return;
        }

        // The action comes from the bundle rather than from what; the what only serves to group
        // and remove messages.
        String actionName = bundle.getString(StringTable.ActionName);
        String mapKey = bundle.getString(StringTable.MapKey);
        SDAdInterface sdai = getAdObj(mapKey);
        if (sdai == null || actionName == null){
            BundlePool.recycle(bundle);
            return;
        }

        switch (actionName){
            case "Init":
                sdai.initAd();
                break;
            case "Load":
                // Load runs only after initAd has marked the ad initialized; otherwise it is
                // logged and dropped rather than retried.
                if (sdai.mIsInit) {
                    sdai.loadAd();
                } else {
                    Logger.exception("sd_ad", new Exception(sdai.mMapKey + " Not initialized yet"));
                }
                break;
            case "Status":
                sdai.setAdStatus(SDAdsStatus.Ad_None);
                break;
            case "CheckStatus":
                sdai.CheckStatus();
                break;
            case "CloseTip":
                sdai.OnAdShowFailed();
                break;
        }

        // Each path that reads the bundle recycles it exactly once.
        BundlePool.recycle(bundle);
    }


    @Override
    public void onResume() {
        // Lifecycle calls are forwarded to every ad in the map; null entries are skipped.
        for (Map.Entry<String, SDAdInterface> entry : mAdMap.entrySet()) {
            SDAdInterface sdai = entry.getValue();
            if (sdai != null) {
                sdai.onResume();
            }
        }
    }


    @Override
    public void onPause() {
        for (Map.Entry<String, SDAdInterface> entry : mAdMap.entrySet()) {
            SDAdInterface sdai = entry.getValue();
            if (sdai != null) {
                sdai.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        for (Map.Entry<String, SDAdInterface> entry : mAdMap.entrySet()) {
            SDAdInterface sdai = entry.getValue();
            if (sdai != null) {
                sdai.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (Map.Entry<String, SDAdInterface> entry : mAdMap.entrySet()) {
            SDAdInterface sdai = entry.getValue();
            if (sdai != null) {
                sdai.onDestroy();
            }
        }
        // The map is cleared after each ad has received onDestroy, and only then does the
        // superclass handle its own teardown.
        this.mAdMap.clear();
        super.onDestroy();
    }


    //Obtain the id in the list of that scene. If it cannot be obtained, it will return 1.
    public int getPlaceIdx(String scene) {
        // Checked before the lookup, so a null scene never reaches the cache.
        if (scene == null) {
            return 1;
        }

        SDParamIdx idxData = getParamIdx(scene);
        if (idxData == null) {
            Logger.warn(mTagName, "GetPlaceIdx()=> SDAdBase GetPlaceIdx scene id " , scene , " is null , return default 1");
            return 1;
        }
        // A found scene returns its configured Idx; missing config or an unknown scene returns 1.
        return idxData.Idx;
    }

    //Obtain the value of that scene, or an empty string if it cannot be obtained.
    public String getPlaceScene(String scene) {
        SDParamIdx idxData = getParamIdx(scene);
        if (idxData == null) {
            Logger.error(mTagName, "GetPlaceScene()=> scene id " + scene + " is null");
            return "";
        }
        return idxData.Value;
    }

    /**
     * Returns null when either the cache or the scene object is missing; the result is cached on
     * first lookup, so later config changes are not seen for that scene.
     */
    public SDParamIdx getParamIdx(String scene) {
        SDParamIdx idxData = null;
        if (mSceneMap != null && mAdSceneObject != null) {
            if (mSceneMap.containsKey(scene)) {
                idxData = mSceneMap.get(scene);
            } else {
                idxData =  (SDParamIdx) mAdSceneObject.getObject(scene,SDParamIdx.class);
                mSceneMap.put(scene,idxData);
            }
        } else {
            Logger.warn(mTagName, "GetParamIdx()=> SDAdBase GetParamIdx mSceneMap or mAdSceneObject is null");
        }

        return idxData;
    }

    public String getTagName() {
        return this.mTagName;
    }

    public boolean getIsLowEndDevice() {
        return this.mIsLowEndDevice;
    }


    public void enterForeground() {
    }

    /**
     * Default for subclasses; always false here.
     */
    public boolean isShowAds() {
        return false;
    }

    public boolean isInterstitial() {
        return false;
    }

    protected void initAd(Activity activity) {
    }

    protected String getApplovinSdkKeyHere() {
        // Returns an empty string when no para object has been set.
        if (this.mParaObject != null) {
            return this.mParaObject.getString("c0195004fcc85264c4cf9f5994ef72fa");
        }
        return "";
    }

    /**
     * Expects setParaObject to have set mParaObject first.
     */
    protected String getAppId() {
        return  this.mParaObject.getString("b949aedc0e612e783024e65209352e2d");
    }

    protected String getAppKey() {
        return  this.mParaObject.getString("4167c03710db52671bee35181e4863ae");
    }

    public void showAdInspector() {
    }

    public boolean isAmazon() {
        return this.mIsAmazon;
    }

    protected void init(Activity activity,boolean isDebug) {
    }

    /**
     * If the config has no params, mParaObject keeps its old value; either way a null result is
     * logged as an exception.
     */
    protected void setParaObject(String key) {
        if (ServiceLocator.getConfig().getParams() != null) {
            this.mParaObject = ServiceLocator.getConfig().getParams().getJSONObject(key);
        } else {
            Logger.error(mTagName, "Init()=> para object is null");
        }

        if (this.mParaObject == null) {
            Logger.exception(mTagName, new Exception("set para object in null"));
        }

    }
}
