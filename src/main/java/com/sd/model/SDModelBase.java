package com.sd.model;

import ba.BaseObject;

import com.alibaba.fastjson2.JSONObject;

import p4.FieldSpec;

public class SDModelBase extends BaseObject {

    @FieldSpec(serialize = false)
    public String toJSString() {
        // Example: {"a":"[1]"} becomes {'a':'[1]'} and then {'a':[1]}. Quotes inside values also
        // become single quotes.
        String txt = toString();
        txt = txt.replace("\"", "'");
        txt = txt.replace("'[", "[");
        txt = txt.replace("]'", "]");
        txt = txt.replace("'{", "{");
        txt = txt.replace("}'", "}");
        return txt;
    }

    @FieldSpec(serialize = false)
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
