package com.igexin.sdk;

/** Thrown when the app is not set up as the push SDK needs (manifest, components, permissions). */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
