/*
 * Static checks that throw IllegalArgumentException, IndexOutOfBoundsException or
 * IllegalStateException on failure, and NullPointerException for requireNonNull. Where a checked
 * value is passed in, it is returned, so a call can be used inline.
 */
package util;

import android.text.TextUtils;

import java.util.Objects;

public abstract class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * errorMessage goes through String.valueOf, so a null message becomes the text "null".
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Valid indices run from start inclusive to limit exclusive: with start 0 and limit 3, indices
     * 0 to 2 pass and 3 throws.
     */
    public static int checkElementIndex(int index, int start, int limit) {
        boolean inRange = true;
        if (index < start || index >= limit) {
            inRange = false;
        }
        if (inRange) {
            return index;
        }
        throw new IndexOutOfBoundsException();
    }

    public static String checkNotEmpty(String string) {
        // TextUtils.isEmpty treats null like a zero-length string, so both throw.
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        throw new IllegalArgumentException();
    }

    // Throws NullPointerException when obj is null.
    public static <T> T requireNonNull(T obj) {
        return Objects.requireNonNull(obj);
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * Like requireNonNull, but a missing reference is reported as IllegalStateException.
     */
    public static <T> T checkStateNotNull(T reference) {
        if (reference != null) {
            return reference;
        }
        throw new IllegalStateException();
    }

    public static <T> T checkStateNotNull(T reference, Object errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new IllegalStateException(String.valueOf(errorMessage));
    }
}
