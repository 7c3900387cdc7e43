// Stand-in for a Firebase Remote Config real-time update: the keys it changed.
package com.google.firebase.remoteconfig;

import java.util.Set;

public interface ConfigUpdate {
    Set<String> getUpdatedKeys();
}
