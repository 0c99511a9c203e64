/*
 * Converts between PushPacket wire packets and BaseMessage objects as one link in a ProtocolCodec
 * chain. Decoding picks a message class from the packet's command byte, decodes the packet data
 * into it, and then filters by kind. Kind 1 keeps only a command-26 message whose JSON extra holds
 * an expected decoded value. Kind 7 keeps any known message unless flags equal 32, in which case
 * the same JSON check applies. Encoding turns one message, or an array of messages, into packets
 * built from each message's type and encoded body.
 */
package com.igexin.push.protocol.codec;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.base.framework.net.ProtocolCodec;
import com.igexin.base.core.scheduler.BaseTask;
import com.igexin.push.protocol2.AckMessage;
import com.igexin.push.protocol2.BaseMessage;
import com.igexin.push.protocol2.ExtendedMessage;
import com.igexin.push.protocol2.HandshakePayload;
import com.igexin.push.protocol2.HeartbeatPayload;
import com.igexin.push.protocol2.PushPacket;
import com.igexin.push.protocol2.ReplyPayload;
import com.igexin.push.protocol2.ResultPayload;
import com.igexin.push.protocol2.ServerPayload;

import org.json.JSONObject;

public final class MessageCodec extends ProtocolCodec {
    private static final String DEFAULT_TEXT = "";

    public MessageCodec(String role, ProtocolCodec detector) {
        super(role, (byte) 0);
        super.setNext(detector);
    }

    private static BaseTask parseWireMessage(Object rawMessage) {
        // A null input yields null, and fromWireMessage returns that null unchanged.
        if (rawMessage == null) {
            return null;
        }
        PushPacket codecMessage = (PushPacket) rawMessage;
        BaseMessage empty = null;
        // Any command not listed leaves empty null, so the method returns null further down
        // whatever the kind.
        switch (codecMessage.command) {
            case 0:
                empty = new HandshakePayload();
                break;
            case 5:
                empty = new AckMessage();
                break;
            case 9:
                empty = new ServerPayload();
                break;
            case 20:
                empty = new ReplyPayload();
                break;
            case 26:
                empty = new ExtendedMessage();
                break;
            case 37:
                empty = new ResultPayload();
                break;
            case 97:
                empty = new HeartbeatPayload();
                break;
        }
        int fType = codecMessage.kind;
        // Only kinds 1 and 7 are decoded; any other kind returns null before decode runs.
        if ((fType == 1 || fType == 7) && empty != null) {
            empty.decode(codecMessage.data);
            // Example: a kind 1 handshake (command 0) fails isValidResponse because its command is
            // not 26 and is dropped, so under kind 1 only command 26 can pass.
            if (codecMessage.kind != 7) {
                if (isValidResponse(codecMessage, empty)) {
                    return empty;
                }
                return null;
            } else if (codecMessage.flags != 32 || isValidResponse(codecMessage, empty)) {
                return empty;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static boolean isValidResponse(PushPacket codecMessage, BaseMessage message) {
        String jsonKey = StringDecoder.decodeString("").intern();
        // The cast below relies on parseWireMessage decoding command 26 as ExtendedMessage, so
        // this command test must come first.
        if (codecMessage.command != 26) {
            return false;
        }
        ExtendedMessage extendedMessage = (ExtendedMessage) message;
        if (!extendedMessage.isType128() || extendedMessage.extra == null) {
            return false;
        }
        try {
            // extra is cast to byte[] and read with the platform default charset. A non-byte[]
            // extra or malformed JSON throws and ends in the catch below.
            JSONObject jsonObject = new JSONObject(new String((byte[]) extendedMessage.extra));
            if (jsonObject.has(jsonKey)) {
                String value = jsonObject.getString(jsonKey);
                if (value != null && value.equals(StringDecoder.decodeString("").intern())) {
                    return true;
                }
            }
            return false;
        } catch (Exception exception) {
            LogUtil.logMessage(StringDecoder.decodeString("").intern() + exception.toString());
            return false;
        }
    }

    @Override
    public final Object fromWireMessage(Object rawMessage) {
        return parseWireMessage(rawMessage);
    }

    @Override
    public final Object toWireMessage(Object obj) {
        // A single message also copies its options and header flags into the packet header.
        if (obj instanceof BaseMessage) {
            BaseMessage codecMessage = (BaseMessage) obj;
            PushPacket packet = new PushPacket();
            // The type is narrowed to a byte, so values above 127 wrap to negative command
            // numbers.
            packet.command = (byte) codecMessage.type;
            packet.setBody(codecMessage.encode());
            packet.headerOption = ((BaseMessage) obj).options;
            packet.headerFlag = ((BaseMessage) obj).headerFlags;
            return packet;
        } else if (!(obj instanceof BaseMessage[])) {
            return null;
        } else {
            BaseMessage[] codecMessages = (BaseMessage[]) obj;
            // An empty array gives an empty packet array.
            PushPacket[] packets = new PushPacket[codecMessages.length];
            // The array path sets only command and body, so options and header flags keep whatever
            // a new PushPacket starts with.
            for (int i = 0; i < codecMessages.length; i++) {
                packets[i] = new PushPacket();
                packets[i].command = (byte) codecMessages[i].type;
                packets[i].setBody(codecMessages[i].encode());
            }
            return packets;
        }
    }
}
