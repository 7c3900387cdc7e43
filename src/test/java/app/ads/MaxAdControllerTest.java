/*
 * Drives each ad type through the JNI entry points and checks the outcome in the activity's views,
 * in what the game heard through the log, in saved counters and in Firebase events. A second test
 * checks the inspector button. Before each test, the sd_common tag is made loggable at DEBUG, the
 * host is started and ten seconds pass.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nf.service.JniService;
import com.sd.jni.SDJniService;

import app.util.PrefsStore;
import event.codes.CallResult;
import h9.AppActivity;
import h9.Host;
import resource.ids.ResourceIds;
import services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MaxAdControllerTest {
    /**
     * Status code of a successful call, compared with the statuses the game heard.
     */
    private static final int SUCCESS = CallResult.CALL_SUCCESS.getCode();
    private Activity activity;

    @Before
    public void start() {
        // A debug build: the sd_common tag is loggable at DEBUG.
        ShadowLog.setLoggable("sd_common", Log.DEBUG);
        ActivityController<AppActivity> controller = Host.start();
        activity = controller.get();
        Host.idle(10);
    }

    /** What the game heard from the ads, as "method type:status". */
    private static List<String> heard() {
        // Keeps only log lines under the game tag that start with Platform.On; each has the form
        // Platform.OnName(json).
        return ShadowLog.getLogsForTag("game").stream().map(l -> l.msg).filter(m -> m.startsWith("Platform.On")).map(m -> {
            // The JSON is everything after the first opening parenthesis, up to but not including
            // the last character.
            JSONObject info = JSON.parseObject(m.substring(m.indexOf('(') + 1, m.length() - 1));
            // Index 9 is just past the "Platform." prefix, so
            // Platform.OnAdStatus({"mType":7,"mStatus":1}) becomes "OnAdStatus 7:1".
            return m.substring(9, m.indexOf('(')) + " " + info.getIntValue("mType") + ":" + info.getIntValue("mStatus");
        }).collect(Collectors.toList());
    }

    /**
     * Builds the smallest JSON a config ad call takes: the type and the placement id. Nothing is
     * escaped, so an id must not contain a quote.
     */
    private static String param(int type, String placeId) {
        return "{\"mType\":" + type + ",\"mCpPlaceId\":\"" + placeId + "\"}";
    }

    @Test
    public void adsOfEachTypeShowAndClose() {
        // Type 2 through showAd fills portraitTop, while type 1 through the four-argument
        // JniService.showAd fills bottomBanner.
        SDJniService.showAd(2, "banner_main");
        Host.idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.portraitTop).getVisibility());
        SDJniService.closeAd(2);
        Host.idle(1);
        assertEquals(View.GONE, activity.findViewById(ResourceIds.portraitTop).getVisibility());
        JniService.showAd(1, "banner_top", 0, 0);
        Host.idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.bottomBanner).getVisibility());

        // Type 5 fills nativeAdContainer, type 8 fills homeAdContainer and type 9 fills
        // nativeBannerContainer; only type 5 is closed afterwards.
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

        // A reward show reports OnVideoAdReward and adds one to the Ad_ counter named after its
        // placement id. It also logs ad_impression to Firebase.
        assertTrue(SDJniService.CheckConfigAd(param(4, "reward_main")));
        SDJniService.ShowConfigAd(param(4, "reward_main"));
        Host.idle(1);
        assertTrue(heard().contains("OnVideoAdReward 4:" + SUCCESS));
        assertEquals(1, PrefsStore.getInt("Ad_reward_main"));
        List<String> logged = new ArrayList<>();
        FirebaseAnalytics.getInstance(activity).events.forEach(e -> logged.add(e.getKey()));
        assertTrue(logged.contains("ad_impression"));

        // Type 3 also reports through OnVideoAdReward rather than OnAdStatus.
        SDJniService.showAd(3, "int_main");
        Host.idle(1);
        assertTrue(heard().contains("OnVideoAdReward 3:" + SUCCESS));

        // Type 7 reports through OnAdStatus instead.
        SDJniService.ShowConfigAd(param(7, "app_open"));
        Host.idle(1);
        assertTrue(heard().contains("OnAdStatus 7:" + SUCCESS));
    }

    @Test
    public void inspectorButtonOpensTheMediationDebugger() {
        // The count is read before the click, so the test checks for one more showing rather than
        // an absolute number.
        int shown = AppLovinSdk.getInstance(activity).mediationDebuggerShown;
        View button = activity.findViewById(ResourceIds.adInspectorButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Host.idle(1);
        assertEquals(shown + 1, AppLovinSdk.getInstance(activity).mediationDebuggerShown);
        // The button hides itself once it has been clicked.
        assertEquals(View.GONE, button.getVisibility());
    }
}
