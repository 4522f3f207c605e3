/*
 * Stand-in for Mapbox's marker Icon: an id and a bitmap. IconFactory hands out the obfuscated
 * subclass b.g.d.o.d_2.
 */
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class Icon {

    private final String id;
    private final Bitmap bitmap;

    protected Icon(@NonNull String id, @NonNull Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }
}
