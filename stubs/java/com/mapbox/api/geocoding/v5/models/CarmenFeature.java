/*
 * Stand-in for the Mapbox geocoding result CarmenFeature (a GeoJSON feature with a place name and
 * a centre), as the places plugin returns it. The app reads center() by the obfuscated c().
 */
package com.mapbox.api.geocoding.v5.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Point;

public class CarmenFeature {

    private final JsonObject json;

    private CarmenFeature(JsonObject json) {
        this.json = json;
    }

    /** Reads a geocoding feature: "text", "place_name", "center" [lng, lat]. */
    @NonNull
    public static CarmenFeature fromJson(@NonNull String json) {
        return new CarmenFeature(JsonParser.parseString(json).getAsJsonObject());
    }

    @NonNull
    public String toJson() {
        return json.toString();
    }

    @Nullable
    public String text() {
        return string("text");
    }

    @Nullable
    public String placeName() {
        return string("place_name");
    }

    @Nullable
    public Point center() {
        if (!json.has("center") || !json.get("center").isJsonArray()) {
            return null;
        }
        JsonArray center = json.getAsJsonArray("center");
        return Point.fromLngLat(center.get(0).getAsDouble(), center.get(1).getAsDouble());
    }

    /** center(). */
    @Nullable
    public Point c() {
        return center();
    }

    @Nullable
    private String string(String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
    }
}
