package com.dji.utmisslib.callback;

import java.util.HashMap;

import com.dji.utmisslib.jni.JNIProguardKeepTag;

/**
 * Does the HTTP requests of the native UTMISS library (which has no network stack of its own):
 * GET and POST to a URL with headers, answering through the callback; true when the request was
 * sent.
 */
public interface NetworkHandlerCallback extends JNIProguardKeepTag {
    boolean get(String url, HashMap<String, String> headers, NetworkRequestCallback callback,
                int connectTimeout, int readTimeout);

    boolean post(String url, HashMap<String, String> headers, byte[] body, int bodyLength,
                 NetworkRequestCallback callback, int connectTimeout, int readTimeout);
}
