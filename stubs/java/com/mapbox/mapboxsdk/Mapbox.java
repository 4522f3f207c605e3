/*
 * Stand-in for the Mapbox Maps SDK entry point (the map renderer is not rebuilt here): keeps the
 * access token the app starts it with.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Mapbox {

    private static Mapbox instance;

    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    @NonNull
    public static synchronized Mapbox getInstance(@NonNull Context context, @Nullable String accessToken) {
        if (instance == null || (accessToken != null && !accessToken.equals(instance.accessToken))) {
            instance = new Mapbox(accessToken);
        }
        return instance;
    }

    @Nullable
    public static String getAccessToken() {
        return instance == null ? null : instance.accessToken;
    }
}
