/*
 * Handles a reply payload by logging its code. Only when the code is 0 does it reset and then
 * refresh the session through SessionManager. Nonzero codes and other object types change nothing,
 * and handle always returns true.
 */
package com.igexin.push.core.action.startup;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.protocol2.ReplyPayload;

public final class ReplyAction extends BaseAction {
    private static final String EMPTY = "";

    @Override
    public final void onInit() {

    }

    @Override
    public final boolean handle(Object object) {
        if (object instanceof ReplyPayload) {
            ReplyPayload payload = (ReplyPayload) object;
            // Only 0 counts as success. Any other value, negative included, is just logged.
            boolean ok = payload.code == 0;
            LogUtil.log(StringDecoder.decodeString("").intern() + payload.code);
            if (ok) {
                LogUtil.logFormat(StringDecoder.decodeString("").intern(), new Object[0]);
                SessionManager.reset();
                SessionManager.refresh();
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
