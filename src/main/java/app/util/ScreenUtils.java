package app.util;

import android.app.Activity;
import android.view.WindowInsets;

/**
 * Screen shape queries.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * True when the window reports a display cutout (a notch).
     */
    public static boolean hasNotch(Activity activity) {
        if (activity == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
