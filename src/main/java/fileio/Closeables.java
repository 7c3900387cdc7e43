/*
 * Closes a resource while keeping an earlier failure as the one reported, the way
 * try-with-resources does.
 */
package fileio;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class Closeables {
    public static final void closeQuietly(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable suppressed) {
                        // The close failure is attached to cause as suppressed instead of
                        // replacing it.
                        ExceptionsKt.addSuppressed(cause, suppressed);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so any throwable, checked or not, leaves unchanged.
        throw (T) thrown;
    }
}
