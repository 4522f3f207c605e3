/*
 * Stand-in for Mapbox's marker Icon under its obfuscated name (b.g.d.o = annotations).
 */
package b.g.d.o;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.annotations.Icon;

public class d_2 extends Icon {

    public d_2(@NonNull String id, @NonNull Bitmap bitmap) {
        super(id, bitmap);
    }
}
