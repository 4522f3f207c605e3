/*
 * Stand-in for the Mapbox localization plugin under its obfuscated name (b.g.d.z.a =
 * plugins.localization): f() is matchMapLanguageWithDeviceDefault().
 */
package b.g.d.z.a;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin;

public class a_2 extends LocalizationPlugin {

    public a_2(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style) {
        super(mapView, mapboxMap, style);
    }

    /** matchMapLanguageWithDeviceDefault(). */
    public void f() {
        matchMapLanguageWithDeviceDefault();
    }
}
