package com.huawei.hms.framework.network.grs.request.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

/**
 * base data model for hianalytics report.
 *
 */
public class ReportData extends HianalyticsBaseData {

    /** log tag */
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    /**
     * create common hianalytics data with its fixed fields.
     */
    public ReportData() {
        this.put(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        this.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                .intern());
    }
}
