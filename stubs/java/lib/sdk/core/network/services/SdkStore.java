/*
 * Part of the stand-in for the product SDK's server: the data the server would keep (pilots and
 * their sessions, aircraft, aircraft models, flight plans, flights with their authorizations,
 * agreements and their acceptances, phone verification), held in one JSON file in the app's files
 * dir so that it lasts across restarts. Each change is written at once. A new store is seeded with
 * the agreements and aircraft models of airspace-data.json.
 */
package lib.sdk.core.network.services;

import android.content.Context;

import com.dalrera.airmapsdk.models.agreements.Agreement;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftManufacturer;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SdkStore {

    /** A submitted flight with what only the server knows of it. */
    static final class FlightRecord {
        DalreRaFlight flight;
        boolean isPublic;
        List<DalreRaAuthorization> authorizations = new ArrayList<>();
    }

    /** An agreement and the authority that asks for it. */
    static final class AgreementRecord {
        String authority;
        Agreement agreement;
    }

    /** A phone number waiting for its verification code. */
    static final class PhoneVerification {
        String phone;
        String code;
    }

    /** What the file holds. */
    static final class Data {
        /** Access token → id of the pilot it was issued to. */
        Map<String, String> sessions = new HashMap<>();
        /** The token of the signed-in pilot, kept so the session survives a restart. */
        String currentToken;
        /** The app's public (not pilot) token. */
        String publicToken;
        /** Email of the last pilot who signed in, offered again by the sign-in dialog. */
        String lastEmail;
        Map<String, DalreRaPilot> pilots = new LinkedHashMap<>();
        /** Pilot id → the pilot's aircraft. */
        Map<String, List<DalreRaAircraft>> aircraft = new HashMap<>();
        List<DalreRaAircraftModel> aircraftModels = new ArrayList<>();
        /** Plan id → plan. */
        Map<String, DalreRaFlightPlan> flightPlans = new LinkedHashMap<>();
        /** Flight id → flight. */
        Map<String, FlightRecord> flights = new LinkedHashMap<>();
        List<AgreementRecord> agreements = new ArrayList<>();
        /** Pilot id → agreement id → accepted version. */
        Map<String, Map<String, String>> acceptances = new HashMap<>();
        /** Pilot id → the pending verification. */
        Map<String, PhoneVerification> phoneVerifications = new HashMap<>();
    }

    /** Dates as epoch milliseconds, so the file reads the same in every locale. */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getTime());
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new Date(in.nextLong());
        }
    }).create();

    private final File file;
    final Data data;

    private SdkStore(File file, Data data) {
        this.file = file;
        this.data = data;
    }

    static SdkStore open(Context context, AirspaceData seeds) {
        File file = new File(context.getFilesDir(), "dalrera_sdk_store.json");
        Data data = null;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                data = GSON.fromJson(reader, Data.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        SdkStore store = new SdkStore(file, data == null ? new Data() : data);
        if (store.data.agreements.isEmpty() && store.data.aircraftModels.isEmpty()) {
            for (AirspaceData.AgreementDef def : seeds.agreements) {
                AgreementRecord record = new AgreementRecord();
                record.authority = def.authority;
                record.agreement = new Agreement(def.id, def.version, def.text);
                store.data.agreements.add(record);
            }
            for (AirspaceData.ModelDef def : seeds.aircraftModels) {
                store.data.aircraftModels.add(new DalreRaAircraftModel(def.id, def.name,
                        new DalreRaAircraftManufacturer(def.manufacturerId, def.manufacturer)));
            }
            store.save();
        }
        return store;
    }

    synchronized void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /** A deep copy, so that what callers change never changes the store (and the other way). */
    static <T> T copy(T value, Class<T> type) {
        return value == null ? null : GSON.fromJson(GSON.toJson(value), type);
    }
}
