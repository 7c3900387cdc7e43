/*
 * Base for pooled models whose text form is their JSON.
 */
package com.sd.model;

import pool.PoolItem;

import com.alibaba.fastjson2.JSONObject;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDModelBase extends PoolItem {

    @JSONField(serialize = false)
    public String toJSString() {
        // toString yields the fastjson2 JSON of this object. Double quotes then become single
        // quotes, and the quotes around nested arrays or objects are dropped, so {"a":"[1]"}
        // becomes {'a':[1]}.
        String txt = toString();
        txt = txt.replace("\"", "'");
        txt = txt.replace("'[", "[");
        txt = txt.replace("]'", "]");
        txt = txt.replace("'{", "{");
        txt = txt.replace("}'", "}");
        return txt;
    }

    @JSONField(serialize = false)
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
