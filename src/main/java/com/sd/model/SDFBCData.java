/*
 * Pooled JSON model of a key/value pair with a source and a data type code, where the value is
 * kept as a string. Typed getters parse mValue on demand and cache one result per type. They are
 * excluded from serialization, so they add nothing to the JSON.
 */
package com.sd.model;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDFBCData extends SDModelBase {
    @JSONField(name = "mSource")
    public int mSource = 0;
    @JSONField(name = "mKey")
    public String mKey = "";
    @JSONField(name = "mValue")
    public String mValue = "";
    @JSONField(name = "mDataType")
    public int mDataType;

    private transient boolean mBool;
    private transient double mDouble;
    private transient long mLong;
    private transient int mInt = 0;

    private transient boolean isParseBool = false;
    private transient boolean isParseDouble = false;
    private transient boolean isParseInt = false;
    private transient boolean isParseLong = false;

    /**
     * Boolean.parseBoolean never throws: only true, in any letter case, gives true, and all other
     * text gives false.
     */
    @JSONField(serialize = false)
    public boolean getBool() {
        // Each type is parsed at most once. Its flag is set before parsing, so after a parse error
        // later calls return the default.
        if (!isParseBool) {
            isParseBool = true;
            mBool = Boolean.parseBoolean(mValue);
        }
        return mBool;
    }
    /**
     * Double.parseDouble, Integer.parseInt and Long.parseLong throw NumberFormatException on bad
     * text; for example, 3.5 fails for int. Each cached result reflects mValue as it was at the
     * first call.
     */
    @JSONField(serialize = false)
    public double getDouble() {
        if (!isParseDouble) {
            isParseDouble = true;
            mDouble = Double.parseDouble(mValue);
        }
        return mDouble;
    }
    @JSONField(serialize = false)
    public int getInt() {
        if (!isParseInt) {
            isParseInt = true;
            mInt = Integer.parseInt(mValue);
        }
        return mInt;
    }
    @JSONField(serialize = false)
    public long getLong() {
        if (!isParseLong) {
            isParseLong = true;
            mLong = Long.parseLong(mValue);
        }
        return mLong;
    }
}
