/*
 * Supplies the ad unit ID for this ad type and caches it in mAdUnitId on first use. It takes
 * mParamAd.OtherValue when MaxAdController reports isAmazon and AppLovinSdkUtils.isFireOS holds
 * for the activity, and mParamAd.Value otherwise.
 */
package app.ad;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;
import com.sd.ad.base.SDAdInterface;
import com.sd.model.SDParamAd;

import app.ads.MaxAdController;

import app.util.StringUtils;

public abstract class AdUnitIdAdapter extends SDAdInterface {
    public AdUnitIdAdapter(Activity activity, SDParamAd paramAd, int priorityInGroup) {
        super(activity, paramAd, priorityInGroup);
    }

    /**
     * 根据配置文件获取配置信息，如果配置文件没有配置，有些渠道还需要去other字段寻找
     */
    @Override
    public String getAdUnitId() {
        if (StringUtils.isEmpty(mAdUnitId)) {
            boolean isAmazon = MaxAdController.getInstance().isAmazon() && AppLovinSdkUtils.isFireOS(mActivity);
            //亚马逊渠道这里需要特殊处理，配置表key改为other字段
            if (isAmazon) {
                mAdUnitId = mParamAd.OtherValue;
            } else if (StringUtils.isEmpty(mAdUnitId)) {
                mAdUnitId = mParamAd.Value;
            }
        }

        // An empty chosen value leaves the field empty, so the next call makes the choice again.
        return mAdUnitId;
    }
}
