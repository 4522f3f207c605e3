/*
 * Bridges Java to two native libraries through JNI. The static initializer loads them and stores
 * any failure in loadError instead of throwing. Every instance gets its three listener fields from
 * plain setters. getInstance lazily creates one shared instance, though the public constructor
 * still allows others.
 */
package com.qx.wz.dj.rtcm;

import android.util.Log;

import app.looper.NdkDataListener;
import app.looper.NdkEventListener;
import app.looper.NdkStateListener;

public class Ndk {
    /**
     * Null once both libraries have loaded, otherwise the toString of the Throwable that stopped
     * loading.
     */
    public static String loadError;
    public NdkEventListener eventListener;
    public NdkDataListener dataListener;
    public NdkStateListener stateListener;
    public static volatile Ndk instance;




    public Ndk() {
        // objInit is native, so constructing an instance after a failed library load throws
        // UnsatisfiedLinkError here.
        objInit();
    }

    /**
     * Double-checked locking on a volatile field, so another thread only sees the reference
     * after construction finishes.
     */
    public static Ndk getInstance() {
        if (instance == null) {
            synchronized (Ndk.class) {
                if (instance == null) {
                    instance = new Ndk();
                }
            }
        }
        return instance;
    }

    public String getLoadError() {
        return loadError;
    }

    public void setDataListener(NdkDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setStateListener(NdkStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setEventListener(NdkEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public native void settingConifg(String sn, String appid, String appkey, String base_url);

    public native void sendGga(String gga);

    public native void planQuery();

    public native void setCoordinateSystem(int index);

    public native QxCoordSysRsp getCoordinateSystem();

    public native int  authRetrySet(int interval, int maxCount);

    public native int  authRetryClear();

    public native void stop();

    public native void init(boolean debug);

    public native void start();

    public native void resume();

    public native void cleanup();

    public native void objInit();

    static {
        try {
            // Order matters: rtcm is loaded before artcm_jni, and if it fails the second load is
            // never attempted.
            System.loadLibrary("rtcm");
            System.loadLibrary("artcm_jni");
            loadError = null;
        } catch (Throwable e) {
            loadError = e.toString();
            Log.e("ndk", "artcm_jni.so is not exist,or loadLibrary fail! \n" + e.getMessage());
        }
    }
}
