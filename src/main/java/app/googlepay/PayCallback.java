package app.googlepay;

import com.sd.pay.SDPayData;
import com.sd.pay.SDPayList;

/**
 * The game's side of the pay results: one purchase's result, a list of priced products or valid
 * subscriptions, and an owned product to deliver.
 */
public interface PayCallback {
    void onPayResult(SDPayData data);

    void onPayList(SDPayList list);

    void onDeliver(SDPayData data);
}
