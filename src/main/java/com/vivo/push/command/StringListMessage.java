/*
 * A BaseCommand with code 8 that carries a list of strings after the base fields. read fills items
 * from the packet, and getItems returns that same list instance to callers.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;

import java.util.ArrayList;

public final class StringListMessage extends BaseCommand
{
    /**
     * Null until read assigns it, since the constructor sets nothing, so a write before any read
     * passes null to putStringArrayList.
     */
    private ArrayList<String> items;
    
    public StringListMessage() {
        super(8);
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
        super.write(packetSerializer);
        packetSerializer.putStringArrayList(StringDecoder._se_v1("").intern(), this.items);
    }
    
    public final ArrayList<String> getItems() {
        return this.items;
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
        super.read(packetSerializer);
        this.items = packetSerializer.getStringArrayList(StringDecoder._se_v1("").intern());
    }
    
    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
