package com.dji.utmisslib.callback;

import java.util.HashMap;

import com.dji.utmisslib.jni.JNIProguardKeepTag;

/** Result of an HTTP request made for the UTMISS library: success, status code, body, headers. */
public interface NetworkRequestCallback extends JNIProguardKeepTag {
    void result(boolean success, int code, String body, HashMap<String, String> headers);
}
