/*
 * Bridges native game code to Android services through static methods, plus two overridden
 * delegate callbacks. init must run first: it stores the activity in a static field and registers
 * the one instance as its own delegate, and most methods dereference that field. Ad calls look up
 * the "sd_ad" ad base and do nothing, or return false, when it is absent. customMethod maps string
 * method names onto the static helpers. The signature check reports back to the game only when no
 * signing certificate's SHA-1 matches the activity's key.
 */
package com.nf.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sd.ad.base.SDAdSimpleBase;
import com.sd.google.SDGooglePlayCoreMgr;
import com.sd.jni.SDJniDelegate;
import com.sd.util.SDBundle;

import ga.GameEvents;

import h9.AppActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.AppInfo;
import app.util.DisplayUtils;
import app.util.ScreenUtils;
import app.util.PrefsStore;
import app.util.StringUtils;

import services.ServiceLocator;
import channel.AnalyticsChannel;

public class JniService extends SDJniDelegate {
    public static boolean isDebug = false;
    /**
     * Null until init runs, so any method that uses it throws NullPointerException if called
     * before init.
     */
    private static AppActivity appActivity;
    @SuppressLint("StaticFieldLeak")
    private static final JniService instance = new JniService();


    public static void buylyCatchException(String content) {
    }

    public static void setUserLevelAndroid(int level) {
    }

    public static void pushUserData(String data) {
    }

    public static boolean isVisitor() {
        return true;
    }

    public static void exitGame(int exitResult) {
    }

    public static int getVersionCode() {
        return AppInfo.getVersionCode();
    }

    public static void init(AppActivity activity) {
        instance.setDelegate(instance);
        appActivity = activity;
    }

    public static String getChannel() {
        return AppInfo.getChannel();
    }

    public static void initSdk(int marketId) {
        appActivity.initSdkInternal();
    }

    /**
     * Formats each byte as two uppercase hex digits with no separator; a negative byte keeps its
     * byte width, so {-1, 10} gives "FF0A" and an empty array gives "".
     */
    public static String encodeHexString(byte[] byteArray) {
        StringBuilder hexStringBuffer = new StringBuilder();
        for (byte aByteArray : byteArray) {
            hexStringBuffer.append(String.format("%02x", aByteArray).toUpperCase());
        }
        return hexStringBuffer.toString();
    }

    /**
     * Throws NoSuchAlgorithmException when the platform has no digest named by type.
     */
    public static byte[] Digest(byte[] base, String type) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(type);
        return messageDigest.digest(base);
    }

    public static void PaymentReturnData(String args) {
        GameEvents.onPaymentData(args);
    }

    public static void CheckSignature() {
        try {
            // An empty key turns the check off entirely, so the game gets no callback at all.
            String appKey = appActivity.getSignatureKey();
            if (StringUtils.isEmpty(appKey)) {
                return;
            }

            PackageInfo pInfo = appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            //签名
            Signature[] signature = pInfo.signatures;

            boolean isValid = false;
            // Stops at the first certificate that matches; any one matching certificate is enough.
            for (int i = 0; i < signature.length && !isValid; i++) {
                // SHA-1 yields 20 bytes, so cur is a 40-character uppercase hex string.
                String cur = encodeHexString(Digest(signature[i].toByteArray(), "SHA-1"));
                // Uses contains, so the key may hold several fingerprints joined together, but it
                // must use the same uppercase hex form or nothing matches.
                isValid = appKey.contains(cur);
            }
            if (!isValid) {
                // Sent only on mismatch; a match produces no callback.
                GameEvents.callGame("Platform", "OnCheckSignature", "");
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // Lookup or digest failures are printed and swallowed, and the game is not notified.
            e.printStackTrace();
        }
    }

    public static void OpenGpStore(String packName) {
        try {
            System.out.println(">>> OpenGpStore");
            // Any exception from the store manager is caught here, so the game never sees a
            // failure.
            SDGooglePlayCoreMgr.getInstance().openStorePage(appActivity);
        } catch (Exception e) {
            System.out.println(">>> OpenGpStore error ");
            e.printStackTrace();
        }
    }

    public static void vibrate(int duration) {
        DisplayUtils.vibrate(appActivity, duration);
    }

    public static void hideLogo() {
        appActivity.hideLogoView();
    }

    public static void showAd(int scene, String adId, int x, int y) {
        // Every ad call uses this same "sd_ad" key; a missing base makes the call a silent no-op.
        SDAdSimpleBase serviceBase = ServiceLocator.getAdapterManager().getAdBase("sd_ad");
        if (serviceBase != null) {
            serviceBase.showAd(scene, adId);
        }
    }

    public static void closeAd(int scene) {
        SDAdSimpleBase serviceBase = ServiceLocator.getAdapterManager().getAdBase("sd_ad");
        if (serviceBase != null) {
            serviceBase.closeAd(scene);
        }
    }

    public static void onLoadAd(int type, String adId) {
        SDAdSimpleBase serviceBase = ServiceLocator.getAdapterManager().getAdBase("sd_ad");
        if (serviceBase != null) {
            serviceBase.onLoadAD(type, adId);
        }
    }

    public static boolean checkAd(int type, String adId) {
        // Stays false when no ad base is registered, which callers cannot tell apart from "ad not
        // ready".
        boolean result = false;
        SDAdSimpleBase serviceBase = ServiceLocator.getAdapterManager().getAdBase("sd_ad");
        if (serviceBase != null) {
            result = serviceBase.checkAD(type, adId);
        }
        return result;
    }

    public static void toShare(String title, String description, String thumbPath) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

    public static void onLogin(int type) {
        // Always sends the same Login event, whatever login type is passed.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.Facebook_Login, "Login");
    }

    public static boolean isIphoneX() {
        // Returns true for any screen with a notch, not just one model.
        return ScreenUtils.hasNotch(appActivity);
    }

    public static void SetSplashAdRemove(String args) {
        try {
            // Only the exact string "1" stores true; a null args throws inside the try, and
            // nothing is written.
            PrefsStore.putBoolean("SplashIsRemoveAd", args.equals("1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SetSplashAdRemoveTemp(String args) {
        try {
            PrefsStore.putBoolean("SplashTempRemove", args.equals("1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetDeviceIdAS() {
        String deviceId = "";

        return deviceId;
    }

    //	分享
public static void SystemShare(String count) {
    try {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, count);
        intent.setType("text/plain");
        // Wraps the plain-text send in a chooser titled "Share To"; a failure to start is only
        // printed.
        appActivity.startActivity(Intent.createChooser(intent, "Share To"));
    } catch (Exception e) {
        e.printStackTrace();
    }
}

    @Override
    public void customMethod(String methodName, String paramString) {
        // Names that match no case are ignored, and "ExitGame" also does nothing.
        switch (methodName) {
            case "ExitGame":
                //退出
                break;

            case "CopyTextToClipboard":
                //拷贝
                appActivity.copyText(paramString);
                break;

            case "CheckSignature":
                //检测签名
                CheckSignature();
                break;

            case "OpenGpStore":
                OpenGpStore(paramString);
                break;
        }
    }


    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // Appends key unescaped to the end of a fixed URI, so key must already be URL-safe.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            appActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onEventCount(String eventName, SDBundle bundle) {


    }

    public static void downloadApp(String url) {
    }
}
