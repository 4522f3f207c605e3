/*
 * Stand-in for Mapbox's IconFactory under its obfuscated name (b.g.d.o = annotations):
 * d(context) is getInstance(), b(bitmap) is fromBitmap().
 */
package b.g.d.o;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.annotations.IconFactory;

public class e_2 extends IconFactory {

    public e_2(@NonNull Context context) {
        super(context);
    }

    /** getInstance(). */
    @NonNull
    public static e_2 d(@NonNull Context context) {
        return (e_2) IconFactory.getInstance(context);
    }

    /** fromBitmap(). */
    @NonNull
    public d_2 b(@NonNull Bitmap bitmap) {
        return (d_2) fromBitmap(bitmap);
    }
}
