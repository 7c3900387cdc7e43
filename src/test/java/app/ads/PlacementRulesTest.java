/*
 * Registers five placements through AddAdObject, each with its own status, total, cooldown and
 * protection time, and checks which ones CheckConfigAd accepts before and after a show. It then
 * checks that showAd of type 2 for a placement registered as type 8 fills the home container
 * instead of the top banner.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sd.jni.SDJniService;

import h9.Host;
import resource.ids.ResourceIds;
import services.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacementRulesTest {
    private static String param(int type, String placeId) {
        return "{\"mType\":" + type + ",\"mCpPlaceId\":\"" + placeId + "\"}";
    }

    /**
     * Builds one placement's JSON by string concatenation; the placement id is not escaped.
     */
    private static void placement(String placeId, int type, int status, int total, int cdTime, int protectionTime) {
        ServiceLocator.getAdManager().AddAdObject("{\"Status\":" + status + ",\"AdIdx\":\"1\",\"AdType\":" + type
                + ",\"CpPlaceId\":\"" + placeId + "\",\"CdTime\":" + cdTime + ",\"ProtectionTime\":" + protectionTime
                + ",\"Total\":" + total + "}");
    }

    @Test
    public void placementsAreRefusedByTheirRulesAndSwapped() {
        Activity activity = Host.start().get();
        Host.idle(10);
        placement("off", 3, 0, 9999, 0, 0);
        placement("spent", 3, 1, 1, 0, 0);
        placement("cooling", 3, 1, 9999, 600, 0);
        placement("protected", 3, 1, 9999, 0, 3600);
        placement("swap", 8, 1, 9999, 0, 0);

        // Text that parses to no placement is refused, and closing it does nothing.
        assertFalse(SDJniService.CheckConfigAd(""));
        SDJniService.CloseConfigAd("");
        assertFalse(SDJniService.CheckConfigAd(param(3, "off")));
        // ProtectionTime 3600 refuses the placement right after start-up, with only ten seconds
        // passed.
        assertFalse(SDJniService.CheckConfigAd(param(3, "protected")));

        // Total 1 allows a single show, so the placement is accepted before it and refused 31
        // seconds after it.
        assertTrue(SDJniService.CheckConfigAd(param(3, "spent")));
        SDJniService.ShowConfigAd(param(3, "spent"));
        Host.idle(31);
        assertFalse(SDJniService.CheckConfigAd(param(3, "spent")));
        // CdTime 600 refuses the placement 31 seconds after its show, although its Total of 9999
        // is far from spent.
        assertTrue(SDJniService.CheckConfigAd(param(3, "cooling")));
        SDJniService.ShowConfigAd(param(3, "cooling"));
        Host.idle(31);
        assertFalse(SDJniService.CheckConfigAd(param(3, "cooling")));

        // The registered type decides: swap is registered as type 8, so it fills homeAdContainer
        // and portraitTop stays GONE.
        SDJniService.showAd(2, "swap");
        Host.idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.homeAdContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.portraitTop).getVisibility());
    }
}
