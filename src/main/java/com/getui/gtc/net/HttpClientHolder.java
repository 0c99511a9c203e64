/*
 * Holds one shared HTTP client for every request in this package: a logging interceptor runs
 * first, then a check that refuses to proceed when the device has no network. That check throws
 * IllegalStateException, which is unchecked, so callers that switch servers only on IOException
 * fail immediately when offline.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.logging.GtcLog;

import java.io.IOException;

public final class HttpClientHolder {

    public static GtHttpClient client = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(GtcLog.InstanceHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    if (NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        return chain.proceed(chain.request());
                    } else {
                        throw new IllegalStateException(StringDecoder._se_v1("").intern());
                    }
                }
            })
            .build();
}
