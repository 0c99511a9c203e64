/*
 * A BaseCommand with code 12 that carries two ints, major and minor, written and read after the
 * BaseCommand fields under their own keys.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;

public final class IntPairCommand extends BaseCommand
{
    private int major;
    private int minor;
    
    public IntPairCommand() {
        super(12);
        // -1 marks both as unset. read passes the current value as the default, so a key missing
        // from the packet leaves the field at -1.
        this.major = -1;
        this.minor = -1;
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
        super.write(packetSerializer);
        packetSerializer.putInt(StringDecoder._se_v1("").intern(), this.major);
        packetSerializer.putInt(StringDecoder._se_v1("").intern(), this.minor);
    }
    
    public final int getMajor() {
        return this.major;
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
        super.read(packetSerializer);
        this.major = packetSerializer.getInt(StringDecoder._se_v1("").intern(), this.major);
        this.minor = packetSerializer.getInt(StringDecoder._se_v1("").intern(), this.minor);
    }
    
    public final int getMinor() {
        return this.minor;
    }
    
    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
