// Stand-in for a Firebase Installations token.
package com.google.firebase.installations;

public interface InstallationTokenResult {
    String getToken();
}
