package callback;

import com.sd.model.SDList;

/**
 * Receives the remote-config values no SDK part consumes.
 */
public interface ConfigDataListener {
    void onConfigData(SDList data);
}
