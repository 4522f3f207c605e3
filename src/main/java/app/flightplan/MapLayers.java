/*
 * A single shared instance holds the map that the latest FlightPlanBase with a non-null map handed
 * it; each add, remove or lookup forwards to that map's style and does nothing, or returns null,
 * when the map or its style is missing.
 */
package app.flightplan;

import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

/**
 * The style of the map the flight plan is drawn on. Every call works on the style the map has at
 * that moment; before the style has loaded, adds do nothing and lookups find nothing.
 */
public class MapLayers {

    private static MapLayers instance;

    private MapboxMap map;

    /**
     * Synchronized so concurrent first calls create just one instance; its map stays null until
     * setMap is called.
     */
    public static synchronized MapLayers getInstance() {
        if (instance == null) {
            instance = new MapLayers();
        }
        return instance;
    }

    /**
     * Package-private; a later call replaces the map, so all renderers share whichever map was set
     * last.
     */
    void setMap(MapboxMap map) {
        this.map = map;
    }

    @Nullable
    private Style style() {
        // Read on each call and not cached, so every call works on the map's current style.
        return map == null ? null : map.getStyle();
    }

    public void addSource(Source source) {
        Style style = style();
        if (style != null) {
            style.addSource(source);
        }
    }

    public void addLayer(Layer layer) {
        Style style = style();
        if (style != null) {
            style.addLayer(layer);
        }
    }

    public void addLayerAbove(Layer layer, String above) {
        Style style = style();
        if (style != null) {
            style.addLayerAbove(layer, above);
        }
    }

    public void addLayerBelow(Layer layer, String below) {
        Style style = style();
        if (style != null) {
            style.addLayerBelow(layer, below);
        }
    }

    @Nullable
    public Layer findLayer(String id) {
        Style style = style();
        return style == null ? null : style.getLayer(id);
    }

    /**
     * Gives the same result as findLayer.
     */
    @Nullable
    public Layer getLayer(String id) {
        return findLayer(id);
    }

    @Nullable
    public Source findSource(String id) {
        Style style = style();
        return style == null ? null : style.getSource(id);
    }

    /**
     * FlightPlanBase.redraw pairs this with addLayer to move an existing layer to the top.
     */
    public void removeLayer(String id) {
        Style style = style();
        if (style != null) {
            style.removeLayer(id);
        }
    }

    public void removeSource(String id) {
        Style style = style();
        if (style != null) {
            style.removeSource(id);
        }
    }
}
