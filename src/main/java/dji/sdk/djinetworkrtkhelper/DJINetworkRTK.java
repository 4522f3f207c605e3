package dji.sdk.djinetworkrtkhelper;

import com.qx.wz.dj.rtcm.QxCoordSysRsp;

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

    private static DJINetworkRTK instance;

    private DJINetworkRTKListener listener;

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
        RtcmManager.getInstance().init(translateOptions(options));
        RtcmManager.getInstance().requestUpdates(rtcmListener);
    }

    /** Switches the running service to these account and device options. */
    public void reset(DJIRTKOptions options) {
        RtcmManager.getInstance().resetDsk(translateOptions(options));
    }

    public void stop() {
        RtcmManager.getInstance().removeUpdates(rtcmListener);
        RtcmManager.getInstance().close();
    }

    public void sendGga(String gga) {
        RtcmManager.getInstance().sendGga(gga);
    }

    public void setCoordinateSystem(DJIRTKCoordinateSystem coordinateSystem) {
        RtcmManager.getInstance().setCoordinateSystem(coordinateSystem.value());
    }

    /** The coordinate system the service uses, or UNKNOWN when it is not running. */
    public DJIRTKCoordinateSystem getCoordinateSystem() {
        QxCoordSysRsp rsp = RtcmManager.getInstance().getCoordinateSystem();
        return rsp == null ? DJIRTKCoordinateSystem.UNKNOWN : DJIRTKCoordinateSystem.find(rsp.getCurrentCoordSys());
    }

    private RtcmOption translateOptions(DJIRTKOptions options) {
        listener = options.getListener();
        return new RtcmOption.Builder()
                .setContext(options.getContext())
                .setDsk(options.getDsk())
                .setDss(options.getDss())
                .setDeviceId(options.getDeviceId())
                .setDeviceType(options.getDeviceType())
                .build();
    }
}
