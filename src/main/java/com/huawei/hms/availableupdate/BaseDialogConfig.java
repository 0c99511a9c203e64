/*
 * Holds the object a dialog belongs to. Both string ids return 0 unless a subclass overrides them.
 */
package com.huawei.hms.availableupdate;

/**
 * String resources of an update dialog.
 */
public class BaseDialogConfig {
    public final Object owner;

    public BaseDialogConfig(Object owner) {
        this.owner = owner;
    }

    public int getMessageStringId() {
        return 0;
    }

    public int getStringResId() {
        return 0;
    }
}
