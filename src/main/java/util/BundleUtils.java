/*
 * Converts Bundles to and from maps, lists and sparse arrays. Bundleable objects become Bundles
 * through toBundle and come back through a Bundleable.Creator. String maps round-trip through
 * bundleToMap and mapToBundle, and the list and sparse-array pairs keep element order and keys.
 */
package util;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.media3.common.Bundleable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import collect.ImmutableList;
import collect.ImmutableMap;

public abstract class BundleUtils {
    public static HashMap bundleToMap(Bundle bundle) {
        HashMap map = new HashMap();
        // An identity check against the shared empty Bundle; any other empty bundle goes through
        // the loop and also gives an empty map.
        if (bundle == Bundle.EMPTY) {
            return map;
        }
        for (String k : bundle.keySet()) {
            // getString returns null for a non-String value, so such entries are dropped: {a:"x",
            // b:5} gives {a:"x"}.
            String v = bundle.getString(k);
            if (v != null) {
                map.put(k, v);
            }
        }
        return map;
    }

    public static ImmutableMap bundleToImmutableMap(Bundle bundle) {
        if (bundle == Bundle.EMPTY) {
            return ImmutableMap.of();
        }
        return ImmutableMap.copyOf(bundleToMap(bundle));
    }

    public static void setDefaultClassLoader(Bundle bundle) {
        if (bundle != null) {
            // The loader set here is the one later reads of Parcelable values use to find their
            // classes.
            bundle.setClassLoader((ClassLoader) ObjectUtils.castNonNull(BundleUtils.class.getClassLoader()));
        }
    }

    public static ImmutableList fromBundleList(Bundleable.Creator objectCreator, List list) {
        ImmutableList.Builder result = ImmutableList.builder();
        for (int i = 0; i < list.size(); i++) {
            // Each element must be a non-null Bundle: null throws NullPointerException, and
            // another type throws ClassCastException.
            result.add(objectCreator.fromBundle((Bundle) Preconditions.requireNonNull((Bundle) list.get(i))));
        }
        return result.build();
    }

    public static SparseArray fromBundleSparseArray(Bundleable.Creator objectCreator, SparseArray sparseArray) {
        SparseArray result = new SparseArray(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            result.put(sparseArray.keyAt(i), objectCreator.fromBundle((Bundle) sparseArray.valueAt(i)));
        }
        return result;
    }

    public static Bundle getBundleOrDefault(Bundle bundle, String key, Bundle defaultValue) {
        // Also returns the default when the key maps to null or to a value that is not a Bundle.
        Bundle value = bundle.getBundle(key);
        return value == null ? defaultValue : value;
    }

    public static ArrayList getIntegerArrayListOrDefault(Bundle bundle, String key, ArrayList defaultValue) {
        ArrayList<Integer> value = bundle.getIntegerArrayList(key);
        return value == null ? defaultValue : value;
    }

    public static Bundle mapToBundle(Map map) {
        Bundle bundle = new Bundle();
        for (Object obj : map.entrySet()) {
            // Every key and value must be a String, or the cast throws ClassCastException.
            bundle.putString((String) ((Map.Entry) obj).getKey(), (String) ((Map.Entry) obj).getValue());
        }
        return bundle;
    }

    public static ArrayList toBundleList(Collection list) {
        ArrayList<Bundle> arrayList = new ArrayList<>(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each element must implement Bundleable.
            Bundleable element = (Bundleable) it.next();
            arrayList.add(element.toBundle());
        }
        return arrayList;
    }

    public static SparseArray toBundleSparseArray(SparseArray sparseArray) {
        SparseArray result = new SparseArray(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            // Each value must be a non-null Bundleable; the keys are copied unchanged.
            result.put(sparseArray.keyAt(i), ((Bundleable) sparseArray.valueAt(i)).toBundle());
        }
        return result;
    }
}
