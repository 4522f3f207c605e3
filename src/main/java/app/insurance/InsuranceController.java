/*
 * Decides whether drone insurance is offered for a flight location, picks the matching provider,
 * and loads that provider's policies sorted so the ones matching the planned aircraft and flight
 * dates come first. The provider field starts as the DroneInsuranceProvider singleton and is
 * switched only by checkAvailability. So checkAvailability must run before fetchPolicy,
 * loadPolicies, checkHasPolicy or the web openers if they are to use the provider chosen for the
 * location. Insured state is read from UserPreferences and the provider token, and is set by
 * checkHasPolicy and enableProvider. Provider failures in the two policy loaders surface as an
 * error dialog on the owning activity, not through the callback.
 */
package app.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebStorage;

import androidx.appcompat.app.AlertDialog;

import com.app.core.ErrorReporter;
import app.util2.Geocoder;
import app.util2.UserPreferences;
import app.util3.JsonUtils;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.insurance.DroneInsuranceWebActivity;
import com.dalrera.dalrera.insurance.RakutenInsuranceWebActivity;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logging.core.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import text.similarity.fuzzy.StringSimilarity;

public class InsuranceController {

    /**
     * Owning activity, used as the context for provider calls and geocoding, to start the web
     * activities for a result and to host the error dialog.
     */
    private Activity activity;

    /**
     * Backend for every instance call; it is replaced by checkAvailability when remote config
     * names a known provider.
     */
    private InsuranceProvider provider;

    public InsuranceController(Activity activity) {
        this.activity = activity;
        this.provider = DroneInsuranceProvider.getInstance();
    }

    /**
     * True if either the stored preference flag or a DroneInsuranceProvider token exists; the
     * token is looked up on that provider whichever one the instance field holds.
     */
    public static boolean isInsured(Context context) {
        return UserPreferences.hasInsurance() || DroneInsuranceProvider.getInstance().getToken(context) != null;
    }

    /**
     * Wipes all WebView web storage for the app before asking the provider to show its default
     * page, so the web pages lose any site data stored in the earlier session.
     */
    public static void clearSession(Context context) {
        WebStorage.getInstance().deleteAllData();
        DroneInsuranceProvider.getInstance().showDefaultPage(context);
    }

    /**
     * Looks up the lowercased country code in the JSON held by the remote config key "insurance";
     * e.g. "US" reads the "us" object and returns its "provider" string only when its "enabled"
     * flag is true. Empty input, an empty config, a missing or disabled entry and malformed JSON
     * all give null; malformed JSON is also logged and reported to Crashlytics.
     */
    public static String providerForCountry(String country) {
        if (TextUtils.isEmpty(country)) {
            return null;
        }
        country = country.toLowerCase();

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String str = remoteConfig.getString("insurance");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(str);
            JSONObject provider = json.optJSONObject(country);
            if (provider != null && provider.optBoolean("enabled")) {
                String providerName = JsonUtils.getString(provider, "provider");
                AppLog.info("Drone insurance offered in " + country + ": " + providerName);
                return providerName;
            }
        } catch (JSONException e) {
            AppLog.error(e, "Error parsing insurance remote config");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        AppLog.info("Drone insurance not offered in " + country);
        return null;
    }

    /**
     * Every path calls the callback before returning. Below Lollipop the answer is false. If the
     * user is already insured it is true at once, and the provider is left unchanged. Otherwise it
     * is true only when the configured provider name is one of the two known values.
     */
    public void checkAvailability(Coordinate coordinate, final InsuranceCallback<Boolean> callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback.onResult(false);
            return;
        }

        if (isInsured(activity)) {
            callback.onResult(true);
            return;
        }

        Geocoder geocoder = new Geocoder(activity);

        String country = geocoder.countryCodeOf(coordinate);
        // When the geocoder gives no code, the device locale's country is used; if that is also
        // empty, providerForCountry returns null and the result is false.
        if (TextUtils.isEmpty(country)) {
            AppLog.warn("Geocoder failed. Use locale");
            country = Locale.getDefault().getCountry();
        }

