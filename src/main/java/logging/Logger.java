package logging;

import android.os.Bundle;
import android.util.Log;

import com.sd.ad.SDAdManager;

/**
 * The one logger. With two or more arguments the first is the tag and the rest are joined; a
 * single argument is a message under the default tag. Debug-level output shows only in debug mode.
 */
public final class Logger {
    private static final String TAG = "sd_common";
    private static boolean debugMode = false;
    public static int debugOption = 1;

    private Logger() {
    }

    private static void write(int level, String tag, Object... parts) {
        if (level < Log.INFO && !debugMode) {
            return;
        }
        String message;
        if (parts == null || parts.length == 0) {
            message = tag;
            tag = TAG;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object part : parts) {
                sb.append(part);
            }
            message = sb.toString();
        }
        Log.println(level, tag, message);
    }

    public static boolean isDebug() {
        return debugMode;
    }

    /**
     * Debug output is switched on the Android way: the sd_common tag loggable at DEBUG.
     */
    public static boolean isLogEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isOn(int option) {
        return debugMode && option != 0;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void verbose(String tag, Object... parts) { write(Log.VERBOSE, tag, parts); }
    public static void debug(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void info(String tag, Object... parts) { write(Log.INFO, tag, parts); }
    public static void warn(String tag, Object... parts) { write(Log.WARN, tag, parts); }
    public static void error(String tag, Object... parts) { write(Log.ERROR, tag, parts); }

    public static void error(Throwable e) {
        exception(TAG, e);
    }

    public static void exception(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static String typeName(int adType) {
        return SDAdManager.GetAdTypeName(adType);
    }

    public static String sourceToString(int source) {
        // Firebase remote config value sources: 0 static, 1 default, 2 remote.
        return source == 2 ? "remote" : source == 1 ? "default" : "static";
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            sb.append(key).append('=').append(bundle.get(key)).append(' ');
        }
        return sb.append('}').toString();
    }
}
