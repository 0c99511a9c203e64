/*
 * Carries three strings, name, host and region, on top of the BaseCommand fields. write and read
 * each call the superclass first and then handle the three fields under keys from StringDecoder,
 * so both methods must use the same keys. Only name and region have getters, and host is set only
 * by read.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;

public final class AccountCommand extends BaseCommand
{
    private String region;
    private String name;
    private String host;
    
    public AccountCommand(final int command) {
        super(command);
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
        super.write(packetSerializer);
        // Each field goes under its own key, and read below must fetch with the same keys to get
        // the values back.
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.name);
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.host);
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.region);
    }
    
    public final String getName() {
        return this.name;
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
        super.read(packetSerializer);
        this.name = packetSerializer.getString(StringDecoder._se_v1("").intern());
        this.host = packetSerializer.getString(StringDecoder._se_v1("").intern());
        this.region = packetSerializer.getString(StringDecoder._se_v1("").intern());
    }
    
    public final String getRegion() {
        return this.region;
    }
    
    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
