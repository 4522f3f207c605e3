/*
 * Stand-in for Mapbox's IconFactory: makes marker icons from bitmaps. The one factory is the
 * obfuscated b.g.d.o.e_2 and its icons are b.g.d.o.d_2, so they work under both names.
 */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import b.g.d.o.d_2;
import b.g.d.o.e_2;

public class IconFactory {

    private static final String ICON_ID_PREFIX = "com.mapbox.icons.icon_";
    private static IconFactory instance;

    private int nextId;

    protected IconFactory(@NonNull Context context) {
    }

    @NonNull
    public static synchronized IconFactory getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new e_2(context.getApplicationContext());
        }
        return instance;
    }

    @NonNull
    public Icon fromBitmap(@NonNull Bitmap bitmap) {
        return new d_2(ICON_ID_PREFIX + (++nextId), bitmap);
    }
}
