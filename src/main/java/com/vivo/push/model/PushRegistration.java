package com.vivo.push.model;

/**
 * The push service found on the device: the package it runs in (the id the app's commands are
 * addressed to), its version and whether it is turned off.
 */
public final class PushRegistration {
    private final String regId;
    private final long version;
    private final boolean disabled;

    public PushRegistration(String regId, long version, boolean disabled) {
        this.regId = regId;
        this.version = version;
        this.disabled = disabled;
    }

    public String getRegId() {
        return regId;
    }

    public long getVersion() {
        return version;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
