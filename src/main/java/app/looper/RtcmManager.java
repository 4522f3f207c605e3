/*
 * Public entry point for the RTCM correction service: a lazily created singleton that owns one
 * handler thread and turns each public call into a numbered message on it. The thread's callback
 * creates an RtcmService on an init message if none exists, forwards every message to that
 * service's handler on the same looper, and on close drops the service and clears pending
 * messages. The lock guards the service field, which the handler thread writes and
 * getCoordinateSystem reads from the caller's thread. An init must be processed before other
 * requests, or they are dropped with a printed stack trace.
 */
package app.looper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qx.wz.dj.rtcm.QxCoordSysRsp;

/**
 * RTCM 差分业务管理类
 */

public final class RtcmManager {
    private static volatile RtcmManager instance;
    private Handler handler;
    private Object lock = new Object();
    private Looper looper;
    private RtcmService rtcmService;

    private final Handler.Callback callback = new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                synchronized (lock) {
                    if (rtcmService == null) {
                        rtcmService = new RtcmService(looper);
                    }
                }
            }
            // Forwarding reposts rather than calling the service directly, so the service handles
            // each request in a later pass of the same looper.
            dispatchToService(msg.what, msg.obj);
            if (msg.what == 4) {
                synchronized (lock) {
                    rtcmService = null;
                }
                // Removes only messages aimed at this manager handler; the close message already
                // forwarded to the service handler still runs and releases the service.
                handler.removeCallbacksAndMessages(null);
            }
            return false;
        }
    };

    private RtcmManager() {
        HandlerThread thread = new HandlerThread("qx-rtcm");
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new Handler(this.looper, callback);
        Log.info("QxRtcmManger", "structure");
    }

    public static RtcmManager getInstance() {
        if (instance == null) {
            synchronized (RtcmManager.class) {
                // The volatile field plus a second null check under the class lock ensure that
                // concurrent first calls build only one manager and one thread.
                if (instance == null) {
                    instance = new RtcmManager();
                }
            }
        }
        return instance;
    }

    private RtcmService getService() {
        RtcmService rtcmService;
        synchronized (this.lock) {
            rtcmService = this.rtcmService;
        }
        return rtcmService;
    }

    private void dispatchToService(int what, Object obj) {

        RtcmService rtcmService = getService();
        if (rtcmService != null) {
            rtcmService.sendToHandler(what, obj);
        } else {
            new RuntimeException("must call init function first").printStackTrace();
        }
    }

    public void init(RtcmOption option) {
        if (option == null) {
            new NullPointerException("option is null").printStackTrace();
            return;
        }
        Log.info("QxRtcmManger", "init option:" + option.toString());
        sendMessage(1, option);
    }

    public void requestUpdates(RtcmListener rTCMListener) {
        requestUpdatesWithLooper(rTCMListener, null);
    }

    public void requestUpdatesWithLooper(RtcmListener rTCMListener, Looper looper) {
        Log.info("QxRtcmManger", "requestUpdates");
        // The dispatcher is built on the caller's thread. A null listener still sends a message,
        // which the service treats as a start request that registers nothing.
        sendMessage(2, rTCMListener != null ? new RtcmDispatcher(rTCMListener, LooperUtils.orMainLooper(looper)) : null);
    }

    public void removeUpdates(RtcmListener rTCMListener) {
        Log.info("QxRtcmManger", "removeUpdates");
        // Sends the listener itself, which the service uses as the key to remove; in the started
        // state a null listener clears every registered listener.
        sendMessage(3, rTCMListener);
    }

    public void sendGga(String gga) {
        if (gga == null) {
            new NullPointerException("gga is null").printStackTrace();
            return;
        }
        sendMessage(5, gga);
    }

    public void setCoordinateSystem(int sys) {
        Log.info("QxRtcmManger", "setCoordinateSystem:" + sys);
        sendMessage(10, Integer.valueOf(sys));
    }

    /**
     * Runs synchronously on the caller's thread instead of through the queue, and returns null
     * before init or after close.
     */
    public QxCoordSysRsp getCoordinateSystem() {
        QxCoordSysRsp sys = null;
        RtcmService rtcmService = getService();
        if (rtcmService != null) {
            sys = rtcmService.getCoordinateSystem2();
        }
        Log.info("QxRtcmManger", "getCoordinateSystem");
        return sys;
    }

    public void clearAuthRetryPolicy() {
        Log.info("QxRtcmManger", "clearAuthRetryPolicy");
        sendMessage(17, null);
    }

    public void setAuthRetryPolicy(int count, int interval) {
        Log.info("QxRtcmManger", "setAuthRetryPolicy, count:" + count + ", interval:" + interval);
        RetryPolicy retry = new RetryPolicy();
        retry.count = (count);
        retry.interval = (interval);
        sendMessage(16, retry);
    }

    public void resetDsk(RtcmOption option) {
        if (option == null) {
            new NullPointerException("option is null").printStackTrace();
            return;
        }
        Log.info("QxRtcmManger", "resetDsk option:" + option.toString());
        sendMessage(12, option);
    }

    private void sendMessage(int what, Object obj) {
        // Removes pending messages of the same kind, so only the latest request of each kind
        // survives, except listener registrations and removals, which are all kept. For example,
        // two sendGga calls made before the thread runs deliver only the second.
        if (what != 2 && what != 3) {
            this.handler.removeMessages(what);
        }
        Message.obtain(this.handler, what, obj).sendToTarget();
    }

    public void close() {
        Log.info("QxRtcmManger", "close");
        sendMessage(4, null);
    }
}
