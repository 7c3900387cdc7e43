/*
 * Connects the app to Google Play Billing: it loads product definitions from the "Pay" section of
 * the SDK config, opens a BillingClient that retries its connection, queries prices and owned
 * purchases, launches purchases, and settles each bought item by consuming or acknowledging it.
 * Config entries are indexed twice, by pay id and by product id, and store results are matched
 * back to those NFPayData objects, updated in place and handed to the PayListener. Init or
 * loadPayConfig must run first, since it supplies the activity and the client. A successful
 * connection then runs queryAll, and its cached price details are needed before launchBillingFlow
 * can start a purchase.
 */
package com.nf.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;

import core.SdkManager;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import payment.BasePayService;
import payment.PayListener;
import payment.PurchaseUtils;

import singular.SingularService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.BundleHelper;
import util.Logger;
import util.StringUtils;

public class GooglePayService extends BasePayService {

    /**
     * Log tag that is also the key under which getInstance registers the singleton with the
     * service registry.
     */
    private static final String TAG = "nf_google_pay_lib";

    /**
     * Lazily created singleton; it holds an Activity through mActivity, hence the lint
     * suppression.
     */
    @SuppressLint("StaticFieldLeak")
    public static GooglePayService instance = null;
    /**
     * The "Pay" object from the SDK config; each key is a pay id and each value holds "Type" and
     * "Value" (the store product id).
     */
    public JSONObject payConfig;
    /**
     * When false, purchased non-consumables and subscriptions are left unacknowledged; consumables
     * are still consumed because that branch does not check this flag.
     */
    public boolean autoConsume = true;
    public PayListener listener;
    public BillingClient billingClient;
    /**
     * Set while a startConnection attempt is in flight so repeated calls do not open a second
     * connection; cleared in both connection callbacks and when loadPayConfig reloads.
     */
    public boolean connecting;
    /**
     * True while a subscription purchase query is outstanding; getSubscriptionPurchases returns
     * null during that time and processPurchases clears it.
     */
    public boolean subscriptionQuerying;

    /**
     * Keyed by the config key text, so lookups from pay must match it exactly, e.g. pay(7) finds
     * key "7" but not "07".
     */
    public Map<String, NFPayData> payDataById = new HashMap<>();
    /**
     * Same NFPayData objects as payDataById, keyed by store product id; if two config entries
     * share a product id the later one wins here.
     */
    public Map<String, NFPayData> payDataByProductId = new HashMap<>();
    /**
     * Filled by the newer product query and read by launchBillingFlow; a product absent here
     * cannot be bought through the newer flow.
     */
    public Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    /**
     * Filled only on the older SKU details path and read by launchBillingFlow on that path.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Product id of the purchase just launched, so reportFailure can report that product's data;
     * reset to empty once a failure is reported.
     */
    public String pendingProductId = "";
    /**
     * Set when a purchase flow starts and cleared in onPurchasesUpdated, which then schedules
     * background interstitials to be re-enabled.
     */
    public boolean delayedInterstitialPending = false;
    /**
     * Reconnect attempts since the last finished setup. With maxRetryCount 6 and the check
     * retryCount <= maxRetryCount, counts 0 through 6 each schedule a retry, so at most seven
     * retries run before reconnecting stops.
     */
    public int retryCount = 0;
    public int maxRetryCount = 6;

    /**
     * Last successful subscription purchase list; null until the first query completes, after
     * which getSubscriptionPurchases returns it without querying again.
     */
    public List<Purchase> cachedSubscriptions = null;

    public GooglePayService() {
        LogVersionName(TAG, "com.nf.pay.BuildConfig");
    }

    /**
     * Billing steps named in error logs; reportError prints name(), which matches each tag.
     */
    public enum PayOperation {
        Query("Query"),
        Purchase("Purchase"),
        Setup("Setup"),
        Consume("Consume"),
        AcKnowledgePurchase("AcKnowledgePurchase"),
        History("History");

        PayOperation(String tag) {
            this.tag = tag;
        }

        public String tag;

        public static PayOperation[] getAll() {
            return new PayOperation[]{Query, Purchase, Setup, Consume, AcKnowledgePurchase, History};
        }
    }

