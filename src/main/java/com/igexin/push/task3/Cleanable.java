package com.igexin.push.task3;

/** A clean-up that is due once its stored timestamp is old enough. */
public interface Cleanable {
    void clear();

    void setTimestamp(long timestamp);

    boolean isExpired();
}
