/*
 * Gathers device, build, screen, network and app details into three string-keyed maps that a
 * caller reads after construction. The constructor always records build fields and language. Only
 * when the builder carries a context does it also add the device identifier, screen resolution,
 * network type and app data. Build, identifier and resolution values go to the string map, app
 * data to the object map and network type to the extra map; the put helpers drop empty keys and
 * null or empty values.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.data.util.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    private static final String LOG_TAG;
    /**
     * Holds text values; filled only through putString and putResolution.
     */
    private final HashMap<String, String> stringParams = new HashMap<String, String>();
    /**
     * Holds app-level values of mixed type, such as the integer version code and the 1/0 receiver
     * flag.
     */
    private final HashMap<String, Object> objectParams = new HashMap<String, Object>();
    /**
     * Holds only the network type in the code shown here.
     */
    private final HashMap<String, Object> extraParams = new HashMap<String, Object>();

    static {
        LOG_TAG = "";
    }

    /**
     * The builder's only setting is an optional context; build() also works without one, giving an
     * instance that holds build fields only.
     */
    public static class Builder {
        private Context context = null;

        /**
         * Static accessor the DeviceInfo constructor uses to read the builder's private context
         * field.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }

    /**
     * Build info needs no context, so it is put first and unconditionally; every later step reads
     * the context and is skipped together when it is null.
     */
    private DeviceInfo(Builder builder) {
        this.putBuildInfo();
        if (Builder.getContext(builder) != null) {
            this.putDeviceIdentifier(Builder.getContext(builder));
            this.putScreenSize(Builder.getContext(builder));
            this.putNetworkType(Builder.getContext(builder));
            this.putAppInfo(Builder.getContext(builder));
        }
        DebugLogger.i(LOG_TAG, StringDecoder.decodeString("").intern());
    }

    private void putString(String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so a missing Build field leaves its key
        // absent rather than mapped to null.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.stringParams.put(key, value);
        }
    }

    private void putObject(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            // Same rule as putString for strings, but non-string values such as an Integer are
            // stored unchanged.
            if (value instanceof String && ((String) value).isEmpty()) {
                return;
            }
            this.objectParams.put(key, value);
        }
    }

    /**
     * Joins width and height around a separator into one string, for example 1080 and 2340 become
     * the two numbers with the separator between them. Unlike putString it runs no empty checks
     * before storing.
     */
    private void putResolution(String key, int width, int height) {
        StringBuilder resolution = new StringBuilder();
        resolution.append(width).append(StringDecoder.decodeString("").intern()).append(height);
        this.stringParams.put(key, resolution.toString());
    }

    /**
     * Mirrors putObject but writes to the extra map instead of the object map.
     */
    private void putExtraObject(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (value instanceof String && ((String) value).isEmpty()) {
                return;
            }
            this.extraParams.put(key, value);
        }
    }

    private void putDeviceIdentifier(Context context) {
        String deviceIdentifier = DeviceUtils.getDeviceIdentifier(context);
        this.putString(StringDecoder.decodeString("").intern(), deviceIdentifier);
    }

    private void putNetworkType(Context context) {
        String netWorkType = MzSystemUtils.getNetWorkType(context);
        this.putExtraObject(StringDecoder.decodeString("").intern(), netWorkType);
    }

    private void putBuildInfo() {
        this.putString(StringDecoder.decodeString("").intern(), Build.BRAND);
        this.putString(StringDecoder.decodeString("").intern(), Build.MODEL);
        this.putString(StringDecoder.decodeString("").intern(), Build.VERSION.RELEASE);
        this.putString(StringDecoder.decodeString("").intern(), Build.DISPLAY);
        this.putString(StringDecoder.decodeString("").intern(), MzSystemUtils.getCurrentLanguage());
    }

    private void putAppInfo(Context context) {
        // Each value goes through putObject, so a null or empty package name or version name is
        // left out rather than stored.
        this.putObject(StringDecoder.decodeString("").intern(), context.getPackageName());
        this.putObject(StringDecoder.decodeString("").intern(), MzSystemUtils.getAppVersionName(context));
        this.putObject(StringDecoder.decodeString("").intern(), MzSystemUtils.getAppVersionCode(context));
        String packageName = context.getPackageName();
        // 1 when the package declares the receiver, otherwise 0
        this.putObject(StringDecoder.decodeString("").intern(), !TextUtils.isEmpty(MzSystemUtils.findReceiver(context, StringDecoder.decodeString("").intern(), packageName)) ? 1 : 0);
    }

    /**
     * Returns the live field, not a copy, so callers see and can alter its contents.
     */
    public Map<String, String> getStringParams() {
        return this.stringParams;
    }

    /**
     * Public, so it can be called again after construction; a null screen size only logs an error
     * and leaves any earlier resolution in place.
     */
    public void putScreenSize(Context context) {
        int width;
        int height;
        Point screen = DeviceUtils.getScreenSize(context);
        if (screen == null) {
            DebugLogger.e(LOG_TAG, StringDecoder.decodeString("").intern());
        } else {
            width = screen.x;
            height = screen.y;
            this.putResolution(StringDecoder.decodeString("").intern(), width, height);
        }
    }

    /**
     * Like getStringParams, this hands out the live map.
     */
    public Map<String, Object> getObjectParams() {
        return this.objectParams;
    }

    public Map<String, Object> getExtraParams() {
        return this.extraParams;
    }
}
