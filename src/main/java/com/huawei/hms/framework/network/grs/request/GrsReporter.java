package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class GrsReporter {
    /**
     * Builds a map of the report details.
     *
     * @param response is a {@link GrsResponse} instance.
     * @return {@link LinkedHashMap} that contains the report details.
     */
    public static LinkedHashMap toReportMap(GrsResponse response) {
        return buildReportMap(response);
    }

    /**
     * Submits a report of the given responses, if reporting is enabled.
     *
     * @param responseList is a list of {@link GrsResponse} instances.
     * @param timeStamp is a timestamp passed to the report task.
     * @param existRequests is passed to the report task.
     * @param context is a {@link Context} instance.
     */
    public static void report(ArrayList<GrsResponse> responseList, long timeStamp, JSONArray existRequests,
        Context context) {
        if ((context == null) || responseList == null || responseList.size() <= 0) {
            return;
        }
        if (HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            HianalyticsHelper.getInstance().getReportExecutor()
                .submit(new AnalyticsReportTask(timeStamp, context, responseList, existRequests));
        }
    }

    /**
     * Builds report details.
     *
     * @param response is a {@link GrsResponse} instance.
     * @return {@link LinkedHashMap} that contains the report details.
     */
    private static LinkedHashMap<String, String> buildReportMap(GrsResponse response) {
        LinkedHashMapPack spHelper = new LinkedHashMapPack();
        Exception exception = response.getException();
        String exceptionKey = StringDecoder._se_v1("").intern();
        String codeKey = StringDecoder._se_v1("").intern();
        if (exception != null) {
            spHelper.put(codeKey, ExceptionCode.getErrorCodeFromException(exception));
            spHelper.put(exceptionKey, exception.getClass().getSimpleName());

            String message = StringUtils.anonymizeMessage(exception.getMessage());
            spHelper.put(StringDecoder._se_v1("").intern(), message);
        } else {
            spHelper.put(codeKey, response.getHttpCode());
            spHelper.put(exceptionKey, response.getErrorCode());
        }
        String host = StringDecoder._se_v1("").intern();
        try {
            URL url = new URL(response.getToken());
            spHelper.put(host, url.getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        long duration = response.getExpireTime();
        spHelper.put(StringDecoder._se_v1("").intern(), duration);
        long validity = response.getValidity();
        spHelper.put(StringDecoder._se_v1("").intern(), validity);
        spHelper.put("", response.getTimestamp());

        return spHelper.getAll();
    }
}
