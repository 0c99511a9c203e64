/*
 * Finds which declared service of the app extends a given class, and loads the push SDK on a
 * dedicated handler thread. dispatchLoad packs five launch strings into a Bundle and posts it; the
 * handler passes the Bundle to pushInterface.loadSdk and reports the outcome through LoadCallback.
 * pushInterface must be assigned before the message is handled.
 */
package com.getui.gtc.push.launch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.GtPushInterface;

import com.getui.gtc.logging.GtcLog;

public final class PushSdkLoader {
    /**
     * Filled on the first call and reused by every later call, whatever context that call passes.
     */
    private static PackageInfo cachedPackageInfo;
    public GtPushInterface pushInterface;

    public Handler handler;

    /**
     * Returns the first declared service whose class is a strict subclass of targetClass, or a
     * pair of two nulls, never null itself.
     */
    public static Pair<ServiceInfo, Class> findMatchingService(final Context context, Class targetClass) {
        try {
            if (cachedPackageInfo == null) {
                cachedPackageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SERVICES);
            }

            ServiceInfo[] services = cachedPackageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo serviceInfo : services) {
                    try {
                        // Services whose class cannot be loaded are skipped instead of ending the
                        // search.
                        Class<?> serviceClass = Class.forName(serviceInfo.name);
                        // With level 5, isChildOf checks the class and four ancestors; the class
                        // itself is ruled out here, so targetClass must be one of its first four
                        // ancestors.
                        if (serviceClass != targetClass && isChildOf(serviceClass, targetClass, 5)) {
                            return Pair.create(serviceInfo, serviceClass);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            GtcLog.InstanceHolder.getInstance().logger.e(StringDecoder._se_v1("").intern(), e);
        }
        return Pair.create(null, null);
    }

    /**
     * 校验class是否派生自另一个class
     *
     * @param src   检测目标
     * @param dst   基类
     * @param level 最大检查层级
     */
    private static boolean isChildOf(Class<?> src, Class<?> dst, int level) {
        Class<?> crt = src;
        while (crt != null && dst != null && level > 0) {
            if (crt == dst) {
                return true;
            } else {
                crt = crt.getSuperclass();
                level--;
            }
        }
        return false;
    }

    public PushSdkLoader(final LoadCallback callback) {
        final HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
        thread.start();
        this.handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    // A negative what reports failure and returns before the quit below, so the
                    // thread stays alive.
                    if (msg.what < 0) {
                        if (callback != null) {
                            callback.onLoaded(false);
                        }
                        return;
                    }
                    Bundle loaderArgs = msg.getData();
                    // A null pushInterface throws here, and the catch reports false like any other
                    // failure.
                    boolean result = pushInterface.loadSdk(loaderArgs);
                    if (callback != null) {
                        callback.onLoaded(result);
                    }
                } catch (Exception e) {
                    GtcLog.warn(e);
                    if (callback != null) {
                        callback.onLoaded(false);
                    }
                }
                // After the first load message the thread stops, so a later dispatchLoad on this
                // instance is not handled.
                thread.quit();
            }
        };
    }

    public final void dispatchLoad(String cid, String appid, String channel, String appsec, String appKey) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder._se_v1("").intern(), cid);
        bundle.putString(StringDecoder._se_v1("").intern(), appid);
        bundle.putString(StringDecoder._se_v1("").intern(), channel);
        bundle.putString(StringDecoder._se_v1("").intern(), appsec);
        bundle.putString(StringDecoder._se_v1("").intern(), appKey);
        Message msg = Message.obtain();
        msg.setData(bundle);
        // Any what of 0 or more means load; only negative values mean failure.
        msg.what = 0;
        msg.setTarget(handler);
        msg.sendToTarget();
    }
}
