/*
 * Talks to the drone-insurance service through ApiClient. It fetches the user's readiness and the
 * insured drones, and it exchanges a token posted to the delegation URL for a service token that
 * it caches with setToken. It also opens the service's web pages in DroneInsuranceWebActivity,
 * carrying the app id and the cached token in the query string. A shared instance is reached
 * through getInstance, and buildWebUrl reads from that instance. JSON responses become
 * InsuredDrone and ScheduledCoverage objects, keeping only drones active on the policy and
 * coverages whose status is "activated".
 */
package app.insurance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util3.ApiConfig;
import app.util3.JsonUtils;

import com.dalrera.dalrera.insurance.DroneInsuranceWebActivity;
import com.dalrera.airmapsdk.DalreRaException;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.core.ErrorReporter;
import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;
import logging.core.AppLog;

public class DroneInsuranceProvider extends InsuranceProvider {

    /**
     * Created lazily on the first getInstance call; it is public, so other code can also read or
     * replace it.
     */
    public static DroneInsuranceProvider instance;

    /**
     * Resolved once at class load from ApiConfig under the "droneinsurance" key. Because this base
     * ends in a slash, the paths passed to getAsync, such as "drones", carry no leading slash.
     */
    public static final String apiBaseUrl = ApiConfig.getBaseUrl("droneinsurance") + "/api/v1/";
    public static final String appId = ApiConfig.getAppId("droneinsurance");

    public static final String webBaseUrl = ApiConfig.getWebBaseUrl("droneinsurance");

    /**
     * The token-exchange endpoint used by requestDiToken. It sits on the service root, outside the
     * /api/v1/ base.
     */
    public static final String delegationUrl = ApiConfig.getBaseUrl("droneinsurance") + "/user_delegation";

    public static DroneInsuranceProvider getInstance() {
        if (instance == null) {
            instance = new DroneInsuranceProvider();
        }
        return instance;
    }