    /**
     * Runs on the SDK executor (see queryProductsAsync). Collects configured products whose pay
     * type matches skuType ("subs" maps to 2, anything else to 1) and sends one asynchronous
     * details query. Results arrive in ProductQueryListener or SkuDetailsQueryListener, which call
     * back into onNewQueryResult or onSkuDetailsLoaded.
     */
    private void queryProducts(final String skuType) {
        if (billingClient == null) {
            reportError(PayOperation.Query, null);
            return;
        }
        int payType = skuType.equals("subs") ? 2 : 1;
        Logger.log(TAG, "Querying product type: ", skuType);
        if (payDataById.isEmpty()) {
            Logger.log(TAG, "Product configuration information not found.");
            return;
        }
        ArrayList<QueryProductDetailsParams.Product> purchase = new ArrayList<>();
        for (Map.Entry<String, NFPayData> entry : payDataById.entrySet()) {
            NFPayData nfData = entry.getValue();
            if (nfData.mPayType == payType) {
                QueryProductDetailsParams.Product p = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(nfData.mProductId)
                        .setProductType(skuType).build();
                purchase.add(p);
                Logger.log(TAG, "Product ID being queried:", nfData.mProductId);
            }
        }
        // Nothing is configured for this type, so no store query is sent and no callback fires.
        if (purchase.isEmpty()) {
            if (payType == 1) {
                Logger.log(TAG, "Unable to find consumption product configuration information.");
            } else {
                Logger.log(TAG, "Subscription product configuration information not found.");
            }
            return;
        }
        // A result of -2 selects the older SKU details flow
        boolean useSpecialProductFlow = (billingClient.isFeatureSupported("fff").getResponseCode() == -2);
        if (useSpecialProductFlow) {
            // The older API takes plain id strings, so the matching ids are gathered again instead
            // of reusing the Product list.
            final ArrayList<String> skuList = new ArrayList<>();
            for (Map.Entry<String, NFPayData> entry : payDataById.entrySet()) {
                NFPayData nfData = entry.getValue();
                if (nfData.mPayType == payType) {
                    skuList.add(nfData.mProductId);
                    Logger.log(TAG, "The product ID being queried:", nfData.mProductId);
                }
            }
            SkuDetailsParams.Builder queryBuilder = SkuDetailsParams.newBuilder();
            queryBuilder.setSkusList(skuList).setType(skuType);
            SkuDetailsQueryListener skuDetailsQueryListener = new SkuDetailsQueryListener(this, skuType);
            billingClient.querySkuDetailsAsync(queryBuilder.build(), skuDetailsQueryListener);
        } else {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(purchase)
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductQueryListener(this, skuType));
        }
    }

    /**
     * Callback body for queryPurchases. On success, each purchased order is checked against
     * config, which also notifies onCheckOrder. It is then consumed or acknowledged by the same
     * rules as handlePurchases. Pending or unspecified orders are only logged.
     */
    private void processPurchases(final String productType, BillingResult billingResult, final List purchaseList) {
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : (List<Purchase>) purchaseList) {
                boolean isConsumable = checkPurchase(productType, purchase);
                if (purchase.getPurchaseState() == 1) {
                    if (productType.equals("inapp")) {
                        if (isConsumable) {
                            consumePurchase(purchase.getPurchaseToken());
                        } else if (autoConsume && !purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    } else if (productType.equals("subs")) {
                        if (autoConsume && !purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                } else {
                    Logger.log(TAG, "Unpaid order:", PurchaseUtils.getProductId(purchase));
                }
            }
            // Only successful subscription results are cached; a failed query leaves the previous
            // cache, possibly null, in place.
            if (productType.equals("subs")) {
                this.cachedSubscriptions = purchaseList;
                Logger.log(TAG, "Cache subscription order information.");
            }
        }
        // Cleared on success and failure alike so the next getSubscriptionPurchases call can query
        // again.
        if (productType.equals("subs")) {
            subscriptionQuerying = false;
        }
    }

    /**
     * Logs a purchase_success analytics event with the raw micros value as text (e.g. 990000 for a
     * 0.99 price) and the currency code. The bundle is recycled after the event whether or not
     * analytics exists.
     */
    public static void reportPurchaseAmount(long value, String unit) {
        NFBundle bundle = NFBundle.ofSticky("purchase_amount", String.valueOf(value));
        bundle.putValue("purchase_unit", unit);
        if (SdkManager.getAnalytics() != null) {
            SdkManager.getAnalytics().logEvent("purchase_success", bundle);
        }
        bundle.recycle();
    }

    /**
     * Not synchronized; the first caller creates the instance and registers it under TAG.
     */
    public static GooglePayService getInstance() {
        if (instance == null) {
            instance = new GooglePayService();
            SdkManager.getServiceRegistry().register(TAG, instance);
        }
        return instance;
    }

    /**
     * With no cache it starts a query and returns null at once, so the first call yields null.
     * Later calls get the list once processPurchases has stored it. It also returns null while a
     * query is still running.
     */
    public List<Purchase> getSubscriptionPurchases() {
        if (subscriptionQuerying) {
            return null;
        }
        if (cachedSubscriptions == null) {
            subscriptionQuerying = true;
            Logger.log(TAG, "No subscription cache found. Proceed to query subscription order information.");
            queryPurchases("subs");
        }
        return cachedSubscriptions;
    }

    /**
     * Returns "inapp" for config types 1 and 3 (pay type 1) and "subs" otherwise. It returns null
     * for ids not in the config, and then handlePurchases neither consumes nor acknowledges the
     * order.
     */
    public String getProductType(String productId) {
        if (payDataByProductId.containsKey(productId)) {
            NFPayData payData = payDataByProductId.get(productId);
            return payData != null && payData.mPayType == 1 ? "inapp" : "subs";
        }
        return null;
    }

    /**
     * Rebuilds both lookup maps from config, then creates or reconnects the billing client. If the
     * config manager has no config, any payConfig from an earlier call is reused. Each key must
     * parse as an integer or Integer.parseInt throws.
     */
    public void loadPayConfig(Activity activity) {
        mActivity = activity;
        if (SdkManager.getConfigManager().getConfig() != null) {
            payConfig = SdkManager.getConfigManager().getConfig().getJSONObject("Pay");
        } else {
            Logger.logError(TAG, "mPayObject(Pay config) is null");
        }
        payDataById.clear();
        payDataByProductId.clear();
        if (payConfig == null) {
            Logger.logError(TAG, "Pay config Parse error!");
        } else {
            for (String key : payConfig.keySet()) {
                JSONObject d = payConfig.getJSONObject(key);
                if (Logger.isDebug()) {
                    Logger.log(TAG, "SKU configuration：", d.toJSONString());
                }
                NFPayData payData = new NFPayData();
                payData.mPayId = Integer.parseInt(key);
                payData.mType = d.getIntValue("Type");
                // Types 1 and 3 become one-time products (pay type 1); any other type is a
                // subscription (2). Only type 1 is later treated as consumable, so type 3 is a
                // one-time item that is acknowledged instead of consumed.
                payData.mPayType = payData.mType == 1 || payData.mType == 3 ? 1 : 2;
                payData.mProductId = d.getString("Value");
                payDataById.put(key, payData);
                payDataByProductId.put(payData.mProductId, payData);
            }
        }
        // Reset so startConnection is not blocked by a flag left over from an earlier attempt.
        connecting = false;
        initBillingClient();
    }

    /**
     * Runs after a successful connection. Product queries go through the executor, while the
     * subscription and in-app purchase queries start directly. All results come back through
     * callbacks, in no fixed order.
     */
    public void queryAll() {
        Logger.log(TAG, "Begin querying consumed product information.");
        queryProductsAsync("inapp");
        Logger.log(TAG, "Begin querying subscription product information.");
        queryProductsAsync("subs");
        Logger.log(TAG, "Begin querying valid subscription information.");
        // On a first run the subscription cache is empty, so this usually only starts the query
        // and logs a count of -1.
        queryValidSubscriptions();
        Logger.log(TAG, "Begin querying the consumption product order status.");
        queryPurchases("inapp");
    }

    /**
     * For a completed purchase, records status 1, time, quantity and order id into its NFPayData
     * and reports it through onPayResult. Any other state is reported as a fresh NFPayData with
     * status 2. Returns true only for configured type 1 products, which the caller then consumes.
     */
    public boolean handlePurchaseResult(@NonNull Purchase purchase) {
        boolean isConsumable = false;

        if (purchase.getPurchaseState() == 1) {
            String sku = PurchaseUtils.getProductId(purchase);
            NFPayData payData = findPayDataByProductId(sku);

            if (payData != null) {
                payData.mStatus = 1;
                payData.mPurchaseTime = purchase.getPurchaseTime();
                payData.mQuantity = purchase.getQuantity();
                payData.mOrderId = purchase.getOrderId();

                if (getCallback() != null) {
                    getCallback().onPayResult(payData);
                }
                Logger.log(TAG, "Pay Success:", sku);

                isConsumable = payData.mType == 1;
            } else {
                Logger.log(TAG, "Pay Failed:", sku);
            }
        } else {
            Logger.log(TAG, "Pay Failed2");
            NFPayData payData = new NFPayData();
            payData.mStatus = 2;
            payData.mOrderId = purchase.getOrderId();
            if (getCallback() != null) {
                getCallback().onPayResult(payData);
            }
        }

        return isConsumable;
    }

    /**
     * Copies prices from the newer product details into the matching NFPayData and stores each
     * details object for launchBillingFlow. Store products not in config are dropped; if none
     * remain, no callback fires.
     */
    public void onNewQueryResult(@NonNull String skuType, @NonNull List<ProductDetails> productDetailsList) {
        if (productDetailsList.size() == 0) {
            Logger.log(TAG, "onQuerySuccess list is null ");
        }

        NFPayList payList = new NFPayList();
        // Type 1 marks a product-info list; queryValidSubscriptions sends type 2 for owned
        // subscriptions through the same onQueryResult.
        payList.mType = 1;

        if (Logger.isDebug()) {
            Logger.log(TAG, "skuType:", skuType,
                    "Number of products list.size:" + Logger.format(productDetailsList.size()));
        }

        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails productDetails = productDetailsList.get(i);
            NFPayData payData = findPayDataByProductId(productDetails.getProductId());
            if (payData != null) {
                payData.mProductId = productDetails.getProductId();
                payList.addData(applyProductDetails(payData, skuType, productDetails));
                productDetailsMap.put(productDetails.getProductId(), productDetails);
            }
        }

        if (payList.size() < 1) {
            return;
        }
        if (getCallback() != null) {
            getCallback().onQueryResult(payList);
        }
    }

    /**
     * Older-API counterpart of onNewQueryResult; it fills skuDetailsMap instead of
     * productDetailsMap.
     */
    public void onSkuDetailsLoaded(@NonNull String skuType, @NonNull List<SkuDetails> skuDetailsList) {
        if (skuDetailsList.size() == 0) {
            Logger.log(TAG, "onQuerySuccess list is null ");
        }

        NFPayList payList = new NFPayList();
        payList.mType = 1;

        if (Logger.isDebug()) {
            Logger.log(TAG, "skuType:", skuType,
                    "Number of products list.size:" + Logger.format(skuDetailsList.size()));
        }

        for (int i = 0; i < skuDetailsList.size(); i++) {
            SkuDetails productDetails = skuDetailsList.get(i);
            NFPayData payData = findPayDataByProductId(productDetails.getSku());
            if (payData != null) {
                payData.mProductId = productDetails.getSku();
                payList.addData(applySkuDetails(payData, skuType, productDetails));
                skuDetailsMap.put(productDetails.getSku(), productDetails);
            }
        }

        if (payList.size() < 1) {
            return;
        }
        if (getCallback() != null) {
            getCallback().onQueryResult(payList);
        }
    }

    /**
     * Needs a connected client and product details already cached by a query; otherwise it reports
     * a Purchase failure through reportFailure. Before launching, it pauses background
     * interstitials and remembers the product id. The outcome arrives later in onPurchasesUpdated.
     */
    public final void launchBillingFlow(String productId) {
        if (billingClient == null) {
            Logger.log(TAG, "Error occurred: Not initialized properly.");
            return;
        }
        if (billingClient.isReady()) {
            Logger.log(TAG, "You cannot play interstitial ads after switching to the background.");
            delayedInterstitialPending = true;
            // Re-enabled by message 6603, which onPurchasesUpdated schedules one second after the
            // flow returns.
            SdkManager.getAppManager().setBackgroundInterstitialEnabled(false);
            pendingProductId = productId;
            // Must take the same API path queryProducts used, since each path fills a different
            // cache.
            boolean useSpecialProductFlow = (billingClient.isFeatureSupported("fff").getResponseCode() == -2);
            if (useSpecialProductFlow) {
                final SkuDetails skuDetailsParams = skuDetailsMap.get(productId);
                if (skuDetailsParams != null) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsParams).build();
                    billingClient.launchBillingFlow(mActivity, billingFlowParams);
                } else {
                    reportFailure(PayOperation.Purchase, null);
                }
            } else {
                ProductDetails productDetails = productDetailsMap.get(productId);
                if (productDetails != null) {
                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    BillingFlowParams.ProductDetailsParams productDetailsParams;
                    // Subscriptions launch with the first offer's token; one-time products need no
                    // token.
                    if ("subs".equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                        productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build();
                    } else {
                        productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build();
                    }
                    productDetailsParamsList.add(productDetailsParams);
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                    billingClient.launchBillingFlow(mActivity, billingFlowParams);
                } else {
                    reportFailure(PayOperation.Purchase, null);
                }
            }
        } else {
            reportFailure(PayOperation.Purchase, null);
        }
    }

    /**
     * Moves the query off the caller's thread; skipped when no activity has been set, such as
     * before Init.
     */
    public final void queryProductsAsync(final String productType) {
        if (mActivity == null) {
            Logger.logError(TAG, "mActivity is null");
            return;
        }
        SdkManager.getExecutor().execute(() -> queryProducts(productType));
    }

    /**
     * If the client is not ready, this only starts connecting and sends no query; a successful
     * connection then runs queryAll, which queries again.
     */
    public final void queryPurchases(final String productType) {
        if (billingClient == null) {
            return;
        }

        if (!billingClient.isReady()) {
            startConnection();
            return;
        }

        final String goalProductType = productType;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (billingResult, purchaseList) -> processPurchases(goalProductType, billingResult, purchaseList));
    }

    /**
     * Runs one connection attempt at a time. A successful setup runs queryAll; a failed setup is
     * only logged. A disconnect ends the connection and posts message 6602 after 2000 ms, which
     * myHandleMessage turns into retryInit, until retryCount exceeds maxRetryCount.
     */
    public void startConnection() {
        try {
            if (billingClient.isReady() || connecting) {
                return;
            }
            Logger.log(TAG, "BillingClient: Start connection...");
            connecting = true;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    Logger.log(TAG, "onBillingSetupFinished ");
                    if (billingResult.getResponseCode() == 0) {
                        queryAll();
                    } else {
                        reportError(PayOperation.Setup, billingResult);
                    }
                    // Any finished setup, successful or not, resets the retry budget.
                    retryCount = 0;
                    connecting = false;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logger.logWarning(TAG, "Initialization failed:onBillingServiceDisconnected");
                    connecting = false;
                    if (billingClient != null) {
                        try {
                            billingClient.endConnection();
                        } catch (Exception e) {
                            Logger.logUntagged("endConnection " + e.getMessage());
                        }
                    }
                    if (retryCount <= maxRetryCount) {
                        retryCount++;
                        Message msg = Message.obtain();
                        msg.what = 6602;
                        SdkManager.getAppManager().sendMessageDelayed(msg, 2000);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while connecting are sent to the notification channel, not
            // rethrown.
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
        }
    }

    @Override
    public void pay(int payId) {
        final String payId2 = payId + "";
        final String productId = getProductIdByPayId(payId2);
        if (!StringUtils.isEmpty(productId)) {
            SdkManager.getExecutor().execute(() -> launchPurchaseAsync(productId));
        } else {
            Logger.logError(TAG, productId + "productId is null, payId:" + payId2);
        }
    }

    public NFPayData findPayDataByProductId(String productId) {
        if (payDataByProductId.containsKey(productId)) {
            return payDataByProductId.get(productId);
        }
        return null;
    }

    /**
     * Copies price text, micros and currency from older SKU details; purchaseType is not used
     * here.
     */
    public NFPayData applySkuDetails(NFPayData payData, @NonNull String purchaseType, SkuDetails details) {
        payData.mPrice = details.getPrice();
        payData.mPriceAmountMicros = details.getPriceAmountMicros();
        payData.mPriceCurrencyCode = details.getPriceCurrencyCode();
        return payData;
    }

    /**
     * For subscriptions, the price comes from the first pricing phase of the first offer; for
     * one-time products, from the one-time offer. Missing offers or any other purchaseType leave
     * the prices unchanged.
     */
    public NFPayData applyProductDetails(NFPayData payData, @NonNull String purchaseType, ProductDetails details) {
        if ("subs".equals(purchaseType)) {
            if (details.getSubscriptionOfferDetails() != null && details.getSubscriptionOfferDetails().size() > 0) {
                payData.mPrice = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                payData.mPriceAmountMicros = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                payData.mPriceCurrencyCode = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
            }
        } else if ("inapp".equals(purchaseType)) {
            if (details.getOneTimePurchaseOfferDetails() != null) {
                payData.mPrice = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                payData.mPriceAmountMicros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                payData.mPriceCurrencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            }
        }
        return payData;
    }

    @Override
    public void myHandleMessage(Message msg) {
        final Bundle msgBundle = msg.getData();
        if (msgBundle == null) {
            return;
        }
        switch (msg.what) {
            case 6602 -> retryInit();
            case 6603 -> {
                Logger.log(TAG, "After receiving the delay setting, you can play and switch to background interstitial screen.");
                SdkManager.getAppManager().setBackgroundInterstitialEnabled(true);
            }
        }

        BundleHelper.release(msgBundle);
    }

    /**
     * Confirms a non-consumed purchase with Play; success is only logged and failure goes to
     * reportError. Does nothing without a client.
     */
    public final void acknowledgePurchase(String purchaseToken) {
        if (billingClient == null) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    Logger.log(TAG, "Confirmation of successful purchase of the item.");
                } else {
                    reportError(PayOperation.AcKnowledgePurchase, billingResult);
                }
            }
        });
    }

    /**
     * Reports owned subscriptions as a type 2 list, each with status 1, purchase time and order
     * id. The callback fires only for a non-empty list; null (query not yet done) and empty are
     * only logged.
     */
    public final void queryValidSubscriptions() {
        List<Purchase> purchases = getSubscriptionPurchases();
        NFPayList payList = new NFPayList();
        payList.mType = 2;
        if (purchases == null) {
            Logger.log(TAG, "Valid subscription count: -1 (Query failed).");
        } else if (purchases.isEmpty()) {
            Logger.log(TAG, "Valid subscription count: 0 (No valid subscriptions).");
        } else {
            Logger.log(TAG, "Valid subscription count:", Logger.format(purchases.size()), "(Valid subscriptions)");
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                // The product id is read from the purchase's raw JSON "productId" field.
                String productId = JSON.parseObject(purchase.getOriginalJson()).getString("productId");
                NFPayData payData = findPayDataByProductId(productId);
                if (payData != null) {
                    payData.mPurchaseTime = purchase.getPurchaseTime();
                    payData.mStatus = 1;
                    payData.mOrderId = purchase.getOrderId();
                    payList.addData(payData);
                }
            }
            if (getCallback() != null) {
                getCallback().onQueryResult(payList);
            }
        }
    }

    @Override
    public void onDestroy() {
        disposeClient();
        super.onDestroy();
    }

    /**
     * Consumes a purchase so the product can be bought again; result handling mirrors
     * acknowledgePurchase.
     */
    public void consumePurchase(final String purchaseToken) {
        if (billingClient == null) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String consumedToken) {
                if (billingResult.getResponseCode() == 0) {
                    Logger.log(TAG, "Consumption of item successful:", purchaseToken);
                } else {
                    reportError(PayOperation.Consume, billingResult);
                }
            }
        });
    }

    /**
     * Builds the client once, routing purchase updates to onPurchasesUpdated, then connects. Later
     * calls, such as retryInit, reuse the existing client and only reconnect. With no activity, no
     * client is built.
     */
    public void initBillingClient() {
        Logger.log(TAG, "Create connection");
        if (billingClient == null) {
            if (mActivity != null) {
                billingClient = BillingClient.newBuilder(mActivity)
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                                GooglePayService.this.onPurchasesUpdated(billingResult, list);
                            }
                        })
                        .enablePendingPurchases()
                        .build();
            }
        }
        startConnection();
    }

    /**
     * Only logs; a missing BillingResult is logged with response code 0.
     */
    public void reportError(@NonNull PayOperation operation, BillingResult billingResult) {
        if (billingResult != null) {
            int responseCode = billingResult.getResponseCode();
            Logger.log(TAG, "Pay operation failed: tag=", operation.name(), ",responseCode=", Logger.format(responseCode), "msg:", billingResult.getDebugMessage());
        } else {
            Logger.log(TAG, "Pay operation failed: tag=", operation.name(), ",responseCode=", Logger.format(0), "msg:null");
        }
    }

    /**
     * Handles purchases from a completed flow. Each is first reported through
     * handlePurchaseResult. Completed ones are then logged to analytics and the registered revenue
     * service, passed to the purchase tracker, and consumed or acknowledged by product type.
     * Pending ones (state 2) are only logged.
     */
    public final void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            boolean isConsumable = handlePurchaseResult(purchase);

            if (purchase.getPurchaseState() == 1) {
                String productId = PurchaseUtils.getProductId(purchase);
                String productType = getProductType(productId);

                NFPayData payData = payDataByProductId.get(productId);
                if (payData != null) {
                    reportPurchaseAmount(payData.mPriceAmountMicros, payData.mPriceCurrencyCode);
                    SingularService singularService = (SingularService) SdkManager.getServiceRegistry().get("nf_singular_lib");
                    if (singularService != null) {
                        // Converts micros to currency units, e.g. 990000 becomes 0.99.
                        float value = (float) payData.mPriceAmountMicros / 1000000;
                        singularService.logRevenue(payData.mPriceCurrencyCode, value, purchase);
                    }
                }

                SdkManager.getPurchaseTracker().onPurchased(productId);

                if ("inapp".equals(productType)) {
                    if (isConsumable) {
                        consumePurchase(purchase.getPurchaseToken());
                    } else if (autoConsume && !purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                } else if ("subs".equals(productType)) {
                    if (autoConsume && !purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                }
            } else if (purchase.getPurchaseState() == 2) {
                Logger.log(TAG, "Pending orders:", PurchaseUtils.getProductId(purchase));
            }
        }
    }

    /**
     * Logs the failure and, for purchases only, tells the listener, using the pending product's
     * data when it is known. Status 100 marks already owned (code 7); every other failure,
     * including a missing result, is status 2.
     */
    public void reportFailure(@NonNull PayOperation operation, BillingResult billingResult) {
        reportError(operation, billingResult);

        if (operation == PayOperation.Purchase) {
            NFPayData payData;
            if (TextUtils.isEmpty(pendingProductId)) {
                payData = new NFPayData();
            } else {
                payData = findPayDataByProductId(pendingProductId);
                if (payData == null) {
                    payData = new NFPayData();
                }
                pendingProductId = "";
            }
            if (billingResult != null && billingResult.getResponseCode() == 7) {
                payData.mStatus = 100;
            } else {
                payData.mStatus = 2;
            }

            if (getCallback() != null) {
                getCallback().onPayResult(payData);
            }
        }
    }

    /**
     * Purchase flow callback from the billing client. Success with a list goes to handlePurchases;
     * every other outcome, including success with no list, is reported as a purchase failure.
     */
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Runs before the null check so interstitials are restored even when the result is
        // unusable.
        if (delayedInterstitialPending) {
            Logger.log(TAG, "Delay setting can play and switch background interstitial screen");
            delayedInterstitialPending = false;
            SdkManager.getAppManager().sendDelayed(6603, null, 1000);
        }

        if (billingResult == null) {
            Logger.logError(TAG, "doPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();

        if (Logger.isDebug()) {
            String debugMessage = billingResult.getDebugMessage();
            Logger.log(TAG, "doPurchasesUpdated responseCode:", (responseCode + ", debugMessage:"), debugMessage);
        }

        switch (responseCode) {
            case 0:
                if (purchases == null) {
                    Logger.log(TAG, "doPurchasesUpdated: null purchase list");
                    reportFailure(PayOperation.Purchase, billingResult);
                } else {
                    handlePurchases(purchases);
                }
                break;
            case 1:
                Logger.log(TAG, "doPurchasesUpdated: User canceled the purchase/User canceled");
                reportFailure(PayOperation.Purchase, billingResult);
                break;
            case 7:
                Logger.logWarning(TAG, "doPurchasesUpdated: The user already owns this item/User already owns this product");
                reportFailure(PayOperation.Purchase, billingResult);
                break;
            case 5:
                Logger.logWarning(TAG, "doPurchasesUpdated: Developer error Configuration not recognized. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with the release key.");
                reportFailure(PayOperation.Purchase, billingResult);
                break;
            default:
                reportFailure(PayOperation.Purchase, billingResult);
                break;
        }
    }

    /**
     * Used on purchase queries. For a completed order of a configured product, it marks the
     * NFPayData purchased, notifies onCheckOrder and returns whether the product is consumable
     * (type 1). Unlike handlePurchaseResult, it sets no quantity or order id and reports nothing
     * for unpaid orders.
     */
    public boolean checkPurchase(@NonNull String purchaseType, @NonNull Purchase purchase) {
        boolean isConsumable = false;

        Logger.log(TAG, "Checking order (", purchaseType, "): Product ID:", PurchaseUtils.getProductId(purchase),
                "(Order status:", getPurchaseStateName(purchase.getPurchaseState()), ")");

        if (purchase.getPurchaseState() == 1) {
            String sku = PurchaseUtils.getProductId(purchase);
            NFPayData payData = findPayDataByProductId(sku);
            if (payData != null) {
                payData.mStatus = 1;
                payData.mPurchaseTime = purchase.getPurchaseTime();

                isConsumable = (payData.mType == 1);

                if (Logger.isDebug()) {
                    Logger.log(TAG, "Checking order details:", purchase.toString(),
                            "Is it a consumable item:", isConsumable ? "Yes" : "No");
                } else {
                    Logger.log(TAG, "Purchased item:", sku,
                            "Is it a consumable item:", isConsumable ? "Yes" : "No");
                }
                if (getCallback() != null) {
                    getCallback().onCheckOrder(payData);
                }
            } else {
                Logger.log(TAG, "Not found:", sku);
            }
        } else {
            Logger.log(TAG, "Not yet paid.");
        }
        return isConsumable;
    }

    /**
     * Ends and drops the client only when it is ready; a client that is not ready is kept.
     */
    public void disposeClient() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Maps Purchase state codes to names for logs.
     */
    public final String getPurchaseStateName(int stateValue) {
        if (1 == stateValue) {
            return "PURCHASED";
        } else if (2 == stateValue) {
            return "PENDING";
        } else if (0 == stateValue) {
            return "UNSPECIFIED_STATE";
        } else {
            return "Unknown status.";
        }
    }

    /**
     * Returns "" rather than null for unknown ids, which pay treats as empty.
     */
    public String getProductIdByPayId(String payId) {
        if (payDataById.containsKey(payId)) {
            NFPayData payData = payDataById.get(payId);
            if (payData != null) {
                return payData.mProductId;
            }
        }
        return "";
    }

    private void launchPurchaseAsync(String productId) {
        launchBillingFlow(productId);
    }

    /**
     * Creates the singleton if needed; getCallback returns this listener for all result reports.
     */
    public static void setListener(PayListener listener) {
        getInstance().listener = listener;
    }

    @Override
    public void Init(Activity activity) {
        loadPayConfig(activity);
    }

    public void retryInit() {
        initBillingClient();
    }

    @Override
    public void querySubscriptionStatus() {
        queryValidSubscriptions();
    }

    @Override
    public void requestPay(int payId) {
        pay(payId);
    }

    @Override
    public void startPay(int payId) {
        pay(payId);
    }

    public PayListener getCallback() {
        return listener;
    }
}
