package com.sd.ad.data;

import com.sd.model.SDModelBase;

import json.JsonField;

/**
 * Config for one ad slot, bound through JsonField. The annotation names must match the JSON keys
 * exactly, including capital letters.
 */
public class SDAdConfigData extends SDModelBase {


    @JsonField(name = "Idx")
    public String Idx;

    @JsonField(name = "Status")
    public int Status;

    @JsonField(name = "AdIdx")
    public String AdIdx;

    @JsonField(name = "AdType")
    public int AdType;

    @JsonField(name = "CpPlaceId")
    public String CpPlaceId;


    @JsonField(name = "ConditionCode")
    public String ConditionCode;


    @JsonField(name = "Value")
    public String Value;


    @JsonField(name = "RefreshTime")
    public int RefreshTime;


    @JsonField(name = "CdTime")
    public int CdTime;


    @JsonField(name = "ProtectionTime")
    public int ProtectionTime;


    @JsonField(name = "Total")
    public int Total;


    @JsonField(name = "Evaluator")
    public String Evaluator;


}
