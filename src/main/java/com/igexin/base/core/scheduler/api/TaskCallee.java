package com.igexin.base.core.scheduler.api;

/** Receiver handed along with a scheduled task. */
public interface TaskCallee {
}
