package com.igexin.push.protocol.codec;

/** State of the push connection's packet coding: the sequence number, -1 until a connection numbers its packets. */
public final class Codec {
    public static volatile int sequence = -1;

    private Codec() {
    }
}
