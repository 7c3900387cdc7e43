package callback;

/**
 * The consent flow's result: 0 loaded, 1 may not request ads, 3 may request ads.
 */
public interface CmpCallback {
    void onCallBack(int status, String msg);
}
