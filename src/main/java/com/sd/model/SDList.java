/*
 * Pooled JSON model that wraps a list of any element type under mValue; addData and size act on
 * that list directly.
 */
package com.sd.model;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDList<K> extends SDModelBase {
    @JSONField(name = "mValue")
    public List<K> mValue = new ArrayList<>();

    public void addData(K extra) {
        mValue.add(extra);
    }

    public int size() {
        return mValue.size();
    }
}
