/*
 * Stand-in for Mapbox's CannotAddLayerException: a layer id is already in the style.
 */
package com.mapbox.mapboxsdk.style.layers;

public class CannotAddLayerException extends RuntimeException {

    public CannotAddLayerException(String message) {
        super(message);
    }
}
