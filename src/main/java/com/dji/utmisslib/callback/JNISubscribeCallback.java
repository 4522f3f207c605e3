package com.dji.utmisslib.callback;

import com.dji.utmisslib.jni.JNIProguardKeepTag;

/** Called by the native UTMISS library to subscribe to (or unsubscribe from) a push topic. */
public interface JNISubscribeCallback extends JNIProguardKeepTag {
    void onResult(int protocol, int topic);
}
