package services;

import com.alibaba.fastjson2.JSONObject;
import com.sd.ad.SDAdManager;
import com.sd.adapter.AdapterBase;
import com.sd.adapter.AdapterRegistry;

import analytics.AnalyticsManager;
import app.activity.LaunchActivity;
import app.analytics.AnalyticsAdapter;
import app.analytics.AnalyticsTracker;
import app.analytics.RemoteConfigAdapter;
import app.googlepay.BasePayManager;
import app.splash.WebOverlay;
import channel.ChannelDispatcher;
import tasks.TaskRunner;
import update.UpdateManager;

/**
 * The one place the SDK's parts are found. initialize() creates each of them once; the getters
 * under several names hand out the same object.
 */
public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private static final ConfigStore config = new ConfigStore();
    private static LaunchActivity launchActivity;
    private static AdapterRegistry registry;
    private static SDAdManager adManager;
    private static ChannelDispatcher dispatcher;
    private static AnalyticsManager analyticsManager;
    private static AnalyticsTracker analyticsTracker;
    private static MainHandler handler;
    private static TaskRunner taskRunner;
    private static AppState appState;
    private static PermissionHelper permissionHelper;
    private static UriRequester uriRequester;
    private static UpdateManager updateManager;

    private ServiceLocator() {
    }

    /**
     * Creates the parts once; a recreated activity calling it again keeps them.
     */
    public static synchronized void initialize() {
        if (launchActivity != null) {
            return;
        }
        launchActivity = new LaunchActivity();
        registry = new AdapterRegistry();
        adManager = new SDAdManager();
        dispatcher = new ChannelDispatcher();
        analyticsManager = new AnalyticsManager();
        analyticsTracker = new AnalyticsTracker();
        handler = new MainHandler();
        taskRunner = new TaskRunner();
        appState = new AppState();
        permissionHelper = new PermissionHelper();
        uriRequester = new UriRequester();
        updateManager = new UpdateManager();
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void register(String key, AdapterBase adapter) {
        registry.register(key, adapter);
    }

    public AdapterBase get(String key) {
        return registry.getSdkAdapter(key);
    }

    public String decode(String token) {
        return config.decode(token);
    }

    public String getConfigValue(String key) {
        return config.getString(key);
    }

    public JSONObject getAdSceneObject() {
        return config.getAdSceneObject();
    }

    public void runOnUiThread(Runnable runnable) {
        handler.runOnUiThread(runnable);
    }

    // The activity host.
    public static LaunchActivity getLaunchActivity() { return launchActivity; }
    public static LaunchActivity getActivityManager() { return launchActivity; }
    public static LaunchActivity getActivityHolder() { return launchActivity; }
    public static LaunchActivity getActivityProvider() { return launchActivity; }
    public static LaunchActivity getHost() { return launchActivity; }
    public static LaunchActivity ads() { return launchActivity; }

    // The adapter registry.
    public static AdapterRegistry getAdapterManager() { return registry; }
    public static AdapterRegistry getRegistry() { return registry; }
    public static AdapterRegistry getModules() { return registry; }
    public static AdapterRegistry modules() { return registry; }
    public static AdapterRegistry getServices() { return registry; }
    public static AdapterRegistry getAdRegistry() { return registry; }

    // The ad placements.
    public static SDAdManager getAdManager() { return adManager; }
    public static SDAdManager getAdData() { return adManager; }

    // The event bus.
    public static ChannelDispatcher getEventBus() { return dispatcher; }
    public static ChannelDispatcher eventBus() { return dispatcher; }
    public static ChannelDispatcher getChannelDispatcher() { return dispatcher; }
    public static ChannelDispatcher getChannelRegistry() { return dispatcher; }
    public static ChannelDispatcher analytics() { return dispatcher; }

    // The Firebase adapter, when registered.
    public static AnalyticsAdapter getAnalytics() { return registry.getFirebase(); }
    public static AnalyticsAdapter getEventTracker() { return registry.getFirebase(); }
    public static RemoteConfigAdapter getConsentObserver() { return registry.getFirebase(); }
    public static RemoteConfigAdapter remoteConfig() { return registry.getFirebase(); }

    // The BI store and ad blocking.
    public static AnalyticsManager getAnalyticsStore() { return analyticsManager; }
    public static AnalyticsManager getPrivacyManager() { return analyticsManager; }
    public static AnalyticsManager getPrivacy() { return analyticsManager; }
    public static AnalyticsManager getRevenueTracker() { return analyticsManager; }

    // The BI tracker.
    public static AnalyticsTracker getSessionTracker() { return analyticsTracker; }
    public static AnalyticsTracker getSessionManager() { return analyticsTracker; }
    public static AnalyticsTracker getRevenueReporter() { return analyticsTracker; }
    public static AnalyticsTracker purchaseTracker() { return analyticsTracker; }
    public static AnalyticsTracker getAdReporter() { return analyticsTracker; }

    // Threads.
    public static MainHandler getHandler() { return handler; }
    public static MainHandler handler() { return handler; }
    public static MainHandler getScheduler() { return handler; }
    public static MainHandler uiThread() { return handler; }
    public static MainHandler getUiExecutor() { return handler; }
    public static MainHandler executor() { return handler; }
    public static TaskRunner getTaskRunner() { return taskRunner; }

    // Settings.
    public static ConfigStore getConfig() { return config; }
    public static ConfigStore configs() { return config; }
    public static ConfigStore getSettings() { return config; }
    public static ConfigStore strings() { return config; }
    public static BasePayManager getPayConfig() { return registry.getPayAdapter(); }

    // State.
    public static AppState getAppState() { return appState; }
    public static AppState appState() { return appState; }
    public static AppState getGameHelper() { return appState; }
    public static AppState getSdkState() { return appState; }
    public static AppState getUserState() { return appState; }
    public static AppState adPolicy() { return appState; }

    // Permissions and activity results.
    public static PermissionHelper getPermissionRequester() { return permissionHelper; }
    public static PermissionHelper getPermissionHelper() { return permissionHelper; }
    public static PermissionHelper getPermissionManager() { return permissionHelper; }
    public static UriRequester getUriRequester() { return uriRequester; }

    public static WebOverlay getWebOverlay() { return new WebOverlay(); }

    public static UpdateManager getUpdateManager() { return updateManager; }

    /**
     * The game's resource and process actions reload the settings.
     */
    public static void refresh() {
        config.refresh();
    }
}
