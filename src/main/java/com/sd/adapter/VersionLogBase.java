/*
 * Gives adapters a version log call that writes only while the logger is in debug mode.
 */
package com.sd.adapter;

import app.util.JsonUtils;

import logging.Logger;

public abstract class VersionLogBase {

    public void logVersionName(String tag, String version) {
        if (Logger.isDebug()) {
            JsonUtils.logVersion(tag, version);
        }
    }

}
