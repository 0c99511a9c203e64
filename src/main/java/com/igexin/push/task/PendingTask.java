package com.igexin.push.task;

/** An expiry entry of the server config: a key and the time (ms) after which it is gone. */
public final class PendingTask {
    public String key;
    public long expireTime;
}
