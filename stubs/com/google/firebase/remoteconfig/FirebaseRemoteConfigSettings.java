// Stand-in for Firebase Remote Config's fetch settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;
    final long fetchTimeoutInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchInterval;
        this.fetchTimeoutInSeconds = builder.fetchTimeout;
    }

    /**
     * Unlike the real builder, negative seconds are accepted here; the real setters throw
     * IllegalArgumentException.
     */
    public static class Builder {
        private long minimumFetchInterval = 43200L;
        private long fetchTimeout = 60L;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchInterval = seconds;
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            this.fetchTimeout = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
