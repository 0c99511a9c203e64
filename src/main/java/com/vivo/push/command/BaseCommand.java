/*
 * Base for most push commands: writes a tag string and an integer code into a PacketSerializer
 * under fixed keys and reads them back. The integer given to the constructor goes straight to
 * PushCommand. Concrete subclasses such as HeartbeatCommand and SettingsCommand pass a fixed
 * value, while TopicListCommand takes it from its caller.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;

/**
 * @see com.vivo.push.PushCommand
 */
public class BaseCommand extends PushCommand {

    private String tag = null;

    private int code = 0;

    public BaseCommand(int i) {
        super(i);
    }

    @Override
    public void write(PacketSerializer serializer) {
        serializer.put(Hc66c0fba._se_v1("").intern(), this.tag);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.code);
    }

    @Override
    public void read(PacketSerializer serializer) {
        this.tag = serializer.getString(Hc66c0fba._se_v1("").intern());
        // Passing the current code as the default keeps it at 0 when the entry is absent.
        this.code = serializer.getInt(Hc66c0fba._se_v1("").intern(), this.code);
    }

    public final String getTag() {
        return this.tag;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
