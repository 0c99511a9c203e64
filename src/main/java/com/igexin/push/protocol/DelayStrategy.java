package com.igexin.push.protocol;

/** Gives the wait before the next connection attempt, in ms. */
public interface DelayStrategy {
    long nextDelay();
}
