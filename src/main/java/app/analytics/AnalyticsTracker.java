/*
 * Turns app signals such as session time, running days, revenue and game completions into
 * threshold-based analytics bundles sent to Firebase or through the "sd_singular" adapter.
 * trackEvents looks up the configs for an event key and, for each active config whose time window
 * applies, runs checkThreshold once per SDK; that updates stored counters and, when a configured
 * target is reached, trackTargetReached names and builds a bundle. trackByKey instead feeds
 * accumulateValues, which sums values per target and reports each time a total passes its target.
 * Bundles are dispatched at once when isReady, otherwise queued in pendingBundles. startTracking
 * starts a timer whose unpaused 5 s ticks send at most one queued bundle and report the time since
 * the previous tick minus paused time, so markStart should run first to set startTime.
 */
package app.analytics;

import com.alibaba.fastjson2.JSONObject;
import com.sd.model.SDAnalyticsConfig;
import com.sd.util.SDBundle;

import event.codes.SdkType;
import event.codes.StringTable;
import expression.Evaluator;
import logging.Logger;
import services.ServiceLocator;
import app.util.Clock;
import app.util.PrefsStore;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsTracker {

  boolean initialized = false;
  /**
   * Holds bundles built before Firebase is ready; synchronized because the timer thread removes
   * from it while threshold code adds to it.
   */
  private final List<SDBundle> pendingBundles = Collections.synchronizedList(new ArrayList<>());
  /**
   * Whole days since install, as computed by Clock.elapsedDays in startTracking.
   */
  long runningDays = 0;
  boolean paused = false;
  /**
   * Set by startTracking; pause and resume record pause spans only after that.
   */
  boolean started = false;
  /**
   * True only while the timer tick dispatches one queued bundle.
   */
  boolean flushing = false;
  /**
   * 上次计时的时间
   */
  private long startTime;
  private JSONObject purchaseData = null;
  /**
   * 上次收入事件的时间
   */
  private long lastEventTime;
  private boolean sent = false;
  /**
   * 暂停总时长
   */
  long pausedTotal;
  /**
   * 开始暂停时间
   */
  long pauseTime;

  private void resetPurchaseState() {
  }

  /**
   * The same elapsed milliseconds are reported under both EVENT_DURATION and EVENT_DURATION_TOTAL,
   * so configs on either key accumulate it.
   */
  private void trackDuration(long elapsed, long currentTime) {
    trackEvents(StringTable.EVENT_DURATION, elapsed, currentTime, 0);
    trackEvents(StringTable.EVENT_DURATION_TOTAL, elapsed, currentTime, 0);
  }

  public void trackSessionEnd() {
    // lastEventTime is set only by trackRevenue and trackAdRevenue, so idle time runs from the
    // latest of those calls; before any such call it is 0 and the result equals Clock.now().
    long sessionLength = Clock.now() - lastEventTime;
    trackEvents(StringTable.EVENT_IDLE_TIME, sessionLength, 0, 0);
  }

  /**
   * 分发到firebase或singular
   */
  protected void dispatchBundle(SDBundle bundle) {
    // sdkType holds the code written by accumulateValues or trackTargetReached; a code matching
    // neither SDK sends nothing, but the bundle is still recycled.
    if (bundle.sdkType == SdkType.Firebase.getCode()) {
      if (ServiceLocator.getFirebase() != null) {
        ServiceLocator.getFirebase().sendBundle(bundle.eventName, bundle);
      }
    } else if (bundle.sdkType == SdkType.Singular.getCode()) {
      AnalyticsAdapter adapter = ServiceLocator.getAdapterManager().getBridge("sd_singular");
      if (adapter != null) {
        // The Singular route forwards only the event name, through onScreenName; the bundle's
        // parameters are not passed on.
        adapter.onScreenName(bundle.eventName);
      }
    }
    // Recycled after every route, so callers must not use the bundle after dispatching it.
    bundle.recycle();
  }

  public void trackEvent(String eventKey, String param) {
    SDBundle bundle = SDBundle.of(StringTable.KEY_PARAM, param);
    if (ServiceLocator.getFirebase() != null) {
      ServiceLocator.getFirebase().sendBundle(eventKey, bundle);
    }
    bundle.recycle();
  }

  public boolean isReady() {
    // Once true the result is cached; while false, each call checks again whether Firebase exists
    // and is enabled.
    if (!initialized) {
      initialized =
          ServiceLocator.getFirebase() != null && ServiceLocator.getFirebase().isEnabled();
    }
    return initialized;
  }

  public void startTracking() {
    try {
      long installTime = PrefsStore.getLong(StringTable.PREF_INSTALL_TIME);
      runningDays = Clock.elapsedDays(installTime);
      Logger.info("sd_common_bi", "running_days=", runningDays, ",",
          StringTable.PREF_INSTALL_TIME, "=",
          PrefsStore.getLong(StringTable.PREF_INSTALL_TIME));
      // Runs only when the day count differs from the stored one: e.g. a launch on day 3 after a
      // stored 2 reports once, and later launches on day 3 skip this block.
      if (runningDays != PrefsStore.getLong(StringTable.PREF_RUNNING_DAYS)) {
        PrefsStore.putLong(StringTable.PREF_RUNNING_DAYS, runningDays);
        trackEvents(StringTable.EVENT_RUNNING_DAYS, runningDays, 0, 0);
        PrefsStore.putBoolean(StringTable.PREF_DAILY_FLAG, false);
        ServiceLocator.getAnalyticsStore().resetTimedEvents();
      }
      started = true;
      TimerTask tick = new TimerTask() {
        @Override
        public void run() {
          if (!paused) {
            long now = System.currentTimeMillis();
            // Example: ticks 5000 ms apart with a 1200 ms pause in between give 3800 ms;
            // pausedTotal is then cleared and startTime moved to now, so each tick measures only
            // its own interval.
            long duration = now - startTime - pausedTotal;
            // At most one queued bundle per tick, oldest first.
            if (isReady() && !flushing && !pendingBundles.isEmpty()) {
              flushing = true;
              SDBundle bundle = pendingBundles.get(0);
              pendingBundles.remove(bundle);
              dispatchBundle(bundle);
              flushing = false;
            }
            trackDuration(duration, now);
            pausedTotal = 0;
            startTime = now;
          }
        }
      };
      // First run after 1 s, then every 5 s, on the Timer's own thread.
      new Timer().schedule(tick, 1000, 5000);
    } catch (Exception e) {
      Logger.error("sd_common_bi", "init " + e.getMessage());
    }
  }

  public void markStart() {
    long installTime = PrefsStore.getLong(StringTable.PREF_INSTALL_TIME);
    // Install time is written only by the first call that finds it 0, so running days count from
    // then.
    if (installTime == 0) {
      PrefsStore.putLong(StringTable.PREF_INSTALL_TIME, System.currentTimeMillis());
    }
    // The first timer tick measures from this value; if markStart never ran it is 0 and that tick
    // spans from 0 to now.
    startTime = System.currentTimeMillis();
  }

  public void trackRevenue(double revenue) {
    lastEventTime = Clock.now();
    // Value 1 counts one occurrence; revenue is what a config with condition 50401 evaluates in
    // checkThreshold.
    trackEvents(StringTable.EVENT_REVENUE, 1, 0, revenue);
  }

  public void trackOpen() {
    // Reports one occurrence of EVENT_GAME_COMPLETE.
    trackEvents(StringTable.EVENT_GAME_COMPLETE, 1, 0, 0);
  }

  public void pause() {
    paused = true;
    if (started) {
      // resume adds now minus pauseTime to pausedTotal, which the next tick subtracts from its
      // duration.
      pauseTime = System.currentTimeMillis();
    }
  }

  public void resume() {
    if (started) {
      if (pauseTime > 0) {
        pausedTotal += (System.currentTimeMillis() - pauseTime);
      }
    }
    paused = false;
  }

  public void trackPurchase(String sku) {
    resetPurchaseState();
    // The success event is reported for every SKU.
    trackEvent("purchase_success_times", sku);
    if (purchaseData != null && purchaseData.containsKey(sku)) {
      trackEvent("purchase_redvenue_" + purchaseData.getString(sku), sku);
    }
  }

  public void trackAdRevenue(double revenue) {
    lastEventTime = Clock.now();
    trackEvents(StringTable.EVENT_AD_REVENUE, 1, 0, revenue);
  }

  /**
   * For each target in the SDK's list, adds value to a stored running total and reports the total
   * once it exceeds that target, then restarts it at 0.
   */
  protected void accumulateValues(SDAnalyticsConfig config, SdkType sdkType, double value) {
    List<Double> valueList = null;
    String prefKey = "";
    if (sdkType == SdkType.Firebase) {
      valueList = config.GetFirebaseList();
      prefKey = "FF";
    } else if (sdkType == SdkType.Singular) {
      valueList = config.GetSingularList();
      prefKey = "SS";
    }
    if (valueList != null) {
      for (int i = 0; i < valueList.size(); i++) {
        double target = valueList.get(i);
        String tempTargetValue = String.valueOf(target);
        // Example: target 0.01 becomes "0.01" then "001", so SDEventName "Total_Ads_Revenue"
        // yields "Total_Ads_Revenue_001", the one name with a fixed cache key.
        tempTargetValue = tempTargetValue.replace(".", "");
        String tempEventName = config.SDEventName + "_" + tempTargetValue;
        String tempEventKey;
        if(tempEventName.equals("Total_Ads_Revenue_001")){
          // 此事件使用固定的缓存键
          tempEventKey = "TaichiTroasCache";
        }else {
          // Other names are stored under "FF" or "SS" plus the name, keeping Firebase and Singular
          // totals apart.
          tempEventKey = prefKey + tempEventName;
        }
        final double ts = PrefsStore.getDouble(tempEventKey);

        float newTargetValue = (float) (ts + value);
        // The check reads the total stored before this call: with target 0.01, stored 0.008 plus
        // 0.005 saves 0.013; the next call adding 0.002 sees 0.013, reports 0.015 and resets to 0.
        if (ts > target) {
          String currency = "USD";
          SDBundle bundle = SDBundle.of("currency", currency);
          bundle.getBundle().putDouble("value", (double) newTargetValue);
          bundle.eventName = tempEventName;
          bundle.sdkType = sdkType.getCode();
          if (isReady()) {
            dispatchBundle(bundle);
          } else {
            pendingBundles.add(bundle);
          }
          PrefsStore.putFloat(tempEventKey, 0.0f);
        } else {
          PrefsStore.putFloat(tempEventKey, newTargetValue);
        }
      }
    }
  }

  public void trackByKey(String eventKey, double value) {
    List<SDAnalyticsConfig> configs = ServiceLocator.getAnalyticsStore().getEventConfigs(eventKey);
    if (null != configs) {
      for (int i = 0; i < configs.size(); i++) {
        SDAnalyticsConfig config = configs.get(i);
        // Only active configs with time type 103 accumulate sums; trackEvents handles types 100 to
        // 102.
        if (config.Status == 1 && config.SDTimeType == 103) {
          accumulateValues(config, SdkType.Firebase, value);
          accumulateValues(config, SdkType.Singular, value);
        }
      }
    }
  }

  /**
   * 达到目标
   */
  protected void trackTargetReached(SDAnalyticsConfig config, String key
      , long targetIndex, String level, String sdkName, double targetValue
      , double targetValue2, long curCount, SdkType AdSdkType) {
    // targetValue2 is the configured target and names the event; targetValue, possibly scaled to
    // milliseconds, becomes KEY_PARAM.
    int targetValueSave = (int) targetValue2;
    // Passes index+1 for the index counter so the next checkThreshold compares against the
    // following target.
    ServiceLocator.getAnalyticsStore().incrementCounter(key, targetIndex + 1, false);
    // Example: EventKey "play", target 5 and level "m" give "play5m".
    String item = config.EventKey + targetValueSave + level;

    //判断是否新用户
    boolean isNewPlayer = ServiceLocator.getAnalyticsStore().isNewPlayer();
    // New players get fixed names for game-complete events of types 102 and 100 and for duration
    // events of type 100, e.g. "duration_5m+".
    if(isNewPlayer){
      if(StringUtils.matches(config.SDEventName, StringTable.EVENT_GAME_COMPLETE)){
        if(config.SDTimeType == 102){
          item = "firstday_complete_"+targetValueSave;
        }else if(config.SDTimeType == 100){
          item = "game_complete_"+targetValueSave;
        }
      }else if(StringUtils.matches(config.SDEventName, StringTable.EVENT_DURATION) && config.SDTimeType == 100 ){
        item = "duration_" + targetValueSave + level;
      }
    }
    SDBundle bundle = SDBundle.of(StringTable.KEY_PARAM, String.valueOf((int) targetValue));
    bundle.eventName = item;
    bundle.sdkType = AdSdkType.getCode();
    // Sent now if ready, otherwise queued for the timer to flush.
    if (isReady()) {
      dispatchBundle(bundle);
    } else {
      pendingBundles.add(bundle);
    }
    Logger.debug("sd_common_bi", sdkName, item,
        " targetValue=", targetValue,
        " targetValue2=", targetValue2,
        ",curCount =", curCount);
  }

  /**
   * Compares one config's counter with its target list for one SDK and calls trackTargetReached on
   * a hit; configs with condition 50401 are skipped when the Evaluator rejects the revenue.
   */
  protected void checkThreshold(SDAnalyticsConfig config, long value, SdkType adSdkType, double revenue) {
    // 判断revenue
    if (config.SDConditionType == 50401
        && !Evaluator.evaluate(config.Evaluator
        , StringTable.VAR_REVENUE, revenue)) {
      return;
    }
    String key = config.EventKey;
    if (adSdkType == SdkType.Singular) {
      key = config.EventSingularKey;
    }
    long stored = ServiceLocator.getAnalyticsStore().getCounter(key);
    // Running-days values are absolute day counts and are compared directly; every other event
    // adds its value to the stored counter and passes the sum on.
    if (!config.SDEventName.equals(StringTable.EVENT_RUNNING_DAYS)) {
      value = value + stored;
      ServiceLocator.getAnalyticsStore().incrementCounter(key, value, false);
    }
    String idxKey = config.EventKeyIdx;
    if (adSdkType == SdkType.Singular) {
      idxKey = config.EventSingularKeyIdx;
    }
    // Points at the next unmet target in the list.
    int index = ServiceLocator.getAnalyticsStore().getCounter(idxKey).intValue();
    List<Double> valueList = null;
    if (adSdkType == SdkType.Firebase) {
      valueList = config.GetFirebaseList();
    } else if (adSdkType == SdkType.Singular) {
      valueList = config.GetSingularList();
    }
    String level = "n";
    boolean bTargetReached = false;
    double targetValue = 0;
    // 配置中的原始目标值
    double targetValue2 = 0;
    String sdkName = adSdkType == SdkType.Singular ? "BI Singular " : "BI Firebase ";
    if (valueList == null) {
      bTargetReached = false;
    } else {
      // Running days match any listed day exactly, regardless of the index; e.g. list [1,3,7]
      // fires on day 3.
      if (config.SDEventName.equals(StringTable.EVENT_RUNNING_DAYS)) {
        bTargetReached = false;
        for (int i = 0; i < valueList.size(); i++) {
          targetValue = valueList.get(i);
          if (targetValue == value) {
            Logger.warn("sd_common_bi", sdkName, "Day", value);
            bTargetReached = true;
            break;
          }
        }
        targetValue2 = targetValue;
        level = "d";
      } else if(index >= valueList.size()){
        level = "n";
        bTargetReached = false;
      } else {
        targetValue = valueList.get(index);
        targetValue2 = targetValue;
        // Idle-time targets are seconds (30 means 30000 ms) and duration targets minutes (5 means
        // 300000 ms); both fire only when value exceeds the threshold.
        if (config.SDEventName.equals(StringTable.EVENT_IDLE_TIME)
            || config.SDEventName.equals(StringTable.EVENT_DURATION)
            || config.SDEventName.equals(StringTable.EVENT_DURATION_TOTAL)) {
          level = "s";
          if (config.SDEventName.equals(StringTable.EVENT_DURATION) ||
              config.SDEventName.equals(StringTable.EVENT_DURATION_TOTAL)) {
            targetValue = 60.0 * targetValue2 * 1000.0;
            level = "m";
            if (value > targetValue) {
              if (ServiceLocator.getAnalyticsStore().isNewPlayer()
                  && config.SDEventName.equals(StringTable.EVENT_DURATION)
                  && config.SDTimeType == 100){
                // For a new player's type-100 duration event on the last target, the name uses the
                // previous target: list [1,5,10] at index 2 names it with 5 and "m+".
                if(index == valueList.size() - 1 && index > 0){
                  targetValue2 = valueList.get(index-1);
                  level = "m+";
                }
              }
              bTargetReached = true;
            }
          } else {
            targetValue = 1000.0 * targetValue2;
            if (value > targetValue) {
              bTargetReached = true;
            }
          }
        } else if (value == targetValue) {
          level = "n";
          bTargetReached = true;
        }
      }
    }
    if (bTargetReached) {
      trackTargetReached(config, idxKey, index, level, sdkName, targetValue, targetValue2, value, adSdkType);
    }
  }

  /**
   * time 0 means Clock.now() is used for the type-102 window check.
   */
  protected void trackEvents(String key, long value, long time, double revenue) {
    List<SDAnalyticsConfig> configs = ServiceLocator.getAnalyticsStore().getEventConfigs(key);
    if (null != configs) {
      for (int i = 0; i < configs.size(); i++) {
        SDAnalyticsConfig config = configs.get(i);
        if (config.Status == 1) {
          // Types 100 and 101 always count; type 102 counts only within TimeValue hours of
          // install, e.g. TimeValue 24 allows 86400000 ms.
          if (config.SDTimeType == 100 || config.SDTimeType == 101) {
            trackFirebase(config, value, revenue);
            trackSingular(config, value, revenue);
          } else if (config.SDTimeType == 102) {
            long install = PrefsStore.getLong(StringTable.PREF_INSTALL_TIME);
            if (time == 0) {
              time = Clock.now();
            }
            if (time - install <= config.TimeValue * 3600000L) {
              trackFirebase(config, value, revenue);
              trackSingular(config, value, revenue);
            }
          }
        }
      }
    }
  }

  /**
   * 发送到firebase
   */
  protected void trackFirebase(SDAnalyticsConfig config, long value, double revenue) {
    // Configs without a Firebase target list are skipped before any counter changes.
    if (config.GetFirebaseList() == null) {
      return;
    }
    checkThreshold(config, value, SdkType.Firebase, revenue);
  }

  /**
   *发送到singular
   */
  protected void trackSingular(SDAnalyticsConfig config, long value, double revenue) {
    // Same guard for the Singular list.
    if (config.GetSingularList() == null) {
      return;
    }
    checkThreshold(config, value, SdkType.Singular, revenue);
  }
}
