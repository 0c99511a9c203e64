/*
 * Holds a clicked notification's message and, when run, reports the click with the handler's
 * context to the app's callback, reading both from the handler at that moment.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app its notification was clicked. */
final class NotifyCallbackTask implements Runnable {
    private final BaseActionHandler handler;
    private final UPSNotificationMessage message;

    NotifyCallbackTask(BaseActionHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onNotificationMessageClicked(handler.context, message);
    }
}
