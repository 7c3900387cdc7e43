/*
 * Narrows an untyped object to FirebaseAdapter; another type throws ClassCastException.
 */
package cast;

import app.analytics.FirebaseAdapter;

public final class CastHelper {
    private CastHelper() {
    }

    public static FirebaseAdapter check(Object adapter) {
        return (FirebaseAdapter) adapter;
    }
}
