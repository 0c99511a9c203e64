package com.igexin.push.task;

import com.igexin.push.db.DbTask;

/** A one-off job of the push service run by the scheduler; callers give its body in {@code execute}. */
public abstract class PushTask extends DbTask {
}
