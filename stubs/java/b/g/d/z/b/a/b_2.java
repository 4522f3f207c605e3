/*
 * Stand-in for the Mapbox places plugin's PlaceAutocomplete under its obfuscated name
 * (b.g.d.z.b.a = plugins.places.autocomplete): a(intent) is getPlace; the nested a_2 is its
 * IntentBuilder (a accessToken, b build, c placeOptions).
 */
package b.g.d.z.b.a;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;

public class b_2 extends PlaceAutocomplete {

    /** getPlace(). */
    @Nullable
    public static CarmenFeature a(@Nullable Intent data) {
        return getPlace(data);
    }

    public static class a_2 extends PlaceAutocomplete.IntentBuilder {

        public a_2() {
        }

        /** accessToken(). */
        @NonNull
        public a_2 a(@Nullable String accessToken) {
            accessToken(accessToken);
            return this;
        }

        /** build(). */
        @NonNull
        public Intent b(@NonNull Activity activity) {
            return build(activity);
        }

        /** placeOptions(). */
        @NonNull
        public a_2 c(@NonNull PlaceOptions placeOptions) {
            placeOptions(placeOptions);
            return this;
        }
    }
}
