/*
 * Declares one parse step that reads a JSONObject and returns a FeatureParser.
 */
package app.flightplan;

import org.json.JSONObject;

public interface FeatureParser {
    FeatureParser parse(JSONObject json);
}
