/*
 * Gson deserializer that reads a GeoJSON-style position array into a Mapbox Point. It takes index
 * 0 as longitude and index 1 as latitude.
 */
package com.dalrera.geofencingsdk.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mapbox.geojson.Point;

import java.lang.reflect.Type;

public class OptimizedPositionDeserializer implements JsonDeserializer<Point> {

    @Override
    public Point deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Throws if json is not an array or has fewer than two elements. Extra elements are
        // ignored, so [13.4, 52.5, 30] gives longitude 13.4 and latitude 52.5.
        JsonArray lngLat = json.getAsJsonArray();
        double lng = lngLat.get(0).getAsDouble();
        double lat = lngLat.get(1).getAsDouble();
        return Point.fromLngLat(lng, lat);
    }
}
