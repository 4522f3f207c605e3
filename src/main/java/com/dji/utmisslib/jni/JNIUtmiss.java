/*
 * Declares the native entry points of the utmiss_jni library as static methods, which
 * UtmissManager wraps. Status results come back as raw integers, and callbacks are passed as Java
 * interface objects. The static block loads the library when the class is first initialized,
 * before any native method can run.
 */
package com.dji.utmisslib.jni;

import com.dji.utmisslib.callback.JNISubscribeCallback;
import com.dji.utmisslib.callback.JNIUploadStatusCallback;
import com.dji.utmisslib.callback.NetworkHandlerCallback;

public final class JNIUtmiss implements JNIProguardKeepTag {
    public static native int native_InitUtmissUpload(String appId, String appKey, String appLicense);

    public static native void native_UninitUtmissUpload();

    //设置无人机制造商信息
    public static native int native_SetManufactureAndUASId(String manufactureId, String uasId);

    public static native int native_SetSerialNumber(String serialNumber);

    public static native void native_SetNetworkHandler(NetworkHandlerCallback callBak);

    public static native void native_ListenUploadStatus(JNIUploadStatusCallback callBak);

    public static native int native_SetSubscribeHandle(JNISubscribeCallback onSubscribe, JNISubscribeCallback onUnSubscribe);

    /**
     * Returns a raw code that UtmissManager maps with UploadStatus.find.
     */
    public static native int native_GetUploadStatus();

    public static native void native_OnPush(int protocol, int topic, byte[] payload, int payloadLength);

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError on
        // first use.
        System.loadLibrary("utmiss_jni");
    }
}
