package com.igexin.base.core.scheduler.api;

/** Watcher handed along with a scheduled task. */
public interface TaskMonitor {
}
