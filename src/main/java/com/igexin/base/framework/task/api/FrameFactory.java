package com.igexin.base.framework.task.api;

import com.igexin.scheduler.Task;

/** Makes and classifies the frames (network tasks) for an address. */
public interface FrameFactory {
    byte getFrameType(Task frame);

    Task createFrame(Object id, Object payload);

    boolean isValidFrame(Task frame);
}
