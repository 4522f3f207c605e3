/*
 * Model built from a GeoJSON feature element, extending BaseModel.
 */
package app.airspace.model;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;

public class AirspaceModel extends BaseModel {
    public AirspaceModel(@NonNull JsonElement feature) {}
}
