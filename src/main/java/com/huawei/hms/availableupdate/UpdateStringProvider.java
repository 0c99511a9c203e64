package com.huawei.hms.availableupdate;

/**
 * Title, message and button strings of an update prompt.
 */
public abstract class UpdateStringProvider {
    public final Object owner;

    public UpdateStringProvider(Object owner) {
        this.owner = owner;
    }

    public abstract int getTitleId();

    public abstract int getMessageId();

    public abstract int getButtonId();
}
