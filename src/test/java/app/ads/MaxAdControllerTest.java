package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nf.service.JniService;
import com.sd.ad.SDAdListener;
import com.sd.ad.data.SDAdInfo;
import com.sd.jni.SDJniService;

import app.util.PrefsStore;
import event.codes.CallResult;
import h9.AppActivity;
import h9.Host;
import resource.ids.ResourceIds;
import services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MaxAdControllerTest {
    /** The game's listener: what it hears, as "type:status". */
    static class GameListener extends SDAdListener {
        final List<String> heard = new ArrayList<>();

        @Override public void onAdStatusListen(SDAdInfo info) { heard.add(info.mType + ":" + info.mStatus); }
        @Override public void onVideoAdReward(SDAdInfo info) { heard.add("reward " + info.mType + ":" + info.mStatus); }
        @Override public void onAdRevenueListen(SDAdInfo info) { heard.add("revenue " + info.mType); }
    }

    private static final int SUCCESS = CallResult.CALL_SUCCESS.getCode();
    private static final int FAILED = CallResult.CALL_FAILED.getCode();
    private final GameListener game = new GameListener();
    private Activity activity;

    @Before
    public void start() {
        ActivityController<AppActivity> controller = Host.start();
        activity = controller.get();
        MaxAdController.setAdListener(game);
        Host.idle(10);
    }

    private static String param(int type, String placeId) {
        return "{\"mType\":" + type + ",\"mCpPlaceId\":\"" + placeId + "\"}";
    }

    @Test
    public void adsOfEachTypeShowAndClose() {
        SDJniService.showAd(2, "banner_main");
        Host.idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.portraitTop).getVisibility());
        SDJniService.closeAd(2);
        Host.idle(1);
        assertEquals(View.GONE, activity.findViewById(ResourceIds.portraitTop).getVisibility());
        JniService.showAd(1, "banner_top", 0, 0);
        Host.idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.bottomBanner).getVisibility());

        SDJniService.ShowConfigAd("{\"mType\":5,\"mCpPlaceId\":\"native_main\",\"mWidth\":100,\"mHeight\":80}");
        SDJniService.ShowConfigAd(param(8, "native_banner_main"));
        SDJniService.showAd(9, "native_top");
        Host.idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.nativeAdContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.homeAdContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.nativeBannerContainer).getVisibility());
        SDJniService.CloseConfigAd(param(5, "native_main"));
        Host.idle(1);
        assertEquals(View.GONE, activity.findViewById(ResourceIds.nativeAdContainer).getVisibility());

        assertTrue(SDJniService.CheckConfigAd(param(4, "reward_main")));
        SDJniService.ShowConfigAd(param(4, "reward_main"));
        Host.idle(1);
        assertTrue(game.heard.contains("revenue 4"));
        assertTrue(game.heard.contains("reward 4:" + SUCCESS));
        assertEquals(1, PrefsStore.getInt("Ad_reward_main"));
        List<String> logged = new ArrayList<>();
        FirebaseAnalytics.getInstance(activity).events.forEach(e -> logged.add(e.getKey()));
        assertTrue(logged.contains("ad_impression"));

        SDJniService.showAd(3, "int_main");
        Host.idle(1);
        assertTrue(game.heard.contains("reward 3:" + SUCCESS));

        SDJniService.ShowConfigAd(param(7, "app_open"));
        Host.idle(1);
        assertTrue(game.heard.contains("7:" + SUCCESS));
    }

    @Test
    public void inspectorOpensTheMediationDebugger() {
        int shown = AppLovinSdk.getInstance(activity).mediationDebuggerShown;
        ((AppActivity) activity).showAdInspector(null);
        Host.idle(1);
        assertEquals(shown + 1, AppLovinSdk.getInstance(activity).mediationDebuggerShown);
    }
}
