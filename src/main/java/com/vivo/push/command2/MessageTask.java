/*
 * Holds a pass-through message and, when run, hands it with the handler's context to the app's
 * callback; both are read from the handler at that moment.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app. */
final class MessageTask implements Runnable {
    private final BaseActionHandler handler;
    private final UnvarnishedMessage message;

    MessageTask(BaseActionHandler handler, UnvarnishedMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onTransmissionMessage(handler.context, message);
    }
}
