// Stand-in for Google Play Billing (the Play Store is not on this host). It connects at once;
// product queries answer with the ids asked for, priced from each id; a purchase flow answers
// unpaid (the user cancels) unless a test's own call to payNextFlow() pays the next one. Paid
// products are owned until consumed; a closed client cannot be reused, as in the real library.
// The connection stays up unless a test's own call to dropConnection() drops it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean payNext;
    private static int orders;
    private static BillingClient connected;
    private BillingClientStateListener stateListener;
    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean closed;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only a test calls this: the next purchase flow is paid. */
    public static void payNextFlow() {
        payNext = true;
    }

    /** Only a test calls this: the Play Store drops the last connected client's connection. */
    public static void dropConnection() {
        connected.ready = false;
        connected.stateListener.onBillingServiceDisconnected();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (closed) {
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused. Please create another instance."));
            return;
        }
        ready = true;
        connected = this;
        this.stateListener = stateListener;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    /**
     * Every callback in this stub runs inside the call, before it returns, and none checks
     * isReady; the library answers asynchronously and reports SERVICE_DISCONNECTED when not
     * connected.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : OWNED) {
            if (purchase.productType.equals(params.productType)) {
                purchases.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * The activity, the offer token and any products after the first are ignored, and no purchase
     * screen is shown.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        if (!payNext) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            return new BillingResult(BillingResponseCode.OK, "");
        }
        payNext = false;
        orders++;
        Purchase purchase = new Purchase(product.getProductId(), product.getProductType(), "GPA.0000-" + orders, "token-" + orders);
        OWNED.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase == null) {
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"));
            return;
        }
        purchase.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase == null) {
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
            return;
        }
        OWNED.remove(purchase);
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
    }

    private static Purchase find(String token) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * A missing listener or pending-purchase setting is accepted here, while the library's
         * build() throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
