package com.dji.utmisslib.jni;

/**
 * Marks the types the native UTMISS library calls by name, so that shrinking keeps their names.
 */
public interface JNIProguardKeepTag {
}
