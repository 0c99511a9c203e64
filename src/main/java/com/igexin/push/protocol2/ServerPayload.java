package com.igexin.push.protocol2;

/** A server message the client only receives; its body is kept as it came. */
public final class ServerPayload extends BaseMessage {
    public static final int TYPE = 9;
    public byte[] data;

    public ServerPayload() {
        this.type = TYPE;
    }

    @Override
    public final void decode(byte[] data) {
        this.data = data;
    }

    @Override
    public final byte[] encode() {
        return data == null ? new byte[0] : data;
    }
}
