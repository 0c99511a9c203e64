/*
 * A reply command built with the value 2011 that holds a single integer result code and reports
 * true from isResultCommand. It extends PushCommand directly, so it writes and reads no tag or
 * code, only the result code under its own key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;

public final class ResultCommand extends PushCommand {

    /**
     * 结果码
     */
    private int resultCode = 0;

    public ResultCommand() {
        super(2011);
    }

    @Override
    public final void write(PacketSerializer serializer) {
        serializer.put(Hc66c0fba._se_v1("").intern(), this.resultCode);
    }

    @Override
    public final boolean isResultCommand() {
        return true;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    @Override
    public final void read(PacketSerializer serializer) {
        // A missing entry reads as 0, the same as the field's starting value.
        this.resultCode = serializer.getInt(Hc66c0fba._se_v1("").intern(), 0);
    }

    @Override
    public final String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
