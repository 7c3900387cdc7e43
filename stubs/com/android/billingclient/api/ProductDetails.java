// Stand-in for Google Play product details. The price comes from the product id: between 0.99 and
// 9.99 USD, a one-time offer for in-app products and one monthly phase for subscriptions.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    private final String productId;
    private final String productType;
    private final long priceMicros;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        this.priceMicros = (Math.floorMod(productId.hashCode(), 9) + 1) * 1_000_000L - 10_000L;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails(priceMicros) : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(productId, priceMicros)) : null;
    }

    private static String format(long micros) {
        return String.format(java.util.Locale.US, "$%.2f", micros / 1_000_000.0);
    }

    /** A one-time offer has the same price fields as a subscription's pricing phase. */
    public static class OneTimePurchaseOfferDetails extends PricingPhase {
        OneTimePurchaseOfferDetails(long micros) {
            super(micros);
        }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases phases;

        SubscriptionOfferDetails(String productId, long micros) {
            this.offerToken = "offer-" + productId;
            // One phase with no billing period, and an offer token made from the product id; the
            // library's tokens and phases come from the Play Store.
            this.phases = new PricingPhases(new PricingPhase(micros));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return phases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(PricingPhase phase) {
            this.list = Collections.singletonList(phase);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static class PricingPhase {
        private final long micros;

        PricingPhase(long micros) {
            this.micros = micros;
        }

        public String getFormattedPrice() {
            return format(micros);
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        /**
         * Always USD, and getFormattedPrice always uses a dollar sign; the library takes both from
         * the store price for the user.
         */
        public String getPriceCurrencyCode() {
            return "USD";
        }
    }
}