        String providerName = providerForCountry(country);
        if (providerName != null) {
            // Choosing a provider here is a side effect that later instance calls depend on; an
            // unknown name from config reports false and keeps the current provider.
            switch (providerName) {
                case "droneinsurance.com":
                    provider = DroneInsuranceProvider.getInstance();
                    callback.onResult(true);
                    break;
                case "rakuten":
                    provider = RakutenProvider.getInstance();
                    callback.onResult(true);
                    break;
                default:
                    callback.onResult(false);
                    break;
            }
        } else {
            callback.onResult(false);
        }
    }

    /**
     * On failure only the error dialog is shown; the callback gets neither a result nor onError.
     */
    public void fetchPolicy(String id, final InsuranceCallback<InsuredAircraft> callback) {
        provider.getDrone(id, new InsuranceProvider.Callback2<InsuredAircraft>() {
            @Override
            public void onSuccess(InsuredAircraft insurance) {
                callback.onResult(insurance);
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog();
            }
        });
    }

    /**
     * Drops policies without coverage, picks those that match the aircraft and flight dates, then
     * sorts the covered list so those come first. Errors show the dialog and leave the callback
     * uncalled.
     */
    public void loadPolicies(DalreRaFlightPlan flightPlan, DalreRaAircraft aircraft, final InsuranceCallback<InsuranceResult> callback) {
        provider.getDrones(new InsuranceProvider.Callback2<List<InsuredAircraft>>() {
            @Override
            public void onSuccess(List<InsuredAircraft> policyList) {
                policyList = filterCovered(policyList);

                // applicablePolicies holds the same objects as policyList, which the contains
                // checks in the comparator rely on.
                final List<InsuredAircraft> applicablePolicies = filterPolicies(flightPlan, policyList, aircraft);

                // sort insurances to put the ones applicable at the top of the list
                Collections.sort(policyList, new Comparator<InsuredAircraft>() {
                    @Override
                    public int compare(InsuredAircraft o1, InsuredAircraft o2) {
                        // Collections.sort is stable, so only the applicable-or-not test decides
                        // order and each group keeps its order; e.g. [A, B, C] with only B
                        // applicable becomes [B, A, C].
                        if (applicablePolicies.contains(o1) && !applicablePolicies.contains(o2)) {
                            return -1;
                        } else if (!applicablePolicies.contains(o1) && applicablePolicies.contains(o2)) {
                            return 1;
                        }
                        return 0;
                    }
                });

                // covered is the full sorted list, so it also contains every entry of applicable,
                // at its top.
                callback.onResult(new InsuranceResult(applicablePolicies, policyList));
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog();
            }
        });
    }

    /**
     * Reports the host of whichever provider is current; RakutenProvider returns "rakuten".
     */
    public String getProviderName() {
        return provider.getHost();
    }

    /**
     * A null aircraft gives an empty list, so nothing is moved up in the sort in loadPolicies. A
     * policy qualifies only if both the fuzzy aircraft match and the date check pass.
     */
    private List<InsuredAircraft> filterPolicies(DalreRaFlightPlan flightPlan, List<InsuredAircraft> policies, DalreRaAircraft aircraft) {
        List<InsuredAircraft> applicablePolicies = new ArrayList<>();

        if (aircraft == null) {
            return applicablePolicies;
        }

        for (InsuredAircraft policy : policies) {
            if (matchesAircraft(policy, aircraft.f()) && coversDates(policy.coverages, flightPlan)) {
                applicablePolicies.add(policy);
            }
        }
        return applicablePolicies;
    }

    /**
     * A policy counts as covered when it has at least one coverage entry or its subscription level
     * is exactly "Liability & Hull". Such a policy may have no coverages, and coversDates then
     * keeps it out of the applicable list.
     */
    List<InsuredAircraft> filterCovered(List<InsuredAircraft> policyList) {
        List<InsuredAircraft> covered = new ArrayList<>();
        for (InsuredAircraft policy : policyList) {
            if ((policy.coverages != null && !policy.coverages.isEmpty()) || "Liability & Hull".equals(policy.subscriptionLevel)) {
                covered.add(policy);
            }
        }
        return covered;
    }

    /**
     * Authorizes with the provider; only a successful true stores the insured flag and asks the
     * provider whether it is ready, passing that answer on. RakutenProvider always reports false
     * here, so this yields false while it is selected. Authorization errors reach callback.onError
     * wrapped in a new exception, and InsuranceCallback ignores them unless onError is overridden.
     */
    public void checkHasPolicy(final InsuranceCallback<Boolean> callback) {
        if (provider == null) {
            callback.onResult(false);
            return;
        }
        provider.ensureAuthorized(activity, new InsuranceProvider.Callback2<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    UserPreferences.setHasInsurance(true);
                    provider.checkReady(new InsuranceProvider.Callback2<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            callback.onResult(result);
                        }
                    });
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(new Exception("Has policy failed", e));
            }
        });
    }

    /**
     * Null or empty coverages give false. One coverage is enough: it must begin strictly before
     * the plan's o() value, or now when that is null, and end strictly after its g() value. Equal
     * instants do not count.
     */
    public boolean coversDates(List<InsuredAircraft.Coverage> coverages, DalreRaFlightPlan flightPlan) {
        if (coverages == null) {
            return false;
        }
        for (InsuredAircraft.Coverage coverage : coverages) {
            Date startDate = flightPlan.o() != null ? flightPlan.o() : new Date();
            if (coverage.startDate.before(startDate) && coverage.endDate.after(flightPlan.g())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares lowercased manufacturer and model strings with fuzzy ratios. Both must be strictly
     * above 85, so scores of 90 and 86 match while 90 and 85 do not.
     */
    public boolean matchesAircraft(InsuredAircraft insurance, DalreRaAircraftModel model) {
        int manMatch = StringSimilarity.ratio(insurance.manufacturer.toLowerCase(), model.c().d().toLowerCase());
        int moldMatch = StringSimilarity.ratio(insurance.model.toLowerCase(), model.e().toLowerCase());

        AppLog.info("manufacturer ratio for " + insurance.manufacturer + " & " + model.c().d() + ": " + manMatch);
        AppLog.info("model ratio for " + insurance.model + " & " + model.e() + ": " + moldMatch);

        return manMatch > 85 && moldMatch > 85;
    }

    /**
     * Stores id as the current provider's token and sets the insured flag, so isInsured is true
     * afterwards through the preference even when that provider is not DroneInsuranceProvider.
     */
    public void enableProvider(String id) {
        provider.setToken(activity, id);
        UserPreferences.setHasInsurance(true);
    }

    /**
     * Opens the current provider's coverage page in the web activity with its title bar hidden.
     * The result comes back under request code 15, the same code the RakutenProvider form in
     * openWebLogin uses.
     */
    public void openCoverageOverview() {
        Intent intent = new Intent(activity, DroneInsuranceWebActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, "DroneInsurance.com");
        intent.putExtra("hide_title_bar_extra", true);
        intent.putExtra("url_extra", provider.buildWebUrl(activity, "/coverage/overview"));
        activity.startActivityForResult(intent, 15);
    }

    /**
     * Logs the request, then opens either the RakutenProvider form, built from an empty path, or a
     * login page that the web activity is told to leave once login is done. The separate request
     * code 16 lets the result handler tell this login apart from code 15.
     */
    public void openWebLogin() {
        ErrorReporter.logEvent("flight_plan_insurance", "request", "Webview Login");
        if (provider instanceof RakutenProvider) {
            // Its sign-up form closes with no token: 15 reloads the policies.
            Intent intent = new Intent(activity, RakutenInsuranceWebActivity.class);
            intent.putExtra("url_extra", provider.buildWebUrl(activity, ""));
            activity.startActivityForResult(intent, 15);
            return;
        }

        Intent droneInsuranceIntent = new Intent(activity, DroneInsuranceWebActivity.class);
        droneInsuranceIntent.putExtra(Intent.EXTRA_TITLE, "DroneInsurance.com");
        droneInsuranceIntent.putExtra("hide_title_bar_extra", true);
        droneInsuranceIntent.putExtra("exit_on_login_extra", true);
        droneInsuranceIntent.putExtra("url_extra", provider.buildWebUrl(activity, null));
        activity.startActivityForResult(droneInsuranceIntent, 16);
    }

    /**
     * Checks that the activity is neither finishing nor destroyed, because provider callbacks may
     * arrive after it is gone and a dialog cannot be shown on a dead window.
     */
    private void showErrorDialog() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_insurance_title)
                    .setMessage(R.string.error_insurance_message)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Result of loadPolicies: applicable is the matching subset, and covered is every covered
     * policy with the matches first.
     */
    public static class InsuranceResult {
        public final List<InsuredAircraft> applicable;
        public final List<InsuredAircraft> covered;

        InsuranceResult(List<InsuredAircraft> applicable, List<InsuredAircraft> covered) {
            this.applicable = applicable;
            this.covered = covered;
        }
    }

    /**
     * onError has an empty default, so callers that override only onResult ignore failures.
     */
    public static abstract class InsuranceCallback<T> {
        public abstract void onResult(T result);
        public void onError(Exception exception) {}
    }
}
