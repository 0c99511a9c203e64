/*
 * Shows a non-cancelable dialog with a progress bar and a percent label, and keeps both in step
 * with an integer progress value. setProgress only stores the value. createDialog inflates the
 * layout, finds both views and pushes the stored value into them before it builds the dialog, so a
 * value set before creation shows at once. Later calls to updateProgress write straight to the
 * views. They do nothing while the activity is missing or finishing, or before the views exist.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

public class DownloadProgressDialog extends BaseDialog {
    public ProgressBar progressBar;

    public TextView percentText;

    /**
     * This value is what the dialog shows when it is built. It stays zero until setProgress is
     * called.
     */
    public int progress = 0;

    public DialogInterface.OnKeyListener keyListener = new BackKeyListener();

    public static class BackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back-key event is consumed, by returning true, so the dialog stays
            // open. Repeats and other keys return false and go on to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void updateProgress(int progress) {
        Activity act = getActivity();
        if (act == null || act.isFinishing()) {
            HMSLog.w("", StringDecoder._se_v1("").intern());
            return;
        }
        if (percentText != null && progressBar != null) {
            progressBar.setProgress(progress);
            // Progress is read as a whole percent: 42 becomes 0.42, which the locale's percent
            // format prints as, for example, 42%.
            String percent = NumberFormat.getPercentInstance().format(progress / 100.0f);
            percentText.setText(percent);
        }
    }

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        View view = View
            .inflate(getActivity(), ResourceLoaderUtil.getLayoutId(StringDecoder._se_v1("").intern()), null);
        alertDialogBuilder.setView(view);
        // Not cancelable, so back and outside touches do not close it; keyListener also swallows
        // the first back press.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setOnKeyListener(keyListener);
        progressBar = (ProgressBar) view.findViewById(ResourceLoaderUtil.getIdId(StringDecoder._se_v1("").intern()));
        percentText = (TextView) view.findViewById(ResourceLoaderUtil.getIdId(StringDecoder._se_v1("").intern()));
        // The views were assigned just above, so this is where a value stored by setProgress
        // before creation first reaches the screen.
        updateProgress(progress);
        return alertDialogBuilder.create();
    }
}
