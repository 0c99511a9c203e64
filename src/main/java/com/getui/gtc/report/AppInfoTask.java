/*
 * Builds and uploads a periodic application-information report. run first refreshes the on/off
 * switch and the upload interval from a server key-value map, and returns if the switch is off. It
 * then joins the formatted current time, client id, app key, package name, and version name and
 * code, and appends the sanitized output of collectReflectedValues. The upload is gated by the
 * last upload time kept in the shared StatStore, so a run inside the interval builds the payload
 * but sends nothing.
 */
package com.getui.gtc.report;

import android.content.Context;
import android.content.pm.PackageInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.clientid.ClientIdManager;
import com.getui.gtc.db.LocalStore;
import com.getui.gtc.db.StatStore;
import com.getui.gtc.http.ServerRequest;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.net.ServerReporter;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Runs as a ScheduledTask; its fields keep server-supplied settings between runs of the same
 * instance.
 */
public final class AppInfoTask implements ScheduledTask {
    /**
     * The default interval is 12 hours (12 * 3600 * 1000 = 43,200,000 ms); run replaces it with
     * the server value, given in seconds, times 1000.
     */
    private long intervalMillis = 12 * 3600 * 1000;
    /**
     * Rebuilt on every enabled run, even when the interval has not passed and nothing is sent.
     */
    private String payload;
    /**
     * Starts true, so reporting goes ahead when the server map is null, is empty or lacks the
     * switch key.
     */
    private boolean enabled = true;

