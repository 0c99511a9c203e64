package com.igexin.push.core.bean;

/** A message waiting in the task cache to be sent: its id, text, kind, last send time and how often it was sent. */
public final class PushCacheEntry {
    public final long id;
    public final String data;
    public final byte type;
    public long sendTime;
    public int sendCount;

    public PushCacheEntry(long id, String data, byte type, long sendTime) {
        this.id = id;
        this.data = data;
        this.type = type;
        this.sendTime = sendTime;
    }
}
