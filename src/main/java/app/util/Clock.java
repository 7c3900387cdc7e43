package app.util;

import java.util.concurrent.TimeUnit;

/**
 * Wall-clock time in milliseconds.
 */
public final class Clock {
    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long elapsedSince(long start) {
        return now() - start;
    }

    /**
     * Whole days from start until now.
     */
    public static long elapsedDays(long start) {
        return TimeUnit.MILLISECONDS.toDays(elapsedSince(start));
    }
}
