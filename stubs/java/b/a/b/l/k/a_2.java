/*
 * Stand-in for the product SDK's flight-feature format under its obfuscated name (as the main
 * screen calls it): the app's shared.core.sdk.flight.features.FlightFeatureFormat, with b() its key
 * and d(system) the units of a measurement system ("metric" or "imperial"): a_3.b() the default
 * value, a_3.a() the factor to the stored unit.
 */
package b.a.b.l.k;

import org.json.JSONObject;

import shared.core.sdk.flight.features.FlightFeatureFormat;

public class a_2 extends FlightFeatureFormat {

    public static class a_3 {

        private final FlightFeatureFormat.Units units;

        a_3(FlightFeatureFormat.Units units) {
            this.units = units;
        }

        public double a() {
            return units.getFactor();
        }

        public double b() {
            return units.getDefaultValue();
        }
    }

    public a_2(String key, JSONObject json) {
        super(key, json);
    }

    public String b() {
        return getKey();
    }

    public a_3 d(String system) {
        return new a_3(getUnits("metric".equals(system)));
    }
}
