/*
 * Stand-in for Mapbox's OnMapReadyCallback under its obfuscated name (b.g.d.v = maps): i(map) is
 * onMapReady, with the map as the obfuscated b.g.d.v.o the map view hands out.
 */
package b.g.d.v;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public interface s extends OnMapReadyCallback {

    void i(@NonNull o mapboxMap);

    @Override
    default void onMapReady(@NonNull MapboxMap mapboxMap) {
        i((o) mapboxMap);
    }
}
