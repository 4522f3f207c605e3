/*
 * Stand-in for Firebase Remote Config's settings (Remote Config is a Google service the registry
 * does not serve). The app builds them with no setting changed, and with no config server there is
 * nothing for them to govern, so they hold nothing.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
