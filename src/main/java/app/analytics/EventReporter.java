/*
 * Sends Firebase one bundle holding value under KEY_VALUE, plus KEY_PARAM as value_eventKey when
 * eventKey is non-empty and KEY_COUNT unless count is -1, then recycles it.
 */
package app.analytics;

import com.sd.util.SDBundle;

import event.codes.StringTable;
import services.ServiceLocator;
import app.util.StringUtils;

public abstract class EventReporter {

  public static void logEvent(String eventName, String value, String eventKey, int count) {
    SDBundle bundle = SDBundle.of(StringTable.KEY_VALUE, value);
    bundle.eventName = eventName;
    if (!StringUtils.isEmpty(eventKey)) {
      bundle.putString(StringTable.KEY_PARAM, value + "_" + eventKey);
    }
    if (count != -1) {
      bundle.putString(StringTable.KEY_COUNT, Integer.toString(count));
    }
    if (ServiceLocator.getFirebase() != null) {
      ServiceLocator.getFirebase().sendBundle(eventName, bundle);
    }
    bundle.recycle();
  }
}
