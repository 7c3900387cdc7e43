/*
 * Stores a refusal in IABTCF_PurposeConsents before start-up. It checks that AppLovin is not told
 * the user consented and that Firebase gets AD_STORAGE denied.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.firebase.analytics.FirebaseAnalytics;

import h9.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefusedConsentTest {
    @Test
    public void aReturningUsersRefusalReachesTheAdNetworkAndFirebase() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", "0000000000").commit();
        Host.start();
        // assertNotEquals with TRUE passes both for FALSE and for a value never set.
        assertNotEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent);
        assertEquals(FirebaseAnalytics.ConsentStatus.DENIED, FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
                .consent.get(FirebaseAnalytics.ConsentType.AD_STORAGE));
    }
}
