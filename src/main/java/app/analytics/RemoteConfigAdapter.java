/*
 * Static getters read remote-config values through the adapter returned by the adapter manager's
 * getFirebase, falling back to 0, the given default or an empty string when none is registered.
 * Subclasses implement the three read methods, plus reset, load and onAdInfo.
 */
package app.analytics;

import com.sd.ad.data.SDAdInfo;

import services.ServiceLocator;

public abstract class RemoteConfigAdapter extends AnalyticsAdapter {

  public static long getLong(String key) {
    return getLongOrDefault(key, 0);
  }

  /**
   * With no remote config adapter registered, this returns defaultValue; getLong passes 0.
   */
  public static long getLongOrDefault(String key, long defaultValue) {
    RemoteConfigAdapter adapter = ServiceLocator.getAdapterManager().getFirebase();
    if (adapter != null) {
      return adapter.readLong(key, defaultValue);
    }
    return defaultValue;
  }

  /**
   * With no adapter registered this returns 0; there is no default parameter.
   */
  public static double getDouble(String key) {
    RemoteConfigAdapter adapter = ServiceLocator.getAdapterManager().getFirebase();
    if (adapter != null) {
      return adapter.readDouble(key);
    }
    return 0;
  }

  /**
   * With no adapter registered this returns an empty string rather than null.
   */
  public static String getString(String key) {
    RemoteConfigAdapter adapter = ServiceLocator.getAdapterManager().getFirebase();
    if (adapter != null) {
      return adapter.readString(key);
    }
    return "";
  }

  public abstract void reset();

  public abstract void load();

  public abstract void onAdInfo(SDAdInfo adInfo);

  public abstract long readLong(String key, long defaultValue);
  public abstract double readDouble(String key);
  public abstract String readString(String key);
}
