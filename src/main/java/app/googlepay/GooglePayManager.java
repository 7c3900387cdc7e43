/*
 * Drives Google Play Billing for a singleton payment module: a JSON product table is loaded into
 * maps keyed by pay ID and by product ID, then one BillingClient is built and connected. Once
 * setup succeeds, product details for both types are queried and reported with prices, owned
 * subscriptions are reported, and open in-app orders are delivered and then consumed or
 * acknowledged. A purchase maps a pay ID to a product whose ProductDetails must already have been
 * fetched, and its outcome returns through the purchases listener. Disconnects drop the client and
 * post a delayed message that rebuilds it, and a second message re-enables ads turned off during
 * checkout.
 */
package app.googlepay;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sd.pay.SDPayData;
import com.sd.pay.SDPayList;
import com.sd.util.SDBundle;

import app.analytics.AnalyticsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.BundlePool;
import app.util.StringUtils;

import logging.Logger;

import event.codes.CallResult;
import event.codes.StringTable;

import services.ServiceLocator;
import channel.AnalyticsChannel;

/**
 * Google Play in-app purchase manager.
 * Manages initialization, product querying, purchase flow, and subscription validation.
 */
public class GooglePayManager extends BasePayManager {

    /**
     * Pay operation type marker, used to identify which operation failed when reporting errors.
     */
    public enum PayOperation {
        /** Pay operation: Product query. */
        Query("Query"),
        /** Pay operation: Initiate purchase. */
        Purchase("Purchase"),
        /** Pay operation: Initialization. */
        Setup("Setup"),
        /** Pay operation: Consume purchase. */
        Consume("Consume"),
        /** Pay operation: Confirm delivery. */
        AcKnowledgePurchase("AcKnowledgePurchase"),
        /** Pay operation: Unused. */
        History("History");

        /**
         * Holds the same text as the constant's name; reportError logs name(), not this label.
         */
        public String label;

        PayOperation(String label) {
            this.label = label;
        }
    }

    /**
     * Created lazily by getInstance, which also registers it; the static setters and initialize
     * all work on this one object.
     */
    private static GooglePayManager instance;

    /** Payment result callback. */
    protected PayCallback callback;
    /**
     * Null until setupBillingClient finds an activity, and set back to null on disconnect or by
     * endBillingConnection; most methods return early or report an error while it is null.
     */
    BillingClient billingClient;
    /** Product configuration. */
    protected JSONObject config;
    /** Whether purchased items are acknowledged automatically. */
    boolean autoAcknowledge = true;
    /** Pay ID to product information. */
    public Map<String, SDPayData> productsByPayId = new HashMap<>();
    /** Product ID to product information. */
    protected Map<String, SDPayData> productsByProductId = new HashMap<>();
    /** Product ID to ProductDetails map. */
    protected Map<String, ProductDetails> productDetailsById = new HashMap<>();
    /** The product ID of the product being purchased, used to restore product data when the purchase fails. */
    String pendingProductId = "";
    /** Connection status. */
    boolean connecting;
    /** Subscription query flag. */
    boolean subscriptionQuerying;
    /** Billing flow activity flag, set to delay ad escape switch. */
    boolean billingFlowActive = false;
    /** SDK version. */
    String sdkVersion = "7.1.1";
    /** Reconnection count for Google Pay service. */
    int reconnectAttempts = 0;
    /** Max reconnection count for Google Pay service. */
    int maxReconnectAttempts = 6;
    /** Cached subscription list. */
    List<Purchase> cachedSubscriptions = null;

    /**
     * Only logs the library version; configuration loading and the billing connection wait for
     * initActivity, which initialize reaches.
     */
    public GooglePayManager() {
        // Print SDK version
        this.logVersionName("sd_google_pay", "com.sd.pay.BuildConfig");
    }

