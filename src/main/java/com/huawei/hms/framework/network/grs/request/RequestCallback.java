/*
 * Callback through which a GRS request task hands back its response.
 */
package com.huawei.hms.framework.network.grs.request;

public interface RequestCallback {
    void onResponse(GrsResponse response);
}
