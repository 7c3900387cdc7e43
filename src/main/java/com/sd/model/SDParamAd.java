/*
 * Plain JSON holder of an ad parameter set: three value strings, a request count and a delay.
 */
package com.sd.model;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDParamAd {

    @JSONField(name = "Value")
    public String Value;
    @JSONField(name = "OtherValue")
    public String OtherValue;
    @JSONField(name = "TestValue")
    public String TestValue;

    @JSONField(name = "Requests")
    public int Requests;

    @JSONField(name = "Delay")
    public double Delay;

}
