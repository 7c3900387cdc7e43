// Stand-in for the AppLovin SDK's device helpers.
package com.applovin.sdk;

import android.content.Context;
import android.os.Build;

public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    /** Amazon's Fire OS devices report Amazon as their maker. */
    public static boolean isFireOS(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
