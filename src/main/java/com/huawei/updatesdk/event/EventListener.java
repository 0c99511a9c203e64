package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.IntentWrapper;

/**
 * Receives the SDK's events: 0 download end state, 1 download progress, 2 install status.
 */
public interface EventListener {
    void onEvent(int eventId, IntentWrapper intentWrapper);
}
