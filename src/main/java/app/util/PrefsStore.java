/*
 * Typed get and put wrappers over the private "sd_prefs" SharedPreferences file, plus one read
 * from the app's default preferences. No context is cached: each call asks ServiceLocator for the
 * launch activity and takes its application. Getters fall back to "", 0, 0L, false or 0f when a
 * key is missing, and all writes go through apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import services.ServiceLocator;

/**
 * The SDK's SharedPreferences, reached through the application the launch activity holds.
 */
public final class PrefsStore {
    private static final String NAME = "sd_prefs";

    private PrefsStore() {
    }

    private static Context context() {
        // The application context rather than the activity, so reads and writes do not depend on
        // that activity still being alive.
        return ServiceLocator.getLaunchActivity().getApplication();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records the last value of a tracked state under its key.
     */
    public static void track(String key, String value) {
        // Writes into the same file and key space as putString, so getString(key) reads the
        // tracked value back.
        putString(key, value);
    }

    public static String getDefaultString(String key) {
        // Reads the app's default preferences, not the "sd_prefs" file; a missing key yields "".
        return PreferenceManager.getDefaultSharedPreferences(context()).getString(key, "");
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get already sees the value.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static float getFloat(String key) {
        return prefs().getFloat(key, 0f);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /**
     * Doubles are stored as floats (putFloat), so they are read back as one.
     */
    public static double getDouble(String key) {
        // The float widens to a double exactly but keeps only float precision; for example 0.1f
        // reads back as 0.10000000149011612.
        return getFloat(key);
    }
}
