/*
 * Keeps static, lazily filled app facts read through the launch activity that ServiceLocator
 * supplies. Package name and channel come from an ApplicationInfo loaded with meta-data, and
 * version code and name come from a cached PackageInfo. Each getter loads on first use while its
 * field still holds its unset value. The advertising ID is read from PrefsStore first; when none
 * is stored, a background thread queries AdvertisingIdClient and persists the result. Resource and
 * meta-data readers catch exceptions and return false, 0 or "" instead.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;

import callback.AdvertisingIdCallback;
import logging.Logger;
import services.ServiceLocator;

/**
 * 应用程序信息获取
 */
public abstract class AppInfo {
    private static int appFlags;
    public static String packageName;
    private static String versionName = "1";
    private static int versionCode;
    /**
     * Written by the lookup thread and read by callers on other threads; volatile makes a finished
     * lookup's value visible to later reads.
     */
    private static volatile String advertisingId;
    private static String channel = "";
    private static final String ADVERTISING_ID_KEY = "AdvertisingId";
    private static final int ADVERTISING_ID_STATE_NONE = 0;
    private static final int ADVERTISING_ID_STATE_FETCHING = 1;
    private static final int ADVERTISING_ID_STATE_SUCCESS = 2;
    private static final int ADVERTISING_ID_STATE_FAIL = 3;

    /**
     * A lookup starts only from NONE, and this class never sets the state back to NONE, so a
     * failed lookup is not retried in this process.
     */
    private static int advertisingIdState = ADVERTISING_ID_STATE_NONE;
    private static PackageInfo packageInfo;
    private static ApplicationInfo applicationInfo;

    /**
     * 获取广告ID
     */
    public static String getAdvertisingId() {
        return fetchAdvertisingId(null);
    }

