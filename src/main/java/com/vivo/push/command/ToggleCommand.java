/*
 * A PushCommand with code 0 whose write and read are empty. enabled is private and never assigned,
 * so isEnabled always returns false.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;

public final class ToggleCommand extends PushCommand
{
    private boolean enabled;
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
    }
    
    public final boolean isEnabled() {
        return this.enabled;
    }
    
    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
    
    /**
     * Protected, so instances can come only from subclasses or from code in this package.
     */
    protected ToggleCommand() {
        super(0);
    }
}
