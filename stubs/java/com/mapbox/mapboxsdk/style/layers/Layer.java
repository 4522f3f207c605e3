/*
 * Stand-in for Mapbox's Layer: an id, the source it draws, its properties by name and its filter;
 * nothing is drawn. The app calls setProperties() also by the obfuscated k().
 */
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {

    private final String id;
    @Nullable
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    @Nullable
    private Expression filter;

    protected Layer(@NonNull String id, @Nullable String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(@NonNull PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property);
        }
    }

    /** setProperties(). */
    public void k(@NonNull PropertyValue<?>... properties) {
        setProperties(properties);
    }

    /** "visible" unless set otherwise. */
    @NonNull
    public PropertyValue<String> getVisibility() {
        PropertyValue<String> visibility = getPropertyValue("visibility");
        return visibility != null ? visibility : new PropertyValue<>("visibility", "visible");
    }

    public void setFilter(@Nullable Expression filter) {
        this.filter = filter;
    }

    @Nullable
    public Expression getFilter() {
        return filter;
    }

    /** The property of that name as set, or one with a null value. */
    @SuppressWarnings("unchecked")
    @NonNull
    protected <T> PropertyValue<T> getProperty(@NonNull String name) {
        PropertyValue<T> property = getPropertyValue(name);
        return property != null ? property : new PropertyValue<T>(name, null);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T> PropertyValue<T> getPropertyValue(String name) {
        return (PropertyValue<T>) properties.get(name);
    }
}
