/*
 * Plain JSON record of one purchase: product, order, status and type codes, price text and amount,
 * currency, quantity and times. Each field maps to the JSON key of the same name.
 */
package com.sd.pay;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDPayData {
    /**
     * 购买的产品id
     */
    @JSONField(name = "mProductId")
    public String mProductId;
    @JSONField(name = "mOrderId")
    public String mOrderId;
    @JSONField(name = "mStatus")
    public int mStatus;
    @JSONField(name = "mType")
    public int mType;
    @JSONField(name = "mPayId")
    public int mPayId;
    @JSONField(name = "mPrice")
    public String mPrice;
    @JSONField(name = "mPriceAmountMicros")
    public long mPriceAmountMicros;
    @JSONField(name = "mPriceCurrencyCode")
    public String mPriceCurrencyCode;
    @JSONField(name = "mQuantity")
    public int mQuantity;
    @JSONField(name = "mPayType")
    public int mPayType;
    /**
     * Both times stay 0 when the JSON leaves them out.
     */
    @JSONField(name = "mPurchaseTime")
    public long mPurchaseTime = 0;

    @JSONField(name = "mPurchaseDateTo")
    public long mPurchaseDateTo = 0;
}
