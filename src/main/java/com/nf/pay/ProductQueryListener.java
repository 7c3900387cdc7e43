/*
 * Receives product details results from the newer billing query for one product type and forwards
 * them to GooglePayService.
 */
package com.nf.pay;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

import util.Logger;

public class ProductQueryListener implements ProductDetailsResponseListener {
    private final GooglePayService payService;
    private final String productType;

    public ProductQueryListener(GooglePayService payService, String productType) {
        this.payService = payService;
        this.productType = productType;
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
        if (Logger.isDebug()) {
            Logger.log("nf_google_pay_lib", "New query results:", billingResult.toString());
        }
        // On success, the details go to onNewQueryResult with the type captured at construction;
        // any other code is only logged as a Query error.
        if (billingResult.getResponseCode() == 0) {
            payService.onNewQueryResult(productType, productDetailsList);
        } else {
            payService.reportError(GooglePayService.PayOperation.Query, billingResult);
        }
    }
}
