/*
 * Adds a token and a message id to the tag and code fields that BaseCommand serializes. Subclasses
 * call super.write and super.read first, so these two values go after the base fields, each under
 * its own key. Subclasses that parse a message then copy this message id onto it.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;

public abstract class AbstractTokenCommand extends BaseCommand {
    private String token;
    private long msgId;

    public AbstractTokenCommand(int i) {
        super(i);
    }

    @Override
    public void write(PacketSerializer serializer) {
        super.write(serializer);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.token);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.msgId);
    }

    @Override
    public void read(PacketSerializer serializer) {
        super.read(serializer);
        this.token = serializer.getString(Hc66c0fba._se_v1("").intern());
        // When the packet has no message id entry, msgId becomes -1, and subclasses pass that -1
        // on to the message they parse.
        this.msgId = serializer.getLong(Hc66c0fba._se_v1("").intern(), -1L);
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final String getToken() {
        return this.token;
    }
}
