/*
 * Abstract base for analytics back ends: subclasses must implement sendEvent and sendBundle, while
 * the screen-name, custom-event, ad-revenue and revenue hooks do nothing unless overridden.
 */
package app.analytics;

import com.sd.adapter.AdapterBase;
import com.sd.util.SDBundle;

import ads.AdRevenueInfo;
import org.json.JSONObject;

public abstract class AnalyticsAdapter extends AdapterBase {

  /**
   * Only read here through isEnabled; this class never sets it.
   */
  protected boolean enabled;

  public boolean isEnabled() {
    return enabled;
  }

  public abstract void sendEvent(String eventKey, String value);

  public void onScreenName(String screenName) {

  }

  public abstract void sendBundle(String source, SDBundle bundle);

  public void onCustomEvent(String namespace, JSONObject event) {

  }

  public void onAdRevenue(AdRevenueInfo revenueInfo) {

  }

  public void onRevenue(String purchaseEvent, double revenue, Object data) {

  }
}
