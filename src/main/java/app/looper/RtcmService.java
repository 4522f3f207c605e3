/*
 * Runs the RTCM session on the looper it is given, delegating the work to the Ndk singleton and
 * fanning its results out to registered dispatchers. Requests from RtcmManager and callbacks
 * arrive as numbered messages, and the callback switch routes each code to one handler method, so
 * handlers run one at a time on that looper. A state field tracks the life cycle: 0 at first, 1
 * after init2, 2 once a listener request starts Ndk, 3 when the last listener is removed and Ndk
 * stops, and 4 after release. The listener callbacks it implements repost to its own handler, and
 * each dispatcher then reposts to its listener's looper.
 */
package app.looper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qx.wz.dj.rtcm.Ndk;
import com.qx.wz.dj.rtcm.QxCoordSysRsp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 由它与 Ndk 打交道，消息在自己的 Looper 上处理。
 */
class RtcmService implements RtcmListener, StatusListener, BatchListener, NdkDataListener, NdkStateListener, NdkEventListener {
    private static final String TAG = "RtcmServiceManager";
    private Handler handler;
    private RtcmOption option;
    private Map<BatchListener, BatchDispatcher> batchListeners;
    private Map<RtcmListener, RtcmDispatcher> rtcmListeners;
    /**
     * Starts at 0, so addListener rejects requests until init2 has run.
     */
    private int state;
    private Map<StatusListener, StatusDispatcher> statusListeners;

