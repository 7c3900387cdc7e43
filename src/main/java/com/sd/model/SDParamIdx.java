package com.sd.model;

import p4.FieldSpec;

/**
 * Pairs an integer index with a string value.
 */
public class SDParamIdx {

    @FieldSpec(name = "Idx")
    public int Idx;

    @FieldSpec(name = "Value")
    public String Value;

}
