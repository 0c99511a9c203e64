/*
 * Handles a heartbeat payload by comparing its timestamp with the server time held in PushConfig.
 * When they differ, it either adopts the payload's token and secret and saves the whole config, or
 * only persists the timestamp through ConfigStore. For every heartbeat payload it then resets the
 * session and sends a freshly built batch through the data manager's sender. Other objects are
 * ignored, and handle returns true regardless.
 */
package com.igexin.push.core.action.startup;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.protocol2.BatchMessage;
import com.igexin.push.protocol2.HeartbeatPayload;

public final class HeartbeatAction extends BaseAction {
    private static final String EMPTY = "";

    @Override
    public final void onInit() {

    }

    @Override
    public final boolean handle(Object object) {
        if (object instanceof HeartbeatPayload) {
            HeartbeatPayload payload = (HeartbeatPayload) object;
            // Cleared on every heartbeat, whether or not the timestamp changed.
            PushConfig.lastHeartbeat = 0;

            LogUtil.log(StringDecoder.decodeString("").intern() + payload.timestamp
                    + StringDecoder.decodeString("").intern() + PushConfig.serverTime);

            // Equal timestamps skip all config updates: serverTime 100 and payload 100 go straight
            // to the session reset and send.
            if (payload.timestamp != PushConfig.serverTime) {
                PushConfig.needsReconnect = false;

                String head = StringDecoder.decodeString("").intern() + PushConfig.serverTime;
                String separator = StringDecoder.decodeString("").intern();
                head = head + separator + payload.timestamp;
                String suffix = StringDecoder.decodeString("").intern();
                LogUtil.log(head + suffix);

                // Both strings must be non-empty. Otherwise only the timestamp is stored, and
                // PushConfig.serverTime is left unchanged in memory.
                if (!TextUtils.isEmpty(payload.token) && !TextUtils.isEmpty(payload.secret)) {
                    ConfigStore store = ConfigStore.getInstance();
                    String token = payload.token;
                    String secret = payload.secret;
                    PushConfig.serverTime = payload.timestamp;
                    // An existing secret is kept, while the token is overwritten unconditionally.
                    if (TextUtils.isEmpty(PushConfig.secret)) {
                        PushConfig.secret = secret;
                    }
                    PushConfig.token = token;
                    // Called only after serverTime, secret and token have all been assigned.
                    store.saveAllAsync();
                } else {
                    ConfigStore.getInstance().setLongAsync(payload.timestamp);
                }

                PushConfig.lastAttempt = 0;
            }

            LogUtil.log(StringDecoder.decodeString("").intern() + PushConfig.serverTime);

            // Runs for every heartbeat payload, including when the timestamp matched. The send key
            // joins a prefix with the batch's timestamp.
            SessionManager.reset();
            BatchMessage batch = SessionManager.buildBatch();
            DataManager.Holder.getInstance().sender.sendPacket(StringDecoder.decodeString("").intern() + batch.timestamp, batch, true);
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
