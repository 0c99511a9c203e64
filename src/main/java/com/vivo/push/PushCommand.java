package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * A command between the app and the push service: its number, the app it is for, and its own
 * fields, which each command writes to and reads from a {@link PacketSerializer}.
 */
public abstract class PushCommand {
    private final int command;
    private String defaultTarget;

    public PushCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return command;
    }

    public final String getDefaultTarget() {
        return defaultTarget;
    }

    public final void setDefaultTarget(String packageName) {
        this.defaultTarget = packageName;
    }

    public boolean isResultCommand() {
        return false;
    }

    /** Packs the command number, its app and its fields. */
    public final void pack(PacketSerializer serializer) {
        serializer.putInt(PacketSerializer.KEY_COMMAND, command);
        serializer.putString(PacketSerializer.KEY_PACKAGE, defaultTarget);
        write(serializer);
    }

    public final void writeToIntent(Intent intent) {
        PacketSerializer serializer = new PacketSerializer(new Bundle());
        pack(serializer);
        intent.putExtras(serializer.getBundle());
    }

    /** The command number a packed Bundle carries, or -1. */
    public static int commandOf(Bundle bundle) {
        return bundle == null ? -1 : bundle.getInt(PacketSerializer.KEY_COMMAND, -1);
    }

    /** Reads back what {@link #pack} wrote. */
    public final void unpack(PacketSerializer serializer) {
        this.defaultTarget = serializer.getString(PacketSerializer.KEY_PACKAGE);
        read(serializer);
    }

    public abstract void write(PacketSerializer serializer);

    public abstract void read(PacketSerializer serializer);
}
