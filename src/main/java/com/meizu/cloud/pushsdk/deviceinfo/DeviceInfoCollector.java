/*
 * Turns a fresh DeviceInfo into RequestParams and can send that data over HTTP on a background
 * thread. collectInfo builds the info, then adds each of its three maps under its own key,
 * skipping any map that is empty. reportInfo runs collectInfo inside a task on the shared cached
 * thread pool and posts the resulting text with HttpTransport, so the caller does not wait for
 * collection or the network.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.executor.CachedThreadPool;
import com.meizu.cloud.pushsdk.data.params.RequestParams;
import com.meizu.cloud.pushsdk.http.HttpTransport;

import java.util.Map;

public class DeviceInfoCollector {

    public static RequestParams collectInfo(Context context) {
        RequestParams params = new RequestParams();
        DeviceInfo info = buildInfo(context);

        Map<String, String> deviceStringParams = info.getStringParams();
        Map<String, Object> deviceObjectParams = info.getObjectParams();
        Map<String, Object> deviceExtraParams = info.getExtraParams();
        // An empty map adds no group at all; with a null context the object and extra groups are
        // both left out.
        if (deviceStringParams.size() > 0) {
            params.addParams(StringDecoder.decodeString("").intern(), deviceStringParams);
        }

        if (deviceObjectParams.size() > 0) {
            params.addParams(StringDecoder.decodeString("").intern(), deviceObjectParams);
        }

        if (deviceExtraParams.size() > 0) {
            params.addParams(StringDecoder.decodeString("").intern(), deviceExtraParams);
        }
        return params;
    }

    public static void reportInfo(final Context context) {
        // The runnable captures the context and uses it later on a pool thread; this method
        // returns before any collection starts.
        CachedThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestParams params = collectInfo(context);
                // The request body is the text from params.toString(), and the second argument is
                // passed as null.
                HttpTransport.getInstance(context).execute(StringDecoder.decodeString("").intern(), null, params.toString());
            }
        });
    }

    /**
     * Passes the context straight through, so DeviceInfo's context-based steps run whenever it is
     * non-null.
     */
    private static DeviceInfo buildInfo(Context context) {
        return new DeviceInfo.Builder().setContext(context).build();
    }
}
