// Stand-in for the DataTower analytics SDK's event and user-property calls (its servers cannot be
// reached from here). Events and user properties are kept in memory, in the order sent, and logged.
package sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataTowerSender {
    static final String TAG = "datatower";
    /** Each tracked event as {"#event_name": name, "properties": {...}}. */
    public static final List<JSONObject> events = new ArrayList<>();
    public static final JSONObject userProperties = new JSONObject();
    private static Consumer<String> idCallback;
    private static Supplier<JSONObject> dynamicProps;

    private DataTowerSender() {
    }

    static void onInit(String id) {
        if (idCallback != null) {
            idCallback.accept(id);
        }
    }

    public static void setCyreLioIdCallback(Consumer<String> callback) {
        idCallback = callback;
        if (DataTowerInit.deviceId != null) {
            callback.accept(DataTowerInit.deviceId);
        }
    }

    public static void setDynamicPropsProvider(Supplier<JSONObject> provider) {
        dynamicProps = provider;
    }

    public static void track(String name) {
        trackWithProps(name, new JSONObject());
    }

    /**
     * The event carries the dynamic properties of the moment, then its own.
     */
    public static void trackWithProps(String name, JSONObject properties) {
        try {
            JSONObject all = new JSONObject();
            if (dynamicProps != null) {
                copy(dynamicProps.get(), all);
            }
            copy(properties, all);
            events.add(new JSONObject().put("#event_name", name).put("properties", all));
            Log.i(TAG, "track " + name + " " + all);
        } catch (JSONException e) {
            Log.e(TAG, "track " + name, e);
        }
    }

    public static void userSet(JSONObject properties) throws JSONException {
        copy(properties, userProperties);
        Log.i(TAG, "userSet " + properties);
    }

    /**
     * Sets only the properties not set yet.
     */
    public static void userSetOnce(JSONObject properties) throws JSONException {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!userProperties.has(key)) {
                userProperties.put(key, properties.get(key));
            }
        }
        Log.i(TAG, "userSetOnce " + properties);
    }

    /**
     * Adds the numbers to the properties' current values.
     */
    public static void userAdd(JSONObject properties) throws JSONException {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            userProperties.put(key, userProperties.optDouble(key, 0) + properties.getDouble(key));
        }
        Log.i(TAG, "userAdd " + properties);
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