    /**
     * Converts purchase state to readable name.
     */
    private String purchaseStateName(int state) {
        // Maps the three PurchaseState constants to their names for logging; any other int falls
        // through to the generic text.
        if (Purchase.PurchaseState.PURCHASED == state) {
            return "PURCHASED";
        }
        if (Purchase.PurchaseState.PENDING == state) {
            return "PENDING";
        }
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            return "UNSPECIFIED_STATE";
        }
        return "Unknown status.";
    }

    private void startPurchase(String productId) {
        launchBillingFlow(productId);
    }

    /**
     * Builds one details request for every configured product whose mPayType matches the requested
     * type and sends it asynchronously. The answer lands in QueryResponseListener, which fills
     * prices and the ProductDetails cache that launchBillingFlow needs. Example: with pay ID 1 at
     * Type 1 and pay ID 2 at Type 4, an INAPP query asks for product 1 only and a SUBS query for
     * product 2 only.
     */
    private void queryProductDetails(String productType) {
        if (billingClient == null) {
            reportError(PayOperation.Query, null);
            return;
        }
        // Determine pay type
        int type = 1;
        // Type 1 means in-app and 2 means subscription, the same values loadConfig writes into
        // mPayType.
        if (productType.equals(BillingClient.ProductType.SUBS)) {
            type = 2;
        }
        Logger.info("sd_google_pay", "Querying product type: ", productType);
        // Without configuration nothing is queried, so no listener runs and no price list is
        // reported.
        if (this.productsByPayId.isEmpty()) {
            Logger.info("sd_google_pay", "Product configuration information not found.");
            return;
        }
        // Filter product type
        ArrayList<QueryProductDetailsParams.Product> productQueries = new ArrayList<>();
        for (Map.Entry<String, SDPayData> entry : productsByPayId.entrySet()) {
            SDPayData data = entry.getValue();
            if (data.mPayType == type) {
                productQueries.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(data.mProductId) // Product ID set in Google Play Console
                        .setProductType(productType)   // inapp, subs
                        .build());
                Logger.info("sd_google_pay", "Product ID being queried:", data.mProductId);
            }
        }

        // No request is sent when no product has this type, so the callback never gets a list for
        // it.
        if (productQueries.isEmpty()) {
            if (type == 1) {
                Logger.info("sd_google_pay", "Unable to find consumption product configuration information.");
            } else {
                Logger.info("sd_google_pay", "Subscription product configuration information not found.");
            }
        } else {
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productQueries)
                    .build();
            // Each call gets its own listener carrying the type, so the in-app and subscription
            // answers can arrive in either order.
            this.billingClient.queryProductDetailsAsync(queryProductDetailsParams, new QueryResponseListener(productType));
        }
    }

    /**
     * Walks the orders Play still holds for one type. Each order goes through checkPurchase for
     * delivery; purchased in-app consumables are then consumed and other purchased items
     * acknowledged if not already. Subscriptions are cached only on an OK result, while the
     * subscription query flag is cleared whatever the result, so getValidSubscriptions can ask
     * again.
     */
    private void handlePurchasesQueried(String productType, BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                boolean consumable = checkPurchase(productType, purchase);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Consuming an in-app order lets the product be bought again; acknowledging
                    // confirms it while it stays owned.
                    if (productType.equals(BillingClient.ProductType.INAPP)) {
                        // Consume non-subscription items that still have purchases
                        if (consumable) {
                            consumePurchase(purchase.getPurchaseToken());
                        } else if (autoAcknowledge) {
                            // Confirm delivery
                            if (!purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase.getPurchaseToken());
                            }
                        }
                    } else if (productType.equals(BillingClient.ProductType.SUBS)) {
                        if (autoAcknowledge) {
                            // Confirm delivery
                            if (!purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase.getPurchaseToken());
                            }
                        }
                    }
                } else {
                    // Orders in any other state are only logged and left as they are.
                    Logger.info("sd_google_pay", "Unpaid order:", PurchaseUtils.getProductId(purchase));
                }
            }
            if (productType.equals(BillingClient.ProductType.SUBS)) {
                // The whole list is cached, including orders not in PURCHASED state, and
                // getValidSubscriptions hands it out unchanged.
                cachedSubscriptions = purchases;
                Logger.info("sd_google_pay", "Cache subscription order information.");
            }
        }
        if (productType.equals(BillingClient.ProductType.SUBS)) {
            subscriptionQuerying = false;
        }
    }

    /**
     * Opens Play's purchase screen for one product. Its ProductDetails must be in
     * productDetailsById, which only a successful details query fills, so a purchase asked for
     * before that ends in handlePurchaseError with a failed result. pendingProductId records the
     * product so a later failure can report the matching SDPayData.
     */
    private void launchBillingFlow(final String productId) {
        if (billingClient == null) {
            Logger.info("sd_google_pay", "Error occurred: Not initialized properly.");
            return;
        }
        // When the client is not ready no reconnection is started here; the failure is reported at
        // once.
        if (this.billingClient.isReady()) {
            // Set delay ad escape flag
            Logger.info("sd_google_pay", "You cannot play interstitial ads after switching to the background.");
            // Ads are switched off before the screen opens; onPurchasesUpdated2 clears this flag
            // and re-enables them one second after Play returns a result.
            this.billingFlowActive = true;
            ServiceLocator.getLaunchActivity().setAdEnabled(false);
            this.pendingProductId = productId;
            ProductDetails productDetails = productDetailsById.get(productId);
            if (productDetails != null) {
                List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();

                // Subscription products with offer information use the first offer token
                if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                    // Subscriptions need an offer token; the first offer Play lists is used, so
                    // that base plan or offer is what gets bought.
                    productList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails
                                    .getSubscriptionOfferDetails()
                                    .get(0)
                                    .getOfferToken())
                            .build());
                } else {
                    // Common products can use default method
                    productList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productList)
                        .build();
                // The outcome does not return here but through the PurchasesUpdatedListener set in
                // setupBillingClient.
                billingClient.launchBillingFlow(getActivity(), flowParams);
            } else {
                handlePurchaseError(PayOperation.Purchase, null);
            }
        } else {
            handlePurchaseError(PayOperation.Purchase, null);
        }
    }

    /**
     * Schedules a product details query for the specified type.
     */
    private void scheduleProductQuery(String productType) {
        // The activity check guards only this path; the query itself is posted to the shared
        // handler and not run inline.
        if (getActivity() == null) {
            Logger.warn("sd_google_pay", "mActivity is null");
            return;
        }

        ServiceLocator.getHandler().post(() -> {
            queryProductDetails(productType);
        });
    }

    /**
     * When the client is not ready this starts a connection instead of querying; a successful
     * setup then runs queryAllProducts, which queries again. Results go to handlePurchasesQueried.
     */
    private void queryPurchases(String productType) {
        if (billingClient == null) {
            return;
        }
        if (!billingClient.isReady()) {
            startBillingConnection();
        } else {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                    (billingResult, list) -> {
                        handlePurchasesQueried(productType, billingResult, list);
                    });
        }
    }

    /**
     * Loads configuration and connects; the callback should be set first, as setupWithCallback
     * does, because setup can report through it.
     */
    public static void initialize() {
        GooglePayManager.getInstance().initActivity();
    }

    public static void setupWithCallback(PayCallback callback) {
        // The callback is stored before loading so results from the first connection can reach it.
        setCallback(callback);
        initialize();
    }

    /**
     * Sets payment result callback.
     *
     * @param callback Payment result callback.
     */
    public static void setCallback(PayCallback callback) {
        GooglePayManager.getInstance().callback = callback;
    }

    /**
     * Acknowledges a token without consuming it; success is only logged and failures only go to
     * reportError, so the callback hears of neither.
     */
    private void acknowledgePurchase(final String token) {
        if (billingClient == null) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int status = billingResult.getResponseCode();
                if (status == BillingClient.BillingResponseCode.OK) {
                    Logger.info("sd_google_pay", "Confirmation of successful purchase of the item.");
                } else {
                    reportError(PayOperation.AcKnowledgePurchase, billingResult);
                }
            }
        });
    }

    /**
     * Reports cached subscriptions to the callback. It reads getValidSubscriptions, which returns
     * null when no cache exists while it starts a query, so a call made before the cache is filled
     * only logs -1; later calls from onResume or checkSubscriptions report from the cache. An
     * empty list is logged and not reported.
     */
    private void reportValidSubscriptions() {
        List<Purchase> subscriptions = getValidSubscriptions();
        SDPayList payList = new SDPayList();
        // Type 2 marks this list as owned subscriptions, unlike the type 1 price list sent by
        // onProductsQueried.
        payList.mType = 2;

        if (subscriptions == null) {
            Logger.info("sd_google_pay", "Valid subscription count: -1 (Query failed).");
        } else if (subscriptions.isEmpty()) {
            Logger.info("sd_google_pay", "Valid subscription count: 0 (No valid subscriptions).");
        } else {
            Logger.info("sd_google_pay", "Valid subscription count:", subscriptions.size(), "(Valid subscriptions)");
            for (int i = 0; i < subscriptions.size(); i++) {
                Purchase purchase = subscriptions.get(i);
                // The product ID is read from the order's raw JSON; orders for products not in the
                // configuration are left out of the list.
                JSONObject json = JSONObject.parseObject(purchase.getOriginalJson());
                String productId = json.getString("productId");
                SDPayData data = getPayDataByProductId(productId);
                if (data != null) {
                    // These writes change the shared configuration record itself, so the values
                    // stay on it after the report.
                    data.mPurchaseTime = purchase.getPurchaseTime();
                    data.mStatus = CallResult.CALL_SUCCESS.getCode();
                    data.mOrderId = purchase.getOrderId();
                    payList.addData(data);
                }
            }
            if (getCallback() != null) {
                getCallback().onPayList(payList);
            }
        }
    }

    /**
     * Processes orders returned by a purchase flow. Each goes through handlePurchase for delivery
     * and reporting, then its type is looked up in the configuration: purchased in-app consumables
     * are consumed, other purchased items are acknowledged if needed, and pending orders are only
     * logged. A product not in the configuration resolves to null and is neither consumed nor
     * acknowledged.
     */
    private void handlePurchases(List purchases) {
        for (Purchase purchase : (List<Purchase>) purchases) {
            boolean consumable = handlePurchase(purchase);
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String type = resolvePurchaseType(PurchaseUtils.getProductId(purchase));
                if (BillingClient.ProductType.INAPP.equals(type)) {
                    if (consumable) {
                        consumePurchase(purchase.getPurchaseToken());
                    } else if (autoAcknowledge) {
                        // Confirm delivery
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                } else if (BillingClient.ProductType.SUBS.equals(type)) {
                    if (autoAcknowledge) {
                        // Confirm delivery
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Logger.info("sd_google_pay", "Pending orders:", PurchaseUtils.getProductId(purchase));
            }
        }
    }

    /**
     * Creates the instance on first use and registers it with the adapter manager once, under
     * "sd_google_pay".
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
            // Register with the module registry
            ServiceLocator.getAdapterManager().register("sd_google_pay", instance);
        }
        return instance;
    }

    /**
     * Gets valid subscription Purchase list.
     *
     * @return Cached subscription records, or null while a query is in progress or no cache exists yet.
     */
    public List<Purchase> getValidSubscriptions() {
        // A query started earlier is still running, so null is returned instead of an answer.
        if (subscriptionQuerying) {
            return null;
        }
        // Only a missing cache triggers a query; once filled, this method returns the cache
        // without querying again.
        if (cachedSubscriptions == null) {
            // Set only when the query runs: before the connection is up, queryPurchases returns early.
            subscriptionQuerying = billingClient != null && billingClient.isReady();
            Logger.info("sd_google_pay", "No subscription cache found. Proceed to query subscription order information.");
            queryPurchases(BillingClient.ProductType.SUBS);
        }
        return cachedSubscriptions;
    }

    /**
     * Determines subscription or consumption type based on provided product ID.
     */
    protected String resolvePurchaseType(String productId) {
        boolean consumable = false;
        // Example: a product with mPayType 1 maps to INAPP, one with 2 maps to SUBS, and an ID not
        // in the map gives null.
        if (productsByProductId.containsKey(productId)) {
            SDPayData data = productsByProductId.get(productId);
            if (data != null && data.mPayType == 1) {
                consumable = true;
            }
            if (consumable) {
                return BillingClient.ProductType.INAPP;
            }
            return BillingClient.ProductType.SUBS;
        }
        return null;
    }

    /**
     * Loads the product configuration and creates the billing connection.
     */
    void loadConfig() {
        // If params are absent, config keeps the value from the previous load, which is null on
        // the first call.
        if (ServiceLocator.getConfig().getParams() != null) {
            // The product table is read from this fixed key in the shared parameters.
            config = ServiceLocator.getConfig().getParams().getJSONObject("89934a7ff937f2ddc2ddfc56b0fec997");
        }else{
            Logger.warn("sd_google_pay", "pay config is null");
        }
        // Both maps are cleared and rebuilt on every load, so removed products disappear from
        // them; productDetailsById is not cleared here.
        productsByPayId.clear();
        this.productsByProductId.clear();
        if (config != null) {
            for (String key : config.keySet()) {
                JSONObject json = config.getJSONObject(key);
                if (Logger.isDebug()) {
                    Logger.info("sd_google_pay", "SKU configuration：", json.toJSONString());
                }
                SDPayData sdPayData = new SDPayData();
                // Each key must be a decimal pay ID, since Integer.parseInt throws on anything
                // else.
                sdPayData.mPayId = Integer.parseInt(key);
                // Type 1 or 3 is an in-app product, any other type a subscription
                sdPayData.mType = json.getIntValue("Type");
                // For example Type 3 gives mPayType 1, an in-app product that is not consumed
                // because only Type 1 counts as consumable, so it is acknowledged instead.
                sdPayData.mPayType = (sdPayData.mType == 1 || sdPayData.mType == 3) ? 1 : 2;
                sdPayData.mProductId = json.getString("Value");
                productsByPayId.put(key, sdPayData);
                // A product ID listed under two pay IDs keeps only the later record in this map.
                productsByProductId.put(sdPayData.mProductId, sdPayData);
            }
        } else {
            Logger.warn("sd_google_pay", "Pay config Parse error!");
        }
        // Clearing the flag lets startBillingConnection begin a new attempt even if an earlier one
        // never reported back.
        this.connecting = false;
        setupBillingClient();
    }

    /**
     * Triggers product information and order query.
     */
    public void queryAllProducts() {
        // Runs after each successful setup. The two details queries are posted to the handler,
        // while the subscription report and the in-app order query run at once, so their results
        // can arrive in any order.
        Logger.info("sd_google_pay", "Begin querying consumed product information.");
        scheduleProductQuery(BillingClient.ProductType.INAPP);

        Logger.info("sd_google_pay", "Begin querying subscription product information.");
        scheduleProductQuery(BillingClient.ProductType.SUBS);

        Logger.info("sd_google_pay", "Begin querying valid subscription information.");
        reportValidSubscriptions();

        Logger.info("sd_google_pay", "Begin querying the consumption product order status.");
        queryPurchases(BillingClient.ProductType.INAPP);
    }

    /**
     * @return Whether a consumable item can be consumed.
     */
    boolean handlePurchase(Purchase purchase) {
        // Callback to business party for delivery
        boolean consumable = false;
        // Delivers the outcome of a purchase flow. The shared configuration record is filled in
        // place with quantity, order ID, status and time, then sent to the analytics channel and
        // the callback; revenue and purchase tracking run only on success. A product not in the
        // configuration gets a blank record, which still reaches the callback.
        String productId = PurchaseUtils.getProductId(purchase);
        SDPayData data = getPayDataByProductId(productId);
        // Products missing from the configuration get an empty record
        if (data == null) {
            data = new SDPayData();
        }
        data.mQuantity = purchase.getQuantity();
        data.mOrderId = purchase.getOrderId();
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            data.mStatus = CallResult.CALL_SUCCESS.getCode();
            data.mPurchaseTime = purchase.getPurchaseTime();
            // An order ID not starting with "GPA." turns the status into failure, while a null ID
            // leaves it successful; the failed order is still sent to the tracker and callback.
            if (data.mOrderId != null && !data.mOrderId.startsWith("GPA.")) {
                data.mStatus = CallResult.CALL_FAILED.getCode();
                Exception tException = new Exception("Pay failed, OrderId is error, mOrderId=" + data.mOrderId);
                Logger.exception("sd_google_pay", tException);
            }
            // Report order to CyreLio
            reportToTracker(data);
            if (getCallback() != null) {
                getCallback().onPayResult(data);
            }
            if (data.mStatus == CallResult.CALL_SUCCESS.getCode()) {
                // Report revenue event to Singular
                AnalyticsAdapter analyticsAdapter = (AnalyticsAdapter) ServiceLocator.getAdapterManager().getAdapter("sd_singular");
                if (analyticsAdapter != null) {
                    // Prices are kept in micros, so 990000 becomes about 0.99 in
                    // mPriceCurrencyCode; both values come from fillPriceInfo during the details
                    // query.
                    double price = data.mPriceAmountMicros / 1000000.0f;
                    analyticsAdapter.onRevenue(data.mPriceCurrencyCode, price, purchase);
                }
                ServiceLocator.getAnalyticsTracker().trackPurchase(productId);
            }
            Logger.info("sd_google_pay", "Pay Success:", productId);
            // Only Type 1 is consumable; handlePurchases consumes or acknowledges based on this
            // value.
            if (data.mType == 1) {
                consumable = true;
            }
            return consumable;
        } else {
            Logger.info("sd_google_pay", "Pay Failed2");
            // Any state other than purchased, such as pending, reaches the callback as a failure;
            // handlePurchases then only logs pending orders.
            data.mStatus = CallResult.CALL_FAILED.getCode();
            if (getCallback() != null) {
                getCallback().onPayResult(data);
            }
            return false;
        }
    }

    /**
     * Query product information success callback.
     */
    public void onProductsQueried(String productType, List<ProductDetails> productDetailsList) {
        // Merges one details response into the configuration: each known product gets prices from
        // fillPriceInfo and its ProductDetails cached for launchBillingFlow, and the records are
        // sent as a list of type 1 for both product types. Unknown product IDs are skipped.
        if (productDetailsList.isEmpty()){
            Logger.info("sd_google_pay", "onQuerySuccess list is null ");
        }
        SDPayList purchaseList = new SDPayList();
        purchaseList.mType = 1;
        if (Logger.isDebug()) {
            Logger.info("sd_google_pay", "skuType:", productType, "Number of products list.size:" + productDetailsList.size());
        }
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails productDetails = productDetailsList.get(i);
            SDPayData data = getPayDataByProductId(productDetails.getProductId());
            if (data != null) {
                if (!data.mProductId.equals(productDetails.getProductId())) {
                    Exception tException = new Exception("ProductId=" + data.mProductId + ",details.getSku()=" + productDetails.getProductId());
                    Logger.exception("sd_google_pay", tException);
                }
                data.mProductId = productDetails.getProductId();
                fillPriceInfo(data, productType, productDetails);
                purchaseList.addData(data);
                this.productDetailsById.put(productDetails.getProductId(), productDetails);
                Logger.info("sd_google_pay", data);
            }
        }
        // Only a non-empty list reaches the callback.
        if (purchaseList.size() < 1) {
        } else if (getCallback() != null) {
            getCallback().onPayList(purchaseList);
        }
    }

    /**
     * Sends one purchase event on the analytics channel with order, product, status, currency,
     * price and SDK version; the price is micros divided by a million, as in handlePurchase.
     */
    protected void reportToTracker(SDPayData payData) {
        SDBundle extras = SDBundle.of(StringTable.KEY_ORDER_ID, payData.mOrderId);
        extras.putString(StringTable.KEY_PRODUCT_ID, payData.mProductId);
        extras.putInt(StringTable.KEY_STATUS, payData.mStatus);
        extras.putString(StringTable.KEY_CURRENCY, payData.mPriceCurrencyCode);
        double price = payData.mPriceAmountMicros / 1000000.0f;
        extras.putDouble(StringTable.KEY_PRICE, price);
        extras.putString(StringTable.KEY_SDK_VERSION, sdkVersion);
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.CyreLio, "944fdbe8d80cdfca5e83696d9981e508", StringTable.EVENT_PURCHASE, extras);
        // The bundle is recycled right after sending, so it must not be kept or reused past this
        // call.
        extras.recycle();
    }

    /**
     * Runs for the 6602 retry message; setupBillingClient builds a new client only when the old
     * one has been set to null.
     */
    public void retryBillingSetup() {
        setupBillingClient();
    }

    /**
     * Copies display price, micros and currency from the details. Subscriptions take the first
     * pricing phase of the first offer, which may be a trial or discounted phase rather than the
     * recurring price; in-app products take the one-time offer. A subscription without offers or
     * an in-app product without a one-time offer leaves the record unchanged.
     */
    public void fillPriceInfo(SDPayData purchase, String productType, ProductDetails productDetails) {
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            if (productDetails.getSubscriptionOfferDetails() == null || productDetails.getSubscriptionOfferDetails().isEmpty()) {
                return;
            }
            purchase.mPrice = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            purchase.mPriceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
            purchase.mPriceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        } else if (BillingClient.ProductType.INAPP.equals(productType) && productDetails.getOneTimePurchaseOfferDetails() != null) {
            purchase.mPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            purchase.mPriceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            purchase.mPriceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
    }

    /**
     * Start connecting.
     */
    void startBillingConnection() {
        // Allows one connection attempt at a time: a ready client or the connecting flag returns
        // at once. Any exception, including one from a null client, is logged and not thrown.
        try {
            if (this.billingClient.isReady() || this.connecting) {
                return;
            }
            Logger.info("sd_google_pay", "BillingClient: Start connection...");
            this.connecting = true;
            this.billingClient.startConnection(new BillingClientStateListener() {
                /**
                 * Called when the Google Play Billing Library setup finishes.
                 * Queries products and orders upon successful setup.
                 * @param billingResult Setup result.
                 */
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Logger.info("sd_google_pay", "onBillingSetupFinished ");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Every successful setup, including one after a reconnect, re-runs all
                        // product and order queries.
                        queryAllProducts(); // Query product information and order status, confirm delivery.
                    } else {
                        reportError(GooglePayManager.PayOperation.Setup, billingResult);
                    }
                    // Reset reconnection count and clear connecting flag
                    reconnectAttempts = 0;
                    connecting = false;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logger.error("sd_google_pay", "Initialization failed:onBillingServiceDisconnected");
                    connecting = false;
                    // The client is ended and dropped so the retry builds a fresh one through
                    // setupBillingClient.
                    if (billingClient != null) {
                        try {
                            billingClient.endConnection();
                        } catch (Exception e) {
                            Logger.info("endConnection " + e.getMessage());
                        }
                        // A closed client can't be reused: the 6602 retry builds a new one.
                        billingClient = null;
                    }
                    // The counter starts at 0 and is reset only by a finished setup, so the check
                    // passes for values 0 through 6: up to seven retries, each two seconds after
                    // its disconnect.
                    if (reconnectAttempts <= maxReconnectAttempts) {
                        reconnectAttempts++;
                        ServiceLocator.getHandler().sendEmptyMessageDelayed(6602, 2000L);
                    }
                }
            });
        } catch (Exception e) {
            Logger.exception("sd_google_pay", e);
        }
    }

    @Override
    public void onResume() {
        // Each resume reports subscriptions from the cache, or starts the subscription query when
        // no cache exists yet.
        reportValidSubscriptions();
    }

    @Override
    public void checkSubscriptions() {
        reportValidSubscriptions();
    }

    @Override
    public void onPayClicked(int payId) {
        startPayById(payId);
    }

    @Override
    public void startPayById(int payId) {
        // The int pay ID becomes the map key string, so 12 becomes "12". An unknown ID gives an
        // empty product ID and only a warning, with no result sent to the callback; a known one is
        // bought later on the shared handler.
        String tempPayId = payId + "";
        String productId = getProductIdByPayId(tempPayId);
        if (!StringUtils.isEmpty(productId)) {
            // Start purchase
            ServiceLocator.getHandler().post(() -> {
                startPurchase(productId);
            });
        } else {
            Logger.warn("sd_google_pay", productId + "productId is null, payId:" + payId);
        }
    }

    @Override
    public void onPayRetry(int payId) {
        startPayById(payId);
    }

    @Override
    protected void initActivity() {
        // Reloads configuration and reconnects every time it is called.
        loadConfig();
    }

    public PayCallback getCallback() {
        return callback;
    }

    @Override
    public void myHandleMessage(Message message) {
        // Message.getData creates an empty Bundle when none is set, so the empty 6602 and 6603
        // messages still reach the switch: 6602 rebuilds the billing client after a disconnect and
        // 6603 re-enables ads after a billing flow.
        Bundle bundle = message.getData();
        if (bundle != null) {
            switch (message.what) {
                case 6602:
                    retryBillingSetup();
                    break;
                case 6603:
                    Logger.info("sd_google_pay", "After receiving the delay setting, you can play and switch to background interstitial screen.");
                    ServiceLocator.getLaunchActivity().setAdEnabled(true);
                    break;
            }
            // The bundle goes back to the pool for every message code, including ones not handled
            // here.
            BundlePool.recycle(bundle);
        }
    }

    @Override
    public void onDestroy() {
        // The billing connection is closed before the base class tears down.
        endBillingConnection();
        super.onDestroy();
    }

    /**
     * Consumes a token so the in-app product can be bought again; success is logged with the token
     * and failures only go to reportError.
     */
    protected void consumePurchase(final String token) {
        if (billingClient == null) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int status = billingResult.getResponseCode();
                if (status == BillingClient.BillingResponseCode.OK) {
                    Logger.info("sd_google_pay", "Consumption of item successful:", token);
                } else {
                    reportError(PayOperation.Consume, billingResult);
                }
            }
        });
    }

    /**
     * Builds the client only when none exists and an activity is available, then always tries to
     * connect; with neither, startBillingConnection meets a null client and logs the exception.
     * The listener forwards every purchase result to onPurchasesUpdated2, and pending one-time
     * purchases are enabled so they arrive in PENDING state.
     */
    void setupBillingClient() {
        Logger.info("sd_google_pay", "Create connection");
        if (billingClient == null) {
            if (getActivity() != null) {
                this.billingClient = BillingClient.newBuilder(getActivity())
                        .setListener(new PurchasesUpdatedListener() {
                            /**
                             * Payment result callback.
                             * @param billingResult Purchase result.
                             * @param purchases     Purchase list.
                             */
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                                onPurchasesUpdated2(billingResult, purchases);
                            }
                        })
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();
            }
        }
        startBillingConnection();
    }

    /**
     * Error callback.
     */
    public void reportError(PayOperation error, BillingResult billingResult) {
        // Logs only; the callback is not told. A null result is logged with response code 0.
        if (billingResult != null) {
            int responseCode = billingResult.getResponseCode();
            Logger.info("sd_google_pay", "Pay operation failed: tag=", error.name(), ",responseCode=", responseCode, "msg:", billingResult.getDebugMessage());
        } else {
            Logger.info("sd_google_pay", "Pay operation failed: tag=", error.name(), ",responseCode=", 0, "msg:null");
        }
    }

    /**
     * Turns a failed operation into a callback result, but only for Purchase: the pending
     * product's record if configured, otherwise a blank one, with pendingProductId cleared so a
     * later error cannot reuse it. ITEM_ALREADY_OWNED maps to its own status and every other code
     * to failure.
     */
    void handlePurchaseError(PayOperation error, BillingResult billingResult) {
        reportError(error, billingResult);
        if (error == PayOperation.Purchase) {
            SDPayData data;
            if (TextUtils.isEmpty(pendingProductId)) {
                data = new SDPayData();
            } else {
                data = getPayDataByProductId(pendingProductId);
                if (data == null) {
                    data = new SDPayData();
                }
                pendingProductId = "";
            }
            if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                data.mStatus = CallResult.CALL_BILLING_ALREADY_OWNED.getCode();
            } else {
                data.mStatus = CallResult.CALL_FAILED.getCode();
            }
            if (getCallback() != null) {
                getCallback().onPayResult(data);
            }
        }
    }

    /**
     * Handles every result from Play's purchase listener. The ad flag is cleared before the null
     * check, so ads return after one second even when the result is unusable. OK with orders goes
     * to handlePurchases; every other case, including OK with no list, goes through
     * handlePurchaseError.
     */
    void onPurchasesUpdated2(BillingResult billingResult, List purchases) {
        // When billingFlowActive is true, schedule the end of the delayed escape for interstitials.
        if (billingFlowActive) {
            Logger.info("sd_google_pay", "Delay setting can play and switch background interstitial screen");
            billingFlowActive = false;
            ServiceLocator.getHandler().sendEmptyMessageDelayed(6603, 1000L); // Re-enable background interstitials after 1s
        }
        if (billingResult == null) {
            Logger.warn("sd_google_pay", "doPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        if (Logger.isDebug()) {
            String debugMessage = billingResult.getDebugMessage();
            Logger.info("sd_google_pay", "doPurchasesUpdated responseCode:", responseCode + ", debugMessage:", debugMessage);
        }

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    handlePurchases(purchases);
                } else {
                    Logger.info("sd_google_pay", "doPurchasesUpdated: null purchase list");
                    handlePurchaseError(PayOperation.Purchase, billingResult);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Logger.info("sd_google_pay", "doPurchasesUpdated: User canceled the purchase/User canceled");
                handlePurchaseError(PayOperation.Purchase, billingResult);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Logger.error("sd_google_pay", "doPurchasesUpdated: The user already owns this item/User already owns this product");
                handlePurchaseError(PayOperation.Purchase, billingResult);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Logger.error("sd_google_pay", "doPurchasesUpdated: Developer error Configuration not recognized. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with the release key.");
                handlePurchaseError(PayOperation.Purchase, billingResult);
                break;
            default:
                // Handle any other error codes.
                handlePurchaseError(PayOperation.Purchase, billingResult);
                break;
        }
    }

    /**
     * Check purchase status and deliver based on specific product situation.
     *
     * @param productType  subs, inapp.
     * @param purchase Product purchase data.
     * @return Whether a consumable item can be consumed.
     */
    public boolean checkPurchase(String productType, Purchase purchase) {
        // Serves orders found by queryPurchases, not a live flow: a purchased, configured product
        // has status and time set on the shared record and is sent to onDeliver, not onPayResult,
        // with no order ID check or analytics report. Only a configured Type 1 product returns
        // true.
        boolean usePlayItem = false;
        Logger.info("sd_google_pay", "Checking order (", productType, "): Product ID:", PurchaseUtils.getProductId(purchase), "(Order status:", purchaseStateName(purchase.getPurchaseState()), ")");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Callback to business party for delivery.
            String productId = PurchaseUtils.getProductId(purchase);
            SDPayData data = getPayDataByProductId(productId);
            if (data != null) {
                data.mStatus = CallResult.CALL_SUCCESS.getCode();
                data.mPurchaseTime = purchase.getPurchaseTime();

                if (data.mType == 1) {
                    usePlayItem = true;
                }
                if (Logger.isDebug()) {
                    Logger.info("sd_google_pay", "Checking order details:", purchase.toString(), "Is it a consumable item:", (usePlayItem ? "Yes" : "No"));
                } else {
                    Logger.info("sd_google_pay", "Purchased item:", productId, "Is it a consumable item:", (usePlayItem ? "Yes" : "No"));
                }
                if (getCallback() != null) {
                    // Start business party delivery.
                    getCallback().onDeliver(data);
                }
            } else {
                Logger.info("sd_google_pay", "Not found:", productId);
            }
        } else {
            Logger.info("sd_google_pay", "Not yet paid.");
        }
        return usePlayItem;
    }

    /**
     * End Google Play billing agent connection.
     */
    public void endBillingConnection() {
        // The client is ended and dropped only while ready; a client that is not ready stays in
        // place.
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
                billingClient = null;
            }
        }
    }

    /**
     * Returns null for a key not in the map; callers then create a blank record or skip the order.
     */
    protected SDPayData getPayDataByProductId(String productId) {
        SDPayData data = null;
        if (productsByProductId.containsKey(productId)) {
            data = productsByProductId.get(productId);
        }
        return data;
    }

    /**
     * Returns an empty string, not null, for an unknown pay ID, which startPayById checks with
     * StringUtils.isEmpty.
     */
    public String getProductIdByPayId(String payId) {
        if (productsByPayId.containsKey(payId)) {
            SDPayData data = productsByPayId.get(payId);
            if (data != null) {
                return data.mProductId;
            }
        }
        return "";
    }

    /**
     * Remembers the product type of the request it was made for, which onProductsQueried needs to
     * choose the price source; OK results go there and others are only logged.
     */
    class QueryResponseListener implements ProductDetailsResponseListener {
        final String productType;

        QueryResponseListener(String productType) {
            this.productType = productType;
        }

        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
            if (Logger.isDebug()) {
                Logger.info("sd_google_pay", "New query results:", billingResult.toString());
            }
            int status = billingResult.getResponseCode();
            if (status == BillingClient.BillingResponseCode.OK) {
                onProductsQueried(productType, productDetailsList);
            } else {
                reportError(PayOperation.Query, billingResult);
            }
        }
    }
}
