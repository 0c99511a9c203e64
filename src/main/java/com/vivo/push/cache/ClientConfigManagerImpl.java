package com.vivo.push.cache;

import android.content.Context;

import com.vivo.push.util.PreferenceStore;

/** The client's stored settings: whether push is on and the debug mode the push service set. */
public final class ClientConfigManagerImpl {
    private static final String FILE = "com.vivo.push.client_config";
    private static final String KEY_ENABLE_PUSH = "enable_push";
    private static final String KEY_DEBUG_MODE = "debug_mode";
    private static ClientConfigManagerImpl instance;

    private final PreferenceStore store = new PreferenceStore();

    private ClientConfigManagerImpl(Context context) {
        store.open(context, FILE);
    }

    public static synchronized ClientConfigManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ClientConfigManagerImpl(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEnablePush() {
        return store.getBoolean(KEY_ENABLE_PUSH, true);
    }

    public boolean isDebug() {
        return store.getInt(KEY_DEBUG_MODE, 0) == 1;
    }

    /** Keeps the debug mode the push service sent (1 = on) and tells whether it is on. */
    public boolean isDebug(int mode) {
        store.putInt(KEY_DEBUG_MODE, mode);
        return isDebug();
    }

    public void clearPush() {
        store.clear();
    }
}
