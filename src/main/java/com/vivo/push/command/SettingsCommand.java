/*
 * A command built with the value 7 that carries an alias, an integer type and an enabled flag
 * after the base tag and code. The caller fills these through the setters before write, and read
 * restores them from a packet. The type value passes through unchanged.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;

public final class SettingsCommand extends BaseCommand {

    private int type = 0;

    private boolean enabled = false;

    private String alias;

    public SettingsCommand() {
        super(7);
    }

    /**
     * Each setter only stores its value; nothing reaches the serializer until write is called.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public final void write(PacketSerializer serializer) {
        super.write(serializer);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.alias);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.type);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.enabled);
    }

    public final String getAlias() {
        return this.alias;
    }
    @Override
    public final void read(PacketSerializer serializer) {
        super.read(serializer);
        this.alias = serializer.getString(Hc66c0fba._se_v1("").intern());
        this.type = serializer.getInt(Hc66c0fba._se_v1("").intern(), 0);
        // getBoolean is called without a default, unlike the getInt calls above it, so an absent
        // entry yields whatever that method returns in that case.
        this.enabled = serializer.getBoolean(Hc66c0fba._se_v1("").intern());
    }

    public final int getType() {
        return this.type;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
