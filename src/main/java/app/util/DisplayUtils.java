/*
 * Converts dp to pixels using display metrics cached from the first context seen, and runs a
 * one-shot vibration. Before vibrating, vibrate checks the VIBRATE permission, requests it through
 * the PermissionHelper when it is missing, and returns without vibrating in that case.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import logging.Logger;
import services.ServiceLocator;

/**
 * Display转换
 */
public abstract class DisplayUtils {
    /**
     * Filled once from the first context passed in; later calls reuse it whatever context they
     * pass.
     */
    private static DisplayMetrics displayMetrics;

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /**
     * 根据手机的分辨率从 dp(设备独立像素) 的单位转成为 px(像素)<br>
     *
     * <pre>
     *   otherwise
     *      px = dp * (dpi / 160)
     * </pre>
     *
     * @param context 上下文
     * @param dpValue dp(设备独立像素) 值
     * @return px(像素) 值
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adds 0.5 and then truncates toward zero: 3dp at density 2.625 gives 7.875 + 0.5 = 8.375,
        // so 8. For negative values this differs from dpToPxRounded: -3dp gives -7 here, but
        // Math.round gives -8.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    /**
     * dp转px,四舍五入的值
     *
     * @param context 上下文
     * @param dpValue dp(设备独立像素) 值
     * @return px(像素) 值
     */
    public static int dpToPxRounded(Context context, float dpValue) {
        return Math.round(dpValue * getDensity(context));
    }

    /**
     * 获取并缓存DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        if (displayMetrics == null) {
            Resources resources = ctx.getResources();
            displayMetrics = resources.getDisplayMetrics();
        }

        return displayMetrics;
    }

    public static boolean hasVibratePermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity whenever the permission is not granted. The request
            // is skipped for a finishing activity, and false is returned in both cases, so a
            // granted permission only takes effect on a later call.
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                ServiceLocator.getPermissionHelper().requestPermission(Manifest.permission.VIBRATE, null);
            }
            return false;
        }
        return true;
    }

    public static void vibrate(Context context, long duration) {
        if (!hasVibratePermission(context)) {
            return;
        }

        Vibrator v;
        try {
            v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v == null || !v.hasVibrator()) {
                return;
            }

            // cancel previous run.
            v.cancel();
            // API 26 and later take a one-shot VibrationEffect at default amplitude; older levels
            // use the duration-only call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(duration);
            }
        } catch (Exception e) {
            Logger.error("sd_common", e);
        }
    }
}
