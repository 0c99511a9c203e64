package com.huawei.updatesdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.app.context.AppContextHolder;

/**
 * Persistent store of the update SDK (server addresses, their fetch times, cached values),
 * kept in the app's SharedPreferences. Times live in a file of their own, so a key may hold
 * both a value and a time.
 */
public final class ServerDataCache {
    private static final String VALUES = "updatesdk_server_data";
    private static final String TIMES = "updatesdk_server_data_time";
    private static final ServerDataCache INSTANCE = new ServerDataCache();

    private ServerDataCache() {
    }

    public static ServerDataCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String name) {
        Context context = AppContextHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs(VALUES);
        return prefs == null ? null : prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = prefs(VALUES);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getUrl(String key) {
        return getString(key);
    }

    public void saveValue(String key, String value) {
        putString(key, value);
    }

    public long getTimestamp(String key) {
        SharedPreferences prefs = prefs(TIMES);
        return prefs == null ? 0L : prefs.getLong(key, 0L);
    }

    public void saveTimestamp(String key, long time) {
        SharedPreferences prefs = prefs(TIMES);
        if (prefs != null) {
            prefs.edit().putLong(key, time).apply();
        }
    }
}
