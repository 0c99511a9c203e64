/*
 * Computes the wait before the next reconnect attempt. Each call reads quiet hours, expiry and
 * connectivity from PushEnvChecker, stores connectivity in the shared PushConfig.networkAvailable
 * flag that FrameHandler reads, and logs these inputs. The stored PushConfig.reconnectDelay grows
 * and is returned only when network, reconnect and push are all on, the time is outside quiet
 * hours and isExpired is true. In every other case the method returns 1200000 ms and leaves the
 * stored delay unchanged.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.check.PushEnvChecker;
import com.igexin.push.core.PushConfig;

public final class ReconnectBackoff implements DelayStrategy {
    public static final String EMPTY_TEXT = "";

    @Override
    public final long nextDelay() {
        boolean isPauseTime = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = PushEnvChecker.isExpired();
        boolean isNetworkConnected = PushEnvChecker.isNetworkConnected();
        // The flag is written before the check below, which keeps frame creation in step with the
        // latest connectivity reading.
        PushConfig.networkAvailable = isNetworkConnected;
        boolean reconnectEnabled = PushConfig.reconnectEnabled;
        boolean pushEnabled = PushConfig.pushEnabled;
        boolean networkAvailable = PushConfig.networkAvailable;
        String reconnectText = String.valueOf(PushConfig.reconnectEnabled);
        String pushText = String.valueOf(PushConfig.pushEnabled);
        String pauseText = String.valueOf(isPauseTime);
        LogUtil.logMessage(StringDecoder.decodeString("").intern() + reconnectText + StringDecoder.decodeString("").intern() + pushText + StringDecoder.decodeString("").intern() + pauseText + StringDecoder.decodeString("").intern() + String.valueOf(isExpired) + StringDecoder.decodeString("").intern() + String.valueOf(isNetworkConnected));
        if (PushConfig.networkAvailable && PushConfig.reconnectEnabled && PushConfig.pushEnabled && !isPauseTime && isExpired) {
            // the step grows with the current delay; the delay is capped at 1200000 ms
            long delay = PushConfig.reconnectDelay;
            // Example: a delay of 0 or less becomes 1, then 151, 301 and 801, because the step
            // becomes 500 once the delay passes 300. From 30000 it goes to 31500, after which each
            // call adds 120000: 151500, 271500 and so on.
            PushConfig.reconnectDelay = delay <= 0 ? 1 : delay + (delay <= 300 ? 150 : delay <= 10000 ? 500 : delay <= 30000 ? 1500 : 120000);
            // The cap is applied after the increment, so a delay of 1151500 first reaches 1271500
            // and is then cut to 1200000.
            if (PushConfig.reconnectDelay > 1200000) {
                PushConfig.reconnectDelay = 1200000;
            }
            long delay2 = PushConfig.reconnectDelay;
            LogUtil.logMessage(StringDecoder.decodeString("").intern() + String.valueOf(delay2));
            return delay2;
        }
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
        // The stored delay is not touched on this path, so growth resumes from its previous value
        // once the conditions hold again.
        return 1200000;
    }
}
