/*
 * Wraps a single token string in a push command with code 2008, writing and reading it under one
 * fixed key of a PacketSerializer.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;

public final class TokenCommand extends PushCommand {
    private String token;

    public TokenCommand() {
        super(2008);
    }

    /**
     * Sets the same code as the no-argument constructor; a null token is passed through unchanged
     * to put by write.
     */
    public TokenCommand(String str) {
        super(2008);
        this.token = str;
    }

    @Override
    public final void write(PacketSerializer packetSerializer) {
        packetSerializer.put(StringDecoder._se_v1("").intern(), this.token);
    }

    @Override
    public final void read(PacketSerializer packetSerializer) {
        this.token = packetSerializer.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
