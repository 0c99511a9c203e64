package com.igexin.push.core.event;

import com.igexin.base.core.scheduler.BaseTask;

/** Posted to the scheduler's handlers when the push connection is up. */
public class ConnectEvent extends BaseTask {
    @Override
    public int getType() {
        return 0;
    }
}
