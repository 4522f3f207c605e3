/*
 * Stand-in for the product SDK's client facade, the one static entry point the app calls under
 * many names. The SDK's server can't be had, so the facade answers in-process: pilots, sessions,
 * aircraft, plans, flights, agreements and phone verification from SdkStore (a JSON file in the
 * app's files dir), airspace answers computed from AirspaceData (airspace-data.json) by geometry
 * and time. Answers reach the callbacks on the main thread, posted as the SDK posts them.
 */
package lib.sdk.core.network.services;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.network.callback.ResultCallback;
import app.shared.sdk.net.callback.TrafficListener;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.DalreRaWeather;
import com.dalrera.airmapsdk.models.agreements.Agreement;
import com.dalrera.airmapsdk.models.agreements.AgreementStatus;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;
import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.airmapsdk.models.rules.DalreRaJurisdiction;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.models.shapes.DalreRaPolygon;
import com.dalrera.airmapsdk.models.status.DalreRaAirspaceStatus;
import com.dalrera.airmapsdk.models.traffic.DalreRaTraffic;
import com.dalrera.airmapsdk.networking.services.TelemetryService;
import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfMeasurement;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import sdk.network.callback.ApiCallback;
import sdk.network.service.ApiUrls;
import shared.core.sdk.network.callbacks.SuccessCallback;

public class ApiClient {

    private static final String TAG = "DalreRaSdk";

    /** Traffic within this distance of the pilot's flight is reported, closer than ALERT_KM as an alert. */
    private static final double TRAFFIC_KM = 10;
    private static final double ALERT_KM = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static AirspaceData airspaceData;
    private static SdkStore store;
    private static String authToken;
    private static boolean logging;
    private static Runnable authenticationRequiredListener;
    private static Runnable connectionListener;
    private static TrafficListener trafficListener;
    private static final Map<String, DalreRaTraffic> traffic = new LinkedHashMap<>();
    private static TelemetryService telemetryService;
    private static OkHttpClient httpClient;

    /** The work of one request; throws the error the server would answer with. */
    private interface Work<T> {
        T run() throws DalreRaException;
    }

