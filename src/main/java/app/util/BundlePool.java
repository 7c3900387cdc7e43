/*
 * Keeps a small shared pool of reusable Bundles: obtain pops a pooled bundle or creates one, and
 * recycle keeps at most five.
 */
package app.util;

import android.os.Bundle;

import java.util.Stack;

/**
 * Bundle回收池
 */
public abstract class BundlePool {
    private static final int POOL_SIZE = 5;
    private static Stack<Bundle> pool = new Stack<>();

    public static Bundle obtain() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.pop();
            }
        }
        return new Bundle();
    }

    public static void recycle(Bundle b) {
        // The bundle is cleared before pooling so the next obtain gets it empty; a caller must not
        // use it after recycling.
        b.clear();
        synchronized (pool) {
            if (pool.size() < POOL_SIZE) {
                pool.push(b);
            }
        }
    }
}
