package com.dji.utmisslib.common;

/** A callback with one value. */
public interface CallBack<T> {
    void invoke(T value);
}
