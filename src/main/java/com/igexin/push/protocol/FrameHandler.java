/*
 * Builds, checks and classifies network frames for the task framework. createFrame wraps a String
 * id and a ProtocolCodec payload in a PacketTask, but only when the id starts with a decoded
 * prefix and the shared PushConfig.networkAvailable flag is set; otherwise it returns null.
 * isValidFrame accepts a frame whose url starts with either of two decoded prefixes, and
 * getFrameType maps the first parsed url part to a mode byte. The public overrides cast their
 * arguments, so any other argument type throws ClassCastException.
 */
package com.igexin.push.protocol;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.framework.net.NetTask;
import com.igexin.base.framework.net.ProtocolCodec;
import com.igexin.base.core.util.UrlParser;
import com.igexin.net.packet.PacketTask;
import com.igexin.scheduler.Task;
import com.igexin.base.framework.task.api.FrameFactory;
import com.igexin.push.core.PushConfig;

public final class FrameHandler implements FrameFactory {
    private static final byte MODE_FIRST = 1;
    private static final byte MODE_SECOND = 2;
    private static final byte MODE_THIRD = 3;
    public Context context;

    public FrameHandler(Context context) {
        this.context = context;
    }

    private static NetTask newFrame(String id, ProtocolCodec payload) {
        // ReconnectBackoff.nextDelay rewrites networkAvailable on each call, so while it is false
        // every createFrame call returns null and callers must handle that.
        if (!id.startsWith(StringDecoder.decodeString("").intern()) || !PushConfig.networkAvailable) {
            return null;
        }
        return new PacketTask(id, payload);
    }

    private static boolean isSocketFrame(NetTask frame) {
        return frame.url.startsWith(StringDecoder.decodeString("").intern()) || frame.url.startsWith(StringDecoder.decodeString("").intern());
    }

    private static byte resolveFrameType(NetTask frame) {
        String[] uri = UrlParser.parse(frame.url);
        // The type stays 0 when uri[0] matches neither decoded value, so only 0, 2 or 3 come back;
        // MODE_FIRST is never produced here.
        byte type = 0;
        if (uri[0].equals(StringDecoder.decodeString("").intern())) {
            type = MODE_THIRD;
        } else if (uri[0].equals(StringDecoder.decodeString("").intern())) {
            type = MODE_SECOND;
        }
        return type;
    }

    @Override
    public final byte getFrameType(Task frame) {
        return resolveFrameType((NetTask) frame);
    }

    @Override
    public final Task createFrame(Object id, Object payload) {
        return newFrame((String) id, (ProtocolCodec) payload);
    }

    @Override
    public final boolean isValidFrame(Task frame) {
        return isSocketFrame((NetTask) frame);
    }
}
