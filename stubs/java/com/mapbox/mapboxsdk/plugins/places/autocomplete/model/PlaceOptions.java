/*
 * Stand-in for the Mapbox places plugin's PlaceOptions: how the place search screen looks and
 * which places it prefers. The app calls builder() and the builder's setters by obfuscated names:
 * c builder, b backgroundColor, f hint, h language, j proximity, d build(viewMode).
 */
package com.mapbox.mapboxsdk.plugins.places.autocomplete.model;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Point;

/**
 * Only hint, background colour, language, proximity and the view mode are kept here, while the
 * plugin's PlaceOptions also has search settings such as result limit and country filter, which
 * have no setter in this stub.
 */
public class PlaceOptions {

    private final Integer backgroundColor;
    private final String hint;
    private final String language;
    private final Point proximity;
    private final int viewMode;

    PlaceOptions(Builder builder, int viewMode) {
        this.backgroundColor = builder.backgroundColor;
        this.hint = builder.hint;
        this.language = builder.language;
        this.proximity = builder.proximity;
        this.viewMode = viewMode;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /** builder(). */
    @NonNull
    public static Builder c() {
        return builder();
    }

    @Nullable
    public Integer backgroundColor() {
        return backgroundColor;
    }

    @Nullable
    public String hint() {
        return hint;
    }

    @Nullable
    public String language() {
        return language;
    }

    @Nullable
    public Point proximity() {
        return proximity;
    }

    public int viewMode() {
        return viewMode;
    }

    public static class Builder {

        private Integer backgroundColor;
        private String hint;
        private String language;
        private Point proximity;

        Builder() {
        }

        @NonNull
        public Builder backgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        @NonNull
        public Builder hint(@Nullable String hint) {
            this.hint = hint;
            return this;
        }

        @NonNull
        public Builder language(@Nullable String language) {
            this.language = language;
            return this;
        }

        @NonNull
        public Builder proximity(@Nullable Point proximity) {
            this.proximity = proximity;
            return this;
        }

        @NonNull
        public PlaceOptions build(int viewMode) {
            return new PlaceOptions(this, viewMode);
        }

        /** backgroundColor(). */
        @NonNull
        public Builder b(@ColorInt int color) {
            return backgroundColor(color);
        }

        /** build(viewMode). */
        @NonNull
        public PlaceOptions d(int viewMode) {
            return build(viewMode);
        }

        /** hint(). */
        @NonNull
        public Builder f(@Nullable String hint) {
            return hint(hint);
        }

        /** language(). */
        @NonNull
        public Builder h(@Nullable String language) {
            return language(language);
        }

        /** proximity(). */
        @NonNull
        public Builder j(@Nullable Point proximity) {
            return proximity(proximity);
        }
    }
}
