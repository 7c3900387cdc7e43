/*
 * Keeps the SDK's shared parts in static fields. initialize() fills all but the config store,
 * which exists from class load, so getConfig and refresh work before it while the other getters
 * return null until it has run.
 */
package services;

import com.sd.ad.SDAdManager;
import com.sd.adapter.AdapterRegistry;

import analytics.AnalyticsManager;
import app.activity.LaunchActivity;
import app.analytics.AnalyticsTracker;
import app.analytics.RemoteConfigAdapter;
import app.splash.WebOverlay;
import channel.ChannelDispatcher;
import tasks.TaskRunner;
import update.UpdateManager;

/**
 * The one place the SDK's parts are found. initialize() creates each of them once.
 */
public final class ServiceLocator {
    /**
     * Created eagerly so settings can be read before initialize() runs.
     */
    private static final ConfigStore config = new ConfigStore();
    /**
     * Also acts as the initialized flag that initialize() tests.
     */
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
        // Being synchronized, concurrent first calls run one after another, so only one set of
        // parts is created and later calls return here.
        if (launchActivity != null) {
            return;
        }
        // launchActivity is set first, so once it is non-null initialize() treats the whole set as
        // already created.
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

    public static LaunchActivity getLaunchActivity() { return launchActivity; }

    public static AdapterRegistry getAdapterManager() { return registry; }

    public static SDAdManager getAdManager() { return adManager; }

    public static ChannelDispatcher getChannelDispatcher() { return dispatcher; }

    /**
     * The Firebase adapter, when registered.
     */
    public static RemoteConfigAdapter getFirebase() { return registry.getFirebase(); }

    public static AnalyticsManager getAnalyticsStore() { return analyticsManager; }

    public static AnalyticsTracker getAnalyticsTracker() { return analyticsTracker; }

    public static MainHandler getHandler() { return handler; }

    public static TaskRunner getTaskRunner() { return taskRunner; }

    public static ConfigStore getConfig() { return config; }

    public static AppState getAppState() { return appState; }

    public static PermissionHelper getPermissionHelper() { return permissionHelper; }

    public static UriRequester getUriRequester() { return uriRequester; }

    /**
     * Unlike the other getters, each call returns a new WebOverlay rather than a shared one.
     */
    public static WebOverlay getWebOverlay() { return new WebOverlay(); }

    public static UpdateManager getUpdateManager() { return updateManager; }

    /**
     * The game's resource and process actions reload the settings.
     */
    public static void refresh() {
        // Only the config store is reloaded; the other parts keep their state.
        config.refresh();
    }
}
