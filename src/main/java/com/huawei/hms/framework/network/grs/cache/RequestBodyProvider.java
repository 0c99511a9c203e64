/*
 * Each instance wraps one private preferences file, so answers and request bodies live in separate
 * files.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small string store of GRS on top of SharedPreferences.
 */
public class RequestBodyProvider {
    private final SharedPreferences preferences;

    public RequestBodyProvider(Context context, String fileName) {
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and the value can be read at once in this
        // process.
        preferences.edit().putString(key, value).apply();
    }
}
