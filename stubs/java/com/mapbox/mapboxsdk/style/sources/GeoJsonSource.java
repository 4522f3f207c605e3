/*
 * Stand-in for Mapbox's GeoJsonSource: keeps the GeoJSON the app sets (a FeatureCollection,
 * Feature or Geometry, held as a FeatureCollection of the geojson library) and gives it
 * back through querySourceFeatures. The app calls setGeoJson() also by the obfuscated a(Feature)
 * and b(Geometry).
 */
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {

    private FeatureCollection data = FeatureCollection.fromFeatures(new ArrayList<Feature>());

    public GeoJsonSource(@NonNull String id) {
        super(id);
    }

    public GeoJsonSource(@NonNull String id, @Nullable Feature feature) {
        super(id);
        setGeoJson(feature);
    }

    public GeoJsonSource(@NonNull String id, @Nullable Geometry geometry) {
        super(id);
        setGeoJson(geometry);
    }

    public void setGeoJson(@Nullable FeatureCollection features) {
        data = features != null ? features : FeatureCollection.fromFeatures(new ArrayList<Feature>());
    }

    public void setGeoJson(@Nullable Feature feature) {
        setGeoJson(feature != null ? FeatureCollection.fromFeature(feature) : null);
    }

    public void setGeoJson(@Nullable Geometry geometry) {
        setGeoJson(geometry != null ? Feature.fromGeometry(geometry) : null);
    }

    /** setGeoJson(Feature). */
    public void a(@Nullable Feature feature) {
        setGeoJson(feature);
    }

    /** setGeoJson(Geometry). */
    public void b(@Nullable Geometry geometry) {
        setGeoJson(geometry);
    }

    /** The features held, those the filter accepts when one is given. */
    @NonNull
    public List<Feature> querySourceFeatures(@Nullable Expression filter) {
        List<Feature> features = data.features();
        if (features == null) {
            return Collections.emptyList();
        }
        List<Feature> result = new ArrayList<>();
        for (Feature feature : features) {
            if (filter == null || filter.matches(feature)) {
                result.add(feature);
            }
        }
        return result;
    }
}
