/*
 * Wraps one private SharedPreferences file, opened through PushConfig.appContext, which must be
 * set before get is called.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushConfig;

/** Named SharedPreferences of the push service (context: PushConfig.appContext); values read and saved as objects. */
public final class SharedPreferencesManager {
    private final SharedPreferences prefs;

    private SharedPreferencesManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPreferencesManager get(String name) {
        return new SharedPreferencesManager(PushConfig.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public Object getParam(String key, Object defaultValue) {
        // Reading through getAll returns the stored value whatever its type; a missing key yields
        // the default.
        Object value = prefs.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its text, so a Double 1.5 saved here reads back as the
            // String "1.5". A null value stores null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk asynchronously; the new value is readable at once.
        editor.apply();
    }
}
