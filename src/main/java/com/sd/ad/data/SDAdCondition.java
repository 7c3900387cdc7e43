package com.sd.ad.data;

import com.sd.model.SDModelBase;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * 值条件
 */
public class SDAdCondition extends SDModelBase {


    //键
    @JSONField(name = "key")
    public String key;

    //值
    @JSONField(name = "value")
    public int value;

    //传递的额外数据
    @JSONField(name = "extra")
    public String extra;

    //表达式
    @JSONField(name = "expression")
    public String expression;

}
