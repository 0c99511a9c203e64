/*
 * A PushCommand with code 2001 whose write and read are empty, so only the command code is
 * carried. toString returns a fixed string from StringDecoder.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;

public final class PingCommand extends PushCommand
{
    public PingCommand() {
        super(2001);
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
    }
    
    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
