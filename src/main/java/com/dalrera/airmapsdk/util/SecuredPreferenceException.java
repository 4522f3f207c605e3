/*
 * Checked exception that carries only a caller-supplied message and adds no fields of its own.
 */
package com.dalrera.airmapsdk.util;

public class SecuredPreferenceException extends Exception {

    public SecuredPreferenceException(String msg) {
        super(msg);
    }

}
