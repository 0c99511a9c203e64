/*
 * A BaseCommand with code 2016 carrying start and end ints after the base fields. write puts start
 * and then end, and read fetches them back under the same keys.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;

public final class IntRangeCommand extends BaseCommand
{
    private int end;
    private int start;
    
    public IntRangeCommand() {
        super(2016);
        // Fields start at -1, but read uses 1 as the default. So a packet without these keys gives
        // start = 1 and end = 1, not -1.
        this.start = -1;
        this.end = -1;
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
        super.write(packetSerializer);
        packetSerializer.putInt(StringDecoder._se_v1("").intern(), this.start);
        packetSerializer.putInt(StringDecoder._se_v1("").intern(), this.end);
    }
    
    public final int getStart() {
        return this.start;
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
        super.read(packetSerializer);
        this.start = packetSerializer.getInt(StringDecoder._se_v1("").intern(), 1);
        this.end = packetSerializer.getInt(StringDecoder._se_v1("").intern(), 1);
    }
    
    public final int getEnd() {
        return this.end;
    }
}
