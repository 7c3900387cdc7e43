/*
 * Plain JSON holder pairing a type code with a string value.
 */
package com.sd.model;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDParamType {

    @JSONField(name = "Type")
    public int Type;
    @JSONField(name = "Value")
    public String Value;
}
