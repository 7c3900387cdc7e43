/*
 * Lists the stages of an ad's life, each tied to a fixed int code from 0 to 6 returned by
 * getValue.
 */
package com.sd.ad;

public enum SDAdsStatus {
    Ad_None(0), /* 未知 */
    Ad_Ready(1), /* 准备好 */
    Ad_Show(2), /* 已经展示 */
    Ad_Close(3), /* 已经关闭或则点过 */
    Ad_Failed(4),
    Ad_Try(5), /* 失败之后,可以再尝试请求 */
    Ad_Click(6); /* 点击 */


    private final int _value;
    SDAdsStatus(int value){
        _value = value;
    }



    public int getValue(){ return _value; }
}