    private final Handler.Callback callback = new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            // Any throwable from a handler is logged and swallowed so one bad message does not end
            // the looper thread; an obj of the wrong type surfaces here as a ClassCastException.
            try {
                switch (msg.what) {
                    case 1:
                        init2((RtcmOption) msg.obj);
                        break;
                    case 2:
                        addListener(msg.obj);
                        break;
                    case 3:
                        removeListener(msg.obj);
                        break;
                    case 4:
                        release();
                        break;
                    case 5:
                        sendGga2((String) msg.obj);
                        break;
                    case 6:
                        Log.info(TAG, "Active account is not supported!");
                        break;
                    case 7:
                        String str = LooperUtils.asString(msg.obj);
                        int i = msg.arg1;
                        dispatchStatusToRtcmListeners(i, str);
                        break;
                    case 8:
                        dispatchRtcmData((RtcmSnippet) msg.obj);
                        break;
                    case 9:
                        String str2 = LooperUtils.asString(msg.obj);
                        int i2 = msg.arg1;
                        dispatchStatusToStatusListeners(i2, str2);
                        break;
                    case 10:
                        int intValue = (Integer) msg.obj;
                        Ndk.getInstance().setCoordinateSystem(intValue);
                        break;
                    case 11:
                        onReset();
                        break;
                    case 12:
                        applyOption((RtcmOption) msg.obj);
                        break;
                    case 13:
                        registerBatchListener((BatchDispatcher) msg.obj);
                        break;
                    case 14:
                        Ndk.getInstance().resume();
                        break;
                    case 15:
                        dispatchBatch((List) msg.obj);
                        break;
                    case 16:
                        RetryPolicy retryPolicy = (RetryPolicy) msg.obj;
                        Ndk.getInstance().authRetrySet(retryPolicy.count, retryPolicy.interval);
                        break;
                    case 17:
                        Ndk.getInstance().authRetryClear();
                        break;
                }
            } catch (Throwable th) {
                Log.error(th, TAG, "crash");
                th.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Reposts to the service looper, where code 15 sends the list to each batch dispatcher.
     */
    public void onBatchReceived(List<Object> list) {
        Message.obtain(this.handler, 15, list).sendToTarget();
    }

    private void onReset() {
    }

    public void release() {
        // Repeat calls do nothing once state is 4. From any state but 3, removeListener(null) runs
        // first, and it stops Ndk only in state 2.
        if (this.state != 4) {
            if (this.state != 3) {
                removeListener(null);
            }
            this.state = 4;
            this.rtcmListeners.clear();
            this.statusListeners.clear();
            this.batchListeners.clear();
            this.option = null;
            Ndk.getInstance().cleanup();
        }
    }

    private void registerBatchListener(BatchDispatcher batchDispatcher) {
        // Puts only while the map holds 20 or fewer entries, so it can reach 21; after that, even
        // a listener already present is not updated.
        if (this.batchListeners.size() <= 20) {
            this.batchListeners.put(batchDispatcher.getListener(), batchDispatcher);
            Ndk.getInstance().planQuery();
        }
    }

    /**
     * True when Ndk reports no load error. init2 configures and initialises Ndk only in that case,
     * and reportInitStatus reports the error otherwise.
     */
    private boolean isNdkUnconfigured() {
        return Ndk.getInstance().getLoadError() == null;
    }

    public void init2(RtcmOption option) {
        // A second init is refused only while state is exactly 1; after start, stop or release,
        // init2 runs again and sets state back to 1.
        if (this.state == 1) {
            new RuntimeException("already inited").printStackTrace();
            return;
        }
        state = 1;
        if (isNdkUnconfigured()) {
            applyOption(option);
            Ndk.getInstance().init(false);
        }
    }

    /**
     * Stores the option and passes its four values to Ndk; code 12 (resetDsk) reaches this without
     * init2 or a state check.
     */
    private void applyOption(RtcmOption option) {
        this.option = option;

        Ndk.getInstance().settingConifg(option.getDsk(), option.getDss(),
                option.getDeviceId(), option.getDeviceType());
    }

    public void sendToHandler(int what, Object obj) {

        Message.obtain(this.handler, what, obj).sendToTarget();
    }

    /**
     * Acts only in states 1 to 3. Registers the dispatcher when obj is one, then starts Ndk
     * whenever it moves from state 1 or 3 to 2. A request with no listener still starts it, and
     * later requests in state 2 only register.
     */
    public void addListener(Object obj) {
        RtcmDispatcher rtcmDispatcher = null;
        if (this.state < 1 || this.state > 3) {
            new RuntimeException("requestUpdates fail, must call init function first").printStackTrace();
            return;
        }
        if (obj instanceof RtcmDispatcher) {
            rtcmDispatcher = (RtcmDispatcher) obj;
        }
        // Same 21-entry limit as registerBatchListener; keys are listeners, so a second request
        // for the same listener replaces its dispatcher.
        if (rtcmDispatcher != null && this.rtcmListeners.size() <= 20) {
            this.rtcmListeners.put(rtcmDispatcher.getListener(), rtcmDispatcher);
        }
        Log.info(TAG, "mRtcmListenerMap size:" + this.rtcmListeners.size());
        if (this.state == 2) {
            return;
        }
        this.state = 2;

        onReset();

        reportInitStatus();

        Ndk.getInstance().start();
    }

    private void reportInitStatus() {
        // Reports the Ndk load error to RTCM listeners as status -1 through onStatusChanged, so it
        // arrives as a later message.
        if (!isNdkUnconfigured()) {
            onStatusChanged(-1, Ndk.getInstance().getLoadError());
        }
    }

    /**
     * GGA text reaches Ndk only while started; in any other state it is dropped.
     */
    public void sendGga2(String gga) {
        if (this.state == 2) {
            Ndk.getInstance().sendGga(gga);
        }
    }

    /**
     * Acts only in state 2. A listener removes its own entry, and the call returns early if that
     * listener was not registered; anything else, including null, clears all entries. When no
     * listener remains, state becomes 3 and Ndk stops.
     */
    public void removeListener(Object obj) {
        if (this.state == 2) {
            if (obj instanceof RtcmListener) {
                if (this.rtcmListeners.remove((RtcmListener) obj) == null) {
                    return;
                }
            } else {
                this.rtcmListeners.clear();
            }
            if (this.rtcmListeners.size() == 0) {
                this.state = 3;
                Ndk.getInstance().stop();
            }
        }
    }

    QxCoordSysRsp getCoordinateSystem2() {
        return Ndk.getInstance().getCoordinateSystem();
    }

    /**
     * Registers this object with Ndk as its data, event and state listener.
     */
    RtcmService(Looper looper) {
        this.handler = new Handler(looper, callback);

        this.rtcmListeners = new HashMap<>();
        this.statusListeners = new HashMap<>();
        this.batchListeners = new HashMap<>();
        Ndk.getInstance().setDataListener(this);
        Ndk.getInstance().setEventListener(this);
        Ndk.getInstance().setStateListener(this);
    }

    /**
     * Each of these three callbacks reposts its arguments to the service handler, as codes 7, 9
     * and 8, so dispatch happens on the service looper.
     */
    public void onStatusChanged(int status, String msg) {
        Message.obtain(this.handler, 7, status, 0, msg).sendToTarget();
    }

    public void onStatus(int status, String msg) {
        Message.obtain(this.handler, 9, status, 0, msg).sendToTarget();
    }

    public void onRtcmChanged(RtcmSnippet rtcmSnippet) {
        Message.obtain(this.handler, 8, rtcmSnippet).sendToTarget();
    }

    private void dispatchBatch(List<Object> list) {
        for (Map.Entry<BatchListener, BatchDispatcher> entry : this.batchListeners.entrySet()) {
            entry.getValue().sendData(list);
        }
    }

    public void dispatchStatusToStatusListeners(int status, String msg) {
        for (Map.Entry<StatusListener, StatusDispatcher> value : this.statusListeners.entrySet()) {
            value.getValue().sendStatus(status, msg);
        }
    }

    /**
     * The option's listener, if any, gets each snippet before the registered dispatchers. Every
     * dispatcher then reposts to its own looper, so the same snippet object reaches all listeners.
     */
    private void dispatchRtcmData(RtcmSnippet rtcmSnippet) {
        if (!(this.option == null || this.option.getListener() == null)) {
            this.option.getListener().sendData(rtcmSnippet);
        }
        for (Map.Entry<RtcmListener, RtcmDispatcher> value : this.rtcmListeners.entrySet()) {
            value.getValue().sendData(rtcmSnippet);
        }
    }

    /**
     * Same order as dispatchRtcmData: the option's listener first, then each registered one.
     */
    void dispatchStatusToRtcmListeners(int status, String msg) {
        if (!(this.option == null || this.option.getListener() == null)) {
            this.option.getListener().sendStatus(status, msg);
        }
        for (Map.Entry<RtcmListener, RtcmDispatcher> value : this.rtcmListeners.entrySet()) {
            value.getValue().sendStatus(status, msg);
        }
    }

}
