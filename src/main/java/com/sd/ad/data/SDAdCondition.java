package com.sd.ad.data;

import com.sd.model.SDModelBase;

import json.JsonField;

/**
 * 值条件
 */
public class SDAdCondition extends SDModelBase {


    //键
    @JsonField(name = "key")
    public String key;

    //值
    @JsonField(name = "value")
    public int value;

    //传递的额外数据
    @JsonField(name = "extra")
    public String extra;

    //表达式
    @JsonField(name = "expression")
    public String expression;

}
