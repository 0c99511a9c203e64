/*
 * Keeps one shared instance, created when the nested holder class is first used, that owns a list
 * of tag strings. Callers get it through getInstance, test hasTags, and read a copy of the list
 * with getTags.
 */
package com.vivo.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

public final class TagList {
    private static String[] strings = {StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern()};
    private ArrayList<String> tags = null;

    public static final class SingletonHolder {
        private static TagList instance = new TagList((byte) 0);

        public static TagList getInstance() {
            return instance;
        }
    }

    private TagList() {
        this.tags = new ArrayList<>();
    }

    public TagList(byte ignored) {
        this();
    }

    public static TagList getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns a new list each time, so callers can change the result without touching the shared
     * list.
     */
    public final ArrayList<String> getTags() {
        return new ArrayList<>(this.tags);
    }

    public final boolean hasTags() {
        ArrayList<String> arrayList = this.tags;
        // False when the list is null or has no entries, true otherwise.
        return (arrayList == null || arrayList.size() == 0) ? false : true;
    }
}
