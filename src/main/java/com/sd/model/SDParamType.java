package com.sd.model;

import p4.FieldSpec;

/**
 * Pairs an integer type code with a string value.
 */
public class SDParamType {

    @FieldSpec(name = "Type")
    public int Type;
    @FieldSpec(name = "Value")
    public String Value;
}
