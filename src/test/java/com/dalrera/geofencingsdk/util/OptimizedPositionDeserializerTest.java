/*
 * Checks that OptimizedPositionDeserializer, registered with Gson for Point, reads a coordinate
 * array as longitude, then latitude. A delta of 0 requires exact equality. Only longitude and
 * latitude are checked, so the third value is not asserted on.
 */
package com.dalrera.geofencingsdk.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mapbox.geojson.Point;

import org.junit.Test;

public class OptimizedPositionDeserializerTest {

    @Test
    public void readsLongitudeFirstAndIgnoresAltitude() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Point.class, new OptimizedPositionDeserializer()).create();
        Point point = gson.fromJson("[-122.3905, 37.7677, 30]", Point.class);
        assertEquals(-122.3905, point.longitude(), 0);
        assertEquals(37.7677, point.latitude(), 0);
    }
}
