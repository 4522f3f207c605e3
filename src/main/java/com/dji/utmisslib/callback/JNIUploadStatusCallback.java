package com.dji.utmisslib.callback;

import com.dji.utmisslib.jni.JNIProguardKeepTag;

/** Called by the native UTMISS library when the upload state (an UploadStatus value) changes. */
public interface JNIUploadStatusCallback extends JNIProguardKeepTag {
    void onChangeStatus(int status);
}
