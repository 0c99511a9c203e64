/*
 * Reacts to a handshake payload by resetting the shared protocol state and then setting the state
 * manager to IDLE. Any other object passes through with no side effects, and handle returns true
 * in both cases.
 */
package com.igexin.push.core.action.startup;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.protocol.ProtocolState;
import com.igexin.push.protocol2.HandshakePayload;

public final class HandshakeAction extends BaseAction {
    private static final String TAG = "HeartbeatAction";

    @Override
    public final void onInit() {

    }

    @Override
    public final boolean handle(Object object) {
        // Objects of any other type skip the reset and state change but still reach the
        // unconditional true below.
        if (object instanceof HandshakePayload) {
            ProtocolState.Holder.get().reset();
            LogUtil.logFormat(StringDecoder.decodeString("").intern(), new Object[0]);
            StateManager.getInstance().set(StateManager.State.IDLE);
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
