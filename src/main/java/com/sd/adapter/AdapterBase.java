/*
 * Base for SDK adapters, with empty lifecycle and init hooks for subclasses to override. It takes
 * the app's Application and Activity from the launch activity in ServiceLocator and caches a
 * channel suffix. The registry's delayed start calls initInternalLibraryHasExecution, which runs
 * the initActivity hook.
 */
package com.sd.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson2.JSONObject;

import app.util.StringUtils;

import services.ServiceLocator;

public abstract class AdapterBase extends VersionLogBase {
    private String mParameter = "";

    protected String mParameterChannel = "";

    protected boolean _isDebug;

    protected boolean isInit = false;

    protected void init() {
    }

    protected void initApplication() {
    }

    protected void initActivity() {
    }

    protected void initSdk() {

    }

    public void initInternalLibraryHasExecution() {
        initActivity();
    }

    public void handlePushData(boolean isForce) {

    }

    public void myHandleMessage(Message msg) {

    }

    /**
     * Stays null unless a subclass assigns it.
     */
    protected JSONObject mParaObject;

    public JSONObject paraObject() {
        return mParaObject;
    }

    public Application getApplication() {
        return ServiceLocator.getLaunchActivity().getApplication();
    }

    public Activity getActivity() {
        return ServiceLocator.getLaunchActivity().getActivity();
    }

    /**
     * Built once and then cached: channel "gp" gives "_gp", and an empty channel gives "_".
     * Because "_" is non-empty, later changes to mParameterChannel are not seen.
     */
    protected String getParameterChannel() {
        if (StringUtils.isEmpty(mParameter)) {
            mParameter = '_' + mParameterChannel;
        }
        return mParameter;
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onResume(Bundle bundle) {
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
