/*
 * Sends a list of topic strings as an AppCommand, using code 2004 when add is true and 2005
 * otherwise, and serializes the list after the fields AppCommand writes.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListCommand extends AppCommand {
    private ArrayList<String> topics;

    public ListCommand(boolean add, String str, ArrayList<String> arrayList) {
        super(add ? 2004 : 2005, str);
        this.topics = arrayList;
    }

    @Override
    public final void write(PacketSerializer packetSerializer) {
        // The superclass fields go out first and read takes them back first, so the two orders
        // must stay in step.
        super.write(packetSerializer);
        packetSerializer.put(StringDecoder._se_v1("").intern(), (Serializable) this.topics);
    }

    @Override
    public final void read(PacketSerializer packetSerializer) {
        super.read(packetSerializer);
        this.topics = packetSerializer.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
