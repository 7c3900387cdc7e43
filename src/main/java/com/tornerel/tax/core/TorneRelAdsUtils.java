/*
 * Maps an integer result code and an optional description to a TorneRelAdError. Codes 1 to 7 each
 * select one error kind and fill an empty description with fixed text. Any other code is treated
 * as an HTTP status: 204 means no fill, 408 and 504 mean time-out, and everything else becomes an
 * internal error carrying the code and description.
 */
package com.tornerel.tax.core;

import android.text.TextUtils;

import strings.CipherHolder;

import com.tornerel.tax.api.TorneRelAdError;

public class TorneRelAdsUtils {

    public static TorneRelAdError getAdError(int code, String desc) {
        TorneRelAdError torneRelAdError;
        // In the branches for codes 1 to 7, an empty or null desc is replaced and a non-empty desc
        // is kept as given.
        if (code == 1) {
            if (TextUtils.isEmpty(desc)) {
                desc = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{(byte) 0xAC, (byte) 0x11});
            }
            torneRelAdError = TorneRelAdError.invalidRequest(desc);
        } else if (code == 2) {
            if (TextUtils.isEmpty(desc)) {
                desc = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{(byte) 0xCA, (byte) 0xEE});
            }
            torneRelAdError = TorneRelAdError.networkError(desc);
        } else if (code == 3) {
            if (TextUtils.isEmpty(desc)) {
                desc = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{});
            }
            torneRelAdError = TorneRelAdError.noFill(desc);
        } else if (code == 4) {
            if (TextUtils.isEmpty(desc)) {
                desc = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{0x01, 0x2D});
            }
            torneRelAdError = TorneRelAdError.timeOut(desc);
        } else if (code == 5) {
            if (TextUtils.isEmpty(desc)) {
                desc = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{(byte) 0xB4, (byte) 0xF9});
            }
            torneRelAdError = TorneRelAdError.showFailedError(desc);
        } else if (code == 6) {
            if (TextUtils.isEmpty(desc)) {
                desc = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{(byte) 0xAA, (byte) 0x1D});
            }
            torneRelAdError = TorneRelAdError.noContent(desc);
        } else if (code == 7) {
            if (TextUtils.isEmpty(desc)) {
                desc = CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{});
            }
            torneRelAdError = TorneRelAdError.internalError(desc);
        } else {
            // Example: code 504 with desc "gateway" skips the branches for 1 to 7 and the 204
            // check, then matches 504. It yields a time-out error whose message joins fixed text,
            // 504 and "gateway".
            if (code != 204) {
                if (code != 408 && code != 504) {
                    // Any status other than 204, 408 and 504, whether below or above 500, becomes
                    // an internal error here.
                    if (code >= 500) {
                        torneRelAdError = TorneRelAdError.internalError(CipherHolder.cipher.decrypt(new byte[]{},
                                new byte[]{}) + code + CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}) + desc);
                    } else {
                        torneRelAdError = TorneRelAdError.internalError(CipherHolder.cipher.decrypt(new byte[]{},
                                new byte[]{}) + code + CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}) + desc);
                    }
                } else {
                    torneRelAdError = TorneRelAdError.timeOut(CipherHolder.cipher.decrypt(new byte[]{},
                            new byte[]{}) + code + CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}) + desc);
                }
            } else {
                // For 204 the desc argument is not included; only fixed text is used.
                torneRelAdError = TorneRelAdError.noFill(CipherHolder.cipher.decrypt(new byte[]{}, new byte[]{}));
            }
        }

        return torneRelAdError;
    }
}
