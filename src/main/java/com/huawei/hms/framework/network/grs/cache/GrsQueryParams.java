package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.a.GrsSuccessListener;
import com.huawei.hms.framework.network.grs.request.GrsQueryManager;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;

/**
 * What a GRS query works with: the store of answers, the store of request bodies and the manager
 * that sends the queries. A successful answer is kept with its expiry time.
 */
public class GrsQueryParams implements GrsSuccessListener {
    /** Suffix of the key under which an answer's expiry time (ms) is kept. */
    public static final String EXPIRY_SUFFIX = "time";

    private final RequestBodyProvider preferences;
    private final RequestBodyProvider requestBodyProvider;
    private final GrsQueryManager requestController;

    public GrsQueryParams(RequestBodyProvider preferences, RequestBodyProvider requestBodyProvider,
            GrsQueryManager requestController) {
        this.preferences = preferences;
        this.requestBodyProvider = requestBodyProvider;
        this.requestController = requestController;
        requestController.setQueryParams(this);
    }

    public RequestBodyProvider getPreferences() {
        return preferences;
    }

    public RequestBodyProvider getRequestBodyProvider() {
        return requestBodyProvider;
    }

    public GrsQueryManager getRequestController() {
        return requestController;
    }

    @Override
    public void onSuccess(GrsBaseInfo baseInfo, GrsResponse response, Context context, PackageReport report) {
        String key = baseInfo.getGrsParasKey(false, true, context);
        preferences.putString(key, response.getBody());
        preferences.putString(key + EXPIRY_SUFFIX, response.getRequestId());
    }
}
