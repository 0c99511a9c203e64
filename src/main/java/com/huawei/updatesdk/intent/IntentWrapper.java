/*
 * Wraps an Intent that may be null and reads its action and extras without throwing. Each getter
 * checks hasIntent first. When the Intent is missing, the getter returns its fallback: the
 * caller's default, an empty string, or null for getExtras. When reading an extra throws, the
 * error is logged and the same fallback is returned.
 */
package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public final class IntentWrapper {

    private Intent intent;

    /**
     * The constructor is private, so of() is the only way to build a wrapper; a null Intent is
     * accepted and makes every getter take its fallback path.
     */
    private IntentWrapper(Intent aboutInt) {
        intent = aboutInt;
    }

    public static IntentWrapper of(Intent data) {
        return new IntentWrapper(data);
    }

    /**
     * Returns defaultValue both when there is no Intent and when getIntExtra throws; the second
     * case is also logged.
     */
    public int getInt(String key, int defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getIntExtra(key, defaultValue);
            } catch (Exception e) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    public String getAction() {
        return (hasIntent() && intent.getAction() != null)?intent.getAction():"";
    }

    /**
     * The empty string is returned only without an Intent or after an exception; a key that is
     * simply absent passes getStringExtra's null through unchanged.
     */
    public String getString(String key) {
        if (hasIntent()) {
            try {
                return this.intent.getStringExtra(key);
            } catch (Exception e) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return "";
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getBooleanExtra(key, defaultValue);
            } catch (Exception e) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    /**
     * The default is an int, widened to long before being passed to getLongExtra.
     */
    public long getLong(String key, int defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getLongExtra(key, defaultValue);
            } catch (Exception e) {
                UpdateLog.logError("", StringDecoder._se_v1("").intern());
            }
        }
        return defaultValue;
    }


    /**
     * Unlike the other getters, this one returns null rather than an empty value when there is no
     * Intent.
     */
    public Bundle getExtras() {
        if (hasIntent()) {
            return this.intent.getExtras();
        }
        return null;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean hasIntent() {
        return (this.intent != null);
    }


}
