package com.sd.pay;

import p4.FieldSpec;

/**
 * One purchase record. The price is kept both as text in mPrice and as a long in
 * mPriceAmountMicros.
 */
public class SDPayData {
    /**
     * 购买的产品id
     */
    @FieldSpec(name = "mProductId")
    public String mProductId;
    @FieldSpec(name = "mOrderId")
    public String mOrderId;
    @FieldSpec(name = "mStatus")
    public int mStatus;
    @FieldSpec(name = "mType")
    public int mType;
    @FieldSpec(name = "mPayId")
    public int mPayId;
    @FieldSpec(name = "mPrice")
    public String mPrice;
    @FieldSpec(name = "mPriceAmountMicros")
    public long mPriceAmountMicros;
    @FieldSpec(name = "mPriceCurrencyCode")
    public String mPriceCurrencyCode;
    @FieldSpec(name = "mQuantity")
    public int mQuantity;
    @FieldSpec(name = "mPayType")
    public int mPayType;
    /**
     * mPurchaseTime and mPurchaseDateTo start at 0 until they are set.
     */
    @FieldSpec(name = "mPurchaseTime")
    public long mPurchaseTime = 0;

    @FieldSpec(name = "mPurchaseDateTo")
    public long mPurchaseDateTo = 0;
}
