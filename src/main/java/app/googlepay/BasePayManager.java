package app.googlepay;

import com.sd.adapter.AdapterBase;

import services.ServiceLocator;

/**
 * The base of the store payment adapters. payType is 2 for Google and 3 for Amazon; in mode 1 the
 * game's primary and secondary pay types take their own flows.
 */
public abstract class BasePayManager extends AdapterBase {
    public int payType;
    public int mode;

    public abstract void onPayClicked(int payId);

    public abstract void startPayById(int payId);

    public abstract void onPayRetry(int payId);

    public abstract void checkSubscriptions();

    public void payPrimary(int payId) {
        onPayClicked(payId);
    }

    public void paySecondary(int payId) {
        onPayRetry(payId);
    }

    public void payDefault(int payId) {
        startPayById(payId);
    }

    /**
     * A pay setting (such as the privacy or subscription page URL) from the config.
     */
    public String getPayValue(String key) {
        return ServiceLocator.getConfig().getString(key);
    }
}
