/*
 * Checks that JniService.CheckSignature compares the SHA-1 fingerprint of the app's signing
 * certificate with the key returned by the activity's getSignatureKey, and tells the game by
 * logging Platform.OnCheckSignature() under the "game" tag. The package's signatures are set to a
 * fixed three-byte certificate before the activity is built, and KeyedActivity.key is then changed
 * between calls. The game must not be told for keys that hold the fingerprint, and must be told
 * once for a key that does not.
 */
package com.nf.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import h9.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckTest {
    /** A game whose accepted signing fingerprints are set per case. */
    public static class KeyedActivity extends AppActivity {
        /**
         * Static so that the test can change it after the activity has been built.
         */
        static String key = "";

        @Override
        public String getSignatureKey() {
            return key;
        }
    }

    private static long gameTold() {
        // Counts how many times the game was told of a signature mismatch.
        return ShadowLog.getLogsForTag("game").stream().filter(l -> l.msg.equals("Platform.OnCheckSignature()")).count();
    }

    @Test
    public void onlyAnUnknownSigningCertificateIsReported() throws Exception {
        byte[] certificate = {1, 2, 3};
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Replaces the package's signatures before the activity starts, so the check reads this
        // certificate.
        info.signatures = new Signature[]{new Signature(certificate)};
        Robolectric.buildActivity(KeyedActivity.class).setup();
        // Computed with the same helpers the check uses: 20 digest bytes give 40 upper-case hex
        // digits.
        String fingerprint = JniService.encodeHexString(JniService.Digest(certificate, "SHA-1"));

        KeyedActivity.key = "";
        JniService.CheckSignature();
        // The fingerprint placed after another 40-digit block is still accepted, so a key can list
        // several fingerprints.
        KeyedActivity.key = "0000000000000000000000000000000000000000" + fingerprint;
        JniService.CheckSignature();
        assertEquals(0, gameTold());
        // encodeHexString gives upper-case digits, so the lower-case copy does not match and the
        // game is told exactly once.
        KeyedActivity.key = fingerprint.toLowerCase();
        JniService.CheckSignature();
        assertEquals(1, gameTold());
    }
}
