package com.nf.util;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import pool.PoolItem;
import pool.ObjectPool;

import keys.KeyTypes;

public class NFBundle extends PoolItem {
    public Bundle bundle;
    public int requestCode;
    public boolean sticky = false;
    public String tag = "";
    public StringBuilder builder = null;
    public HashMap<String, String> extras = null;

    public static NFBundle obtain() {
        return obtain(false);
    }

    public static NFBundle obtain(boolean clearExtraMap) {
        NFBundle bundle = null;
        if(!clearExtraMap)
            bundle = (NFBundle) ObjectPool.obtain(NFBundle.class);
        if (bundle == null) {
            bundle = new NFBundle();
        }
        if (bundle.bundle != null) {
            bundle.bundle.clear();
        } else {
            bundle.bundle = new Bundle();
        }
        return bundle;
    }

    public static NFBundle obtainSticky(String key, String value, boolean isStick) {
        NFBundle nfBundle = NFBundle.obtain();
        nfBundle.sticky = isStick;
        nfBundle.bundle.putString(key, value);
        return nfBundle;
    }

    public static NFBundle of(String key, String value) {
        return obtainSticky(key, value, false);
    }

    public static NFBundle ofSticky(String key, String value) {
        return obtainSticky(key, value, true);
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public Bundle copyBundle() {
        return (Bundle) this.bundle.clone();
    }

    public void recycle() {
        this.sticky = false;
        this.tag = "";
        ObjectPool.recycle(this);
    }

    // Keys carrying a type suffix are stored as that type, under the key without the suffix.
    public static void putTypedValue(String key, String value, Bundle bundle) {
        if (bundle != null) {
            final int length = key.length();
            int keyType = KeyTypes.typeOf(key);
            if (keyType == 1) {
                bundle.putInt(key.substring(0, (length - "_int".length())), Integer.parseInt(value));
            } else if (keyType == 2) {
                bundle.putLong(key.substring(0, (length - "_long".length())), Long.parseLong(value));
            } else if (keyType == 3) {
                bundle.putDouble(key.substring(0, (length - "_double".length())), Double.parseDouble(value));
            } else if (keyType == 4) {
                bundle.putBoolean(key.substring(0, (length - 5)), Boolean.parseBoolean(value));
            } else {
                bundle.putString(key, value);
            }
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
        return this.tag + ";bundle=" + this.bundle.toString();
    }
}
