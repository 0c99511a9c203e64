/*
 * Callback of an asynchronous GRS query: the response on success, or an error with no details.
 */
package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.request.GrsResponse;

public interface ResultCallback {
    void onResult(GrsResponse response);

    void onError();
}
