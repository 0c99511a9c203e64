package com.igexin.push.protocol2;

/** The server's handshake: it carries no fields, its arrival alone restarts the protocol state. */
public final class HandshakePayload extends BaseMessage {
    public static final int TYPE = 0;

    public HandshakePayload() {
        this.type = TYPE;
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
