package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * It used for post requests.
 */
public class PostRequestTask extends BaseRequest implements Callable<GrsResponse> {
    private static final String TAG = "";

    /**
     * Constructs an instance of {@link PostRequestTask}. the instance is used for an Network POST request.
     *
     * @param server is the server to which the request is sent.
     * @param requestId is the id of the request.
     * @param callback is a callback, that receives the response when the request task is executed.
     * @param context is a {@link Context} instance.
     * @param gid is passed to the base request.
     * @param baseInfo is a {@link GrsBaseInfo} instance
     * @param parmController is a {@link RequestBodyProvider} instance, that supplies the request body
     */
    public PostRequestTask(String server, int requestId, RequestCallback callback, Context context, String gid,
            GrsBaseInfo baseInfo, RequestBodyProvider parmController) {
        super(server, requestId, callback, context, gid, baseInfo, parmController);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, StringDecoder._se_v1("").intern());
        long expireStart = 0;
        long validityStart = 0;
        InputStream input = null;
        OutputStream output;
        long start = SystemClock.elapsedRealtime();
        GrsResponse grsResponse;
        try {
            expireStart = System.currentTimeMillis();
            final HttpsURLConnection con = com.huawei.hms.framework.network.grs.d.a.HttpsConnectionFactory.openConnection(getUrl(), getContext(), getServiceName());
            if (con == null) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
            con.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            con.setRequestMethod(StringDecoder._se_v1("").intern());
            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();

            output = con.getOutputStream();
            RequestBodyProvider controller = getParamController();
            String strParam = controller.getString(StringDecoder._se_v1("").intern(), "");
            output.write(strParam.getBytes(StringDecoder._se_v1("").intern()));
            output.close();

            int responseCode = con.getResponseCode();
            byte[] con_bytes = null;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    input = con.getInputStream();
                    con_bytes = IoUtils.toByteArray(input);
                } finally {
                    IoUtils.closeSecure(input);
                }
            }
            final Map<String, List<String>> headers = con.getHeaderFields();
            con.disconnect();
            long end = SystemClock.elapsedRealtime();
            validityStart = System.currentTimeMillis();
            if (con_bytes == null) {
                con_bytes = new byte[0];
            }
            grsResponse = new GrsResponse(responseCode, headers, con_bytes, end - start);
        } catch (IOException e) {
            long end = SystemClock.elapsedRealtime();
            validityStart = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            grsResponse = new GrsResponse(e, end - start);
        }
        grsResponse.setToken(getUrl());
        grsResponse.setRetryCount(getRequestId());
        grsResponse.setExpireTime(expireStart);
        grsResponse.setValidity(validityStart);
        if (getCallback() != null) {
            getCallback().onResponse(grsResponse);
        }
        return grsResponse;
    }
}
