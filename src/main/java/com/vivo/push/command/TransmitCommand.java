/*
 * Wraps a pass-through message, an UnvarnishedMessage, together with the token and message id.
 * write stores the message as the JSON from unpackToJson. read rebuilds the message from that JSON
 * and gives it the message id read by the parent. getMessageJson returns null when no message is
 * set.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * 透传消息的实体
 */
public final class TransmitCommand extends AbstractTokenCommand {

    /**
     * 透传消息的主体
     */
    public UnvarnishedMessage message;

    public TransmitCommand() {
        super(3);
    }

    @Override
    public final void write(PacketSerializer serializer) {
        super.write(serializer);
        String unpackToJson = this.message.unpackToJson();
        serializer.put(Hc66c0fba._se_v1("").intern(), unpackToJson);
    }

    public final String getMessageJson() {
        if (this.message == null) {
            return null;
        }
        return this.message.unpackToJson();
    }

    @Override
    public final void read(PacketSerializer serializer) {
        super.read(serializer);
        String json = serializer.getString(Hc66c0fba._se_v1("").intern());
        // An empty or missing JSON string leaves message unchanged, so getMessage can return null
        // after read.
        if (!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            // Uses the id stored by AbstractTokenCommand.read, which is -1 when the packet had
            // none.
            this.message.setMsgId(getMsgId());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
