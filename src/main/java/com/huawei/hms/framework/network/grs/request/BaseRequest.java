package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;

import java.util.concurrent.Callable;

/**
 * One GRS request to one server url; a request with a body store is sent as POST, else as GET.
 */
public class BaseRequest {
    private final String url;
    private final int requestId;
    private final RequestCallback callback;
    private final Context context;
    private final String serviceName;
    private final GrsBaseInfo baseInfo;
    private final RequestBodyProvider paramController;

    public BaseRequest(String url, int requestId, RequestCallback callback, Context context, String serviceName,
            GrsBaseInfo baseInfo, RequestBodyProvider paramController) {
        this.url = url;
        this.requestId = requestId;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.paramController = paramController;
    }

    public String getUrl() {
        return url;
    }

    /** @return the index of the url among the ones tried */
    public int getRequestId() {
        return requestId;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getServiceName() {
        return serviceName;
    }

    public RequestBodyProvider getParamController() {
        return paramController;
    }

    /** @return the task that sends this request */
    public Callable<GrsResponse> g() {
        if (paramController == null) {
            return new GetRequestTask(url, requestId, callback, context, serviceName, baseInfo);
        }
        return new PostRequestTask(url, requestId, callback, context, serviceName, baseInfo, paramController);
    }
}
