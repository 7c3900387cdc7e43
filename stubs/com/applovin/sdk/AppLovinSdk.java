// Stand-in for the AppLovin SDK (its servers cannot be reached from here). Initialising answers at
// once with the configuration; the mediation debugger counts its openings.
package com.applovin.sdk;

import android.content.Context;

/**
 * initialize ignores its configuration and calls back synchronously with the device locale's
 * country, and showMediationDebugger only counts its calls; the real SDK initialises
 * asynchronously and opens a debugger screen.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final Context context;
    private AppLovinSdkConfiguration configuration;
    public int mediationDebuggerShown;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfig, SdkInitializationListener listener) {
        configuration = new AppLovinSdkConfiguration(context.getResources().getConfiguration().getLocales().get(0).getCountry());
        listener.onSdkInitialized(configuration);
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void showMediationDebugger() {
        mediationDebuggerShown++;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
