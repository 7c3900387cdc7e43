/*
 * Holds the subscription and privacy text resource ids as static fields that can be reassigned.
 */
package resource.ids;

import app.ads.R;

public abstract class ResourceStrings {
    public static int subscribeText = R.string.subscribeText;
    public static int privacyText = R.string.privacyText;
}
