/*
 * Callback that hands back one untyped result for the receiver.
 */
package callback;

public interface ResultCallback {
    void onResult(Object result);
}
