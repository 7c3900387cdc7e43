/*
 * Holds one ad configuration record read with fastjson2, where each public field is bound to the
 * JSON key of the same spelling, including its leading capital. The counts and times are ints,
 * while Value is kept as text.
 */
package com.sd.ad.data;

import com.sd.model.SDModelBase;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDAdConfigData extends SDModelBase {


    @JSONField(name = "Idx")
    public String Idx;

    @JSONField(name = "Status")
    public int Status;

    @JSONField(name = "AdIdx")
    public String AdIdx;

    @JSONField(name = "AdType")
    public int AdType;

    @JSONField(name = "CpPlaceId")
    public String CpPlaceId;


    @JSONField(name = "ConditionCode")
    public String ConditionCode;


    @JSONField(name = "Value")
    public String Value;


    @JSONField(name = "RefreshTime")
    public int RefreshTime;


    @JSONField(name = "CdTime")
    public int CdTime;


    @JSONField(name = "ProtectionTime")
    public int ProtectionTime;


    @JSONField(name = "Total")
    public int Total;


    @JSONField(name = "Evaluator")
    public String Evaluator;


}
