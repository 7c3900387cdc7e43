/*
 * Measures how long the app stays away between a pause and the next resume, and reports that time
 * in milliseconds to the app state. Pauses that the app state marks as ignored are not timed. If
 * pause happens at 1000 and resume at 4500, the reported duration is 3500.
 */
package com.sd.activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import logging.Logger;

import services.ServiceLocator;

public class SDActivityLifecycleObserver implements DefaultLifecycleObserver {
    long pauseTime = 0;
    long resumeTime = 0;
    boolean paused = false;

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {
        Logger.info("sd_common", "SDActivityLifecycleObserver onResume");
        // A resume with no counted pause before it, such as the first one or one after an ignored
        // pause, reports nothing.
        if (paused) {
            resumeTime = System.currentTimeMillis();
            long delta = resumeTime - pauseTime;
            ServiceLocator.getAppState().onBackgroundDuration(delta);
            pauseTime = 0;
        }
        paused = false;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        Logger.info("sd_common", "SDActivityLifecycleObserver onPause");
        if (!ServiceLocator.getAppState().isPauseIgnored()) {
            pauseTime = System.currentTimeMillis();
            paused = true;
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Logger.info("sd_common", "SDActivityLifecycleObserver onDestroy");
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Logger.info("sd_common", "SDActivityLifecycleObserver onStart");
    }

}
