package pool;

/**
 * The base of pooled objects: clear() wipes what the last user left.
 */
public class PoolItem {
    public void clear() {
    }
}
