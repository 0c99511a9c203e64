package com.igexin.base.core.scheduler;

/** Base of the units that the push scheduler hands around: each has a type and can drop its data. */
public abstract class BaseTask {

    public abstract int getType();

    public void clear() {
    }
}
