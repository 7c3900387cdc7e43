package logging;

import android.os.Bundle;
import android.util.Log;

import com.sd.ad.SDAdManager;

import java.util.Set;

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

    public static boolean isDebugBuild() {
        return debugMode;
    }

    public static boolean isVerbose() {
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
    public static void verboseJoin(String tag, Object... parts) { write(Log.VERBOSE, tag, parts); }
    public static void trace(String tag, Object... parts) { write(Log.VERBOSE, tag, parts); }
    public static void dump(String tag, Object... parts) { write(Log.VERBOSE, tag, parts); }
    public static void debug(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void debugDetail(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void debugEntry(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void debugJoin(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void debugParts(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void debugState(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void debugValue(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void debugValues(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void detail(String tag, Object... parts) { write(Log.DEBUG, tag, parts); }
    public static void info(String tag, Object... parts) { write(Log.INFO, tag, parts); }
    public static void infoJoin(String tag, Object... parts) { write(Log.INFO, tag, parts); }
    public static void logInfo(String tag, Object... parts) { write(Log.INFO, tag, parts); }
    public static void notice(String tag, Object... parts) { write(Log.INFO, tag, parts); }
    public static void log(String tag, Object... parts) { write(Log.INFO, tag, parts); }
    public static void logUntagged(String message) { write(Log.INFO, message); }
    public static void print(String message) { write(Log.INFO, message); }
    public static void warn(String tag, Object... parts) { write(Log.WARN, tag, parts); }
    public static void warning(String tag, Object... parts) { write(Log.WARN, tag, parts); }
    public static void warnJoin(String tag, Object... parts) { write(Log.WARN, tag, parts); }
    public static void logWarning(String tag, Object... parts) { write(Log.WARN, tag, parts); }
    public static void error(String tag, Object... parts) { write(Log.ERROR, tag, parts); }
    public static void errorText(String tag, Object... parts) { write(Log.ERROR, tag, parts); }
    public static void logError(String tag, Object... parts) { write(Log.ERROR, tag, parts); }
    public static void logWithType(String tag, Object... parts) { write(Log.INFO, tag, parts); }

    public static void error(Throwable e) {
        exception(TAG, e);
    }

    public static void exception(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void logException(String tag, Throwable e) {
        exception(tag, e);
    }

    public static String typeName(int adType) {
        return SDAdManager.GetAdTypeName(adType);
    }

    public static String adTypeName(int adType) {
        return typeName(adType);
    }

    public static String adTypeTag(int adType) {
        return typeName(adType);
    }

    public static String boolToString(boolean b) { return String.valueOf(b); }
    public static String boolText(boolean b) { return String.valueOf(b); }
    public static String intToString(int i) { return String.valueOf(i); }
    public static String fromInt(int i) { return String.valueOf(i); }
    public static String toText(int i) { return String.valueOf(i); }
    public static String codeText(int i) { return String.valueOf(i); }
    public static String longToString(long l) { return String.valueOf(l); }
    public static String fromLong(long l) { return String.valueOf(l); }
    public static String formatLong(long l) { return String.valueOf(l); }
    public static String formatValue(long l) { return String.valueOf(l); }
    public static String formatDouble(double d) { return String.valueOf(d); }
    public static String format(Object o) { return String.valueOf(o); }
    public static String textOf(Object o) { return String.valueOf(o); }
    public static String describe(Object o) { return String.valueOf(o); }
    public static String objectToString(Object o) { return String.valueOf(o); }
    public static String infoToString(Object o) { return String.valueOf(o); }
    public static String jsonToString(Object o) { return String.valueOf(o); }
    public static String setToString(Set<?> set) { return String.valueOf(set); }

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
