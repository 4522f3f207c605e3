/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.utmiss.UTMISSManager (the DJI SDK is a device SDK that
 * can't run here): uploads the simulated aircraft's flight data through the app's UTMISS library
 * (UtmissManager) as the SDK does.
 *  - startToUpload (needs a connected aircraft) inits the library (app id: the app's package name,
 *    key: the token key, licence: the db path) with the param's ids, gives it the network handler
 *    and subscribe handles and observes its upload status; while started, each AIRCRAFT_LOCATION
 *    the aircraft reports is pushed to it (latitude, longitude, altitude) on the topics it
 *    subscribed to. stopToUpload uninits it.
 *  - There is no UTMISS server here: the network handler answers a request 200 while the phone
 *    has a network, and does not send it otherwise.
 */
package dji.sdk.utmiss;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dji.utmisslib.UtmissManager;
import com.dji.utmisslib.callback.NetworkHandlerCallback;
import com.dji.utmisslib.callback.NetworkRequestCallback;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import dji.common.error.DJIError;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.KeyListener;
import dji.log.DJILog;
import dji.sdk.sdkmanager.DJISDKManager;

public class UTMISSManager {

    public interface Callback {
        void onUpdate(UTMISSFlightDataUploadStatus status);
    }

    private static final UTMISSManager INSTANCE = new UTMISSManager();

    private final Set<Long> topics = ConcurrentHashMap.newKeySet();
    private volatile Callback callback;
    private boolean started;
    private boolean observing;

    private final KeyListener locationListener = new KeyListener() {
        @Override
        public void onValueChange(Object oldValue, Object newValue) {
            if (newValue instanceof LocationCoordinate3D) {
                LocationCoordinate3D l = (LocationCoordinate3D) newValue;
                byte[] record = ByteBuffer.allocate(20).putDouble(l.getLatitude()).putDouble(l.getLongitude())
                        .putFloat(l.getAltitude()).array();
                for (long topic : topics) {
                    UtmissManager.getInstance().onPush((int) (topic >> 32), (int) topic, record, record.length);
                }
            }
        }
    };

    private final NetworkHandlerCallback network = new NetworkHandlerCallback() {
        @Override
        public boolean get(String url, HashMap<String, String> headers, NetworkRequestCallback callback,
                           int connectTimeout, int readTimeout) {
            return answer(callback);
        }

        @Override
        public boolean post(String url, HashMap<String, String> headers, byte[] body, int bodyLength,
                            NetworkRequestCallback callback, int connectTimeout, int readTimeout) {
            return answer(callback);
        }
    };

    public static UTMISSManager getInstance() {
        return INSTANCE;
    }

    public synchronized DJIError startToUpload(UTMISSParam param) {
        Context context = DJISDKManager.getInstance().getContext();
        if (started || DJISDKManager.getInstance().getProduct() == null) {
            return DJIError.COMMON_EXECUTION_FAILED;
        }
        UtmissManager utmiss = UtmissManager.getInstance();
        if (utmiss.init(context.getPackageName(), param.getTokenKey(), param.getDbPath()) != 0
                || utmiss.setManufactureAndUASId(param.getManufactureId(), param.getUasId()) != 0) {
            utmiss.unInit();
            return DJIError.COMMON_PARAM_INVALID;
        }
        utmiss.setNetworkHandler(network);
        if (!observing) {
            observing = true;
            utmiss.addUploadStatusObserver(status -> {
                Callback c = callback;
                if (c != null) {
                    c.onUpdate(UTMISSFlightDataUploadStatus.find(status.value()));
                }
            });
        }
        utmiss.listenOrderID(orderId -> DJILog.d("UTMISS", "order id " + orderId));
        utmiss.setSubscribeHandle((protocol, topic) -> topics.add((long) protocol << 32 | topic),
                (protocol, topic) -> topics.remove((long) protocol << 32 | topic));
        KeyManager.getInstance().addListener(FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION), locationListener);
        started = true;
        return null;
    }

    public synchronized void stopToUpload() {
        KeyManager.getInstance().removeListener(locationListener);
        UtmissManager.getInstance().unInit();
        started = false;
    }

    public void setUTMISSFlightDataUpdatedUploadStatusCallback(Callback callback) {
        this.callback = callback;
    }

    public UTMISSFlightDataUploadStatus getUploadStatus() {
        return UTMISSFlightDataUploadStatus.find(UtmissManager.getInstance().getUploadStatus().value());
    }

    private static boolean answer(NetworkRequestCallback callback) {
        Context context = DJISDKManager.getInstance().getContext();
        NetworkInfo info = context == null ? null
                : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        callback.result(true, 200, "", new HashMap<>());
        return true;
    }
}
