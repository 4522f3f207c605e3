/*
 * Stand-in for the Mapbox localization plugin: shows map labels in a language by pointing the
 * "{name...}" text fields of the style's symbol layers at "{name_<language>}". Matching the
 * device's language throws for a language the map's labels do not have, as the plugin does.
 */
package com.mapbox.mapboxsdk.plugins.localization;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocalizationPlugin {

    /** Languages the map's labels have. */
    private static final List<String> LANGUAGES = Arrays.asList(
            "ar", "de", "en", "es", "fr", "it", "ja", "ko", "pt", "ru", "vi", "zh");

    private final Style style;

    public LocalizationPlugin(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style) {
        this.style = style;
    }

    public void matchMapLanguageWithDeviceDefault() {
        Locale locale = Locale.getDefault();
        if (!LANGUAGES.contains(locale.getLanguage())) {
            throw new NullPointerException("Locale " + locale + " has no matching MapLocale object.");
        }
        setMapLanguage(locale.getLanguage());
    }

    public void setMapLanguage(@NonNull String language) {
        for (Layer layer : style.getLayers()) {
            if (!(layer instanceof SymbolLayer)) {
                continue;
            }
            String textField = ((SymbolLayer) layer).getTextField().getValue();
            if (textField != null && textField.contains("{name")) {
                layer.setProperties(PropertyFactory.textField(
                        textField.replaceAll("\\{name[^}]*\\}", "{name_" + language + "}")));
            }
        }
    }
}
