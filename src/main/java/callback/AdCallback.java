package callback;

/**
 * The answer to a dialog or overlay: confirmed (or closed) and cancelled.
 */
public interface AdCallback {
    void onConfirm();

    void onCancel();
}
