/*
 * Callback that receives an advertising id as one string.
 */
package callback;

public interface AdvertisingIdCallback {
    void onAdvertisingId(String advertisingId);
}
