/*
 * Process-wide singleton that forwards calls to the static native methods in JNIUtmiss. Calls
 * cover init and unInit, setting serial and manufacturer IDs, installing a network handler,
 * registering subscribe handlers and passing pushed messages in. Native integer upload states are
 * mapped to UploadStatus through find before callers see them. It keeps the last network handler
 * so it can be read back, and a list of upload-status observers that a native listener fans out
 * to.
 */
package com.dji.utmisslib;

import com.dji.utmisslib.callback.NetworkHandlerCallback;
import com.dji.utmisslib.common.CallBack;
import com.dji.utmisslib.common.CallBack2;
import com.dji.utmisslib.jni.JNIUtmiss;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UtmissManager {
    /**
     * Volatile so the double-checked locking below publishes a fully constructed instance to other
     * threads.
     */
    private static volatile UtmissManager sInstance;

    public static UtmissManager getInstance(){
        if (sInstance == null) {
            synchronized (UtmissManager.class) {
                // Checked again inside the lock, so two threads that both passed the first check
                // create only one instance.
                if (sInstance == null){
                    sInstance = new UtmissManager();
                }
            }
        }
        return sInstance;
    }

    // 初始化
    public int init(String appId, String appKey, String appLicense){
       return JNIUtmiss.native_InitUtmissUpload(appId, appKey, appLicense);
    }

    // 反初始化
    public void unInit(){
        JNIUtmiss.native_UninitUtmissUpload();
    }

    // 设置序列号
    public int setSerialNumber(String serialNumber){
        return JNIUtmiss.native_SetSerialNumber(serialNumber);
    }

    // 设置制造商ID及序列号
    public int setManufactureAndUASId(String manufactureId, String serialNumber){
        return JNIUtmiss.native_SetManufactureAndUASId(manufactureId, serialNumber);
    }

    private NetworkHandlerCallback mNetworkHandler = null;
    // 设置网络处理回调
    public void setNetworkHandler(NetworkHandlerCallback networkHandler){
        // Stored as well as handed to native code, so getNetworkHandler can return it.
        mNetworkHandler = networkHandler;
        JNIUtmiss.native_SetNetworkHandler(networkHandler);
    }
    // 获取网络处理回调
   public NetworkHandlerCallback getNetworkHandler(){
        return mNetworkHandler;
   }

    // 监测上传状态
    public void listenUploadStatus(CallBack<UploadStatus> callBack){
        // Wraps the caller's callback so each raw state code becomes an UploadStatus, and a null
        // callBack is simply skipped.
        JNIUtmiss.native_ListenUploadStatus(state -> {
            UploadStatus status = UploadStatus.find(state);
            if (callBack != null){
                callBack.invoke(status);
            }
        });
    }

    /**
     * Copy-on-write, so the fan-out loop can iterate while another thread adds an observer.
     */
    private final List<CallBack<UploadStatus>> mUploadStatusObservers = new CopyOnWriteArrayList<>();
    // Adds an upload-status observer, returns its number; the engine's one listener tells them all
    public synchronized long addUploadStatusObserver(CallBack<UploadStatus> callBack){
        mUploadStatusObservers.add(callBack);
        // Each call installs another fan-out listener through listenUploadStatus.
        listenUploadStatus(status -> {
            for (CallBack<UploadStatus> observer : mUploadStatusObservers){
                observer.invoke(status);
            }
        });
        // The list size after adding, so the third observer added gets 3.
        return mUploadStatusObservers.size();
    }

    // Order ID: JNIUtmiss reports none, so the callback is never called
    public void listenOrderID(CallBack<String> callBack){
    }

    // 设置订阅句柄
    public int setSubscribeHandle(CallBack2<Integer, Integer> subscribeCallback, CallBack2<Integer, Integer> unsubscribeCallback){
        // Null callbacks are accepted: the native side always receives non-null lambdas that skip
        // a missing one.
        return JNIUtmiss.native_SetSubscribeHandle((protocol, topic) -> {
            if (subscribeCallback != null){
                subscribeCallback.invoke(protocol, topic);
            }
        }, (protocol, topic) -> {
            if (unsubscribeCallback != null){
                unsubscribeCallback.invoke(protocol, topic);
            }
        });
    }

    // 获取上传状态
    public UploadStatus getUploadStatus(){
        return UploadStatus.find(JNIUtmiss.native_GetUploadStatus());
    }

    // 传入推送消息
    public void onPush(int protocol, int topic, byte[] payload, int payloadLength){
        // payloadLength is passed through as given, separately from payload.length.
        JNIUtmiss.native_OnPush(protocol, topic, payload, payloadLength);
    }
}
