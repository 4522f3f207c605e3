/*
 * Robolectric tests of DJI network RTK and of the UTMISS flight data upload for an aircraft
 * registered through DJISDKManager. Before each test, the app is registered, the aircraft is given
 * a location, and a callback appends every channel state the RTK provider reports to states.
 * Completion callbacks append their DJIError, or null on success, to results. The RTK tests end
 * with stop(), which requires the DISABLED state and then waits for the coordinate system to
 * return to UNKNOWN.
 */
package com.dalrera.dalrera.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import dji.common.error.DJIError;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.flightcontroller.rtk.CoordinateSystem;
import dji.common.flightcontroller.rtk.NetworkServiceChannelState;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.sdk.network.RTKNetworkServiceProvider;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.utmiss.UTMISSFlightDataUploadStatus;
import dji.sdk.utmiss.UTMISSManager;
import dji.sdk.utmiss.UTMISSParam;

/** Network RTK and UTMISS upload, as the DJI SDK drives them for the connected aircraft. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRtkTest {

    private final RTKNetworkServiceProvider rtk = RTKNetworkServiceProvider.getInstance();
    /**
     * A new list for each test, because JUnit creates a new test instance per test.
     */
    private final List<NetworkServiceChannelState> states = new ArrayList<>();
    private final List<DJIError> results = new ArrayList<>();

    @Before
    public void connectAircraft() {
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        shadowOf(Looper.getMainLooper()).idle();
        setLocation(47.6205, -122.3493, 30f);
        // The callback is registered on the provider singleton, and it records only the channel
        // state of each update.
        rtk.addNetworkServiceStateCallback(state -> states.add(state.getChannelState()));
    }

    @Test
    public void networkRtkOnGivesTheAircraftCorrectionsFromAStationAtItsPosition() {
        rtk.startNetworkService(CoordinateSystem.WGS84, results::add);
        // The states must be exactly CONNECTING followed by TRANSMITTING. The base station must
        // report a fixed solution at the location set in @Before.
        waitFor(() -> states.contains(NetworkServiceChannelState.TRANSMITTING));
        assertEquals(Arrays.asList(NetworkServiceChannelState.CONNECTING, NetworkServiceChannelState.TRANSMITTING), states);
        RTKState state = (RTKState) KeyManager.getInstance().getValue(FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE));
        assertEquals(PositioningSolution.FIXED_POINT, state.getPositioningSolution());
        assertEquals(47.6205, state.getBaseStationLocation().getLatitude(), 1e-6);
        assertEquals(-122.3493, state.getBaseStationLocation().getLongitude(), 1e-6);
        stop();
    }

    @Test
    public void coordinateSystemChangeRoundTrips() {
        rtk.startNetworkService(CoordinateSystem.WGS84, results::add);
        // Waiting for each result count makes the coordinate system change start only after the
        // start call has completed. Two null results mean both calls succeeded.
        waitFor(() -> results.size() == 1);
        rtk.setNetworkServiceCoordinateSystem(CoordinateSystem.CGCS2000, results::add);
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList(null, null), results);
        assertEquals(CoordinateSystem.CGCS2000, coordinateSystem());
        stop();
    }

    @Test
    public void utmissPushOfTheAircraftPositionReportsUploading() {
        Application app = RuntimeEnvironment.getApplication();
        UTMISSManager utmiss = UTMISSManager.getInstance();
        List<UTMISSFlightDataUploadStatus> statuses = new ArrayList<>();
        utmiss.setUTMISSFlightDataUpdatedUploadStatusCallback(statuses::add);
        // A null return from startToUpload means the start reported no error.
        assertNull(utmiss.startToUpload(new UTMISSParam(app.getDatabasePath("utmiss").getPath(), "token", "DJI", "1581F4XFC2")));
        // The position update is expected to report UPLOADING once, already by the time the next
        // line runs, without any waiting.
        setLocation(47.6206, -122.3493, 31f);
        assertEquals(Collections.singletonList(UTMISSFlightDataUploadStatus.UPLOADING), statuses);
        assertEquals(UTMISSFlightDataUploadStatus.UPLOADING, utmiss.getUploadStatus());
        // Stopping must bring the status back to IDLE.
        utmiss.stopToUpload();
        assertEquals(UTMISSFlightDataUploadStatus.IDLE, utmiss.getUploadStatus());
    }

    private void stop() {
        rtk.stopNetworkService(results::add);
        // DISABLED must already be the last state when stopNetworkService returns. The coordinate
        // system may only reach UNKNOWN later, so that is polled.
        assertEquals(NetworkServiceChannelState.DISABLED, states.get(states.size() - 1));
        waitFor(() -> coordinateSystem() == CoordinateSystem.UNKNOWN);
    }

    private CoordinateSystem coordinateSystem() {
        // A one-element array holds the value, because the anonymous callback cannot assign a
        // local variable. The result stays null when onSuccess has not run by the time the method
        // returns.
        CoordinateSystem[] system = new CoordinateSystem[1];
        rtk.getNetworkServiceCoordinateSystem(new dji.common.util.CommonCallbacks.CompletionCallbackWith<CoordinateSystem>() {
            @Override
            public void onSuccess(CoordinateSystem value) {
                system[0] = value;
            }

            @Override
            public void onFailure(DJIError error) {
            }
        });
        return system[0];
    }

    private static void setLocation(double latitude, double longitude, float altitude) {
        // Aircraft positions are fed through the AIRCRAFT_LOCATION key.
        KeyManager.getInstance().updateValue(FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION),
                new LocationCoordinate3D(latitude, longitude, altitude));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls up to 500 times, about 5 s. Each round sleeps 10 ms and then runs the main looper
        // tasks that are due, without moving its clock.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // BooleanSupplier cannot throw checked exceptions, so an interrupt is turned into
                // an AssertionError.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
