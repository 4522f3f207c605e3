package shared.core.sdk.flight.features;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How a numeric flight feature (altitude, duration …) is offered to the pilot, read from the
 * "flight_features_formatting" remote config: per unit system a label, the factor that turns a
 * shown value into the stored one, the selectable values ("steps") and a default, e.g.
 * {"key":"altitude","metric":{"label":"m","factor":1,"steps":[30,60],"default":60},"imperial":{…}}.
 * A format with only one unit system uses it for both; getDefaultUnits returns the metric one.
 */
public class FlightFeatureFormat {

    public static class Units {

        private final String label;
        private final double factor;
        private final List<Double> values = new ArrayList<>();
        private final double defaultValue;

        public Units(JSONObject json) {
            label = json.optString("label", "");
            factor = json.optDouble("factor", 1);
            JSONArray steps = json.optJSONArray("steps");
            if (steps != null) {
                for (int i = 0; i < steps.length(); i++) {
                    values.add(steps.optDouble(i));
                }
            }
            defaultValue = json.optDouble("default", values.isEmpty() ? 0 : values.get(0));
        }

        /** The unit shown after a value, or the name of a string resource holding it. */
        public String getLabel() {
            return label;
        }

        /** Stored value = shown value × factor. */
        public double getFactor() {
            return factor;
        }

        /** The selectable values, in shown units. */
        public List<Double> getValues() {
            return values;
        }

        public double getDefaultValue() {
            return defaultValue;
        }
    }

    private final String key;
    private final Units metric;
    private final Units imperial;

    public FlightFeatureFormat(String key, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        this.key = json.optString("key", key);
        JSONObject metricJson = json.optJSONObject("metric");
        JSONObject imperialJson = json.optJSONObject("imperial");
        if (metricJson == null) {
            metricJson = imperialJson != null ? imperialJson : new JSONObject();
        }
        if (imperialJson == null) {
            imperialJson = metricJson;
        }
        metric = new Units(metricJson);
        imperial = new Units(imperialJson);
    }

    /** The feature key the format applies to. */
    public String getKey() {
        return key;
    }

    public Units getUnits(boolean metricSystem) {
        return metricSystem ? metric : imperial;
    }

    public Units getDefaultUnits() {
        return metric;
    }
}
