/*
 * Carries two string lists, topics and tags, after the base tag and code, written and read as
 * string array lists. The command value comes from the constructor argument instead of being
 * fixed. Both lists start as null, and read replaces them with whatever getStringArrayList
 * returns.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.Hc66c0fba;

import com.vivo.push.PacketSerializer;

import java.util.ArrayList;
import java.util.List;

public final class TopicListCommand extends BaseCommand {

    private ArrayList<String> topics = null;
    private ArrayList<String> tags = null;

    public TopicListCommand(int i) {
        super(i);
    }

    @Override
    public final void write(PacketSerializer serializer) {
        super.write(serializer);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.topics);
        serializer.put(Hc66c0fba._se_v1("").intern(), this.tags);
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are included in the next
     * write.
     */
    public final ArrayList<String> getTopics() {
        return this.topics;
    }

    @Override
    public final void read(PacketSerializer serializer) {
        super.read(serializer);
        this.topics = serializer.getStringArrayList(Hc66c0fba._se_v1("").intern());
        this.tags = serializer.getStringArrayList(Hc66c0fba._se_v1("").intern());
    }

    /**
     * Returns the same list object that write sends, typed as a List.
     */
    public final List<String> getTags() {
        return this.tags;
    }

    @Override
    public final String toString() {
        return Hc66c0fba._se_v1("").intern();
    }
}
