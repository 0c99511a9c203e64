/*
 * A command built with the value 6 that carries only the tag and code of BaseCommand. Its write
 * and read overrides add no fields and only delegate to the parent.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;

public final class HeartbeatCommand extends BaseCommand {

    public HeartbeatCommand() {
        super(6);
    }

    @Override
    public final void write(PacketSerializer serializer) {
        super.write(serializer);
    }

    @Override
    public final void read(PacketSerializer serializer) {
        super.read(serializer);
    }

    @Override
    public final String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
