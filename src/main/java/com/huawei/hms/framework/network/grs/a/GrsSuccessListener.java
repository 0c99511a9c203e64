/*
 * Called with a successful answer and the request it belongs to. GrsQueryParams implements it by
 * storing the body, and a value in the expiry slot, under the answer's key.
 */
package com.huawei.hms.framework.network.grs.a;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;

/**
 * Receives the successful answer of a GRS query.
 */
public interface GrsSuccessListener {
    void onSuccess(GrsBaseInfo baseInfo, GrsResponse response, Context context, PackageReport report);
}
