/*
 * Carries a notification item along with the token and message id, stored in the packet as a JSON
 * string from MessageUtil. write converts the item and keeps that string. read parses the stored
 * string back into an item and gives it the message id. getJson reuses the kept string when there
 * is one.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.MessageUtil;

public final class InsideNotificationCommand extends AbstractTokenCommand {

    /**
     * 内推消息的主体
     */
    public InsideNotificationItem notificationItem;
    private String json;

    public InsideNotificationCommand() {
        super(4);
    }

    @Override
    public final void write(PacketSerializer serializer) {
        super.write(serializer);
        String json = MessageUtil.toJson(this.notificationItem);
        // Keeping the written text lets getJson return it later without converting the item again.
        this.json = json;
        serializer.put(Hc66c0fba._se_v1("").intern(), json);
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final void read(PacketSerializer serializer) {
        super.read(serializer);
        this.json = serializer.getString(Hc66c0fba._se_v1("").intern());
        // An absent or empty string leaves notificationItem unchanged, which is null on a new
        // instance.
        if (!TextUtils.isEmpty(this.json)) {
            this.notificationItem = MessageUtil.fromJson(this.json);
            if (this.notificationItem != null) {
                // The item gets the message id already read by AbstractTokenCommand.read, which is
                // -1 when the packet lacked it.
                this.notificationItem.setMsgId(getMsgId());
            }
        }
    }

    public final String getJson() {
        // With no kept JSON, for example when the item was set directly and write was never
        // called, the item is converted on demand, or null is returned if there is no item.
        if (TextUtils.isEmpty(this.json)) {
            if (this.notificationItem == null) {
                return null;
            }
            return MessageUtil.toJson(this.notificationItem);
        }
        return this.json;
    }

    @Override
    public final String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
