/*
 * Stand-in for the native UTMISS upload engine (libutmiss_jni), which can't be had here: a
 * Robolectric shadow of com.dji.utmisslib.jni.JNIUtmiss's natives, registered in
 * robolectric.properties (its package is instrumented there, so loadLibrary does nothing).
 *  - init needs appId, appKey and licence, the ids need manufacturer and UAS id (else -1);
 *  - setSubscribeHandle (after init) subscribes to the flight-data topic (PROTOCOL, TOPIC);
 *    uninit unsubscribes, goes IDLE (0) and forgets all but the status listener;
 *  - each push on that topic is cached and everything cached is posted through the network
 *    handler with the ids as headers: a 200 empties the cache (status LIVE_UPLOAD, 1), a failed or
 *    unsent request keeps it (CACHING, 2), and a cache past CACHE_LIMIT records is dropped (LOST, 3).
 * The status listener is told each change.
 */
package com.dji.utmisslib.sim;

import com.dji.utmisslib.callback.JNISubscribeCallback;
import com.dji.utmisslib.callback.JNIUploadStatusCallback;
import com.dji.utmisslib.callback.NetworkHandlerCallback;
import com.dji.utmisslib.jni.JNIUtmiss;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@Implements(JNIUtmiss.class)
public class UtmissEngine {

    private static final int PROTOCOL = 1;
    private static final int TOPIC = 1;
    private static final int CACHE_LIMIT = 1000;

    private static boolean initialised;
    private static String manufactureId;
    private static String uasId;
    private static NetworkHandlerCallback network;
    private static JNIUploadStatusCallback statusListener;
    private static JNISubscribeCallback unsubscribe;
    private static int status;
    private static final List<byte[]> cache = new ArrayList<>();

    @Implementation
    protected static synchronized int native_InitUtmissUpload(String appId, String appKey, String appLicense) {
        if (blank(appId) || blank(appKey) || blank(appLicense)) {
            return -1;
        }
        initialised = true;
        return 0;
    }

    @Implementation
    protected static synchronized void native_UninitUtmissUpload() {
        if (unsubscribe != null) {
            unsubscribe.onResult(PROTOCOL, TOPIC);
        }
        setStatus(0);
        JNIUploadStatusCallback listener = statusListener;
        reset();
        statusListener = listener;
    }

    @Implementation
    protected static synchronized int native_SetManufactureAndUASId(String manufacture, String uas) {
        if (blank(manufacture) || blank(uas)) {
            return -1;
        }
        manufactureId = manufacture;
        uasId = uas;
        return 0;
    }

    @Implementation
    protected static void native_SetNetworkHandler(NetworkHandlerCallback handler) {
        network = handler;
    }

    @Implementation
    protected static void native_ListenUploadStatus(JNIUploadStatusCallback listener) {
        statusListener = listener;
    }

    @Implementation
    protected static synchronized int native_SetSubscribeHandle(JNISubscribeCallback onSubscribe, JNISubscribeCallback onUnSubscribe) {
        if (!initialised) {
            return -1;
        }
        unsubscribe = onUnSubscribe;
        onSubscribe.onResult(PROTOCOL, TOPIC);
        return 0;
    }

    @Implementation
    protected static int native_GetUploadStatus() {
        return status;
    }

    @Implementation
    protected static synchronized void native_OnPush(int protocol, int topic, byte[] payload, int payloadLength) {
        if (!initialised || uasId == null || protocol != PROTOCOL || topic != TOPIC) {
            return;
        }
        cache.add(Arrays.copyOf(payload, payloadLength));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] record : cache) {
            body.write(record, 0, record.length);
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Manufacturer-Id", manufactureId);
        headers.put("UAS-Id", uasId);
        int records = cache.size();
        boolean sent = network != null && network.post("/flight-data", headers, body.toByteArray(), body.size(),
                (success, code, answer, answerHeaders) -> uploaded(success && code == 200, records), 10000, 10000);
        if (!sent) {
            uploaded(false, records);
        }
    }

    private static synchronized void uploaded(boolean ok, int records) {
        if (ok) {
            cache.subList(0, Math.min(records, cache.size())).clear();
            setStatus(1);
        } else if (cache.size() > CACHE_LIMIT) {
            cache.clear();
            setStatus(3);
        } else {
            setStatus(2);
        }
    }

    private static void setStatus(int value) {
        if (value != status) {
            status = value;
            if (statusListener != null) {
                statusListener.onChangeStatus(value);
            }
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    @Resetter
    public static synchronized void reset() {
        initialised = false;
        manufactureId = null;
        uasId = null;
        network = null;
        statusListener = null;
        unsubscribe = null;
        status = 0;
        cache.clear();
    }
}