    /**
     * A non-empty ID in PrefsStore is returned and passed to callback without any lookup;
     * getAdvertisingId takes this path with no callback.
     */
    public static String fetchAdvertisingId(AdvertisingIdCallback callback) {
        advertisingId = PrefsStore.getString(ADVERTISING_ID_KEY, "");
        if (!StringUtils.isEmpty(advertisingId)) {

            Logger.info("sd_common", "gaid=", advertisingId);
            if (null != callback) {
                callback.onAdvertisingId(advertisingId);
            }
            return advertisingId;
        }

        if (advertisingIdState == ADVERTISING_ID_STATE_NONE) {
            advertisingIdState = ADVERTISING_ID_STATE_FETCHING;

            // AdvertisingIdClient.getAdvertisingIdInfo blocks while it queries Google Play
            // services and must not run on the main thread, which is why it runs on a separate
            // thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity activity = ServiceLocator.getLaunchActivity().getActivity();
                        // Both calls go through reflection, so a missing method or a failed query
                        // arrives in the catch below as an exception.
                        Method method = AdvertisingIdClient.class.getMethod("getAdvertisingIdInfo", Context.class);
                        Object idInfo = method.invoke(null, activity);
                        Method method1 = AdvertisingIdClient.Info.class.getMethod("getId");
                        String id = (String) method1.invoke(idInfo);
                        advertisingId = id;
                        advertisingIdState = ADVERTISING_ID_STATE_SUCCESS;

                        // Once the ID is persisted, later calls return from PrefsStore without a
                        // new lookup. The local is persisted, as a call on another thread may
                        // meanwhile reset the field to "".
                        PrefsStore.putString(ADVERTISING_ID_KEY, id);

                        Logger.info("sd_common", "gaid=", getCachedAdvertisingId());
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Logger.warn(e.getMessage());
                        }
                        advertisingIdState = ADVERTISING_ID_STATE_FAIL;
                        advertisingId = null;
                    }
                }
            });
            thread.start();
        }
        // Returns whatever the field holds now: the value read from PrefsStore above, unless the
        // lookup thread has already replaced it.
        return advertisingId;
    }

    /**
     * 渠道号
     */
    public static String getChannel() {
        // applicationInfo doubles as the loaded flag. While it stays null, for example with no
        // launch activity, each call retries the load and returns the "" default.
        if (applicationInfo == null) loadApplicationInfo();
        return channel;
    }

    /**
     * 从manifest中获取MetaData
     */
    public static String getMetaData(String key) {
        try {
            loadApplicationInfo();

            if (applicationInfo == null) {
                Logger.warn("getMetaData app null");
            } else {
                // metaData is null when the manifest declares none; the resulting
                // NullPointerException is caught and "" is returned. A missing key yields null
                // from Bundle.getString instead.
                return applicationInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            Logger.error("sd_common", e);
        }
        return "";
    }

    /**
     * 从res中获取Boolean
     */
    public static boolean getResourceBoolean(int id) {
        try {
            // Any failure, such as a missing launch activity or an unknown resource id, yields
            // false; the integer variant below yields 0.
            Activity activity = ServiceLocator.getLaunchActivity().getActivity();
            Context context = activity.getApplicationContext();
            return context.getResources().getBoolean(id);
        } catch (Exception e) {
            Logger.error("sd_common", e);
        }
        return false;
    }


    /**
     * 从res中获取Integer
     */
    public static int getResourceInteger(int id) {
        try {
            Activity activity = ServiceLocator.getLaunchActivity().getActivity();
            Context context = activity.getApplicationContext();
            return context.getResources().getInteger(id);
        } catch (Exception e) {
            Logger.error("sd_common", e);
        }
        return 0;
    }

    /**
     * 获取是否大屏幕
     */
    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        // SCREENLAYOUT_SIZE_MASK isolates the size bits; values 3 and 4 are the large and xlarge
        // buckets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Diagonal inches from pixel counts over per-axis dpi. For example, 1080x1920 at 400 dpi
        // gives sqrt(2.7 squared + 4.8 squared), about 5.5, which is under the 7-inch threshold.
        double screenInches = Math.sqrt(
                Math.pow(metrics.widthPixels / metrics.xdpi, 2) +
                        Math.pow(metrics.heightPixels / metrics.ydpi, 2));

        return (xlarge || screenInches >= 7.0);
    }

    static String getCachedAdvertisingId() {
        return advertisingId;
    }

    private static PackageInfo getPackageInfo2(Context context) {
        // Cached after the first success. A failed query leaves the field null, so the next call
        // asks the package manager again.
        if (packageInfo != null) {
            return packageInfo;
        }

        try {
            // A null context throws here and is caught below, so loadVersionInfo with no launch
            // activity gets null and changes nothing.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo;
        } catch (Exception e) {
            Logger.error("sd_common", e);
            return null;
        }
    }

    /**
     * 获取App包名
     */
    public static String getPackageName() {
        if (applicationInfo == null) loadApplicationInfo();
        return packageName;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        // 0 means not loaded, so a real version code of 0 or a failed load makes every call run
        // loadVersionInfo again.
        if (versionCode == 0) {
            loadVersionInfo();
        }

        return versionCode;
    }

    /**
     * 获取应用程序的版本信息
     */
    public static String getVersionName() {
        // The initial "1" means not loaded, so an app whose version name really is "1" reloads on
        // every call. A null name from the package stops reloading and is returned as null.
        if (versionName != null && versionName.equals("1")) {
            loadVersionInfo();
        }

        return versionName;
    }

    /**
     * 加载ApplicationInfo
     */
    private static void loadApplicationInfo() {
        Activity activity = ServiceLocator.getLaunchActivity().getActivity();
        if (activity == null) Logger.error("sd_common", new Exception("App Info SDUtil context is null"));

        if (applicationInfo == null && activity != null) {
            try {
                applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                Logger.error("sd_common", e);
            }

            if (applicationInfo != null) {
                appFlags = applicationInfo.flags;
                // applicationInfo is assigned before this call, so the nested loadApplicationInfo
                // inside getMetaData finds it set and does not load again.
                channel = getMetaData("UMENG_CHANNEL");
                packageName = applicationInfo.packageName;
            }
        }
    }

    /**
     * 加载APP版本信息
     */
    public static void loadVersionInfo() {
        try {
            PackageInfo packageInfo = getPackageInfo2(ServiceLocator.getLaunchActivity().getActivity());
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            Logger.error("sd_common", e);
        }
    }
}
