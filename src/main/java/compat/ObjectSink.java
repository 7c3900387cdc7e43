package compat;

/**
 * Takes an object and keeps nothing of it.
 */
public final class ObjectSink {
    private ObjectSink() {
    }

    public static void accept(Object object) {
    }
}
