/*
 * Plain JSON holder pairing an index with a string value.
 */
package com.sd.model;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDParamIdx {

    @JSONField(name = "Idx")
    public int Idx;

    @JSONField(name = "Value")
    public String Value;

}
