/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.network.RTKNetworkServiceProvider (the DJI SDK is a
 * device SDK that can't run here): network RTK for the connected simulated aircraft, driving the
 * app's DJINetworkRTK as the SDK does and being its listener.
 *  - startNetworkService inits it (account: the app's package name; device: the aircraft's model)
 *    and completes when the engine has set the coordinate system (or failed to); once a second
 *    on the main thread it sends a GGA sentence built from the aircraft's AIRCRAFT_LOCATION and
 *    SATELLITE_COUNT values (none without a position);
 *  - RTCM data is checked (0xD3 preamble, length, CRC-24Q); a message 1005 gives the aircraft's RTK
 *    its base station: RTK_STATE is published with that position and FIXED_POINT;
 *  - channel state: CONNECTING when the engine has started, TRANSMITTING on data, DISABLED on stop,
 *    INVALID_REQUEST and RTCM_SET_COORDINATE_FAILURE on those engine statuses; told on each change;
 *  - setNetworkServiceCoordinateSystem completes likewise.
 */
package dji.sdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qx.wz.dj.sim.RtcmEngine;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import dji.common.error.DJIError;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.flightcontroller.rtk.CoordinateSystem;
import dji.common.flightcontroller.rtk.NetworkServiceChannelState;
import dji.common.flightcontroller.rtk.NetworkServiceState;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseProduct;
import dji.sdk.djinetworkrtkhelper.DJINetworkRTK;
import dji.sdk.djinetworkrtkhelper.DJINetworkRTKListener;
import dji.sdk.djinetworkrtkhelper.DJIRTKCoordinateSystem;
import dji.sdk.djinetworkrtkhelper.DJIRTKOptions;
import dji.sdk.djinetworkrtkhelper.DJIRtcmSnippet;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Runs network RTK as a singleton that is also its engine's listener. startNetworkService inits
 * DJINetworkRTK from the app context and the connected product. It then posts a main-looper task
 * that, each second while on, sends a GGA sentence built from the KeyManager location and
 * satellite count. It also requests the coordinate system and keeps the completion callback until
 * the engine reports COORDINATE_SET or COORDINATE_FAILED. Incoming RTCM frames are used only when
 * they have the 0xD3 preamble, a length field matching the buffer and a matching CRC. A 1005
 * frame's X, Y and Z are turned iteratively into latitude and longitude and published as
 * RTK_STATE. Channel-state callbacks fire only on a change of state.
 */
public class RTKNetworkServiceProvider implements DJINetworkRTKListener {

    private static final double E2 = (2 - 1 / 298.257223563) / 298.257223563;
    private static RTKNetworkServiceProvider instance;

    private final List<NetworkServiceState.Callback> callbacks = new CopyOnWriteArrayList<>();
    private Handler handler;
    private volatile boolean on;
    private NetworkServiceChannelState channelState = NetworkServiceChannelState.DISABLED;
    private CommonCallbacks.CompletionCallback pendingCoordinateSystem;

    private final Runnable sendGga = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            String gga = gga();
            if (gga != null) {
                DJINetworkRTK.getInstance().sendGga(gga);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized RTKNetworkServiceProvider getInstance() {
        if (instance == null) {
            instance = new RTKNetworkServiceProvider();
        }
        return instance;
    }

    public void startNetworkService(CoordinateSystem system, CommonCallbacks.CompletionCallback callback) {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        if (product == null) {
            callback.onResult(DJIError.COMMON_DISCONNECTED);
            return;
        }
        Context context = DJISDKManager.getInstance().getContext();
        DJINetworkRTK rtk = DJINetworkRTK.getInstance();
        rtk.init(new DJIRTKOptions.Builder().context(context).dsk(context.getPackageName())
                .dss(context.getPackageName()).deviceType(product.getModel().getDisplayName())
                .deviceId(product.getModel().name()).listener(this).build());
        on = true;
        handler = new Handler(Looper.getMainLooper());
        handler.post(sendGga);
        setNetworkServiceCoordinateSystem(system, callback);
    }

    public void stopNetworkService(CommonCallbacks.CompletionCallback callback) {
        on = false;
        DJINetworkRTK.getInstance().stop();
        state(NetworkServiceChannelState.DISABLED);
        callback.onResult(null);
    }

    public void addNetworkServiceStateCallback(NetworkServiceState.Callback callback) {
        callbacks.add(callback);
    }

    public void setNetworkServiceCoordinateSystem(CoordinateSystem system, CommonCallbacks.CompletionCallback callback) {
        pendingCoordinateSystem = callback;
        DJINetworkRTK.getInstance().setCoordinateSystem(DJIRTKCoordinateSystem.find(system.value()));
    }

    public void getNetworkServiceCoordinateSystem(CommonCallbacks.CompletionCallbackWith<CoordinateSystem> callback) {
        callback.onSuccess(CoordinateSystem.find(DJINetworkRTK.getInstance().getCoordinateSystem().value()));
    }

    @Override
    public void onRtcmDatachanged(DJIRtcmSnippet snippet) {
        byte[] b = Arrays.copyOfRange(snippet.getBuffer(), snippet.getOffset(), snippet.getOffset() + snippet.getCount());
        if (b.length < 6 || (b[0] & 0xFF) != 0xD3 || ((b[1] & 3) << 8 | b[2] & 0xFF) + 6 != b.length
                || RtcmEngine.crc24q(b, b.length - 3) != bits(b, (b.length - 3) * 8, 24)) {
            return;
        }
        state(NetworkServiceChannelState.TRANSMITTING);
        if (bits(b, 24, 12) == 1005) {
            double x = signed38(bits(b, 58, 38)), y = signed38(bits(b, 98, 38)), z = signed38(bits(b, 138, 38));
            double p = Math.hypot(x, y), lat = Math.atan2(z, p * (1 - E2));
            for (int i = 0; i < 5; i++) {
                double sin = Math.sin(lat);
                lat = Math.atan2(z + E2 * 6378137 / Math.sqrt(1 - E2 * sin * sin) * sin, p);
            }
            RTKState rtk = new RTKState();
            rtk.setBaseStationLocation(new LocationCoordinate2D(Math.toDegrees(lat), Math.toDegrees(Math.atan2(y, x))));
            rtk.setPositioningSolution(PositioningSolution.FIXED_POINT);
            KeyManager.getInstance().updateValue(FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE), rtk);
        }
    }

    @Override
    public void onStatusChanged(int status, String msg) {
        if (status == RtcmEngine.STARTED) {
            state(NetworkServiceChannelState.CONNECTING);
        } else if (status == RtcmEngine.GGA_INVALID) {
            state(NetworkServiceChannelState.INVALID_REQUEST);
        } else if (status == RtcmEngine.COORDINATE_SET || status == RtcmEngine.COORDINATE_FAILED) {
            if (status == RtcmEngine.COORDINATE_FAILED) {
                state(NetworkServiceChannelState.RTCM_SET_COORDINATE_FAILURE);
            }
            CommonCallbacks.CompletionCallback callback = pendingCoordinateSystem;
            pendingCoordinateSystem = null;
            if (callback != null) {
                callback.onResult(status == RtcmEngine.COORDINATE_SET ? null : DJIError.COMMON_EXECUTION_FAILED);
            }
        }
    }

    private void state(NetworkServiceChannelState state) {
        if (state != channelState) {
            channelState = state;
            for (NetworkServiceState.Callback callback : callbacks) {
                callback.onNetworkServiceStateUpdate(new NetworkServiceState(state));
            }
        }
    }

    private static String gga() {
        Object location = KeyManager.getInstance().getValue(FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION));
        Object satellites = KeyManager.getInstance().getValue(FlightControllerKey.create(FlightControllerKey.SATELLITE_COUNT));
        if (!(location instanceof LocationCoordinate3D) || Double.isNaN(((LocationCoordinate3D) location).getLatitude())) {
            return null;
        }
        LocationCoordinate3D l = (LocationCoordinate3D) location;
        double lat = Math.abs(l.getLatitude()), lon = Math.abs(l.getLongitude());
        long seconds = System.currentTimeMillis() / 1000 % 86400;
        String body = String.format(Locale.US, "GPGGA,%02d%02d%02d.00,%02d%08.5f,%s,%03d%08.5f,%s,1,%02d,1.0,%.2f,M,0.0,M,,",
                seconds / 3600, seconds / 60 % 60, seconds % 60, (int) lat, (lat % 1) * 60, l.getLatitude() < 0 ? "S" : "N",
                (int) lon, (lon % 1) * 60, l.getLongitude() < 0 ? "W" : "E",
                satellites instanceof Integer ? satellites : 0, l.getAltitude());
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return String.format(Locale.US, "$%s*%02X", body, sum);
    }

    private static long bits(byte[] b, int pos, int length) {
        long value = 0;
        for (int i = 0; i < length; i++, pos++) {
            value = value << 1 | (b[pos >> 3] >> (7 - (pos & 7)) & 1);
        }
        return value;
    }

    private static double signed38(long value) {
        return (value << 26 >> 26) / 1e4;
    }
}
