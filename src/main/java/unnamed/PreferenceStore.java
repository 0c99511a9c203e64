/*
 * Static string get and put helpers over one SharedPreferences file, opened on first use and
 * cached in a static field shared by all callers.
 */
package unnamed;

import static apkmanager.stringen.v1.StringDecoder.decodeString;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores string preferences in device-protected storage.
 */
public class PreferenceStore {
    public static SharedPreferences preferences;

    public static String getString(String strFetch, String defStr, Context mContext) {
        return PreferenceStore.getPreferences(mContext).getString(strFetch, defStr);
    }

    /**
     * Synchronized, so concurrent first calls create a single instance; the Context is used only
     * on that first call.
     */
    public static synchronized SharedPreferences getPreferences(Context mContext) {
        if (preferences == null) {
            PreferenceStore.preferences = mContext.createDeviceProtectedStorageContext()
                    .getSharedPreferences(decodeString("").intern(), Context.MODE_PRIVATE);
        }
        return PreferenceStore.preferences;
    }

    public static void putString(String key, String str, Context mContext) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        PreferenceStore.getPreferences(mContext).edit().putString(key, str).apply();
    }

}