    @Override
    public String getHost() {
        return "droneinsurance.com";
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getBaseUrl() {
        return apiBaseUrl;
    }

    public void showCoverageOverview(Context context) {
        openWebPage(context, "/coverage/overview");
    }

    public void showPolicies(final Context context) {
        openWebPage(context, "/policies");
    }

    public void showNewClaim(final Context context) {
        openWebPage(context, "/claims/new");
    }

    /**
     * Unlike the other show methods, this opens no page; it only calls setToken with a null token.
     */
    public void showDefaultPage(final Context context) {
        setToken(context, null);
    }

    @Override
    public void checkReady(Callback2<Boolean> callback) {
        // Ready means the profile response holds a "user" object whose "status" is exactly
        // "ready". A missing user gives false. A missing status reads as the empty string through
        // optString, which is also false.
        getAsync("users/profile", new ObjectCallback() {

            @Override
            public void onError(Exception e) {
                // The original failure is kept as the cause, so the caller can see why the profile
                // request failed.
                callback.onError(new Exception("Unable to get profile", e));
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject user = response.optJSONObject("user");
                if (user != null) {
                    String status = user.optString("status");
                    callback.onSuccess(status.equals("ready"));
                }
                else {
                    callback.onSuccess(false);
                }
            }
        });
    }

    @Override
    public void ensureAuthorized(final Context context, final Callback2<Boolean> callback) {
        String token = getToken(context);
        if (token == null || isTokenExpired(token)) {
            ApiClient client = null;
            client.getPublicToken(new ApiCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    requestDiTokenFor(DroneInsuranceProvider.this, context, s, callback);
                }

                @Override
                public void onError(DalreRaException e) {
                    ErrorReporter errorReporter = null;
                    errorReporter.report(new Exception("Unable to get public token for insurance"));
                    callback.onError(new Exception("getDalrera token internal api failed"));
                }
            });
        } else {
            // A cached token that is present and not expired is accepted with no network call.
            callback.onSuccess(true);
        }
    }

    @Override
    public void getDrone(String droneId, final Callback2<InsuredAircraft> callback) {
        getAsync("drones/" + droneId, new ObjectCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError(new Exception("getDrone api failed", e));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The whole response is parsed as one drone, and the InsuredDrone constructor
                // filters its coverages.
                callback.onSuccess(new InsuredDrone(response));
            }
        });
    }

    @Override
    public void getDrones(final Callback2<List<InsuredAircraft>> callback) {
        getAsync("drones", new ArrayCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError(new Exception("getDrones api failed", e));
            }

            @Override
            public void onSuccess(JSONArray response) {
                // Only drones flagged active_on_policy are kept. An empty array, or one where
                // every drone is inactive, yields an empty list, never null.
                List<InsuredAircraft> drones = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    DroneInsuranceProvider.InsuredDrone drone = new DroneInsuranceProvider.InsuredDrone(object);
                    if (drone.activeOnPolicy) {
                        drones.add(drone);
                    }
                }
                callback.onSuccess(drones);
            }
        });
    }

    @Override
    public String buildWebUrl(final Context context, @Nullable String path) {
        // For path "/policies" and cached token T, the result is webBaseUrl followed by
        // "/policies?appId=<id>&jwt=T". A null or empty path leaves the base unchanged, and with
        // no token the jwt parameter is left out. The app id and token come from the shared
        // instance, not from this object.
        StringBuilder url = new StringBuilder(webBaseUrl);
        if (!TextUtils.isEmpty(path)) {
            url.append(path);
        }
        url.append("?appId=");
        url.append(getInstance().getAppId());

        String token = getInstance().getToken(context);
        if (!TextUtils.isEmpty(token)) {
            url.append("&jwt=");
            url.append(token);
        }
        return url.toString();
    }

    public final void openWebPage(final Context context, String path) {
        // The built URL and a flag to hide the title bar travel as extras to
        // DroneInsuranceWebActivity. The given context must be able to start an activity directly.
        Intent webUI = new Intent(context, DroneInsuranceWebActivity.class);
        webUI.putExtra(Intent.EXTRA_TITLE, "DroneInsurance.com");
        webUI.putExtra("hide_title_bar_extra", true);
        webUI.putExtra("url_extra", getInstance().buildWebUrl(context, path));
        context.startActivity(webUI);
    }

    /**
     * A static bridge that the anonymous callback in ensureAuthorized uses to reach requestDiToken
     * on the given provider.
     */
    public static void requestDiTokenFor(DroneInsuranceProvider provider, Context context, String s, Callback2<Boolean> callback) {
        provider.requestDiToken(context, s, callback);
    }

    /**
     * Posts {"jwt": s} to delegationUrl. A non-empty "jwt" in the response is saved with setToken
     * before the callback gets true. An empty or absent one reports false and leaves the cached
     * token untouched.
     */
    public final void requestDiToken(Context context, String s, final Callback2<Boolean> callback) {
        JSONObject json = new JSONObject();

        try {
            json.put("jwt", s);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent.
            AppLog.logException(e);
        }

        URL url = null;
        try {
            url = new URL(delegationUrl);
        } catch (MalformedURLException e) {
            AppLog.logException(e);
        }

        postJson(url, json, new ObjectCallback() {
            @Override
            public void onError(Exception e) {
                ErrorReporter errorReporter = null;
                errorReporter.report(new Exception("Unable to get DI token", e));
                callback.onError(new Exception("getDIToken api failed", e));
            }

            @Override
            public void onSuccess(JSONObject response) {

                String token = JsonUtils.getString(response, "jwt");
                if (TextUtils.isEmpty(token)) {
                    ErrorReporter errorReporter = null;
                    errorReporter.logEvent("flight_plan_insurance", "request", "Drone Insurance JWT Delegation", "No");
                    callback.onSuccess(false);
                }
                else {
                    ErrorReporter errorReporter = null;
                    errorReporter.logEvent("flight_plan_insurance", "request", "Drone Insurance JWT Delegation", "Yes");

                    // Save the returned DroneInsurance token for reuse
                    DroneInsuranceProvider.this.setToken(context, token);

                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Thin wrappers: parseDateString delegates to parseDate, and startOfDay and endOfDay delegate
     * to atStartOfDay and atEndOfDay.
     */
    public static Date parseDateString(String dateString) {

        // parse the date string
        return parseDate(dateString);
    }

    /**
     * First tries slash-separated month, day and year with a lenient SimpleDateFormat, which rolls
     * out-of-range values over and ignores trailing text. On ParseException it falls back to the
     * Date(String) constructor, which throws IllegalArgumentException for text it cannot read. A
     * null string makes the first parse throw before the fallback is reached.
     */
    public static Date parseDate(String dateString) {
        Date date = null;

        // Try the most common format first
        SimpleDateFormat sdfUS = new SimpleDateFormat("MM/dd/yyyy");
        try {
            date = sdfUS.parse(dateString);
            return date;
        }
        catch (ParseException e1) {
            date = new Date(dateString);
        }

        return date;
    }

    public static Date startOfDay(Date date) {
        return atStartOfDay(date);
    }

    public static Date endOfDay(Date date) {
        return atEndOfDay(date);
    }

    /**
     * Works in the default time zone: any moment of a day becomes 00:00:00.000 of that same day.
     */
    public static Date atStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Milliseconds are set to zero, so times within the last second of the day, such as
     * 23:59:59.500, fall after this end.
     */
    public static Date atEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * A non-static inner class, so it needs an enclosing DroneInsuranceProvider, which
     * InsuredDrone supplies implicitly. The start is moved to midnight and the end to 23:59:59, so
     * a one-day coverage covers the whole day and formatDateRange shows it as a single date.
     */
    public class ScheduledCoverage extends InsuredAircraft.Coverage {

        public ScheduledCoverage(JSONObject json) {

            super(JsonUtils.getString(json, "id"),
              startOfDay(parseDateString(JsonUtils.getString(json, "starts_at"))),
              endOfDay(parseDateString(JsonUtils.getString(json, "ends_at"))),
              JsonUtils.getString(json, "status"),
              JsonUtils.getString(json, "coverage_status"),
              json.optInt("liability_amount"),
              new ArrayList<String>());

            JSONArray jsonArray = json.optJSONArray("job_type");
            // A missing job_type array leaves jobTypes empty. Each name is read with optString, so
            // an entry without a name adds an empty string.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String jobType = jsonObject.optString("name");
                jobTypes.add(jobType);
            }
        }
    }

    /**
     * A non-static inner class that builds its own coverage list, so only activated coverages ever
     * reach getSummaryHtml.
     */
    public class InsuredDrone extends InsuredAircraft {
        public final boolean activeOnPolicy;

        public InsuredDrone(JSONObject json) {
            super(JsonUtils.getString(json, "id"),
                    JsonUtils.getString(json, "manufacturer"),
                    JsonUtils.getString(json, "model"),
                    JsonUtils.getString(json, "tail_number"),
                    JsonUtils.getString(json, "subscription_level"),
                    new ArrayList<Coverage>());
            // optBoolean yields false when the key is absent, so getDrones drops such drones.
            activeOnPolicy = json.optBoolean("active_on_policy");
            JSONArray jsonArray = json.optJSONArray("schedule_flight_coverages");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject coverageObject = jsonArray.optJSONObject(i);
                ScheduledCoverage coverage = new ScheduledCoverage(coverageObject);
                // An exact, case-sensitive match: coverages with any other status are discarded.
                if (coverage.status.equals("activated")) {
                    coverages.add(coverage);
                }
            }
        }
    }
}
