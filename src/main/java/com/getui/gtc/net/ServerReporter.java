/*
 * Sends a numbered report to a report server, moving to another server and retrying when the
 * transport fails. reportWithRetry wraps the data with payload on each attempt and sends it
 * encrypted with GtRASCryptoInterceptor over the shared client. Once the call returns, it tells
 * ServerManager that the server worked. Other failures, including the offline
 * IllegalStateException from HttpClientHolder, are rethrown to the caller.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.clientid.ClientIdManager;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ServerReporter {

    public static void reportWithRetry(String requestData, int sequenceNumber) throws Exception {
        String logTag = StringDecoder._se_v1("").intern();
        while (true) {
            String serverType = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(serverType);
            try {
                Request request = new Request.Builder()
                        .url(String.format(StringDecoder._se_v1("").intern(), server))
                        .method(StringDecoder._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()),
                                payload(requestData, sequenceNumber)))
                        .cryptInterceptor(new GtRASCryptoInterceptor(ClientIdManager.appSecret, ClientIdManager.appId))
                        .tag(StringDecoder._se_v1("").intern() + sequenceNumber + StringDecoder._se_v1("").intern()).build();
                GtcLog.debug(logTag + sequenceNumber + StringDecoder._se_v1("").intern() + requestData);
                // The response is not read; execute returning without an exception is enough for
                // confirmServer to record this server.
                HttpClientHolder.client.newCall(request).execute();
                ServerManager.confirmServer(serverType, server);
                return;
            } catch (Exception e) {
                GtcLog.warn(logTag + sequenceNumber + StringDecoder._se_v1("").intern() + e.getMessage());
                // Each failure is first logged with its sequence number. Only an IOException for
                // which switchServer returns true loops to the new server, and everything else
                // leaves through throw.
                if (e instanceof IOException && ServerManager.switchServer(serverType, server)) {
                    GtcLog.warn(logTag + sequenceNumber + StringDecoder._se_v1("").intern() + server +
                            StringDecoder._se_v1("").intern() + ServerManager.getServer(serverType));
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Builds the JSON body from a constant pair, the sequence number as a string, the client id
     * and the report. The report is turned into bytes with the platform default charset, passed to
     * IOUtils.encode with flag 0, then turned back into a String in a named charset.
     */
    private static String payload(String requestData, int sequenceNumber) throws Exception {
        JSONObject payload = new JSONObject();
        payload.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        payload.put(StringDecoder._se_v1("").intern(), String.valueOf(sequenceNumber));
        payload.put(StringDecoder._se_v1("").intern(), ClientIdManager.clientId);
        payload.put(StringDecoder._se_v1("").intern(), new String(IOUtils.encode(requestData.getBytes(), 0), StringDecoder._se_v1("").intern()));
        return payload.toString();
    }
}
