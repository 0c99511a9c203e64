/*
 * Extends AppCommand with a session id, token, registration id and package name, using code 2006
 * when the constructor flag is true and 2007 otherwise. write appends these after the AppCommand
 * fields, with a fixed long between the session id and the token. read restores the four strings
 * after the superclass fields. clearToken and clearRegId null a single field before the next
 * write.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;

public final class ClientInfoCommand extends AppCommand
{
    private String packageName;
    private boolean enabled;
    private String sessionId;
    private String regId;
    private String token;
    
    public ClientInfoCommand(final boolean enable, final String target) {
        super(enable ? 2006 : 2007, target);
        // enabled is false whatever the enable argument is, because that argument only chooses the
        // command code.
        this.enabled = false;
    }
    
    @Override
    public final void write(final PacketSerializer packetSerializer) {
        super.write(packetSerializer);
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.sessionId);
        // The long is always 323, and read never reads it back.
        packetSerializer.putLong(StringDecoder._se_v1("").intern(), 323L);
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.token);
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.regId);
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.packageName);
    }
    
    public final void clearToken() {
        this.token = null;
    }
    
    @Override
    public final void read(final PacketSerializer packetSerializer) {
        super.read(packetSerializer);
        this.sessionId = packetSerializer.getString(StringDecoder._se_v1("").intern());
        this.token = packetSerializer.getString(StringDecoder._se_v1("").intern());
        this.regId = packetSerializer.getString(StringDecoder._se_v1("").intern());
        this.packageName = packetSerializer.getString(StringDecoder._se_v1("").intern());
    }
    
    public final void clearRegId() {
        this.regId = null;
    }
    
    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(getCommand()).toString();
    }
}
