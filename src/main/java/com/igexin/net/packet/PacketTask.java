package com.igexin.net.packet;

import com.igexin.base.framework.net.NetTask;
import com.igexin.base.framework.net.ProtocolCodec;
import com.igexin.push.protocol.ResponseCallback;

/**
 * A message to write on the socket: {@link #payload} is what the writer serializes, {@link #target} the message
 * it answers for; when it waits for a response, {@link #timeout} (seconds) counts from {@link #sendTime}.
 */
public class PacketTask extends NetTask {
    public final ProtocolCodec codec;
    public Object target;
    public long timeout;
    public long sendTime;
    public ResponseCallback timeoutCallback;

    public PacketTask(String url, ProtocolCodec codec) {
        super(url);
        this.codec = codec;
    }
}
