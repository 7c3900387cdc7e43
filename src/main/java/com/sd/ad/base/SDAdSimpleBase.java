/*
 * Adapter-level ad entry points. Every check returns false and every show, load and close is a
 * no-op until a subclass overrides it, with deprecated type-and-placement overloads kept beside
 * the SDAdParam-based ones.
 */
package com.sd.ad.base;

import com.sd.ad.data.SDAdParam;
import com.sd.adapter.AdapterBase;

/// <summary>
/// Ad SDAdSimpleBase.
/// </summary>
public class SDAdSimpleBase extends AdapterBase {
    /// <summary>
    /// Is Ready.
    /// </summary>
    @Deprecated
    public boolean checkAD(int type) {
        return false;
    }

    /// <summary>
    /// Show Ad.
    /// </summary>
    @Deprecated
    public void showAd(int type, String pid) {
    }

    @Deprecated
    public boolean checkAD(int type, String pid) {
        return false;
    }

    @Deprecated
    public void showAd(int type, String pid, int part,
                       int time)
    {
    }

    /**
     * Reporting false by default means callers see no config ad as ready unless a subclass
     * overrides this.
     */
    public boolean checkConfigAd(SDAdParam param) {
        return false;
    }

    public void showAd(SDAdParam param) {

    }

    public void closeConfigAd(SDAdParam param) {
    }

    @Deprecated
    public void onLoadAD(int type, String placeId) {
    }

    public void onLoadConfigAd(SDAdParam param) {

    }

    @Deprecated
    public void closeAd(int type) {
    }

    public void showConfigAd(SDAdParam param) {
    }
}
