/*
 * Shows an update-flow dialog built by a subclass and reports the user's actions to its
 * UpdateActivityBase delegate. attach must come first: it stores the delegate and shows the dialog
 * only when the delegate's activity exists and is not finishing, so dialog can stay null. onClose
 * dismisses the dialog and clears the reference.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog of the update flow; reports the user's answer to its {@link UpdateActivityBase}.
 */
public abstract class BaseDialog {
    public UpdateActivityBase delegate;

    public AlertDialog dialog;

    public abstract AlertDialog createDialog();

    public void attach(UpdateActivityBase delegate) {
        this.delegate = delegate;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = createDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void onClose() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Activity getActivity() {
        return delegate == null ? null : delegate.getActivity();
    }

    public int getDialogThemeId() {
        return 0;
    }

    /** The user accepted. */
    public void confirm() {
        if (delegate != null) {
            delegate.onDialogClosed(this);
        }
    }

    /** The user declined. */
    public void cancel() {
        if (delegate != null) {
            delegate.onDialogShown(this);
        }
    }
}
