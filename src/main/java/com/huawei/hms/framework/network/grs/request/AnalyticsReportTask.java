/*
 * Builds one analytics record from a batch of server responses and sends it. The first successful
 * response goes into the main record, or the last response if none succeeded. Every other response
 * is added to the events array as a JSON object, and the array is attached to the record when it
 * is not empty. run() changes the caller's responses list and events array in place.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.request.report.ReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asynchronous report task
 */
final class AnalyticsReportTask implements Runnable {
    //Event time
    public final long eventTime;

    //Context
    public final Context context;

    //Response集合
    public final ArrayList responses;

    //额外的事件
    public final JSONArray events;

    /**
     * 异步上报任务
     * @param nowTime 当前时间
     * @param context 上下文
     * @param responses 响应集合
     * @param events 事件
     */
    public AnalyticsReportTask(long nowTime, Context context, ArrayList responses, JSONArray events) {
        // The list and array are kept as passed in, so the removals and appends in run() change
        // the caller's objects.
        this.eventTime = nowTime;
        this.context = context;
        this.responses = responses;
        this.events = events;
    }

    @Override
    public void run() {
        HianalyticsBaseData reportData = new ReportData();
        reportData.put(
                StringDecoder.decodeString("").intern(),
                eventTime);
        reportData.put(
                StringDecoder.decodeString("").intern(),
                NetworkUtil.getNetworkType(context));

        // If there is a server response 200, the priority report 200
        boolean hasSuccess = false;
        // The chosen success is removed through the iterator so it is not added again as an extra
        // event; the break stops at the first success.
        for (Iterator<GrsResponse> i = responses.iterator(); i.hasNext(); ) {
            GrsResponse response = i.next();
            if (response.isSuccess()) {
                hasSuccess = true;
                reportData.put(GrsReporter.toReportMap(response));
                i.remove();
                break;
            }
        }
        // Fallback when nothing succeeded: for responses [A failed, B failed], B goes into the
        // main record and A goes into events. An empty list adds no response fields.
        if (!hasSuccess && this.responses.size() > 0) {
            GrsResponse response = (GrsResponse) this.responses.get(this.responses.size() - 1);
            reportData.put(GrsReporter.toReportMap(response));
            this.responses.remove(response);
        }

        if (this.responses.size() > 0) {
            for (Iterator<GrsResponse> i = this.responses.iterator(); i.hasNext(); ) {
                GrsResponse response = i.next();
                JSONObject jsonObject = new JSONObject(GrsReporter.toReportMap(response));
                events.put(jsonObject);
            }
        }

        // The events array may already hold entries from the caller, so it can be attached even
        // after every response has been used.
        if (events.length() > 0) {
            String eventStr = events.toString();
            reportData.put(
                    StringDecoder.decodeString("").intern(),
                    eventStr);
        }
        Logger.d(StringDecoder.decodeString("").intern(),
                StringDecoder.decodeString("").intern(),
                new JSONObject(reportData.get()));
        HianalyticsHelper.getInstance().onEvent(reportData.get(),
                StringDecoder.decodeString("").intern());
    }
}