    /**
     * Opens the store and resumes the session of the given access token, or else of the token kept
     * in the store (empty when signed out).
     */
    public static void init(Context context, String authToken, boolean enableLogging) {
        synchronized (ApiClient.class) {
            if (airspaceData == null) {
                try {
                    airspaceData = AirspaceData.load();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "No airspace data: airspace answers fail until it is on the class path", e);
                }
            }
            store = SdkStore.open(context.getApplicationContext(), airspaceData != null ? airspaceData : new AirspaceData());
            ApiClient.authToken = TextUtils.isEmpty(authToken) ? store.data.currentToken : authToken;
            logging = enableLogging;
            authenticationRequiredListener = null;
            connectionListener = null;
            trafficListener = null;
            traffic.clear();
            telemetryService = new TelemetryService(new TelemetryService.PositionListener() {
                @Override
                public void onPosition(String flightId, double latitude, double longitude, double altitude) {
                    synchronized (ApiClient.class) {
                        updateTraffic();
                    }
                }
            });
        }
        log("init, signed in: %s", isLoggedIn());
    }

    // Session

    /** The id of the signed-in pilot, or an empty string. */
    public static String getUserId() {
        synchronized (ApiClient.class) {
            String pilotId = store == null || TextUtils.isEmpty(authToken) ? null : store.data.sessions.get(authToken);
            return pilotId == null || !store.data.pilots.containsKey(pilotId) ? "" : pilotId;
        }
    }

    /** Same as {@link #getUserId()}: the id plans are made for. */
    public static String getDeveloperId() {
        return getUserId();
    }

    /** True while a pilot is signed in. */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * Signs a pilot in at once (what the sign-in dialog does with its fields): the pilot with this
     * email, or a new one made from the given profile, gets a new access token. Empty names keep
     * the stored ones (a new pilot gets the placeholder name "Pilot").
     */
    public static DalreRaPilot signIn(String email, String firstName, String lastName) {
        synchronized (ApiClient.class) {
            String address = email == null ? "" : email.trim();
            DalreRaPilot pilot = null;
            for (DalreRaPilot stored : store.data.pilots.values()) {
                if (stored.f() != null && stored.f().equalsIgnoreCase(address)) {
                    pilot = stored;
                }
            }
            if (pilot == null) {
                pilot = new DalreRaPilot();
                pilot.setId(UUID.randomUUID().toString());
                pilot.setUserId("user-" + UUID.randomUUID());
                pilot.setEmail(address);
                pilot.setFirstName("Pilot");
                pilot.setLastName("");
                pilot.setVerificationStatus(new DalreRaPilot.VerificationStatus(false));
                store.data.pilots.put(pilot.l(), pilot);
            }
            if (!TextUtils.isEmpty(firstName)) {
                pilot.setFirstName(firstName.trim());
            }
            if (!TextUtils.isEmpty(lastName)) {
                pilot.setLastName(lastName.trim());
            }
            String token = UUID.randomUUID().toString();
            store.data.sessions.put(token, pilot.l());
            store.data.currentToken = token;
            store.data.lastEmail = address;
            authToken = token;
            store.save();
            log("signed in %s", pilot.l());
            return SdkStore.copy(pilot, DalreRaPilot.class);
        }
    }

    /**
     * Shows the sign-in dialog (email, first and last name); signing in answers with the pilot,
     * cancelling with an error.
     */
    public static void login(final Activity activity, final ApiCallback<DalreRaPilot> callback) {
        String lastEmail;
        synchronized (ApiClient.class) {
            lastEmail = store.data.lastEmail;
        }
        LoginDialog.show(activity, lastEmail, new LoginDialog.Listener() {
            @Override
            public void onSignIn(final String email, final String firstName, final String lastName) {
                answer(callback, new Work<DalreRaPilot>() {
                    @Override
                    public DalreRaPilot run() {
                        return signIn(email, firstName, lastName);
                    }
                });
            }

            @Override
            public void onCancel() {
                answer(callback, new Work<DalreRaPilot>() {
                    @Override
                    public DalreRaPilot run() throws DalreRaException {
                        throw new DalreRaException("Sign-in cancelled", 401, null);
                    }
                });
            }
        });
    }

    /** Gives the signed-in pilot a new access token in place of the current one. */
    public static void refreshAccessToken(ApiCallback<Void> callback) {
        answer(callback, new Work<Void>() {
            @Override
            public Void run() throws DalreRaException {
                String pilotId = pilotId();
                store.data.sessions.remove(authToken);
                String token = UUID.randomUUID().toString();
                store.data.sessions.put(token, pilotId);
                store.data.currentToken = token;
                authToken = token;
                store.save();
                return null;
            }
        });
    }

    /** Ends the session of the signed-in pilot. */
    public static void logout() {
        synchronized (ApiClient.class) {
            if (!TextUtils.isEmpty(authToken)) {
                store.data.sessions.remove(authToken);
            }
            store.data.currentToken = null;
            authToken = null;
            trafficListener = null;
            traffic.clear();
            store.save();
        }
        log("signed out");
    }

    /** Run (on the main thread) when a request finds its session gone; null clears it. */
    public static void setAuthenticationRequiredListener(Runnable listener) {
        synchronized (ApiClient.class) {
            authenticationRequiredListener = listener;
        }
    }

    /** Run (on the main thread) when the live traffic connection opens; null clears it. */
    public static void setConnectionListener(Runnable listener) {
        synchronized (ApiClient.class) {
            connectionListener = listener;
        }
    }

    /** The app's public token (not tied to a pilot). */
    public static void getPublicToken(ApiCallback<String> callback) {
        answer(callback, new Work<String>() {
            @Override
            public String run() {
                if (store.data.publicToken == null) {
                    store.data.publicToken = UUID.randomUUID().toString();
                    store.save();
                }
                return store.data.publicToken;
            }
        });
    }

    // Pilot

    public static void getPilot(ApiCallback<DalreRaPilot> callback) {
        answer(callback, new Work<DalreRaPilot>() {
            @Override
            public DalreRaPilot run() throws DalreRaException {
                return SdkStore.copy(pilot(), DalreRaPilot.class);
            }
        });
    }

    public static void fetchPilot(ApiCallback<DalreRaPilot> callback) {
        getPilot(callback);
    }

    /** Saves the signed-in pilot's name, email and phone (a new phone is no longer verified). */
    public static void updatePilot(final DalreRaPilot update, ApiCallback<DalreRaPilot> callback) {
        answer(callback, new Work<DalreRaPilot>() {
            @Override
            public DalreRaPilot run() throws DalreRaException {
                DalreRaPilot pilot = pilot();
                pilot.setFirstName(update.getFirstName());
                pilot.setLastName(update.getLastName());
                if (!TextUtils.isEmpty(update.f())) {
                    pilot.setEmail(update.f());
                }
                if (!TextUtils.equals(pilot.getPhone(), update.getPhone())) {
                    pilot.setPhone(update.getPhone());
                    pilot.setVerificationStatus(new DalreRaPilot.VerificationStatus(false));
                }
                store.save();
                return SdkStore.copy(pilot, DalreRaPilot.class);
            }
        });
    }

    public static void updatePhoneNumber(final String phone, ApiCallback<Void> callback) {
        answer(callback, new Work<Void>() {
            @Override
            public Void run() throws DalreRaException {
                if (TextUtils.isEmpty(phone)) {
                    throw new DalreRaException("No phone number", 400, null);
                }
                DalreRaPilot pilot = pilot();
                pilot.setPhone(phone);
                pilot.setVerificationStatus(new DalreRaPilot.VerificationStatus(false));
                store.data.phoneVerifications.remove(pilot.l());
                store.save();
                return null;
            }
        });
    }

    /** Sends a six-digit code for the pilot's phone number; here the code goes to the log. */
    public static void sendVerificationToken(ApiCallback<Void> callback) {
        answer(callback, new Work<Void>() {
            @Override
            public Void run() throws DalreRaException {
                DalreRaPilot pilot = pilot();
                if (TextUtils.isEmpty(pilot.getPhone())) {
                    throw new DalreRaException("No phone number to verify", 400, null);
                }
                SdkStore.PhoneVerification verification = new SdkStore.PhoneVerification();
                verification.phone = pilot.getPhone();
                verification.code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
                store.data.phoneVerifications.put(pilot.l(), verification);
                store.save();
                Log.i(TAG, "Verification code for " + verification.phone + ": " + verification.code);
                return null;
            }
        });
    }

    /** True (and the phone verified) when the code is the one last sent for the pilot's phone. */
    public static void verifyToken(final String token, ApiCallback<Boolean> callback) {
        answer(callback, new Work<Boolean>() {
            @Override
            public Boolean run() throws DalreRaException {
                DalreRaPilot pilot = pilot();
                SdkStore.PhoneVerification verification = store.data.phoneVerifications.get(pilot.l());
                boolean verified = verification != null && token != null && verification.code.equals(token.trim())
                        && verification.phone.equals(pilot.getPhone());
                if (verified) {
                    pilot.setVerificationStatus(new DalreRaPilot.VerificationStatus(true));
                    store.data.phoneVerifications.remove(pilot.l());
                    store.save();
                }
                return verified;
            }
        });
    }

    // Agreements

    /** The agreements an authority asks pilots to accept (id and version; the text comes with getAgreement). */
    public static void getAgreements(final String authorityId, ApiCallback<List<Agreement>> callback) {
        answer(callback, new Work<List<Agreement>>() {
            @Override
            public List<Agreement> run() {
                List<Agreement> agreements = new ArrayList<>();
                for (SdkStore.AgreementRecord record : store.data.agreements) {
                    if (record.authority.equals(authorityId)) {
                        agreements.add(new Agreement(record.agreement.getId(), record.agreement.d(), null));
                    }
                }
                return agreements;
            }
        });
    }

    /** One agreement with its text. */
    public static void getAgreement(final String agreementId, ApiCallback<Agreement> callback) {
        answer(callback, new Work<Agreement>() {
            @Override
            public Agreement run() throws DalreRaException {
                return SdkStore.copy(agreement(agreementId), Agreement.class);
            }
        });
    }

    /** Whether the signed-in pilot accepted the current version of the agreement. */
    public static void getAgreementStatus(final String agreementId, ApiCallback<AgreementStatus> callback) {
        answer(callback, new Work<AgreementStatus>() {
            @Override
            public AgreementStatus run() throws DalreRaException {
                Agreement agreement = agreement(agreementId);
                Map<String, String> accepted = store.data.acceptances.get(pilotId());
                boolean agreed = accepted != null && agreement.d().equals(accepted.get(agreementId));
                return new AgreementStatus(agreementId, agreed);
            }
        });
    }

    /** Records that the signed-in pilot accepts the current version of the agreement. */
    public static void acceptAgreement(final String agreementId, ApiCallback<Void> callback) {
        answer(callback, new Work<Void>() {
            @Override
            public Void run() throws DalreRaException {
                Agreement agreement = agreement(agreementId);
                String pilotId = pilotId();
                Map<String, String> accepted = store.data.acceptances.get(pilotId);
                if (accepted == null) {
                    accepted = new HashMap<>();
                    store.data.acceptances.put(pilotId, accepted);
                }
                accepted.put(agreementId, agreement.d());
                store.save();
                return null;
            }
        });
    }

    // Aircraft

    public static void getAllAircraft(ApiCallback<List<DalreRaAircraft>> callback) {
        answer(callback, new Work<List<DalreRaAircraft>>() {
            @Override
            public List<DalreRaAircraft> run() throws DalreRaException {
                List<DalreRaAircraft> copies = new ArrayList<>();
                for (DalreRaAircraft aircraft : aircraftOf(pilotId())) {
                    copies.add(SdkStore.copy(aircraft, DalreRaAircraft.class));
                }
                return copies;
            }
        });
    }

    public static void getAircrafts(ApiCallback<List<DalreRaAircraft>> callback) {
        getAllAircraft(callback);
    }

    public static void fetchAircraft(ApiCallback<List<DalreRaAircraft>> callback) {
        getAllAircraft(callback);
    }

    public static void getAircraft(ResultCallback<List<DalreRaAircraft>> callback) {
        getAllAircraft(of(callback));
    }

    public static void getAircraftModels(ApiCallback<List<DalreRaAircraftModel>> callback) {
        answer(callback, new Work<List<DalreRaAircraftModel>>() {
            @Override
            public List<DalreRaAircraftModel> run() {
                List<DalreRaAircraftModel> copies = new ArrayList<>();
                for (DalreRaAircraftModel model : store.data.aircraftModels) {
                    copies.add(SdkStore.copy(model, DalreRaAircraftModel.class));
                }
                return copies;
            }
        });
    }

    public static void getAircraftModels(ResultCallback<List<DalreRaAircraftModel>> callback) {
        getAircraftModels(of(callback));
    }

    /** Adds an aircraft of the given model to the signed-in pilot's aircraft. */
    public static void createAircraft(final String nickname, final DalreRaAircraftModel model,
                                      ApiCallback<DalreRaAircraft> callback) {
        answer(callback, new Work<DalreRaAircraft>() {
            @Override
            public DalreRaAircraft run() throws DalreRaException {
                List<DalreRaAircraft> aircraft = aircraftOf(pilotId());
                DalreRaAircraft created = new DalreRaAircraft(UUID.randomUUID().toString(), nickname, model(model));
                aircraft.add(created);
                store.save();
                return SdkStore.copy(created, DalreRaAircraft.class);
            }
        });
    }

    public static void createAircraft(String nickname, DalreRaAircraftModel model, ResultCallback<DalreRaAircraft> callback) {
        createAircraft(nickname, model, of(callback));
    }

    /** Saves the nickname and model of one of the signed-in pilot's aircraft. */
    public static void updateAircraft(final DalreRaAircraft update, ApiCallback<DalreRaAircraft> callback) {
        answer(callback, new Work<DalreRaAircraft>() {
            @Override
            public DalreRaAircraft run() throws DalreRaException {
                for (DalreRaAircraft aircraft : aircraftOf(pilotId())) {
                    if (aircraft.equals(update)) {
                        aircraft.setNickname(update.g());
                        aircraft.setModel(model(update.getModel()));
                        store.save();
                        return SdkStore.copy(aircraft, DalreRaAircraft.class);
                    }
                }
                throw new DalreRaException("Aircraft not found", 404, null);
            }
        });
    }

    public static void deleteAircraft(final DalreRaAircraft aircraft, ApiCallback<Void> callback) {
        answer(callback, new Work<Void>() {
            @Override
            public Void run() throws DalreRaException {
                if (!aircraftOf(pilotId()).remove(aircraft)) {
                    throw new DalreRaException("Aircraft not found", 404, null);
                }
                store.save();
                return null;
            }
        });
    }

    // Flight plans

    /**
     * Creates the plan; a plan that already has an id and no flight yet is saved under that id
     * (a submitted plan is never changed by create: its copy becomes a new plan).
     */
    public static void createFlightPlan(final DalreRaFlightPlan plan, ApiCallback<DalreRaFlightPlan> callback) {
        answer(callback, new Work<DalreRaFlightPlan>() {
            @Override
            public DalreRaFlightPlan run() throws DalreRaException {
                DalreRaFlightPlan stored = TextUtils.isEmpty(plan.getPlanId()) ? null : store.data.flightPlans.get(plan.getPlanId());
                boolean keepId = stored != null && TextUtils.isEmpty(stored.getFlightId());
                return savePlan(plan, keepId);
            }
        });
    }

    public static void createFlightPlan(DalreRaFlightPlan plan, ResultCallback<DalreRaFlightPlan> callback) {
        createFlightPlan(plan, of(callback));
    }

    /** Saves the plan's changes (creating it when it has no id); a submitted plan's flight follows. */
    public static void patchFlightPlan(final DalreRaFlightPlan plan, ApiCallback<DalreRaFlightPlan> callback) {
        answer(callback, patchWork(plan), null);
    }

    /** Same as the ApiCallback form; the returned call cancels the answer. */
    public static Call patchFlightPlan(DalreRaFlightPlan plan, ResultCallback<DalreRaFlightPlan> callback) {
        Call call = call(plan);
        answer(of(callback), patchWork(plan), call);
        return call;
    }

    private static Work<DalreRaFlightPlan> patchWork(final DalreRaFlightPlan plan) {
        return new Work<DalreRaFlightPlan>() {
            @Override
            public DalreRaFlightPlan run() throws DalreRaException {
                return savePlan(plan, !TextUtils.isEmpty(plan.getPlanId()) && store.data.flightPlans.containsKey(plan.getPlanId()));
            }
        };
    }

    /** Saves the plan's changes (the summary's edits); a submitted plan's flight follows. */
    public static void submitFlightPlan(DalreRaFlightPlan plan, SuccessCallback<DalreRaFlightPlan> callback) {
        patchFlightPlan(plan, of(callback));
    }

    /**
     * Submits the plan as a flight. A pilot with another flight not ended in its time gets 409. Authorizations
     * the area needs are requested: authorized ones are accepted, reviewed ones pending, rejected
     * ones rejected. A plan whose flight has not ended keeps it (its visibility updated).
     */
    public static void submitFlightPlan(final String planId, final boolean isPublic, ApiCallback<DalreRaFlightPlan> callback) {
        answer(callback, new Work<DalreRaFlightPlan>() {
            @Override
            public DalreRaFlightPlan run() throws DalreRaException {
                String pilotId = pilotId();
                DalreRaFlightPlan plan = ownPlan(planId, pilotId);
                SdkStore.FlightRecord existing = TextUtils.isEmpty(plan.getFlightId()) ? null : store.data.flights.get(plan.getFlightId());
                if (existing != null && existing.flight.getEndsAt().after(new Date())) {
                    existing.isPublic = isPublic;
                    plan.setPublic(isPublic);
                    store.save();
                    return SdkStore.copy(plan, DalreRaFlightPlan.class);
                }
                long now = System.currentTimeMillis();
                long start = plan.getStartsAt() != null && plan.getStartsAt().getTime() > now ? plan.getStartsAt().getTime() : now;
                long duration = plan.getEndsAt() != null && plan.getStartsAt() != null
                        ? plan.getEndsAt().getTime() - plan.getStartsAt().getTime() : plan.getDurationInMillis();
                long end = start + (duration > 0 ? duration : 60 * 60 * 1000L);
                for (SdkStore.FlightRecord other : store.data.flights.values()) {
                    if (pilotId.equals(other.flight.m()) && other.flight.getEndsAt().getTime() > start
                            && other.flight.getStartsAt().getTime() < end) {
                        throw new DalreRaException("The pilot already has a flight at that time", 409, null);
                    }
                }
                AirspaceData.Area area = areaOf(plan);

                SdkStore.FlightRecord record = new SdkStore.FlightRecord();
                record.isPublic = isPublic;
                for (DalreRaAuthorization authorization : data().authorizations(area, new long[]{start, end}, plan.getMaxAltitude())) {
                    switch (authorization.getStatus()) {
                        case AUTHORIZED_PENDING_SUBMISSION:
                            authorization.setStatus(DalreRaAuthorization.Status.ACCEPTED);
                            authorization.setReferenceNumber(String.format(Locale.US, "%s-%06d",
                                    authorization.getAuthority().getShortName(), RANDOM.nextInt(1000000)));
                            authorization.setMessage("Authorization: " + authorization.getReferenceNumber());
                            break;
                        case MANUAL_AUTHORIZATION:
                            authorization.setStatus(DalreRaAuthorization.Status.PENDING);
                            break;
                        case REJECTED_UPON_SUBMISSION:
                            authorization.setStatus(DalreRaAuthorization.Status.REJECTED);
                            break;
                        default:
                            break;
                    }
                    record.authorizations.add(authorization);
                }
                DalreRaFlight flight = new DalreRaFlight();
                flight.setFlightId(UUID.randomUUID().toString());
                flight.setFlightPlanId(plan.getPlanId());
                flight.setPilotId(pilotId);
                flight.setCoordinate(plan.getTakeoffCoordinate() != null ? plan.getTakeoffCoordinate() : centerOf(area));
                flight.setGeometry(geometryOf(plan));
                flight.setBuffer(plan.getBuffer());
                flight.setStartsAt(new Date(start));
                flight.setEndsAt(new Date(end));
                record.flight = flight;
                store.data.flights.put(flight.getFlightId(), record);

                plan.setFlightId(flight.getFlightId());
                plan.setPublic(isPublic);
                plan.setStartsAt(new Date(start));
                plan.setEndsAt(new Date(end));
                store.save();
                log("submitted flight %s of plan %s", flight.getFlightId(), planId);
                return SdkStore.copy(plan, DalreRaFlightPlan.class);
            }
        });
    }

    public static void getFlightPlanByFlightId(final String flightId, ApiCallback<DalreRaFlightPlan> callback) {
        answer(callback, new Work<DalreRaFlightPlan>() {
            @Override
            public DalreRaFlightPlan run() throws DalreRaException {
                DalreRaFlightPlan plan = store.data.flightPlans.get(flight(flightId).flight.j());
                if (plan == null) {
                    throw new DalreRaException("Flight plan not found", 404, null);
                }
                return SdkStore.copy(plan, DalreRaFlightPlan.class);
            }
        });
    }

    public static void fetchFlightPlan(String flightId, ApiCallback<DalreRaFlightPlan> callback) {
        getFlightPlanByFlightId(flightId, callback);
    }

    /** The rules of the rulesets that apply to the area, with their status before any answer. */
    public static void evaluateFlightPlan(final List<String> rulesetIds, final JSONObject geometry,
                                          ApiCallback<DalreRaEvaluation> callback) {
        answer(callback, new Work<DalreRaEvaluation>() {
            @Override
            public DalreRaEvaluation run() {
                return new DalreRaEvaluation(data().evaluate(AirspaceData.area(geometry, 0), rulesetIds,
                        new HashMap<String, Object>(), null));
            }
        });
    }

    public static void evaluateFlightPlan(List<String> rulesetIds, DalreRaPolygon polygon,
                                          ResultCallback<DalreRaEvaluation> callback) {
        evaluateFlightPlan(rulesetIds, DalreRaGeometry.toGeoJson(polygon), of(callback));
    }

    /**
     * The briefing of a plan: the airspace status of its area and time, its rulesets with every
     * rule's status from the plan's answers, and the authorizations (as requested once submitted).
     */
    public static void getFlightBriefing(final String planId, ApiCallback<DalreRaFlightBriefing> callback) {
        answer(callback, new Work<DalreRaFlightBriefing>() {
            @Override
            public DalreRaFlightBriefing run() throws DalreRaException {
                pilotId();
                DalreRaFlightPlan plan = store.data.flightPlans.get(planId);
                if (plan == null) {
                    throw new DalreRaException("Flight plan not found", 404, null);
                }
                return briefing(plan);
            }
        });
    }

    public static void getFlightBriefing(String planId, ResultCallback<DalreRaFlightBriefing> callback) {
        getFlightBriefing(planId, of(callback));
    }

    public static void getFlightBriefing(String planId, SuccessCallback<DalreRaFlightBriefing> callback) {
        getFlightBriefing(planId, of(callback));
    }

    /** The briefings of several flights (unknown ids are left out), each with its flight id. */
    public static void getFlightBriefings(final List<String> flightIds, ApiCallback<List<DalreRaFlightBriefing>> callback) {
        answer(callback, new Work<List<DalreRaFlightBriefing>>() {
            @Override
            public List<DalreRaFlightBriefing> run() throws DalreRaException {
                pilotId();
                List<DalreRaFlightBriefing> briefings = new ArrayList<>();
                for (String flightId : flightIds) {
                    SdkStore.FlightRecord record = store.data.flights.get(flightId);
                    DalreRaFlightPlan plan = record == null ? null : store.data.flightPlans.get(record.flight.j());
                    if (plan != null) {
                        briefings.add(briefing(plan));
                    }
                }
                return briefings;
            }
        });
    }

    // Flights

    /** The signed-in pilot's flight under way now, or null. */
    public static void getCurrentFlight(ApiCallback<DalreRaFlight> callback) {
        answer(callback, new Work<DalreRaFlight>() {
            @Override
            public DalreRaFlight run() throws DalreRaException {
                SdkStore.FlightRecord record = currentFlightOf(pilotId());
                return record == null ? null : SdkStore.copy(record.flight, DalreRaFlight.class);
            }
        });
    }

    public static void fetchFlight(final String flightId, ApiCallback<DalreRaFlight> callback) {
        answer(callback, new Work<DalreRaFlight>() {
            @Override
            public DalreRaFlight run() throws DalreRaException {
                return SdkStore.copy(flight(flightId).flight, DalreRaFlight.class);
            }
        });
    }

    /** Ends the flight now (a flight not yet started starts and ends now). */
    public static void endFlight(final String flightId, ApiCallback<DalreRaFlight> callback) {
        answer(callback, new Work<DalreRaFlight>() {
            @Override
            public DalreRaFlight run() throws DalreRaException {
                SdkStore.FlightRecord record = ownFlight(flightId);
                Date now = new Date();
                if (record.flight.getEndsAt() == null || record.flight.getEndsAt().after(now)) {
                    record.flight.setEndsAt(now);
                }
                if (record.flight.getStartsAt() == null || record.flight.getStartsAt().after(now)) {
                    record.flight.setStartsAt(now);
                }
                DalreRaFlightPlan plan = store.data.flightPlans.get(record.flight.j());
                if (plan != null) {
                    plan.setStartsAt(record.flight.getStartsAt());
                    plan.setEndsAt(record.flight.getEndsAt());
                }
                store.save();
                updateTraffic();
                return SdkStore.copy(record.flight, DalreRaFlight.class);
            }
        });
    }

    /** Deletes the flight; its plan may be submitted again. */
    public static void deleteFlight(final DalreRaFlight flight, ApiCallback<Void> callback) {
        answer(callback, new Work<Void>() {
            @Override
            public Void run() throws DalreRaException {
                SdkStore.FlightRecord record = ownFlight(flight.getFlightId());
                store.data.flights.remove(flight.getFlightId());
                DalreRaFlightPlan plan = store.data.flightPlans.get(record.flight.j());
                if (plan != null) {
                    plan.setFlightId(null);
                }
                store.save();
                updateTraffic();
                return null;
            }
        });
    }

    /**
     * The flights matching every given filter (null means any): limit, pilot, start after/before,
     * end after/before, area (GeoJSON; the takeoff point lies in its polygons), public only,
     * current (not ended), past (ended), sort field ("start" or "end", default start), descending,
     * offset, and enhance (the area and buffer of each flight, which come with every flight here). Other pilots' flights are listed only when
     * public.
     */
    public static void getFlights(final Integer limit, final String pilotId, final Date startAfter, final Date startBefore,
                                  final Date endAfter, final Date endBefore, final JSONObject geometry,
                                  final Boolean publicOnly, final Boolean current, final Boolean past,
                                  final String sortBy, final Boolean descending, final Integer offset,
                                  final Boolean enhance, ApiCallback<List<DalreRaFlight>> callback) {
        answer(callback, new Work<List<DalreRaFlight>>() {
            @Override
            public List<DalreRaFlight> run() {
                long now = System.currentTimeMillis();
                String me = getUserId();
                AirspaceData.Area area = geometry == null ? null : AirspaceData.area(geometry, 0);
                List<DalreRaFlight> flights = new ArrayList<>();
                for (SdkStore.FlightRecord record : store.data.flights.values()) {
                    DalreRaFlight flight = record.flight;
                    boolean mine = flight.m().equals(me);
                    if ((!mine && !record.isPublic)
                            || (pilotId != null && !pilotId.equals(flight.m()))
                            || (startAfter != null && !flight.getStartsAt().after(startAfter))
                            || (startBefore != null && !flight.getStartsAt().before(startBefore))
                            || (endAfter != null && !flight.getEndsAt().after(endAfter))
                            || (endBefore != null && !flight.getEndsAt().before(endBefore))
                            || (Boolean.TRUE.equals(publicOnly) && !record.isPublic)
                            || (Boolean.TRUE.equals(current) && flight.getEndsAt().getTime() <= now)
                            || (Boolean.TRUE.equals(past) && flight.getEndsAt().getTime() > now)
                            || (area != null && !meets(area, flight))) {
                        continue;
                    }
                    flights.add(SdkStore.copy(flight, DalreRaFlight.class));
                }
                final boolean byEnd = "end".equals(sortBy);
                Comparator<DalreRaFlight> order = new Comparator<DalreRaFlight>() {
                    @Override
                    public int compare(DalreRaFlight a, DalreRaFlight b) {
                        return byEnd ? a.getEndsAt().compareTo(b.getEndsAt()) : a.getStartsAt().compareTo(b.getStartsAt());
                    }
                };
                Collections.sort(flights, Boolean.TRUE.equals(descending) ? Collections.reverseOrder(order) : order);
                int from = offset != null ? Math.min(offset, flights.size()) : 0;
                int to = limit != null ? Math.min(from + limit, flights.size()) : flights.size();
                return new ArrayList<>(flights.subList(from, to));
            }
        });
    }

    /** Public flights (of every pilot) overlapping the window, at most limit of them. */
    public static void getPublicFlights(final int limit, final Date from, final Date to, ApiCallback<List<DalreRaFlight>> callback) {
        answer(callback, new Work<List<DalreRaFlight>>() {
            @Override
            public List<DalreRaFlight> run() {
                long[] window = AirspaceData.window(from, to);
                List<DalreRaFlight> flights = new ArrayList<>();
                for (SdkStore.FlightRecord record : store.data.flights.values()) {
                    if (record.isPublic && flights.size() < limit
                            && record.flight.getStartsAt().getTime() <= window[1]
                            && record.flight.getEndsAt().getTime() > window[0]) {
                        flights.add(SdkStore.copy(record.flight, DalreRaFlight.class));
                    }
                }
                return flights;
            }
        });
    }

    // Airspace

    /**
     * The advisories of the airspaces meeting the geometry and active between start and end, for
     * the given rulesets, and the status colour (the most severe advisory colour).
     */
    public static void getAirspaceStatus(final JSONObject geometry, final List<String> rulesetIds, final Date start,
                                         final Date end, ApiCallback<DalreRaAirspaceStatus> callback) {
        answer(callback, new Work<DalreRaAirspaceStatus>() {
            @Override
            public DalreRaAirspaceStatus run() {
                return data().status(AirspaceData.area(geometry, 0), rulesetIds, AirspaceData.window(start, end));
            }
        });
    }

    public static void fetchAirspaceStatus(JSONObject geometry, List<String> rulesetIds, Date start, Date end,
                                           SuccessCallback<DalreRaAirspaceStatus> callback) {
        getAirspaceStatus(geometry, rulesetIds, start, end, of(callback));
    }

    /** The rulesets (without rules) that apply to the geometry. */
    public static void getRulesets(final JSONObject geometry, ApiCallback<List<DalreRaRuleset>> callback) {
        answer(callback, new Work<List<DalreRaRuleset>>() {
            @Override
            public List<DalreRaRuleset> run() {
                return data().rulesetsFor(AirspaceData.area(geometry, 0));
            }
        });
    }

    /** One ruleset with all its rules. */
    public static void getRuleset(final String rulesetId, ApiCallback<DalreRaRuleset> callback) {
        answer(callback, new Work<DalreRaRuleset>() {
            @Override
            public DalreRaRuleset run() throws DalreRaException {
                DalreRaRuleset ruleset = data().rulesetWithRules(rulesetId);
                if (ruleset == null) {
                    throw new DalreRaException("Ruleset not found: " + rulesetId, 404, null);
                }
                return ruleset;
            }
        });
    }

    /** The jurisdictions meeting the geometry whose rules are not available. */
    public static void getUnsupportedJurisdictions(final JSONObject geometry, ApiCallback<List<DalreRaJurisdiction>> callback) {
        answer(callback, new Work<List<DalreRaJurisdiction>>() {
            @Override
            public List<DalreRaJurisdiction> run() {
                return data().unsupportedJurisdictionsFor(AirspaceData.area(geometry, 0));
            }
        });
    }

    /** Hourly weather for the coordinate between start and end (at most a day). */
    public static void getWeather(final Coordinate coordinate, final Date start, final Date end,
                                  ApiCallback<DalreRaWeather> callback) {
        answer(callback, new Work<DalreRaWeather>() {
            @Override
            public DalreRaWeather run() {
                return data().weather(coordinate, start, end);
            }
        });
    }

    // Traffic and telemetry

    /**
     * Reports to the listener the other flights under way within 10 km of the signed-in pilot's
     * current flight (at their last telemetry position, else their takeoff point), again after
     * every telemetry position.
     */
    public static void subscribe(TrafficListener listener) {
        synchronized (ApiClient.class) {
            trafficListener = listener;
            traffic.clear();
            final Runnable onConnected = connectionListener;
            if (onConnected != null) {
                post(onConnected);
            }
            updateTraffic();
        }
    }

    public static void unsubscribe() {
        synchronized (ApiClient.class) {
            trafficListener = null;
            traffic.clear();
        }
    }

    public static TelemetryService getTelemetryService() {
        return telemetryService;
    }

    // Work

    /** Runs the request now and posts its answer to the main thread. */
    private static <T> void answer(ApiCallback<T> callback, Work<T> work) {
        answer(callback, work, null);
    }

    private static <T> void answer(final ApiCallback<T> callback, Work<T> work, final Call call) {
        T result = null;
        DalreRaException error = null;
        try {
            synchronized (ApiClient.class) {
                result = work.run();
            }
        } catch (DalreRaException e) {
            error = e;
        } catch (IllegalArgumentException e) {
            error = new DalreRaException("Bad request: " + e.getMessage(), 400, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "Request failed", e);
            error = new DalreRaException("Server error: " + e.getMessage(), 500, null);
        }
        if (error != null) {
            log("request failed: %s (%d)", error.getMessage(), error.getErrorCode());
        }
        final T answer = result;
        final DalreRaException failure = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null || (call != null && call.isCanceled())) {
                    return;
                }
                if (failure != null) {
                    callback.onError(failure);
                } else {
                    callback.onSuccess(answer);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> ApiCallback<T> of(final ResultCallback<T> callback) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(DalreRaException e) {
                callback.onError(e);
            }
        };
    }

    private static <T> ApiCallback<T> of(final SuccessCallback<T> callback) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(DalreRaException e) {
                Log.w(TAG, "Request failed: " + e.getMessage());
            }
        };
    }

    /** A call naming the plan's resource; cancelling it drops the answer. */
    private static Call call(DalreRaFlightPlan plan) {
        synchronized (ApiClient.class) {
            if (httpClient == null) {
                httpClient = new OkHttpClient();
            }
        }
        String id = TextUtils.isEmpty(plan.getPlanId()) ? "" : plan.getPlanId();
        Request request = new Request.Builder()
                .url(String.format(ApiUrls.FLIGHT_PLAN_URL, id))
                .patch(RequestBody.create(SdkStore.GSON.toJson(plan), MediaType.get("application/json")))
                .build();
        return httpClient.newCall(request);
    }

    // Server helpers (called with the lock held)

    /** The signed-in pilot's id; 401 without one (and the app asked to sign in again when its session is gone). */
    private static String pilotId() throws DalreRaException {
        String pilotId = getUserId();
        if (pilotId.isEmpty()) {
            final Runnable listener = authenticationRequiredListener;
            if (!TextUtils.isEmpty(authToken) && listener != null) {
                post(listener);
            }
            throw new DalreRaException("Sign-in required", 401, null);
        }
        return pilotId;
    }

    /** The airspace data; a server error when it could not be read. */
    private static AirspaceData data() {
        if (airspaceData == null) {
            throw new IllegalStateException("The airspace data (airspace-data.json) is not on the class path");
        }
        return airspaceData;
    }

    private static DalreRaPilot pilot() throws DalreRaException {
        return store.data.pilots.get(pilotId());
    }

    static Agreement agreement(String agreementId) throws DalreRaException {
        for (SdkStore.AgreementRecord record : store.data.agreements) {
            if (record.agreement.getId().equals(agreementId)) {
                return record.agreement;
            }
        }
        throw new DalreRaException("Agreement not found: " + agreementId, 404, null);
    }

    private static List<DalreRaAircraft> aircraftOf(String pilotId) {
        List<DalreRaAircraft> aircraft = store.data.aircraft.get(pilotId);
        if (aircraft == null) {
            aircraft = new ArrayList<>();
            store.data.aircraft.put(pilotId, aircraft);
        }
        return aircraft;
    }

    /** The known model with the given model's id. */
    private static DalreRaAircraftModel model(DalreRaAircraftModel model) throws DalreRaException {
        if (model != null) {
            for (DalreRaAircraftModel known : store.data.aircraftModels) {
                if (known.getId().equals(model.getId())) {
                    return SdkStore.copy(known, DalreRaAircraftModel.class);
                }
            }
        }
        throw new DalreRaException("Unknown aircraft model", 400, null);
    }

    private static DalreRaFlightPlan savePlan(DalreRaFlightPlan plan, boolean keepId) throws DalreRaException {
        String pilotId = pilotId();
        if (TextUtils.isEmpty(plan.getGeometry())) {
            throw new DalreRaException("The plan has no area", 400, null);
        }
        DalreRaFlightPlan saved = SdkStore.copy(plan, DalreRaFlightPlan.class);
        if (keepId) {
            saved.setFlightId(ownPlan(plan.getPlanId(), pilotId).getFlightId());
        } else {
            saved.setPlanId(UUID.randomUUID().toString());
            saved.setFlightId(null);
        }
        saved.setPilotId(pilotId);
        if (saved.getStartsAt() != null && saved.getEndsAt() == null && saved.getDurationInMillis() > 0) {
            saved.setEndsAt(new Date(saved.getStartsAt().getTime() + saved.getDurationInMillis()));
        }
        SdkStore.FlightRecord record = TextUtils.isEmpty(saved.getFlightId()) ? null : store.data.flights.get(saved.getFlightId());
        if (record != null) {
            if (saved.getStartsAt() != null) {
                record.flight.setStartsAt(saved.getStartsAt());
            }
            if (saved.getEndsAt() != null) {
                record.flight.setEndsAt(saved.getEndsAt());
            }
            record.flight.setGeometry(geometryOf(saved));
            record.flight.setBuffer(saved.getBuffer());
            if (saved.getTakeoffCoordinate() != null) {
                record.flight.setCoordinate(saved.getTakeoffCoordinate());
            }
            record.isPublic = saved.isPublic();
        }
        store.data.flightPlans.put(saved.getPlanId(), saved);
        store.save();
        return SdkStore.copy(saved, DalreRaFlightPlan.class);
    }

    private static DalreRaFlightPlan ownPlan(String planId, String pilotId) throws DalreRaException {
        DalreRaFlightPlan plan = planId == null ? null : store.data.flightPlans.get(planId);
        if (plan == null) {
            throw new DalreRaException("Flight plan not found", 404, null);
        }
        if (!pilotId.equals(plan.getPilotId())) {
            throw new DalreRaException("The flight plan belongs to another pilot", 403, null);
        }
        return plan;
    }

    private static SdkStore.FlightRecord flight(String flightId) throws DalreRaException {
        SdkStore.FlightRecord record = flightId == null ? null : store.data.flights.get(flightId);
        if (record == null) {
            throw new DalreRaException("Flight not found", 404, null);
        }
        return record;
    }

    private static SdkStore.FlightRecord ownFlight(String flightId) throws DalreRaException {
        String pilotId = pilotId();
        SdkStore.FlightRecord record = flight(flightId);
        if (!pilotId.equals(record.flight.m())) {
            throw new DalreRaException("The flight belongs to another pilot", 403, null);
        }
        return record;
    }

    private static SdkStore.FlightRecord currentFlightOf(String pilotId) {
        for (SdkStore.FlightRecord record : store.data.flights.values()) {
            if (pilotId.equals(record.flight.m()) && record.flight.isActive()) {
                return record;
            }
        }
        return null;
    }

    private static DalreRaFlightBriefing briefing(DalreRaFlightPlan plan) {
        AirspaceData.Area area = areaOf(plan);
        long[] window = windowOf(plan);
        DalreRaFlightBriefing briefing = new DalreRaFlightBriefing();
        briefing.setFlightId(plan.getFlightId());
        briefing.setAirspaceStatus(data().status(area, plan.getRulesetIds(), window));
        briefing.setRulesets(data().evaluate(area, plan.getRulesetIds(), AirspaceData.answersOf(plan), window));
        SdkStore.FlightRecord record = TextUtils.isEmpty(plan.getFlightId()) ? null : store.data.flights.get(plan.getFlightId());
        List<DalreRaAuthorization> authorizations = new ArrayList<>();
        if (record != null) {
            for (DalreRaAuthorization authorization : record.authorizations) {
                authorizations.add(SdkStore.copy(authorization, DalreRaAuthorization.class));
            }
        } else {
            authorizations = data().authorizations(area, window, plan.getMaxAltitude());
        }
        briefing.setAuthorizations(authorizations);
        return briefing;
    }

    private static AirspaceData.Area areaOf(DalreRaFlightPlan plan) {
        try {
            return AirspaceData.area(new JSONObject(plan.getGeometry()), plan.getBuffer());
        } catch (JSONException e) {
            throw new IllegalArgumentException("The plan's area is not GeoJSON", e);
        }
    }

    /** The plan's area as GeoJSON geometry text (a feature gives its geometry). */
    private static String geometryOf(DalreRaFlightPlan plan) {
        try {
            JSONObject json = new JSONObject(plan.getGeometry());
            JSONObject geometry = "Feature".equals(json.optString("type")) ? json.optJSONObject("geometry") : json;
            return geometry != null ? geometry.toString() : null;
        } catch (JSONException e) {
            throw new IllegalArgumentException("The plan's area is not GeoJSON", e);
        }
    }

    private static long[] windowOf(DalreRaFlightPlan plan) {
        long start = plan.getStartsAt() != null ? plan.getStartsAt().getTime() : System.currentTimeMillis();
        long end = plan.getEndsAt() != null ? plan.getEndsAt().getTime() : start + Math.max(plan.getDurationInMillis(), 0);
        return AirspaceData.window(new Date(start), new Date(end));
    }

    private static Coordinate centerOf(AirspaceData.Area area) {
        List<Point> points = new ArrayList<>(area.points);
        for (List<Point> line : area.lines) {
            points.addAll(line);
        }
        for (com.mapbox.geojson.Polygon polygon : area.polygons) {
            points.addAll(polygon.coordinates().get(0));
        }
        double latitude = 0;
        double longitude = 0;
        for (Point point : points) {
            latitude += point.latitude();
            longitude += point.longitude();
        }
        return points.isEmpty() ? null : new Coordinate(latitude / points.size(), longitude / points.size());
    }

    private static boolean meets(AirspaceData.Area area, DalreRaFlight flight) {
        if (flight.getCoordinate() == null) {
            return false;
        }
        Point point = Point.fromLngLat(flight.getCoordinate().getLongitude(), flight.getCoordinate().getLatitude());
        AirspaceData.Area flightArea = new AirspaceData.Area();
        flightArea.points.add(point);
        for (com.mapbox.geojson.Polygon polygon : area.polygons) {
            if (AirspaceData.intersects(flightArea, polygon)) {
                return true;
            }
        }
        return false;
    }

    /** Recomputes the traffic around the signed-in pilot's current flight and tells the listener what changed. */
    private static void updateTraffic() {
        final TrafficListener listener = trafficListener;
        String me = getUserId();
        if (listener == null || me.isEmpty()) {
            return;
        }
        SdkStore.FlightRecord own = currentFlightOf(me);
        Map<String, DalreRaTraffic> now = new LinkedHashMap<>();
        Point ownPosition = own == null ? null : positionOf(own.flight);
        if (ownPosition != null) {
            for (SdkStore.FlightRecord record : store.data.flights.values()) {
                DalreRaFlight flight = record.flight;
                Point position = positionOf(flight);
                if (me.equals(flight.m()) || !flight.isActive() || position == null) {
                    continue;
                }
                double distance = TurfMeasurement.distance(ownPosition, position, TurfConstants.UNIT_KILOMETERS);
                if (distance > TRAFFIC_KM) {
                    continue;
                }
                TelemetryService.Report report = telemetryService.getReport(flight.getFlightId());
                double speed = report == null ? 0 : Math.hypot(report.velocityX, report.velocityY) * 1.943844;
                double heading = report == null ? 0 : (Math.toDegrees(Math.atan2(report.velocityY, report.velocityX)) + 360) % 360;
                double bearing = (TurfMeasurement.bearing(ownPosition, position) + 360) % 360;
                now.put(flight.getFlightId(), new DalreRaTraffic(flight.getFlightId(),
                        distance <= ALERT_KM ? DalreRaTraffic.TrafficType.Alert : DalreRaTraffic.TrafficType.SituationalAwareness,
                        new Coordinate(position.latitude(), position.longitude()), report == null ? 0 : report.altitude / 0.3048,
                        bearing, speed, heading, new DalreRaTraffic.TrafficProperties(flight.getFlightId(), "uav")));
            }
        }
        final List<DalreRaTraffic> added = new ArrayList<>();
        final List<DalreRaTraffic> updated = new ArrayList<>();
        final List<DalreRaTraffic> removed = new ArrayList<>();
        for (Map.Entry<String, DalreRaTraffic> entry : now.entrySet()) {
            (traffic.containsKey(entry.getKey()) ? updated : added).add(entry.getValue());
        }
        for (Iterator<Map.Entry<String, DalreRaTraffic>> iterator = traffic.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, DalreRaTraffic> entry = iterator.next();
            if (!now.containsKey(entry.getKey())) {
                removed.add(entry.getValue());
                iterator.remove();
            }
        }
        traffic.putAll(now);
        post(new Runnable() {
            @Override
            public void run() {
                if (trafficListener != listener) {
                    return;
                }
                if (!added.isEmpty()) {
                    listener.onTrafficAdded(added);
                }
                if (!updated.isEmpty()) {
                    listener.onTrafficUpdated(updated);
                }
                if (!removed.isEmpty()) {
                    listener.onTrafficRemoved(removed);
                }
            }
        });
    }

    private static Point positionOf(DalreRaFlight flight) {
        TelemetryService.Report report = telemetryService.getReport(flight.getFlightId());
        if (report != null) {
            return Point.fromLngLat(report.longitude, report.latitude);
        }
        Coordinate coordinate = flight.getCoordinate();
        return coordinate == null ? null : Point.fromLngLat(coordinate.getLongitude(), coordinate.getLatitude());
    }

    private static void log(String message, Object... args) {
        if (logging) {
            Log.i(TAG, String.format(Locale.US, message, args));
        }
    }
}
