/*
 * A PushCommand with code 2013 that carries one string, value. write puts it and read restores it
 * under the same key from StringDecoder.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;

public final class StringCommand extends PushCommand
{
    private String value;
    
    public StringCommand() {
        super(2013);
    }
    
    /**
     * Chains to the no-arg constructor for the command code and then sets value. With the no-arg
     * constructor alone, value stays null until read runs.
     */
    public StringCommand(final String value) {
        this();
        this.value = value;
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.value);
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
        this.value = packetSerializer.getString(StringDecoder._se_v1("").intern());
    }
}
