/*
 * A notification command built with the value 5 that extends PushCommand directly and keeps its
 * own message id instead of using AbstractTokenCommand. It carries a content string, a message id,
 * a notification item stored as JSON, an extras string and a byte array. Callers use either the
 * three-argument constructor before write, or the empty one followed by read. read fetches each
 * entry by key, so it can take them in a different order from write.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.MessageUtil;

public final class UpsNotificationCommand extends PushCommand {

    private String content;

    /**
     * 消息ID
     */
    private long msgId;

    /**
     * 消息内容
     */
    private InsideNotificationItem notificationItem;

    private String extras;
    private byte[] data;

    public UpsNotificationCommand() {
        super(5);
    }

    /**
     * extras and data stay null with this constructor, since it sets neither and this class has no
     * setters for them.
     */
    public UpsNotificationCommand(String content, long msgId, InsideNotificationItem notificationItem) {
        super(5);
        this.content = content;
        this.msgId = msgId;
        this.notificationItem = notificationItem;
    }

    @Override
    public final void write(PacketSerializer serializer) {
        serializer.put(Hc66c0fba._se_v1("").intern(), this.content);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.msgId);
        // The item is converted to JSON on every write rather than kept, unlike
        // InsideNotificationCommand.
        serializer.put(Hc66c0fba._se_v1("").intern(), MessageUtil.toJson(this.notificationItem));
        serializer.put(Hc66c0fba._se_v1("").intern(), this.extras);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.data);
    }

    public final String getContent() {
        return this.content;
    }

    @Override
    public final void read(PacketSerializer serializer) {
        this.content = serializer.getString(Hc66c0fba._se_v1("").intern());
        // Defaults to -1 when the packet holds no message id.
        this.msgId = serializer.getLong(Hc66c0fba._se_v1("").intern(), -1L);
        this.extras = serializer.getString(Hc66c0fba._se_v1("").intern());
        this.data = serializer.getByteArray(Hc66c0fba._se_v1("").intern());
        String json = serializer.getString(Hc66c0fba._se_v1("").intern());
        // When the JSON is empty or missing, notificationItem keeps its earlier value, which may
        // be one passed to the constructor.
        if (!TextUtils.isEmpty(json)) {
            this.notificationItem = MessageUtil.fromJson(json);
        }
        if (this.notificationItem != null) {
            // Any item present, whether parsed or passed in earlier, takes the message id just
            // read, including -1 when the entry was missing.
            this.notificationItem.setMsgId(this.msgId);
        }
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
