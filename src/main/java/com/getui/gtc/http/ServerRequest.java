/*
 * Sends configuration requests to a server picked through ServerManager, building each request
 * with RequestBuilder and passing it to HttpExecutor.execute, whose map is returned to the caller.
 * requestWithInfo targets either the module's own URL or a default address formed from the current
 * server, and hands only failure results to a ResultCallback. requestWithCallback targets a fixed
 * module and confirms the server on any response. On an IOException it asks ServerManager to
 * switch servers and repeats the request. Both methods wrap the caller's callback in an
 * HttpCallback that decides what reaches it.
 */
package com.getui.gtc.http;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.clientid.ClientIdManager;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

/**
 * 服务器请求
 *
 */
public final class ServerRequest {

    /**
     * 按模块信息发起请求
     * @param info 模块信息：appid，psUrl，cid，版本等
     * @param callback 结构化回调
     * @return Map形式的服务端结果
     */
    public static Map<String, String> requestWithInfo(final SdkInfo info,
                                               final ResultCallback callback) {
        // The server is read once, before the request is built, so the default URL uses the
        // address that is current at call time.
        final String server = ServerManager.getServer(StringDecoder._se_v1("").intern());

        RequestBuilder.Builder rb = new RequestBuilder.Builder();
        // psUrl为空时使用默认地址
        String url = TextUtils.isEmpty(info.getPsUrl()) ? String.format(StringDecoder._se_v1("").intern(),
                server) : info.getPsUrl();
        RequestBuilder requestBuilder = rb.url(url).moduleName(info.getModuleName()).cid(info.getCid()).version(info.getVersion())
                .appId(info.getAppid()).withDefaults().callback(new HttpCallback() {
                    @Override
                    public final void onError(String exception) {
                        GtcLog.error(StringDecoder._se_v1("").intern().concat(String.valueOf(exception)));
                    }

                    // Exceptions are neither logged nor forwarded to callback here.
                    @Override
                    public final void onException(Exception exception) {
                    }

                    @Override
                    public final void onResponse(Map<String, String> success, Map<String, String> failure) {
                        // callback is reached only when there is no success map and the failure
                        // map is non-null, and it receives that failure map. Successful results
                        // are never passed to callback.
                        if (success == null) {
                            if (failure != null) {
                                if (callback != null) {
                                    callback.onResult(failure);
                                }
                            }
                        }
                    }
                }).build();
        return HttpExecutor.execute(GtcProvider.context(), requestBuilder);
    }

    /**
     * 向服务端发起请求，网络异常时切换服务器重试
     *
     * @param callback 请求结束后的回调
     * @return 服务端的响应信息
     */
    public static Map<String, String> requestWithCallback(final HttpCallback callback) {
        // The server is captured here so the handlers below can name the exact server this attempt
        // used when they switch or confirm it.
        final String server = ServerManager.getServer(StringDecoder._se_v1("").intern());

        RequestBuilder requestBuilder = new RequestBuilder.Builder().moduleName(StringDecoder._se_v1("").intern())
                .url(String.format(StringDecoder._se_v1("").intern(), server))
                .appId(ClientIdManager.appKey)
                .cid(ClientIdManager.clientId)
                .version(StringDecoder._se_v1("").intern())
                .withDefaults()
                .callback(new HttpCallback() {
                    @Override
                    public final void onError(String exception) {
                        GtcLog.error(StringDecoder._se_v1("").intern().concat(String.valueOf(exception)));
                        if (callback != null) callback.onError(exception);
                    }

                    @Override
                    public final void onException(Exception e) {
                        // Only an IOException is treated as the server being unreachable; any
                        // other exception goes straight to callback.
                        if (e instanceof IOException) {
                            // 确认不可用，切换后重试
                            String serverKey = StringDecoder._se_v1("").intern();
                            // switchServer is given the failed server. If it returns true, the
                            // request is issued again with the same callback, which then gets the
                            // retry's outcome instead of this exception. If it returns false, the
                            // exception falls through to callback.
                            if (ServerManager.switchServer(serverKey, server)) {
                                GtcLog.error(StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("")
                                        .intern() + ServerManager.getServer(serverKey));
                                // The map returned by this retry is discarded, so only the
                                // callback sees its result.
                                requestWithCallback(callback);
                                return;
                            }
                        }
                        if (callback != null) callback.onException(e);
                    }

                    @Override
                    public final void onResponse(Map<String, String> success, Map<String, String> failure) {
                        // Any response, successful or not, marks this server as confirmed before
                        // the caller is notified.
                        ServerManager.confirmServer(StringDecoder._se_v1("").intern(), server);
                        if (callback != null) callback.onResponse(success, failure);
                    }
                })
                .build();
        return HttpExecutor.execute(GtcProvider.context(), requestBuilder);
    }

    /**
     * 中心请求结构化回调
     */
    public interface ResultCallback{
        /**
         * 中心模块请求结构化结果
         * @param result 请求结果
         */
        void onResult(Map<String, String> result);
    }
}
