package com.igexin.base.core.request.channel.tcp;

import com.igexin.scheduler.AlarmTaskScheduler;

/**
 * Entry of the heartbeat alarm into the TCP channel: wakes the scheduler's dispatch thread so that the
 * periodic connection check and heartbeat tasks that are due run at once.
 */
public final class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void onHeartbeat() {
        AlarmTaskScheduler.getInstance().interruptDispatch();
    }
}
