/*
 * Older-API counterpart of ProductQueryListener: receives SKU details results for one product type
 * and hands them to GooglePayService.
 */
package com.nf.pay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import util.Logger;

public class SkuDetailsQueryListener implements SkuDetailsResponseListener {

    private final GooglePayService payService;
    private final String productType;

    public SkuDetailsQueryListener(GooglePayService payService, String productType) {
        this.payService = payService;
        this.productType = productType;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
        if (Logger.isDebug()) {
            Logger.log("nf_google_pay_lib", "Old query results :", billingResult.toString());
        }
        // On success, the list goes to onSkuDetailsLoaded under the type given at construction;
        // other response codes are only logged through reportError.
        if (billingResult.getResponseCode() == 0) {
            payService.onSkuDetailsLoaded(productType, skuDetailsList);
        } else {
            payService.reportError(GooglePayService.PayOperation.Query, billingResult);
        }
    }
}
