/*
 * Base PushCommand for commands aimed at one target, holding an alias, the target, an optional
 * extra string and a cached resolved code. resolveType works out that code once from the target,
 * or from getDefaultTarget when the target is empty, through PackageUtil. It forces the code to 2
 * when extra is set. write sends alias, target, a fixed long, the resolved code and the extra only
 * when it is non-empty. read restores them, and subclasses call super first and then append their
 * own fields.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;

public class AppCommand extends PushCommand
{
    private long timestamp;
    private int resolvedCode;
    private String extra;
    private String target;
    /**
     * type is kept only through setType and getType; write and read never serialize it.
     */
    private int type;
    private String alias;
    
    public AppCommand(final int command, final String target) {
        super(command);
        // -1 marks timestamp and resolvedCode as unset, and resolveType uses resolvedCode == -1 to
        // know it has not yet produced a code.
        this.timestamp = -1L;
        this.resolvedCode = -1;
        this.alias = null;
        this.target = target;
    }
    
    // Resolved once and cached; returns -1 when no target is available.
    public final int resolveType(final Context context) {
        if (this.resolvedCode == -1) {
            String target = this.target;
            if (TextUtils.isEmpty(target)) {
                final String tag = StringDecoder._se_v1("").intern();
                LogUtil.log(tag, StringDecoder._se_v1("").intern());
                // If the default target is empty too, the method returns -1 and leaves
                // resolvedCode at -1, so the next call tries the lookup again.
                target = this.getDefaultTarget();
                if (TextUtils.isEmpty(target)) {
                    LogUtil.log(tag, StringDecoder._se_v1("").intern());
                    return -1;
                }
            }
            this.resolvedCode = PackageUtil.resolveCode(context, target);
            // A non-empty extra overrides whatever PackageUtil returned, so for example a resolved
            // 0 becomes 2.
            if (!TextUtils.isEmpty(this.extra)) {
                this.resolvedCode = 2;
            }
        }
        return this.resolvedCode;
    }
    
    public final void setType(final int type) {
        this.type = type;
    }
    
    public final void setAlias(final String alias) {
        this.alias = alias;
    }
    
    @Override
    public void write(final PacketSerializer packetSerializer) {
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.alias);
        packetSerializer.putString(StringDecoder._se_v1("").intern(), this.target);
        // A fixed 323 is written here, not the timestamp field, while read stores the incoming
        // long into timestamp with 0 as the default.
        packetSerializer.putLong(StringDecoder._se_v1("").intern(), 323L);
        // resolvedCode is written as it stands, so it is still -1 unless resolveType or read has
        // set it first.
        packetSerializer.putInt(StringDecoder._se_v1("").intern(), this.resolvedCode);
        if (!TextUtils.isEmpty(this.extra)) {
            packetSerializer.putString(StringDecoder._se_v1("").intern(), this.extra);
        }
    }
    
    @Override
    public void read(final PacketSerializer packetSerializer) {
        this.alias = packetSerializer.getString(StringDecoder._se_v1("").intern());
        this.target = packetSerializer.getString(StringDecoder._se_v1("").intern());
        this.timestamp = packetSerializer.getLong(StringDecoder._se_v1("").intern(), 0L);
        this.resolvedCode = packetSerializer.getInt(StringDecoder._se_v1("").intern(), 0);
        this.extra = packetSerializer.getString(StringDecoder._se_v1("").intern());
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final void clearExtra() {
        this.extra = null;
    }
    
    public final String getAlias() {
        return this.alias;
    }
    
    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
