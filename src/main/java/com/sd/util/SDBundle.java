/*
 * A poolable wrapper around an Android Bundle, plus metadata such as tag, sticky flag, event name
 * and sdk type. obtain takes an instance from ObjectPool, or makes one, and gives it an empty
 * Bundle; recycle resets sticky, tag, eventName and sdkType and returns it to the pool.
 * requestCode, builder and extras are not reset by either method. The put methods store values by
 * type, and putTypedValue picks that type from a key suffix.
 */
package com.sd.util;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import pool.PoolItem;
import pool.ObjectPool;

import app.util.StringUtils;

public class SDBundle extends PoolItem {
    public Bundle bundle;
    public int requestCode;
    public boolean sticky = false;
    public String tag = "";
    public StringBuilder builder = null;
    public HashMap<String, String> extras = null;
    public String eventName;
    public int sdkType;

    public static SDBundle obtain() {
        return obtain(false);
    }

    /**
     * With true the pool is skipped and a new instance is made; extras are not touched either way.
     */
    public static SDBundle obtain(boolean clearExtraMap) {
        SDBundle bundle = null;
        if(!clearExtraMap)
            bundle = ObjectPool.obtain(SDBundle.class);
        if (bundle == null) {
            bundle = new SDBundle();
        }
        // A pooled instance keeps its old Bundle, which is cleared; a new instance gets a fresh
        // Bundle.
        if (bundle.bundle != null) {
            bundle.bundle.clear();
        } else {
            bundle.bundle = new Bundle();
        }
        return bundle;
    }

    public static SDBundle obtainSticky(String key, String value, boolean isStick) {
        SDBundle bundle = SDBundle.obtain();
        bundle.sticky = isStick;
        bundle.bundle.putString(key, value);
        return bundle;
    }

    public static SDBundle of(String key, String value) {
        return obtainSticky(key, value, false);
    }

    public static SDBundle ofSticky(String key, String value) {
        return obtainSticky(key, value, true);
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public Bundle copyBundle() {
        // Bundle.clone is shallow: the copy has its own key map, but object values are shared with
        // this bundle.
        return (Bundle) this.bundle.clone();
    }

    public void recycle() {
        this.sticky = false;
        this.tag = "";
        this.eventName = null;
        this.sdkType = 0;
        // After this call the instance belongs to the pool and a later obtain may hand it out, so
        // the caller must stop using it.
        ObjectPool.recycle(this);
    }

    // Keys carrying a type suffix are stored as that type, under the key without the suffix.
    public static void putTypedValue(String key, String value, Bundle bundle) {
        // With a null bundle nothing is stored.
        if (bundle != null) {
            final int length = key.length();
            int keyType = StringUtils.getDataType(key);
            if (keyType == 1) {
                // Example: "level_int" with "5" stores int 5 under "level"; text that does not
                // parse throws NumberFormatException.
                bundle.putInt(key.substring(0, (length - "_int".length())), Integer.parseInt(value));
            } else if (keyType == 2) {
                bundle.putLong(key.substring(0, (length - "_long".length())), Long.parseLong(value));
            } else if (keyType == 3) {
                bundle.putDouble(key.substring(0, (length - "_double".length())), Double.parseDouble(value));
            } else if (keyType == 4) {
                // 5 is the length of "_bool"; for example "vip_bool" with "TRUE" stores true under
                // "vip", and any text other than "true" in any case gives false.
                bundle.putBoolean(key.substring(0, (length - 5)), Boolean.parseBoolean(value));
            } else {
                bundle.putString(key, value);
            }
        }
    }


    public void putString(String key, String value) {
        this.bundle.putString(key, value);
    }

    public void putInt(String key, int value) {
        this.bundle.putInt(key, value);
    }

    /**
     * Values parsed from JSON keep their type; anything else is stored as text.
     */
    public void putObject(String key, Object value) {
        // Integer and Long are checked before Number so they keep their exact types; other numbers
        // such as Float become doubles, and null is stored as the text "null".
        if (value instanceof Integer) {
            this.bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            this.bundle.putLong(key, (Long) value);
        } else if (value instanceof Number) {
            this.bundle.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            this.bundle.putBoolean(key, (Boolean) value);
        } else {
            this.bundle.putString(key, String.valueOf(value));
        }
    }

    public void putDouble(String key, double value) {
        this.bundle.putDouble(key, value);
    }

    public void putValue(String key, String value) {
        putTypedValue(key, value, bundle);
    }

    @NonNull
    @Override
    public String toString() {
        // Only the tag and the bundle contents appear; the other fields are left out.
        return this.tag + ";bundle=" + this.bundle.toString();
    }
}
