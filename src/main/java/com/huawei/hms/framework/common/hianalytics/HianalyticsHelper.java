package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the vendor analytics service: events stay on the device (kept in memory and logged).
 */
public final class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = ExecutorsUtils.newCachedThreadPool("HianalyticsReport");

    private final List<LinkedHashMap<String, String>> events = new ArrayList<>();

    private HianalyticsHelper() {
    }

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    /** Reporting is local, so it is always allowed. */
    public boolean isEnableReportNoSeed(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        synchronized (events) {
            events.add(new LinkedHashMap<>(data));
        }
        Log.i("HianalyticsHelper", eventId + " " + data);
    }

    /** The events recorded so far. */
    public List<LinkedHashMap<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
