package com.dji.utmisslib;

import com.dji.utmisslib.jni.JNIProguardKeepTag;

/**
 * State of the UTMISS flight-data upload as the engine reports it (an int): idle, uploading live,
 * caching for later, data lost, or unknown.
 */
public enum UploadStatus implements JNIProguardKeepTag {
    IDLE(0),
    LIVE_UPLOAD(1),
    CACHING(2),
    LOST(3),
    UNKNOWN(65535);

    private final int value;

    UploadStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The status with this engine value; any other value is UNKNOWN. */
    public static UploadStatus find(int value) {
        for (UploadStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
