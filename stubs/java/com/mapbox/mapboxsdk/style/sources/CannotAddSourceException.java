/*
 * Stand-in for Mapbox's CannotAddSourceException: a source id is already in the style.
 */
package com.mapbox.mapboxsdk.style.sources;

public class CannotAddSourceException extends RuntimeException {

    public CannotAddSourceException(String message) {
        super(message);
    }
}
