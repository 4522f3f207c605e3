/*
 * Stand-in for the Mapbox places plugin's PlaceAutocomplete: builds the Intent that opens the
 * plugin's place search screen, and reads the chosen place from that screen's result Intent (a
 * CarmenFeature as JSON under EXTRA_PLACE). The search screen is ui.PlaceAutocompleteActivity.
 */
package com.mapbox.mapboxsdk.plugins.places.autocomplete;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;

public class PlaceAutocomplete {

    public static final String EXTRA_PLACE = "com.mapbox.mapboxsdk.plugins.places.carmenfeat";
    public static final String EXTRA_ACCESS_TOKEN = "com.mapbox.mapboxsdk.plugins.places.accessToken";
    public static final String EXTRA_BACKGROUND_COLOR = "com.mapbox.mapboxsdk.plugins.places.backgroundColor";
    public static final String EXTRA_HINT = "com.mapbox.mapboxsdk.plugins.places.hint";
    public static final String EXTRA_LANGUAGE = "com.mapbox.mapboxsdk.plugins.places.language";
    public static final String EXTRA_PROXIMITY = "com.mapbox.mapboxsdk.plugins.places.proximity";
    public static final String EXTRA_VIEW_MODE = "com.mapbox.mapboxsdk.plugins.places.viewMode";
    static final String SEARCH_ACTIVITY =
            "com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceAutocompleteActivity";

    /** The place picked on the search screen, or null if the result carries none. */
    @Nullable
    public static CarmenFeature getPlace(@Nullable Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PLACE);
        return json == null ? null : CarmenFeature.fromJson(json);
    }

    public static class IntentBuilder {

        private final Intent intent = new Intent();

        public IntentBuilder() {
        }

        @NonNull
        public IntentBuilder accessToken(@Nullable String accessToken) {
            intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
            return this;
        }

        /**
         * Each option is copied into its own extra; the plugin's builder instead puts the whole
         * PlaceOptions object under a single extra, which its search screen reads.
         */
        @NonNull
        public IntentBuilder placeOptions(@NonNull PlaceOptions placeOptions) {
            if (placeOptions.backgroundColor() != null) {
                intent.putExtra(EXTRA_BACKGROUND_COLOR, placeOptions.backgroundColor().intValue());
            }
            intent.putExtra(EXTRA_HINT, placeOptions.hint());
            intent.putExtra(EXTRA_LANGUAGE, placeOptions.language());
            if (placeOptions.proximity() != null) {
                intent.putExtra(EXTRA_PROXIMITY, placeOptions.proximity().toJson());
            }
            intent.putExtra(EXTRA_VIEW_MODE, placeOptions.viewMode());
            return this;
        }

        @NonNull
        public Intent build(@NonNull Activity activity) {
            intent.setClassName(activity, SEARCH_ACTIVITY);
            return intent;
        }
    }
}
