/*
 * Stand-in for the product SDK's error type: what a failed SDK call reports to its callback
 * (a message, the HTTP-like error code and an optional detail text).
 */
package com.dalrera.airmapsdk;

public class DalreRaException extends Exception {

    private final int errorCode;
    private final String detail;

    public DalreRaException(String message) {
        this(message, 0, null);
    }

    public DalreRaException(String message, int errorCode, String detail) {
        super(message);
        this.errorCode = errorCode;
        this.detail = detail;
    }

    /** The server's status code (for example 404 or 409), or 0 when there was none. */
    public int getErrorCode() {
        return errorCode;
    }

    /** Extra detail about the error; falls back to the message. */
    public String getDetail() {
        return detail != null ? detail : getMessage();
    }
}
