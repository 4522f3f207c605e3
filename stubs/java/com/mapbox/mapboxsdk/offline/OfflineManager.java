/*
 * Stand-in for Mapbox's offline manager (obfuscated names as the app calls them): d(context) gives
 * the one manager, e(callback) invalidates the ambient tile cache. The ambient cache is a folder in
 * the app's cache dir (the stand-in map draws no tiles, so it puts none there); invalidating marks
 * every cached tile stale by removing it, and reports the outcome on the main thread as the SDK
 * does.
 */
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;

public class OfflineManager {

    public interface FileSourceCallback {
        void onSuccess();

        void onError(@NonNull String message);
    }

    private static OfflineManager instance;

    private final File ambientCache;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OfflineManager(Context context) {
        ambientCache = new File(context.getCacheDir(), "mapbox-ambient-cache");
    }

    @NonNull
    public static synchronized OfflineManager d(@NonNull Context context) {
        if (instance == null) {
            instance = new OfflineManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Invalidates the ambient cache. */
    public void e(@NonNull final FileSourceCallback callback) {
        File[] tiles = ambientCache.listFiles();
        String failed = null;
        if (tiles != null) {
            for (File tile : tiles) {
                if (!tile.delete()) {
                    failed = tile.getName();
                }
            }
        }
        final String error = failed;
        handler.post(() -> {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError("Cannot invalidate cached tile " + error);
            }
        });
    }
}
