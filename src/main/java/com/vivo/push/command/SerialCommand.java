/*
 * Extends the token command with a serial number and an integer type, both written after the
 * parent fields. The serial number uses -1 to mean "not set". It starts at -1 and stays there when
 * the packet lacks the entry. getSerialNumberString then returns null rather than the text "-1".
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;

public final class SerialCommand extends AbstractTokenCommand {

    private long serialNumber = -1L;
    private int type;

    public SerialCommand() {
        super(20);
    }

    @Override
    public final void write(PacketSerializer serializer) {
        super.write(serializer);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.serialNumber);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.type);
    }

    public final int getType() {
        return this.type;
    }

    public final long getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public final void read(PacketSerializer serializer) {
        super.read(serializer);
        // The current value, -1 on a new instance, is the default when the entry is missing.
        this.serialNumber = serializer.getLong(Hc66c0fba._se_v1("").intern(), this.serialNumber);
        this.type = serializer.getInt(Hc66c0fba._se_v1("").intern(), 0);
    }

    public final String getSerialNumberString() {
        // For example, a serial number of 42 gives "42", while -1 gives null.
        if (this.serialNumber != -1) {
            return String.valueOf(this.serialNumber);
        }
        return null;
    }

    @Override
    public final String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
