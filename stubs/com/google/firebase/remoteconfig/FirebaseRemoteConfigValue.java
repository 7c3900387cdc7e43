// Stand-in for one Firebase Remote Config value: its text, read as the type asked for, and where
// it came from.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        return value.isEmpty() ? 0L : Long.parseLong(value);
    }

    public double asDouble() {
        return value.isEmpty() ? 0.0 : Double.parseDouble(value);
    }

    public int getSource() {
        return source;
    }
}
