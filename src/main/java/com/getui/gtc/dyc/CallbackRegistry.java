/*
 * Holds config callbacks in a copy-on-write list, so notifyConfig can iterate while other threads
 * register or unregister. DycManager calls notifyConfig after it stores a config. register ignores
 * null and duplicates, and each callback is called in registration order on the notifying thread.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigCallback;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered config callbacks.
 */
public final class CallbackRegistry {
    private final CopyOnWriteArrayList<ConfigCallback> callbacks = new CopyOnWriteArrayList<>();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public void register(ConfigCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void unregister(ConfigCallback callback) {
        callbacks.remove(callback);
    }

    void notifyConfig(String sdkName, Map<String, String> config) {
        for (ConfigCallback callback : callbacks) {
            callback.onConfig(sdkName, config);
        }
    }

    private static final class Holder {
        private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    }
}
