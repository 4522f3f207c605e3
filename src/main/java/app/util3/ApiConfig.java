/*
 * Loads the JSON asset on first use through config() and keeps the parsed object for the process;
 * every getter reads a key from it, returning an empty string for a missing one. Service lookups
 * go through service(), and base and web URLs can be replaced by system properties; the
 * environment name comes from the static custom settings when they are switched on.
 */
package app.util3;

import android.content.Context;

import com.dalrera.dalrera.DalreRaApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The API environment and the service addresses, read once from the asset dalrera_config.json. A
 * custom environment chosen in the settings overrides the configured environment name.
 */
public final class ApiConfig {

    private static final String CONFIG_ASSET = "dalrera_config.json";

    /**
     * Null until the first successful read.
     */
    private static JSONObject config;
    private static boolean customEnvironmentEnabled;
    /**
     * Never null: the setter stores an empty string for null.
     */
    private static String customEnvironmentName = "";

    private ApiConfig() {
    }

    /**
     * Synchronized, so threads reading at the same time parse the asset only once.
     */
    private static synchronized JSONObject config() {
        if (config == null) {
            Context context = DalreRaApplication.getInstance();
            try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                config = new JSONObject(bytes.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                // The field stays null on failure, so the next call tries again and throws again
                // if the asset is still unreadable.
                throw new IllegalStateException("Cannot read " + CONFIG_ASSET, e);
            }
        }
        return config;
    }

    public static void setCustomEnvironmentEnabled(boolean enabled) {
        customEnvironmentEnabled = enabled;
    }

    public static void setCustomEnvironmentName(String name) {
        customEnvironmentName = name == null ? "" : name;
    }

    /** The environment name; an empty string is production. */
    public static String getEnvironment() {
        // While enabled, the custom name wins even when it is empty, which means production.
        return customEnvironmentEnabled ? customEnvironmentName : config().optString("environment");
    }

    public static String getServerType() {
        return getEnvironment();
    }

    public static String getMapboxAccessToken() {
        return config().optString("mapbox_access_token");
    }

    public static String getHost() {
        return config().optString("host");
    }

    public static String getContactUrl() {
        return config().optString("contact_url");
    }

    public static String getPrivacyPolicyUrl() {
        return config().optString("privacy_policy_url");
    }

    public static String getTermsUrl() {
        return config().optString("terms_url");
    }

    public static String getSystemStatusUrl() {
        return config().optString("system_status_url");
    }

    public static String getTwitterHandle() {
        return config().optString("twitter_handle");
    }

    public static String[] getTutorialImageUrls() {
        JSONArray urls = config().optJSONArray("tutorial_image_urls");
        // A missing key or a non-array value gives an empty array.
        String[] result = new String[urls == null ? 0 : urls.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = urls.optString(i);
        }
        return result;
    }

    private static JSONObject service(String name) {
        JSONObject services = config().optJSONObject("services");
        JSONObject service = services == null ? null : services.optJSONObject(name);
        // A missing services object or service entry gives an empty object, so the getters below
        // return empty strings.
        return service == null ? new JSONObject() : service;
    }

    /** The system property "<service>.url" (set by the tests) stands for both addresses. */
    public static String getBaseUrl(String service) {
        // For the service "tiles", the property "tiles.url" is checked first; without it the
        // config's base_url is used.
        return System.getProperty(service + ".url", service(service).optString("base_url"));
    }

    public static String getAppId(String service) {
        return service(service).optString("app_id");
    }

    public static String getWebBaseUrl(String service) {
        return System.getProperty(service + ".url", service(service).optString("web_base_url"));
    }
}
