/*
 * Tests the insurance flow against a local stub insurer, started once per class on the port taken
 * from the droneinsurance.url property and fed from stubs/insurance-data.json. The first test
 * signs in and opens the coverage, documents and claim pages in the web activity. It replays the
 * page's token-bearing requests through the WebView client, then checks which aircraft a flight
 * plan's coverages apply to. The other tests check that the takeoff country chooses the provider
 * and that a flight spanning a gap between coverages is not covered. Helpers share the HTTP
 * client, the web-activity builder and a bounded polling wait.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.widget.EditText;

import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftManufacturer;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.insurance.DroneInsuranceWebActivity;
import com.dalrera.dalrera.insurance.InsuranceActivity;
import com.dalrera.dalrera.insurance.RakutenInsuranceWebActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.insurance.DroneInsuranceProvider;
import app.insurance.InsuranceController;
import app.insurance.InsuredAircraft;
import app.util2.UserPreferences;
import insurance.InsuranceServer;
import lib.sdk.core.network.services.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    /**
     * Read once per class; its port feeds the stub server, and the full value prefixes every URL
     * asserted below.
     */
    private static final String URL = System.getProperty("droneinsurance.url");
    private static InsuranceServer server;
    private final Locale locale = Locale.getDefault();

    @BeforeClass
    public static void startInsurer() throws Exception {
        server = new InsuranceServer(Uri.parse(URL).getPort(),
                new String(Files.readAllBytes(Paths.get("stubs/insurance-data.json")), StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stopInsurer() {
        server.http.stop(0);
    }

    @After
    public void signOut() {
        ApiClient.logout();
        // The insurance session and the default locale are process-wide, and the country test
        // switches the locale, so both are reset after every test.
        InsuranceController.clearSession(RuntimeEnvironment.getApplication());
        Locale.setDefault(locale);
    }

    @Test
    public void insuredPilotSignsInAtTheInsurerDownloadsAPolicyAndOpensAClaim() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_login, 0);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.sdk_login_email_field)).setText("ada@example.com");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signed in but not yet marked insured, the drawer has no insurance entry.
        assertNull(main.navigationView.getMenu().findItem(R.id.nav_insurance));

        // Linked in an earlier flight plan; the app is opened again.
        UserPreferences.setHasInsurance(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever the new main activity launched during setup, so the next started activity
        // read is the insurance screen's intent.
        shadowOf(main).clearNextStartedActivities();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_insurance, 0);
        InsuranceActivity insurance = Robolectric.buildActivity(InsuranceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Sign-in at the insurer finishes off the main thread; waitFor idles the looper until the
        // flag flips or ten seconds pass.
        waitFor(() -> insurance.loggedIn);

        insurance.viewCoveragesView.performClick();
        DroneInsuranceWebActivity web = openWeb(insurance);
        assertEquals(URL + "/coverage/overview?appId=dalrera-android", shadowOf(web.webView).getLastLoadedUrl());
        // Without a token, the coverage page answers with its sign-in form.
        assertTrue(http(shadowOf(web.webView).getLastLoadedUrl(), null, null).contains("Sign in"));
        // Posting the form returns JSON, and splitting on double quotes puts the first value at
        // index 3: {"k":"v"} splits into {, k, :, v, } and index 3 is v.
        String jwt = http(URL + "/login", "email=ada%40example.com&password=secret", null).split("\"")[3];
        // Replays a request the page would make with that token. The client picks the token up, as
        // the next assertion checks, and later page URLs carry it as the jwt parameter.
        intercept(web, URL + "/api/v1/drones", jwt);
        assertEquals(jwt, DroneInsuranceProvider.getInstance().getToken(insurance));

        insurance.viewDocumentsView.performClick();
        web = openWeb(insurance);
        assertEquals(URL + "/policies?appId=dalrera-android&jwt=" + jwt, shadowOf(web.webView).getLastLoadedUrl());
        intercept(web, URL + "/api/v1/documents/policy-1/download", jwt);
        // Answers the storage permission request as granted, after which a download request for
        // the intercepted document is enqueued; the newest request is read next.
        web.onRequestPermissionsResult(1834, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDownloadManager downloads = shadowOf((DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/insurance-doc-policy-1.pdf"));
        // The request's first header is reused as the Authorization value, and fetching with it
        // returns a PDF body.
        Pair<String, String> header = shadowOf(request).getRequestHeaders().get(0);
        assertTrue(http(shadowOf(request).getUri().toString(), null, header.second).startsWith("%PDF"));

        insurance.submitClaimView.performClick();
        web = openWeb(insurance);
        assertEquals(URL + "/claims/new?appId=dalrera-android&jwt=" + jwt, shadowOf(web.webView).getLastLoadedUrl());

        // The flight plan's insurance row: the matching aircraft is covered, another is not.
        DalreRaFlightPlan plan = new DalreRaFlightPlan();
        plan.setStartsAt(new Date());
        plan.setEndsAt(new Date(System.currentTimeMillis() + 3600000));
        // Applicability depends on the aircraft model: the model the stub insures yields drone-1,
        // and another model yields an empty list.
        assertEquals("[drone-1]", applicable(insurance, plan, "Mavic 2 Pro").toString());
        assertEquals("[]", applicable(insurance, plan, "Phantom 4").toString());
    }

    @Test
    public void theTakeoffCountryPicksTheProviderAndRakutensSignUpIsItsForm() {
        Activity plan = Robolectric.buildActivity(Activity.class).setup().get();
        InsuranceController controller = new InsuranceController(plan);
        // A one-element array lets the anonymous callback store a result the test reads, since
        // captured locals must be effectively final.
        Boolean[] offered = new Boolean[1];
        InsuranceController.InsuranceCallback<Boolean> callback = new InsuranceController.InsuranceCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                offered[0] = result;
            }
        };
        Locale.setDefault(Locale.FRANCE);
        // Under the French locale, the first takeoff point gets no offer; the callback must have
        // run before checkAvailability returns, since the assertion reads it right after.
        controller.checkAvailability(new Coordinate(48.85, 2.35), callback);
        assertFalse(offered[0]);
        Locale.setDefault(Locale.JAPAN);
        controller.checkAvailability(new Coordinate(35.68, 139.69), callback);
        assertTrue(offered[0]);
        // With the Japanese locale an offer is made, and the web login opens its form activity for
        // result with request code 15.
        controller.openWebLogin();
        ShadowActivity.IntentForResult form = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(RakutenInsuranceWebActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(15, form.requestCode);
    }

    @Test
    public void aFlightAcrossTheGapBetweenTwoCoveragesIsNotCovered() {
        // day is 24 × 3,600,000 = 86,400,000 ms.
        long now = System.currentTimeMillis(), day = 24 * 3600000L;
        DalreRaFlightPlan plan = new DalreRaFlightPlan();
        plan.setStartsAt(new Date(now + 2 * day));
        plan.setEndsAt(new Date(now + 4 * day));
        // c1 ends at now+3 days and c2 starts one hour later, so the plan from now+2 to now+4 days
        // crosses that uncovered hour and coversDates must return false.
        List<InsuredAircraft.Coverage> coverages = Arrays.asList(
                new InsuredAircraft.Coverage("c1", new Date(now), new Date(now + 3 * day), "activated", "active", 1000000, null),
                new InsuredAircraft.Coverage("c2", new Date(now + 3 * day + 3600000), new Date(now + 5 * day), "activated", "active", 1000000, null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new InsuranceController(activity).coversDates(coverages, plan));
    }

    private static DroneInsuranceWebActivity openWeb(InsuranceActivity insurance) {
        // Builds the web activity from the insurance screen's next started intent; each call
        // consumes one launch, so it follows exactly one click.
        return Robolectric.buildActivity(DroneInsuranceWebActivity.class,
                shadowOf(insurance).getNextStartedActivity()).setup().get();
    }

    /** A request the insurer's page makes in the WebView with its token. */
    private static void intercept(DroneInsuranceWebActivity web, String url, String jwt) {
        // Calls the installed WebViewClient directly with a GET subresource request carrying a
        // Bearer header, the way the page's own request would arrive.
        shadowOf(web.webView).getWebViewClient().shouldInterceptRequest(web.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Authorization", "Bearer " + jwt); }
        });
    }

    private static List<?> applicable(InsuranceActivity insurance, DalreRaFlightPlan plan, String model) {
        DalreRaAircraft aircraft = new DalreRaAircraft("a", model,
                new DalreRaAircraftModel("m", model, new DalreRaAircraftManufacturer("dji", "DJI")));
        InsuranceController.InsuranceResult[] result = new InsuranceController.InsuranceResult[1];
        // Policies load asynchronously; the result slot stays null until the callback fires, and
        // waitFor polls for that.
        new InsuranceController(insurance).loadPolicies(plan, aircraft, new InsuranceController.InsuranceCallback<InsuranceController.InsuranceResult>() {
            @Override
            public void onResult(InsuranceController.InsuranceResult r) {
                result[0] = r;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0].applicable;
    }

    private static String http(String url, String form, String auth) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (auth != null) connection.setRequestProperty("Authorization", auth);
        if (form != null) {
            // Enabling output makes HttpURLConnection send a POST with the form body; without a
            // form, the call is a GET.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for an error status, so a failed call fails the test instead of
        // returning a body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs posted main-thread work and yields so background threads can deliver,
        // stopping at the condition or after ten seconds.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Checks once more so that a timeout fails with an assertion rather than returning
        // silently.
        assertTrue(condition.getAsBoolean());
    }
}
