package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.IntentWrapper;

/**
 * Keeps the event listeners and hands each event to them.
 */
public interface EventRegistry {
    void dispatch(int eventId, IntentWrapper intentWrapper);

    void addListener(EventListener listener);

    void removeListener(EventListener listener);
}
