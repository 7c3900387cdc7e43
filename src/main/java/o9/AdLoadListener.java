package o9;

/**
 * Hears how an ad load through an optional network adapter went; the adapter calls it.
 */
public interface AdLoadListener {
}
