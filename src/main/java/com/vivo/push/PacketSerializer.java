/*
 * Wraps a Bundle with typed put and get methods keyed by strings, which PushCommand.pack and
 * unpack use to write and read a command's fields. KEY_COMMAND holds the command number, and
 * KEY_PACKAGE and KEY_TARGET hold the client and target package names. The Bundle is held by
 * reference rather than copied, so writes through the serializer show up in the Bundle that was
 * passed in and in getBundle.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A command's fields, packed into the Bundle that goes to (or comes from) the push service.
 */
public final class PacketSerializer {
    static final String KEY_COMMAND = "command";
    static final String KEY_PACKAGE = "client_pkgname";
    static final String KEY_TARGET = "target_pkgname";

    private final Bundle bundle;

    public PacketSerializer(String packageName, String targetPackage, Bundle bundle) {
        // A null Bundle is replaced by a new one, so the put methods never work on null.
        this.bundle = bundle == null ? new Bundle() : bundle;
        // PushCommand.pack later overwrites KEY_PACKAGE with the command's default target.
        putString(KEY_PACKAGE, packageName);
        putString(KEY_TARGET, targetPackage);
    }

    public PacketSerializer(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * A String argument resolves to this overload rather than the Serializable one, so it is
     * stored with putString.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void put(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public void put(String key, ArrayList<String> value) {
        putStringArrayList(key, value);
    }

    public void put(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * Returns defaultValue when the key is missing.
     */
    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return bundle.getBoolean(key, false);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }

    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }
}
