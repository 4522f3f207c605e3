package com.dji.utmisslib.common;

/** A callback with two values. */
public interface CallBack2<T, K> {
    void invoke(T first, K second);
}
