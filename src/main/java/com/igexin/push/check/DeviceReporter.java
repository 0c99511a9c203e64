/*
 * Builds a one-line text report of device and app state and, on a background thread, uploads it at
 * most once per day. uploadInfo asks shouldReport, which compares a timestamp kept in
 * PropertyFileStore with the current time. It then stores the new timestamp before building and
 * sending the report, so an upload that fails afterwards still counts for that day. The report is
 * encoded, placed into a JSON object with fixed fields, compressed and posted, and the callback
 * learns whether that sequence finished without throwing.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.util.compress.Compressor;
import com.igexin.base.core.util.UrlParser;
import com.igexin.log.LogUtil;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.PropertyFileStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceReporter {
    private static final String logTag = "";
    private static final int TIMEOUT = 10000;

    /**
     * Fields are joined by one separator in a fixed order: current time, a manifest metadata
     * value, a fixed text, whether a file exists in the native library dir, the device id, model,
     * SDK level, release, network type, carrier, package and, when set, CryptoUtils.errorMsg.
     * Fields are identified by position, so adding or reordering one shifts every later field.
     */
    public static String buildDeviceInfo(Context context) {
        String contextId = null;
        String pkg = context.getPackageName();

        // Lookup failures are swallowed and leave contextId null, which StringBuilder appends as
        // the text "null".
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    contextId = metaData.getString(StringDecoder.decodeString("").intern());
                }
            }
        } catch (Exception e) {
            // ignore
        }

        String sdkVer = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;
        String natPath = context.getApplicationInfo().nativeLibraryDir + File.separator
                + StringDecoder.decodeString("").intern();
        File natFile = new File(natPath);

        StringBuilder builder = new StringBuilder();
        builder.append(new SimpleDateFormat(StringDecoder.decodeString("").intern(), Locale.getDefault())
                .format(new Date()));
        String sep = StringDecoder.decodeString("").intern();
        builder.append(sep).append(contextId);
        builder.append(sep).append(StringDecoder.decodeString("").intern());
        builder.append(sep).append(natFile.exists());
        // A missing device id becomes an empty field, which keeps the field count unchanged.
        builder.append(sep).append(PushConfig.deviceId == null ? "" : PushConfig.deviceId);
        builder.append(sep).append(Build.MODEL);
        builder.append(sep).append(sdkVer);
        builder.append(sep).append(release);
        builder.append(sep).append(DeviceInfo.getNetworkType(context));
        builder.append(sep).append(DeviceInfo.getCarrier(context));
        builder.append(sep).append(pkg);

        if (CryptoUtils.errorMsg != null) {
            builder.append(sep).append(CryptoUtils.errorMsg);
        }

        String tag = StringDecoder.decodeString("").intern();
        LogUtil.logMessage(tag + builder.toString());
        return builder.toString();
    }

    /**
     * Each call starts a new thread, and the callback runs on that thread, not on the caller's.
     */
    public static void uploadInfo(final ResultCallback callback, final Context context) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                byte[] result;
                try {
                    if (shouldReport()) {
                        // The timestamp is written before the upload, so an exception further down
                        // still blocks retries until a day has passed.
                        PropertyFileStore.getInstance().putProperty(
                                StringDecoder.decodeString("").intern(),
                                System.currentTimeMillis());

                        JSONObject json = new JSONObject();
                        // The report is encoded by UrlParser.encodeBytes and then turned into a
                        // String using the charset named below.
                        byte[] info = UrlParser.encodeBytes(buildDeviceInfo(context).getBytes());
                        String charset = StringDecoder.decodeString("").intern();

                        json.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                        json.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                        json.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                        json.put(StringDecoder.decodeString("").intern(), new String(info, charset));

                        String url = SDKUrlConfig.getBiUploadServiceUrl();
                        result = Compressor.compress(json.toString().getBytes());

                        byte[] response = HttpUtil.postData(url, result);
                        if (response != null) {
                            new String(response);
                        }
                        // Success means postData returned without throwing; a null response still
                        // counts.
                        success = true;
                    }
                } catch (Throwable t) {
                    String tag = StringDecoder.decodeString("").intern();
                    LogUtil.logMessage(tag + t.toString());
                }

                if (callback != null) {
                    callback.onResult(success);
                }
            }
        }).start();
    }

    /**
     * Returns true only when more than 86,400,000 ms have passed since the stored time. For
     * example, a stored 1,000 and a current 86,401,001 differ by 86,400,001, which is above the
     * limit. Any exception returns false, which suppresses the upload.
     */
    public static boolean shouldReport() {
        try {
            PropertyFileStore store = PropertyFileStore.getInstance();
            String key = StringDecoder.decodeString("").intern();
            long lastUpload = store.getLong(key);

            long oneDayMs = 86400000L;
            if (System.currentTimeMillis() - lastUpload > oneDayMs) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    private static String getDeviceInfo(Context context) { return buildDeviceInfo(context); }
    private static boolean checkShouldReport() { return shouldReport(); }

    public interface ResultCallback {
        void onResult(boolean success);
    }
}
