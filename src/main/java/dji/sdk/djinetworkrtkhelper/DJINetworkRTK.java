package dji.sdk.djinetworkrtkhelper;

import java.util.ArrayList;
import java.util.List;

import com.qx.wz.dj.rtcm.QxCoordSysRsp;

import app.looper.CoordSystem;
import app.looper.RtcmListener;
import app.looper.RtcmManager;
import app.looper.RtcmOption;
import app.looper.RtcmSnippet;

/**
 * The network-RTK service the DJI SDK drives: it starts, resets and stops the RTCM correction
 * service (RtcmManager) with the SDK's options, passes the rover's GGA sentences on, picks the
 * coordinate system, and hands correction data and status changes to the SDK's listener.
 */
public class DJINetworkRTK {

    /** Status after the service has read its coordinate systems. */
    private static final int GET_COORDINATE_SUCCESSFULLY = 1200;
    /** Status after the service has switched its coordinate system. */
    private static final int SET_COORDINATE_SUCCESSFULLY = 1202;

    private static DJINetworkRTK instance;

    private DJINetworkRTKListener listener;
    private List<CoordSystem> coordinateSystems = new ArrayList<>();
    private QxCoordSysRsp cachedCoordinateSysRsp;

    private final RtcmListener rtcmListener = new RtcmListener() {
        @Override
        public void onRtcmChanged(RtcmSnippet rtcmSnippet) {
            if (listener != null) {
                listener.onRtcmDatachanged(new DJIRtcmSnippet(rtcmSnippet.getBuffer(),
                        rtcmSnippet.getOffset(), rtcmSnippet.getCount()));
            }
        }

        @Override
        public void onStatusChanged(int status, String msg) {
            if (status == GET_COORDINATE_SUCCESSFULLY || status == SET_COORDINATE_SUCCESSFULLY) {
                cachedCoordinateSysRsp = RtcmManager.getInstance().getCoordinateSystem();
                if (cachedCoordinateSysRsp != null && cachedCoordinateSysRsp.getCoordSystems() != null) {
                    coordinateSystems = cachedCoordinateSysRsp.getCoordSystems();
                }
            }
            if (status == SET_COORDINATE_SUCCESSFULLY) {
                // The corrections restart in the new coordinate system.
                RtcmManager.getInstance().removeUpdates(null);
                RtcmManager.getInstance().requestUpdates(null);
            }
            if (listener != null) {
                listener.onStatusChanged(status, msg);
            }
        }
    };

    public static synchronized DJINetworkRTK getInstance() {
        if (instance == null) {
            instance = new DJINetworkRTK();
        }
        return instance;
    }

    /** Starts the service with these account and device options; data and status go to their listener. */
    public void init(DJIRTKOptions options) {
        RtcmOption option = translateOptions(options);
        RtcmManager.getInstance().init(option);
        RtcmManager.getInstance().setAuthRetryPolicy(2500, 10);
        RtcmManager.getInstance().requestUpdates(null);
    }

    /** Switches the running service to these account and device options. */
    public void reset(DJIRTKOptions options) {
        RtcmOption option = translateOptions(options);
        RtcmManager.getInstance().resetDsk(option);
        RtcmManager.getInstance().requestUpdates(null);
    }

    public void stop() {
        RtcmManager.getInstance().removeUpdates(rtcmListener);
        RtcmManager.getInstance().clearAuthRetryPolicy();
        RtcmManager.getInstance().close();
    }

    public void sendGga(String gga) {
        RtcmManager.getInstance().sendGga(gga);
    }

    /** Picks the service's coordinate system of this name; one the service does not offer is ignored. */
    public void setCoordinateSystem(DJIRTKCoordinateSystem coordinateSystem) {
        for (CoordSystem system : coordinateSystems) {
            if (system != null && coordinateSystem.name().equals(system.name)) {
                RtcmManager.getInstance().setCoordinateSystem(system.index);
                return;
            }
        }
    }

    /** The coordinate system the service uses, or UNKNOWN. */
    public DJIRTKCoordinateSystem getCoordinateSystem() {
        if (cachedCoordinateSysRsp == null) {
            cachedCoordinateSysRsp = RtcmManager.getInstance().getCoordinateSystem();
        }
        if (cachedCoordinateSysRsp != null && cachedCoordinateSysRsp.getCoordSystems() != null) {
            int current = cachedCoordinateSysRsp.getCurrentCoordSys();
            for (CoordSystem system : cachedCoordinateSysRsp.getCoordSystems()) {
                if (system != null && system.index == current) {
                    for (DJIRTKCoordinateSystem value : DJIRTKCoordinateSystem.values()) {
                        if (value.name().equals(system.name)) {
                            return value;
                        }
                    }
                }
            }
        }
        return DJIRTKCoordinateSystem.UNKNOWN;
    }

    private RtcmOption translateOptions(DJIRTKOptions options) {
        listener = options.getListener();
        return new RtcmOption.Builder()
                .setContext(options.getContext())
                .setDsk(options.getDsk())
                .setDss(options.getDss())
                .setDeviceId(options.getDeviceId())
                .setDeviceType(options.getDeviceType())
                .setListener(rtcmListener)
                .build();
    }
}
