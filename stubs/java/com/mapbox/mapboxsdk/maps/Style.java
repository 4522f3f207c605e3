/*
 * Stand-in for Mapbox's Style: holds the sources, layers (bottom to top) and images the app adds,
 * by id; nothing is drawn. The map makes one from a Style.Builder on setStyle and reports it
 * loaded. The app reaches the style through the obfuscated map (MapboxMap.K()) and then calls it
 * by obfuscated names: a addImage, g addSource, n getSource, c addLayer, j getLayer, k getLayerAs,
 * d addLayerAbove, f addLayerBelow, u removeLayer, v removeSource.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.layers.CannotAddLayerException;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.CannotAddSourceException;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {

    public static final String MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11";
    public static final String LIGHT = "mapbox://styles/mapbox/light-v10";
    public static final String DARK = "mapbox://styles/mapbox/dark-v10";
    public static final String SATELLITE_STREETS = "mapbox://styles/mapbox/satellite-streets-v11";

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }

    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new LinkedHashMap<>();
    private boolean fullyLoaded;

    Style(@NonNull Builder builder) {
        uri = builder.uri;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    void onLoaded() {
        fullyLoaded = true;
    }

    // Sources

    public void addSource(@NonNull Source source) {
        if (sources.containsKey(source.getId())) {
            throw new CannotAddSourceException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    @Nullable
    public Source getSource(@NonNull String id) {
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Source> T getSourceAs(@NonNull String id) {
        return (T) sources.get(id);
    }

    /** A source that a layer still uses is kept, and false returned. */
    public boolean removeSource(@NonNull String id) {
        if (!sources.containsKey(id)) {
            return false;
        }
        for (Layer layer : layers) {
            if (id.equals(layer.getSourceId())) {
                return false;
            }
        }
        sources.remove(id);
        return true;
    }

    // Layers

    public void addLayer(@NonNull Layer layer) {
        addLayerAt(layer, layers.size());
    }

    /** A missing below-layer adds the layer on top. */
    public void addLayerBelow(@NonNull Layer layer, @NonNull String below) {
        int index = indexOfLayer(below);
        addLayerAt(layer, index < 0 ? layers.size() : index);
    }

    /** A missing above-layer adds the layer on top. */
    public void addLayerAbove(@NonNull Layer layer, @NonNull String above) {
        int index = indexOfLayer(above);
        addLayerAt(layer, index < 0 ? layers.size() : index + 1);
    }

    public void addLayerAt(@NonNull Layer layer, int index) {
        if (indexOfLayer(layer.getId()) >= 0) {
            throw new CannotAddLayerException("Layer " + layer.getId() + " already exists");
        }
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
    }

    @Nullable
    public Layer getLayer(@NonNull String id) {
        int index = indexOfLayer(id);
        return index < 0 ? null : layers.get(index);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Layer> T getLayerAs(@NonNull String id) {
        return (T) getLayer(id);
    }

    /** Bottom to top. */
    @NonNull
    public List<Layer> getLayers() {
        return Collections.unmodifiableList(new ArrayList<>(layers));
    }

    public boolean removeLayer(@NonNull String id) {
        int index = indexOfLayer(id);
        if (index < 0) {
            return false;
        }
        layers.remove(index);
        return true;
    }

    private int indexOfLayer(String id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    // Images

    public void addImage(@NonNull String name, @NonNull Bitmap bitmap) {
        images.put(name, bitmap);
    }

    // Obfuscated names

    /** addImage(). */
    public void a(@NonNull String name, @NonNull Bitmap bitmap) {
        addImage(name, bitmap);
    }

    /** addSource(). */
    public void g(@NonNull Source source) {
        addSource(source);
    }

    /** getSource(). */
    @Nullable
    public Source n(@NonNull String id) {
        return getSource(id);
    }

    /** addLayer(). */
    public void c(@NonNull Layer layer) {
        addLayer(layer);
    }

    /** addLayerAbove(). */
    public void d(@NonNull Layer layer, @NonNull String above) {
        addLayerAbove(layer, above);
    }

    /** addLayerBelow(). */
    public void f(@NonNull Layer layer, @NonNull String below) {
        addLayerBelow(layer, below);
    }

    /** getLayer(). */
    @Nullable
    public Layer j(@NonNull String id) {
        return getLayer(id);
    }

    /** getLayerAs(). */
    @Nullable
    public <T extends Layer> T k(@NonNull String id) {
        return getLayerAs(id);
    }

    /** removeLayer(). */
    public boolean u(@NonNull String id) {
        return removeLayer(id);
    }

    /** removeSource(). */
    public boolean v(@NonNull String id) {
        return removeSource(id);
    }

    /** What the map builds a style from: a style URI. */
    public static class Builder {

        private String uri;

        public Builder() {
        }

        @NonNull
        public Builder fromUri(@NonNull String uri) {
            this.uri = uri;
            return this;
        }
    }
}
