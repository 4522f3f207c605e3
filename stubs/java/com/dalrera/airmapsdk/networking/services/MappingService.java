/*
 * Stand-in for the product SDK's mapping service types: the airspace types the server reports
 * (by their category name) and the map themes.
 */
package com.dalrera.airmapsdk.networking.services;

import androidx.annotation.StringRes;

import com.dalrera.dalrera.R;

public class MappingService {

    public enum DalreRaAirspaceType {
        TFR("tfr", "Temporary Flight Restriction", R.string.airspace_type_tfr),
        Notam("notam", "NOTAM", R.string.airspace_type_notam),
        ControlledAirspace("controlled_airspace", "Controlled Airspace", R.string.airspace_type_controlled),
        Heliport("heliport", "Heliport", R.string.airspace_type_heliport),
        Airport("airport", "Airport", R.string.airspace_type_airport),
        Fires("fire", "Fire", R.string.airspace_type_fire),
        Wildfires("wildfire", "Wildfire", R.string.airspace_type_wildfire),
        AMA("ama_field", "AMA Field", R.string.airspace_type_ama),
        Custom("custom", "Custom", R.string.airspace_type_custom),
        University("university", "University", R.string.airspace_type_university),
        City("city", "City", R.string.airspace_type_city),
        Park("park", "National Park", R.string.airspace_type_park),
        PowerPlant("power_plant", "Power Plant", R.string.airspace_type_power_plant);

        private final String category;
        private final String title;
        private final int nameResId;

        DalreRaAirspaceType(String category, String title, int nameResId) {
            this.category = category;
            this.title = title;
            this.nameResId = nameResId;
        }

        /** The type of a server category name, or null for a category this SDK does not know. */
        public static DalreRaAirspaceType fromString(String category) {
            for (DalreRaAirspaceType type : values()) {
                if (type.category.equalsIgnoreCase(category)) {
                    return type;
                }
            }
            return null;
        }

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        @StringRes
        public int getNameResId() {
            return nameResId;
        }

        /** Same as {@link #getNameResId()}. */
        @StringRes
        public int a() {
            return getNameResId();
        }
    }

    public enum DalreRaMapTheme {
        Standard, Dark, Light, Satellite
    }
}
