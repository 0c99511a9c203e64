/*
 * Handles a result payload. When its result equals 1, it logs locally and to the log service, sets
 * PushConfig.disabled, and flushes the data manager's sender. Any other result value or object
 * type changes nothing, and handle always returns true.
 */
package com.igexin.push.core.action.startup;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.log.sink.LogServiceClient;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.protocol2.ResultPayload;

public final class ResultAction extends BaseAction {
    private static final String TAG = SdkConfig.logTag + StringDecoder.decodeString("").intern();

    @Override
    public final void onInit() {

    }

    @Override
    public final boolean handle(Object object) {
        if (object instanceof ResultPayload) {
            ResultPayload payload = (ResultPayload) object;
            // Only the exact value 1 triggers the shutdown path. A result of 0 or 2, for example,
            // falls through silently.
            if (payload.result == 1) {
                LogUtil.log(TAG + StringDecoder.decodeString("").intern());
                LogServiceClient.getInstance().log(StringDecoder.decodeString("").intern() + PushConfig.LOG_PREFIX);
                // Set before the flush, so the flag is already true while the sender flushes.
                PushConfig.disabled = true;
                DataManager.Holder.getInstance().sender.flush();
            }
        }
        return true;
    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final boolean isBlocking() {
        return false;
    }
}
