/*
 * Decodes Base64 text to bytes or to UTF-8 strings with android.util.Base64, printing the stack
 * trace and returning null when decoding fails.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public abstract class Base64Utils {
    public static String decodeToString(String encoded) {
        return decodeBytesToString(encoded.getBytes());
    }

    public static String decodeBytesToString(byte[] encoded) {
        try {
            // If decodeBytes returns null, new String throws on it; that exception is caught, so
            // this method returns null too.
            return new String(Base64Utils.decodeBytes(encoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decodeBytes(byte[] encodedBytes) {
        try {
            return Base64.decode(encodedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
