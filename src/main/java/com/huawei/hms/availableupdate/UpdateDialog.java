/*
 * Builds a two-button alert dialog whose text is a string-resource template filled in with
 * message. The positive button calls confirm and the negative button calls cancel; both are
 * inherited from BaseDialog.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateDialog extends BaseDialog {
    /**
     * The default text is read from a string resource when the dialog object is created.
     * setMessage has to be called before createDialog for different text to appear.
     */
    public String message = ResourceLoaderUtil.getString(StringDecoder.decodeString("").intern());

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        int miniMsgId = ResourceLoaderUtil.getStringId(StringDecoder.decodeString("").intern());
        int confirmId = ResourceLoaderUtil.getStringId(StringDecoder.decodeString("").intern());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        // getString(id, message) formats the template, inserting message as its argument.
        builder.setMessage(getActivity().getString(miniMsgId, message));
        builder.setPositiveButton(confirmId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm();
            }
        });
        int cancelId = ResourceLoaderUtil.getStringId(StringDecoder.decodeString("").intern());
        builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        return builder.create();
    }
}
