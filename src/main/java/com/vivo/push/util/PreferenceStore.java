package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One of the SDK's preference files. */
public final class PreferenceStore {
    private SharedPreferences preferences;

    public void open(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
