/*
 * Stand-in for Mapbox's CameraUpdateFactory under its obfuscated name (b.g.d.q = camera):
 * d and e are newLatLngBounds with one padding or four.
 */
package b.g.d.q;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class b_2 extends CameraUpdateFactory {

    /** newLatLngBounds(bounds, padding). */
    @NonNull
    public static CameraUpdate d(@NonNull LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding);
    }

    /** newLatLngBounds(bounds, left, top, right, bottom). */
    @NonNull
    public static CameraUpdate e(@NonNull LatLngBounds bounds, int paddingLeft, int paddingTop,
                                 int paddingRight, int paddingBottom) {
        return newLatLngBounds(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
