package com.sd.model;

import p4.FieldSpec;

/**
 * Ad parameter entry: value variants, a request count and a delay.
 */
public class SDParamAd {

    @FieldSpec(name = "Value")
    public String Value;
    @FieldSpec(name = "OtherValue")
    public String OtherValue;
    @FieldSpec(name = "TestValue")
    public String TestValue;

    @FieldSpec(name = "Requests")
    public int Requests;

    @FieldSpec(name = "Delay")
    public double Delay;

}
