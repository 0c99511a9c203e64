/*
 * Carries a map of string extras and a timestamp as a push command built with code 2012. write
 * puts both fields into a PacketSerializer under fixed keys, and read takes them back under the
 * same keys. logExtras and toString report the fields for debugging.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

public final class ExtrasCommand extends PushCommand {
    private HashMap<String, String> extras;
    private long timestamp;

    public ExtrasCommand() {
        super(2012);
    }

    /**
     * Chains to the no-argument constructor first so the command code is set, then records the
     * timestamp.
     */
    public ExtrasCommand(long timestamp) {
        this();
        this.timestamp = timestamp;
    }

    public final void setExtras(HashMap<String, String> hashMap) {
        this.extras = hashMap;
    }

    @Override
    public final void write(PacketSerializer packetSerializer) {
        packetSerializer.put(StringDecoder._se_v1("").intern(), this.extras);
        packetSerializer.put(StringDecoder._se_v1("").intern(), this.timestamp);
    }

    public final void logExtras() {
        String tag = StringDecoder._se_v1("").intern();
        // Falls back to the second extras key when the first one is empty
        String message = this.extras == null ? StringDecoder._se_v1("").intern() : new StringBuilder(StringDecoder._se_v1("").intern()).append(this.timestamp).append(StringDecoder._se_v1("").intern()).append(!TextUtils.isEmpty(this.extras.get(StringDecoder._se_v1("").intern())) ? this.extras.get(StringDecoder._se_v1("").intern()) : this.extras.get(StringDecoder._se_v1("").intern())).toString();
        LogUtil.logDebug(tag, message);
    }

    @Override
    public final void read(PacketSerializer packetSerializer) {
        // The result is cast to HashMap, so a stored value of another type throws
        // ClassCastException here.
        this.extras = (HashMap) packetSerializer.getSerializable(StringDecoder._se_v1("").intern());
        // The existing timestamp, 0 unless the long constructor set it, is read before being
        // overwritten and handed to getLong along with the key.
        long current = this.timestamp;
        this.timestamp = packetSerializer.getLong(StringDecoder._se_v1("").intern(), current);
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(this.timestamp).append(StringDecoder._se_v1("").intern()).toString();
    }
}
