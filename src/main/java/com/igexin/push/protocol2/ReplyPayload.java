package com.igexin.push.protocol2;

/** The server's reply to a request; the first byte carries its code, 0 for success. */
public final class ReplyPayload extends BaseMessage {
    public static final int TYPE = 20;
    public int code = -1;

    public ReplyPayload() {
        this.type = TYPE;
    }

    @Override
    public final void decode(byte[] data) {
        code = data != null && data.length > 0 ? data[0] : -1;
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) code};
    }
}
