/*
 * An AppCommand that adds a list of tag strings, with code 2002 when the flag is true and 2003
 * otherwise. write and read handle the AppCommand fields first and then the list under one key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;

import java.util.ArrayList;

public final class StringListCommand extends AppCommand
{
    private ArrayList<String> tags;
    
    public StringListCommand(final boolean enable, final String target, final ArrayList<String> tags) {
        super(enable ? 2002 : 2003, target);
        // The list is kept by reference, so changes the caller makes to it afterwards show up in
        // the next write.
        this.tags = tags;
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
        super.write(packetSerializer);
        packetSerializer.putStringArrayList(StringDecoder._se_v1("").intern(), this.tags);
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
        super.read(packetSerializer);
        this.tags = packetSerializer.getStringArrayList(StringDecoder._se_v1("").intern());
    }
    
    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(getCommand()).toString();
    }
}
