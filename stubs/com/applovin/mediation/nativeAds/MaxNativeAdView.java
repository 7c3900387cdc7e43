// Stand-in for AppLovin MAX's native ad view: the binder's layout, its text views filled from the
// ad rendered into it.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    /** The network's own small template, for a load without a view. */
    MaxNativeAdView(Context context) {
        super(context);
        this.binder = new MaxNativeAdViewBinder.Builder(0).build();
    }

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void render(MaxAd ad) {
        setText(binder.titleTextViewId, ad.getAdUnitId());
        setText(binder.advertiserTextViewId, ad.getNetworkName());
        setText(binder.bodyTextViewId, ad.getFormat().getLabel());
        setText(binder.callToActionButtonId, "Open");
    }

    private void setText(int id, String text) {
        TextView view = id == 0 ? null : findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
