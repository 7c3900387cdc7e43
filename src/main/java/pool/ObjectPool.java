package pool;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-class pools of reusable objects. obtain always returns an instance: a recycled one when
 * there is one, else a new one from the no-argument constructor.
 */
public final class ObjectPool {
    private static final Map<Class<?>, Deque<Object>> POOLS = new HashMap<>();

    private ObjectPool() {
    }

    public static synchronized <T> T obtain(Class<T> clazz) {
        Deque<Object> pool = POOLS.get(clazz);
        if (pool != null && !pool.isEmpty()) {
            return clazz.cast(pool.pop());
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns an object to its class's pool; one already there is not added twice.
     */
    public static synchronized void recycle(Object object) {
        Deque<Object> pool = POOLS.computeIfAbsent(object.getClass(), c -> new ArrayDeque<>());
        for (Object o : pool) {
            if (o == object) {
                return;
            }
        }
        pool.push(object);
    }
}
