/*
 * Requests one named configuration value from a configuration server and returns it as a string,
 * either synchronously through fetchConfig or on a background schedule through fetchConfigAsync
 * with a callback. fetchConfig builds a JSON body from the app key, the package name and up to
 * three cached DimManager values. It sends the body encrypted with PtRASCryptoInterceptor over the
 * shared HttpClientHolder client and reads the answer back from the same nested key it sent. On an
 * IOException it asks ServerManager to move to another server and tries again, and any other
 * failure goes back to the caller.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.clientid.ClientIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dim.config2.DimConfigLoader;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {
    /**
     * dataType and itemKey name both the nested request object and the field read from the reply,
     * so the server's answer must use the same nesting, reply[dataType][itemKey], or
     * getJSONObject/getString throw.
     */
    public static String fetchConfig(String configName) throws Exception {
        String dataType = StringDecoder._se_v1("").intern();
        String serverName = StringDecoder._se_v1("").intern();

        // The loop ends only by returning or rethrowing. Each pass rereads the current server and
        // rebuilds the whole body, so a switch made in the catch block is used on the next pass.
        while (true) {
            String server = ServerManager.getServer(serverName);

            try {
                JSONObject requestData = new JSONObject();
                requestData.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                JSONObject configData = new JSONObject();
                requestData.put(dataType, configData);

                // Add config name if specified
                String itemKey = StringDecoder._se_v1("").intern();
                if (!TextUtils.isEmpty(configName)) {
                    configData.put(itemKey, configName);
                }

                // Values cached by DimManager, added only if present
                DimConfigLoader.InstanceHolder.getInstance();
                // Each cached value is added only when TextUtils.isEmpty is false, so a null or
                // empty value omits its key instead of sending an empty field.
                String firstDimValue = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern())
                        .useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(firstDimValue)) {
                    configData.put(StringDecoder._se_v1("").intern(), firstDimValue);
                }

                configData.put(StringDecoder._se_v1("").intern(), ClientIdManager.appKey);
                configData.put(StringDecoder._se_v1("").intern(), GtcProvider.context().getPackageName());

                configData.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                DimConfigLoader.InstanceHolder.getInstance();
                String secondDimValue = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern())
                        .useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(secondDimValue)) {
                    configData.put(StringDecoder._se_v1("").intern(), secondDimValue);
                }

                DimConfigLoader.InstanceHolder.getInstance();
                String thirdDimValue = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern())
                        .useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(thirdDimValue)) {
                    configData.put(StringDecoder._se_v1("").intern(), thirdDimValue);
                }

                // Execute request
                String encodedData = requestData.toString();
                Request request = new Request.Builder()
                        .url(String.format(StringDecoder._se_v1("").intern(), server))
                        .method(StringDecoder._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()), encodedData))
                        .cryptInterceptor(new PtRASCryptoInterceptor(ClientIdManager.appSecret, ClientIdManager.appId))
                        .tag(StringDecoder._se_v1("").intern())
                        .build();

                Response response = HttpClientHolder.client.newCall(request).execute();
                String responseBody = response.body().string();

                // Parse response
                JSONObject json = new JSONObject(responseBody);
                int result = json.getInt(StringDecoder._se_v1("").intern());
                String resultMessage = json.getString(StringDecoder._se_v1("").intern());
                // A nonzero result code becomes an Exception carrying the server's message. A
                // missing field makes getInt/getString throw JSONException. Neither is an
                // IOException, so both are rethrown below without trying another server.
                if (result != 0) {
                    throw new Exception(resultMessage);
                }

                // Extract config data
                return json.getJSONObject(dataType).getString(itemKey);

            } catch (Throwable e) {
                // Only an IOException for which switchServer returns true leads to another pass.
                // The offline check in HttpClientHolder throws IllegalStateException, so a device
                // without network fails at once rather than cycling through servers.
                if (e instanceof IOException && ServerManager.switchServer(serverName, server)) {
                    GtcLog.error(StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(serverName));
                } else {
                    throw e;
                }
            }
        }
    }

    public static void fetchConfigAsync(String configName, ConfigCallback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String config = fetchConfig(configName);
                    if (callback != null) {
                        callback.onResult(config);
                    }
                } catch (Throwable e) {
                    // Failures are only logged with their message, and onResult is called only
                    // after a successful fetch. With a null callback the fetch still runs and its
                    // result is dropped.
                    GtcLog.error(StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    public interface ConfigCallback {
        void onResult(String value);
    }
}
