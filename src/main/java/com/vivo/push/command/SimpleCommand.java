/*
 * A BaseCommand with code 9 and no fields of its own. write and read only delegate to BaseCommand,
 * so the packet holds just the base fields, and toString returns a fixed string.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;

public final class SimpleCommand extends BaseCommand
{
    public SimpleCommand() {
        super(9);
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
        super.write(packetSerializer);
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
        super.read(packetSerializer);
    }
    
    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
