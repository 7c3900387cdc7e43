package app.googlepay;

import com.android.billingclient.api.Purchase;

public final class PurchaseUtils {
    private PurchaseUtils() {
    }

    /**
     * The purchased product's id (one product per purchase).
     */
    public static String getProductId(Purchase purchase) {
        return purchase.getProducts().get(0);
    }
}