    // Reads values from several singletons via reflection; any failing source is skipped
    private static String collectReflectedValues() {
        // Most sources below share these two names: instanceMethodName is looked up as a static
        // no-argument accessor returning a singleton, and valueMethodName as the getter called on
        // that singleton.
        String valueMethodName = StringDecoder._se_v1("").intern();
        String instanceMethodName = StringDecoder._se_v1("").intern();
        StringBuilder builder = new StringBuilder();
        // The result always opens with a fixed prefix and a separator, so it is never empty, even
        // when every source fails.
        builder.append(StringDecoder._se_v1("").intern());
        String separator = StringDecoder._se_v1("").intern();
        builder.append(separator);

        // Each source has its own try block catching Throwable. A missing class or method, a
        // failed invocation or a non-String result skips only that source and its separator, and
        // output order follows block order.
        try {
            int pushVersion = PushManager.a_4;

            Method getInstance = PushManager.class.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            // This getter takes a Context, so the application context from GtcProvider is passed.
            // Its value is written after a fixed prefix.
            Method getValue = PushManager.class.getDeclaredMethod(valueMethodName, Context.class);
            getValue.setAccessible(true);
            String value = (String) getValue.invoke(instance, GtcProvider.context());
            String prefix = StringDecoder._se_v1("").intern();
            builder.append(prefix + value);
            builder.append(separator);
        } catch (Throwable ignored) {
        }

        // Unlike the later class-based sources, this one calls a getter whose name is decoded
        // separately rather than valueMethodName.
        try {
            Class<?> targetClass =
                    Class.forName(StringDecoder._se_v1("").intern());
            Method getInstance = targetClass.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getValue = targetClass.getDeclaredMethod(
                    StringDecoder._se_v1("").intern());
            getValue.setAccessible(true);
            String value = (String) getValue.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
        }

        // This block and the next three share one pattern: load a class by a decoded name, fetch
        // its singleton, and call valueMethodName with no arguments.
        try {
            Class<?> targetClass =
                    Class.forName(StringDecoder._se_v1("").intern());
            Method getInstance = targetClass.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getValue = targetClass.getDeclaredMethod(valueMethodName);
            getValue.setAccessible(true);
            String value = (String) getValue.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
        }

        try {
            Class<?> targetClass =
                    Class.forName(StringDecoder._se_v1("").intern());
            Method getInstance = targetClass.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getValue = targetClass.getDeclaredMethod(valueMethodName);
            getValue.setAccessible(true);
            String value = (String) getValue.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
        }

        try {
            Class<?> targetClass =
                    Class.forName(StringDecoder._se_v1("").intern());
            Method getInstance = targetClass.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getValue = targetClass.getDeclaredMethod(valueMethodName);
            getValue.setAccessible(true);
            String value = (String) getValue.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
        }

        try {
            Class<?> targetClass =
                    Class.forName(StringDecoder._se_v1("").intern());
            Method getInstance = targetClass.getDeclaredMethod(instanceMethodName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getValue = targetClass.getDeclaredMethod(valueMethodName);
            getValue.setAccessible(true);
            String value = (String) getValue.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
        }

        // Here valueMethodName is called as a static method with a null receiver, with no
        // singleton lookup.
        try {
            Method getValue = Class.forName(StringDecoder._se_v1("").intern()).
                    getDeclaredMethod(valueMethodName);
            getValue.setAccessible(true);
            String value = (String) getValue.invoke(null);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
        }

        // Only the last character is dropped, which removes the whole trailing separator when the
        // separator is one character long.
        String result = builder.toString();
        if (result.endsWith(separator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * The steps run in a fixed order: settings refresh, switch check, payload build, then the
     * interval-gated upload. A disabled switch returns before any package or client data is read.
     */
    @Override
    public void run() {
        String versionName;
        String versionCode;
        String rawValues;
        String intervalKey = StringDecoder._se_v1("").intern();
        String switchKey = StringDecoder._se_v1("").intern();
        // A null or empty map leaves both settings at their defaults or at the values set by
        // earlier runs.
        Map<String, String> map = ServerRequest.requestWithCallback(null);
        if (null != map && map.size() > 0) {
            // The switch and the interval are parsed in separate try blocks, so a bad value for
            // one does not block the other. Boolean.parseBoolean gives false for any text except a
            // case-insensitive "true".
            try {
                if (map.containsKey(switchKey)) {
                    enabled = Boolean.parseBoolean(map.get(switchKey));
                }
            } catch (Exception e) {
                GtcLog.warn(e);
            }
            try {
                if (map.containsKey(intervalKey)) {
                    // The value is in seconds, so "3600" gives 3,600,000 ms. Non-numeric text
                    // throws NumberFormatException, which is logged, and the previous interval
                    // stays.
                    intervalMillis = Long.parseLong(map.get(intervalKey)) * 1000;
                }
            } catch (Exception e) {
                GtcLog.warn(e);
            }
        }

        if (!enabled) {
            GtcLog.warn(StringDecoder._se_v1("").intern());
            return;
        }

        // A fixed locale keeps the formatted date independent of the device locale.
        final Locale locale = Locale.CHINA;
        String datePattern = StringDecoder._se_v1("").intern();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, locale);
        String pngname = GtcProvider.context().getPackageName();
        // Both start empty, so a failed package lookup still yields a payload with empty version
        // fields.
        versionName = versionCode = "";
        try {
            PackageInfo packageInfo = GtcProvider.context().getPackageManager().getPackageInfo(pngname, 0);
            versionName = packageInfo.versionName;
            // versionCode is the int field, turned into a decimal string.
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Throwable t) {
            GtcLog.warn(t);
        }

        // Every field passes through ReportScheduler.sanitize, which turns null or empty into an
        // empty string and rewrites one decoded substring.
        final String time = ReportScheduler.sanitize(dateFormat.format(new Date()));
        final String separator = StringDecoder._se_v1("").intern();
        final String cid = ReportScheduler.sanitize(ClientIdManager.clientId);
        final String appKey = ReportScheduler.sanitize(ClientIdManager.appKey);
        final String appId =
                ReportScheduler.sanitize(GtcProvider.context().getPackageName());
        final String version_name = ReportScheduler.sanitize(versionName);
        final String version_code = ReportScheduler.sanitize(versionCode);
        final String valuesSeparator = StringDecoder._se_v1("").intern();
        rawValues = collectReflectedValues();
        final String values = ReportScheduler.sanitize(rawValues);
        payload =
                time + separator + cid + separator
                        + appKey + separator + appId + separator
                        + version_name + separator + version_code + valuesSeparator + values;
        try {
            // With the default interval, a run 11 hours after the last upload returns here without
            // sending, while a run 13 hours after it sends.
            long curTs = System.currentTimeMillis();
            long lastUploadTs = LocalStore.getInstance().statStore.lastAppInfoTime;
            if (curTs - lastUploadTs < intervalMillis) return;
            // The send comes before the timestamp update. If anything here throws, the catch below
            // logs it and the stored time stays, so the next run past the interval tries again.
            ServerReporter.reportWithRetry(payload, 302);

            StatStore store = LocalStore.getInstance().statStore;
            // The in-memory time advances only when save reports success, so it stays in step with
            // what was persisted.
            if (store.save(15, curTs)) {
                store.lastAppInfoTime = curTs;
            }
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern();
            GtcLog.error(message + e.toString());
        }
    }
}
