/*
 * Dispatches the handler messages posted by the launch and splash code. myHandleMessage picks a
 * target by the message's what code. Fixed codes go to adapter manager steps, the config refresh,
 * the push adapter or the pay adapter; 1002 and 1003 show or hide the splash image, and 1004 shows
 * a queued ad. Every other code goes to the activity's message listener, and codes from 190000 to
 * 199999 or 8003 also go to the sd_ad ad base.
 */
package app.activity;

import android.os.Message;

import com.sd.ad.SDAdsType;
import com.sd.ad.base.SDAdBase;
import com.sd.ad.data.SDAdParam;

import com.sd.adapter.AdapterBase;

import services.ServiceLocator;

import channel.AnalyticsChannel;

public abstract class MessageActivityBase extends AdActivityBase {
    /**
     * The nested ifs route 1000 to the init timeout, 1008 to a config refresh, 6100 to the delayed
     * start, 6200 to the delayed refresh, 6401 to push data, and 6602 or 6603 to the pay adapter.
     * 6000 does nothing, and all other codes fall into the switch.
     */
    public void myHandleMessage(Message message) {
        int i = message.what;
        if (i != 1000) {
            if (i != 1008) {
                if (i != 6000) {
                    if (i != 6100) {
                        if (i != 6200) {
                            if (i != 6401) {
                                if (i != 6602 && i != 6603) {
                                    switch (i) {
                                        case 1002:
                                            setAdVisible(true);
                                            break;
                                        case 1003:
                                            setAdVisible(false);
                                            break;
                                        case 1004:
                                            // Posted by tryShowAd with an 800 ms delay.
                                            // message.obj is cleared before the param is recycled,
                                            // so the message no longer refers to the recycled
                                            // object.
                                            SDAdParam adParam = (SDAdParam) message.obj;
                                            if (adParam.mType == SDAdsType.StarFavorSplash) {
                                                ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.StarFavorSplash, "ShowAd", null);
                                            } else {
                                                // When the show fails, the splash image is hidden
                                                // 500 ms later through scheduleAdCheck.
                                                if (!ServiceLocator.getAdManager().showConfigAd(adParam)) {
                                                    scheduleAdCheck(500L);
                                                }
                                            }
                                            message.obj = null;
                                            adParam.Recycle();
                                            break;
                                        default:
                                            if (this.messageListener != null) {
                                                this.messageListener.onMessage(message);
                                            }
                                            // For example, 195000 and 8003 reach the ad base after
                                            // the listener, while 200000 reaches only the
                                            // listener; nothing is done if the ad base is missing.
                                            if ((i >= 190000 && i < 200000) || i == 8003) {
                                                SDAdBase adBase = ServiceLocator.getAdapterManager().getAdBase("sd_ad");
                                                if (adBase != null) {
                                                    adBase.myHandleMessage(message);
                                                    break;
                                                }
                                            }
                                            break;
                                    }
                                } else {
                                    AdapterBase payAdapter = ServiceLocator.getAdapterManager().getPayAdapter();
                                    if (payAdapter != null) {
                                        payAdapter.myHandleMessage(message);
                                    }
                                }
                            } else {
                                AdapterBase pushAdapter = ServiceLocator.getAdapterManager().getAdapter("sd_fcm");
                                if (pushAdapter != null) {
                                    pushAdapter.handlePushData(true);
                                }
                            }
                        } else {
                            ServiceLocator.getAdapterManager().handleDelayedRefresh();
                        }
                    } else {
                        ServiceLocator.getAdapterManager().handleDelayedStart();
                    }
                }
            } else {
                ServiceLocator.getConfig().refresh();
            }
        } else {
            ServiceLocator.getAdapterManager().handleInitTimeout();
        }
    }
}
