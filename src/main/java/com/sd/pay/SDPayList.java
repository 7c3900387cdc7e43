/*
 * JSON holder of a list of purchases, with one type code for the whole list.
 */
package com.sd.pay;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDPayList {

    @JSONField(name = "mValue")
    public List<SDPayData> mValue = new ArrayList<>();
    @JSONField(name = "mType")
    public int mType;

    public void addData(SDPayData data) {
        mValue.add(data);
    }

    public int size() {
        return mValue.size();
    }

    /**
     * Throws IndexOutOfBoundsException when idx is outside 0 to size() - 1.
     */
    public SDPayData Get(int idx) {
        return mValue.get(idx);
    }
}
