/*
 * Wraps one reusable Singular ad revenue object that lives in an object pool. Create takes an
 * instance from the pool, and setSingularAdData and the with methods fill the wrapped object.
 * GetSingularAdData hands that object to the caller. recycle empties it before returning the
 * wrapper to the pool, so the next user starts with no keys.
 */
package com.sd.singular;

import ba.BaseObject;

import com.singular.sdk.SingularAdData;

import ea.ObjectPool;

import java.util.Iterator;

import na.Logger;

import org.json.JSONException;

public class SDSingularData extends BaseObject {
    /**
     * Created once per wrapper and reused across pool cycles, which is why recycle clears its keys
     * instead of replacing it.
     */
    private final SingularAdData singularAdData;

    public SDSingularData() {
        singularAdData = new SingularAdData("", "", 0);
    }

    public static SDSingularData Create() {
        return (SDSingularData) ObjectPool.obtain(SDSingularData.class);
    }

    public SingularAdData GetSingularAdData() {
        return singularAdData;
    }

    /**
     * Keys are removed one by one through the iterator. If that fails, the error is logged and the
     * wrapper is still returned to the pool, possibly holding old keys.
     */
    public void recycle() {
        try {
            Iterator<String> it = singularAdData.keys();
            while (it.hasNext()) {
                String val = it.next();
                it.remove();
            }
        } catch (Exception e) {
            Logger.logException("sd_singular", e);
        }
        ObjectPool.recycle(this);
    }

    /**
     * Revenue, currency and platform are each stored under two keys. For example, X, USD, 0.02
     * sets ad_revenue and r to 0.02 and ad_currency and pcc to USD. A JSONException is logged, and
     * any keys put before it stay.
     */
    public void setSingularAdData(String platform, String currency,
                                  double revenue) {
        try {
            singularAdData.put("ad_platform", platform);
            singularAdData.put("ad_currency", currency);
            singularAdData.put("ad_revenue", revenue);
            singularAdData.put("r", revenue);
            singularAdData.put("pcc", currency);
            singularAdData.put("is_admon_revenue", true);
            singularAdData.put("is_revenue_event", true);
            singularAdData.put("ad_mediation_platform", platform);
        } catch (JSONException e) {
            Logger.error("sd_singular", "Error in constructing ad data" + e);
        }
    }

    /**
     * This and the following setters pass their argument unchanged to the same-named builder
     * method of the wrapped object.
     */
    public void withAdGroupId(String ad_group_id) {
        singularAdData.withAdGroupId(ad_group_id);
    }

    public void withAdGroupName(String ad_group_name) {
        singularAdData.withAdGroupName(ad_group_name);
    }

    public void withAdGroupPriority(String ad_group_priority) {
        singularAdData.withAdGroupPriority(ad_group_priority);
    }

    public void withAdGroupType(String ad_group_type) {
        singularAdData.withAdGroupType(ad_group_type);
    }

    public void withAdPlacementName(String ad_placement_name) {
        singularAdData.withAdPlacementName(ad_placement_name);
    }

    public void withAdType(String ad_type) {
        singularAdData.withAdType(ad_type);
    }

    public void withAdUnitId(String ad_unit_id) {
        singularAdData.withAdUnitId(ad_unit_id);
    }

    public void withAdUnitName(String ad_unit_name) {
        singularAdData.withAdUnitName(ad_unit_name);
    }

    public void withImpressionId(String impression_id) {
        singularAdData.withImpressionId(impression_id);
    }

    public void withNetworkName(String ad_mediation_name) {
        singularAdData.withNetworkName(ad_mediation_name);
    }

    public void withPlacementId(String ad_placement_id) {
        singularAdData.withPlacementId(ad_placement_id);
    }

    public void withPrecision(String ad_precision) {
        singularAdData.withPrecision(ad_precision);
    }
}
