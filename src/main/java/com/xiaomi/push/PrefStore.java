package com.xiaomi.push;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the app's shared preferences, by preferences file and key. */
public final class PrefStore {
    private static volatile PrefStore instance;
    private final Context context;

    private PrefStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PrefStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    instance = new PrefStore(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public long getLong(String file, String key) {
        return prefs(file).getLong(key, 0);
    }

    public void putLong(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public String getString(String file, String key) {
        return prefs(file).getString(key, null);
    }

    public void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }
}
