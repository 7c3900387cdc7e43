/*
 * Declares the one process-wide hook that SDJniService calls into. Most callbacks default to doing
 * nothing or returning "". Only onEventCount and the two-argument customMethod must be
 * implemented. One instance is kept in a static field and read back through getDelegate.
 */
package com.sd.jni;

import com.sd.util.SDBundle;

public abstract class SDJniDelegate {
    /**
     * Holds the single registered delegate for the whole process; it stays null until setDelegate
     * runs.
     */
    static SDJniDelegate m_delegate;

    /*
    给unity关闭广告功能，让直接让unity实现，android不进行展示
     */
    public boolean IsShowAdCustomize = false;

    public void toPay(int id, int type) {
    }

    public void showAD(int type, String pos) {
    }

    public void showAD(int type, String pos, int width, int height) {
    }

    public void closeAD(int type) {
    }

    public void InitSdk(int is_sdcard_ready){

    }

    public void UnitySendMessage(String objectName, String methodName, String value) {

    }
    public String getLeaderBoardId(int typeInt){
        return "";
    }

    /**
     * The field is static, so calling this on any instance replaces the one delegate for all
     * callers; passing null turns delegation off.
     */
    public void setDelegate(SDJniDelegate requestDelegate) {
        SDJniDelegate.m_delegate = requestDelegate;
    }

    public static SDJniDelegate getDelegate() {
        return m_delegate;
    }

    public abstract void onEventCount(String name, SDBundle bundle);

    public abstract void customMethod(String methodName, String extra);

    public String customMethodByString(String flag, String extra) {
        return "";
    }

    public String customMethodByString(String flag,String name, String args) {
        return "";
    }

    public void customMethod(String flag, String name, String args) {

    }

}
