/*
 * Removes the native and native banner containers from the game layout before start-up settles,
 * then asks for native ads and a banner. It checks that the missing containers don't stop the type
 * 2 banner from showing in portraitTop.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sd.jni.SDJniService;

import h9.Host;
import resource.ids.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLayoutTest {
    @Test
    public void aGameLayoutWithoutNativeContainersStillShowsItsBanner() {
        Activity activity = Host.launch().get();
        // Both containers are reached through the parent of nativeAdContainer, so the test relies
        // on them sharing that parent.
        ViewGroup game = (ViewGroup) activity.findViewById(ResourceIds.nativeAdContainer).getParent();
        game.removeView(activity.findViewById(ResourceIds.nativeAdContainer));
        game.removeView(activity.findViewById(ResourceIds.nativeBannerContainer));
        Host.settle();
        Host.idle(10);

        SDJniService.ShowConfigAd("{\"mType\":5,\"mCpPlaceId\":\"native_main\",\"mWidth\":100,\"mHeight\":80}");
        SDJniService.showAd(9, "native_top");
        SDJniService.showAd(2, "banner_main");
        Host.idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.portraitTop).getVisibility());
    }
}
