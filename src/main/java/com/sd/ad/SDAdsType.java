/*
 * Holds the integer ad type codes as constants on an annotation that is kept only in source.
 * SDAdManager compares them as plain ints, names them in GetAdTypeName and treats some of them as
 * ranges. 2↔8, 1↔9 and 3↔13 are the pairs it may swap for one another.
 */
package com.sd.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SDAdsType {
    int AT_Banner_Top = 1;  /* 顶部banner */
    int AT_Banner_Bottom = 2; /* 底部banner */
    int AT_Interstitial = 3; /* 插屏 */
    int AT_RewardVideo = 4; /*激励视频*/
    int AT_Native = 5; /*原生广告*/
    int AT_FullScreenVideo = 6; /*全屏广告*/
    int AT_Splash = 7;                    /* 开屏广告*/
    int AT_Banner_Native = 8;            /*banner-native */
    int AT_Banner_Native_Top = 9;        /*banner-native-top*/
    int CollapsibleBanner = 16;             /*可折叠广告 */
    int CollapsibleBannerTop = 17;          /*上部可折叠广告 */
    int AT_Interactive =11;             /* 互动广告 */
    int AT_Int_RewardVideo=12;          /*插屏激励视频*/
    int AT_Native_Int = 13;             /* 原生插屏*/
    int AT_IntGraphic = 14;				/* 图文插屏 */
    int StarFavorSplash = 15;
    int Icon_AppLuck = 401;

    /**
     * 100 to 104 are checked as one inclusive block, so new cross-promotion codes must stay inside
     * it.
     */
    int Cross_Card = 100;               /* 交叉推广卡片 */
    int Cross_Folder = 101;             /* 交叉推广-抽屉*/
    int Cross_Icon = 102;	            /* 交叉推广-桌面 */
    int Cross_Icons = 103;			    /* 交叉推广-多桌面 */
    int Cross_Float = 104;              /* 交叉推广-飘窗 */

    /**
     * 301 and 399 are the inclusive bounds of the H5 range used by the show and close checks.
     */
    int H5GameIcon = 301;               /* h5游戏图标 */
    int H5GameLast = 399;

    int IA_Icon = 201;
    int IA_Interactive = 202;
    int IA_Wall = 203;

}
