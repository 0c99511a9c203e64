/*
 * Drives an update step from a bridge activity. On creation it sets stage 5, then either shows an
 * UpdateDialog for confirmation, when the bean asks for it and a message exists, or launches the
 * update intent directly. That intent carries updateInfo and is narrowed to one of a fixed package
 * list when several activities match. It is started for a result with request code 2005, except on
 * TV devices reporting version code 1, where it starts in a new task. A failed launch reports code
 * 8 through sendErrorResult or sendResult, depending on checkInstalled. When a bridge delegate is
 * in use, results and key events go to it instead.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateActivityDelegate extends UpdateActivityBase {
    /**
     * Narrows an implicit intent to one package only when more than one activity resolves it. With
     * zero or one match, or with no match among the known packages, the intent is left as it was.
     * When several known packages match, the first in resolve order wins.
     */
    public final void restrictToKnownPackage(Intent intent) {
        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities
            (intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && !list.isEmpty()) {
            List<String> knownPackages = new ArrayList<String>();
            knownPackages.add(StringDecoder._se_v1("").intern());
            knownPackages.add(StringDecoder._se_v1("").intern());
            knownPackages.add(StringDecoder._se_v1("").intern());
            // A single resolved activity is already unambiguous, so no package is pinned.
            if (list.size() == 1) {
                return;
            }
            for (ResolveInfo info : list) {
                if (knownPackages.contains(info.activityInfo.packageName)) {
                    intent.setPackage(info.activityInfo.packageName);
                    return;
                }
            }
        }
    }

    @Override
    public void onDialogShown(BaseDialog dialog) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // For an UpdateDialog, being shown leads straight to error result 13 through
        // showErrorDialog. Other dialog types only log.
        if (dialog instanceof UpdateDialog) {
            showErrorDialog();
        }
    }

    @Override
    public void onDialogClosed(BaseDialog dialog) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (dialog instanceof UpdateDialog) {
            dialog.onClose();
            // A successful launch ends this path, and its outcome arrives later through
            // onBridgeActivityResult. A failed launch falls back to code 8, sent as an error
            // unless checkInstalled reports the package present.
            if (!launchUpdateIntent()) {
                if (!checkInstalled(false)) {
                    sendErrorResult(8, stage);
                } else {
                    sendResult(8, stage);
                }
            }
        }
    }

    @Override
    public void showDialog(Class<? extends BaseDialog> dialogClass) {
        dismissCurrentDialog();
        try {
            BaseDialog dialog = dialogClass.newInstance();
            // A non-empty message is replaced with a string loaded from resources before it is
            // passed to the UpdateDialog. An empty message leaves the dialog's text as it was.
            if (!TextUtils.isEmpty(message) && dialog instanceof UpdateDialog) {
                message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());
                ((UpdateDialog) dialog).setMessage(message);
            }

            dialog.attach(this);
            // Only a dialog that was created and attached becomes currentDialog. On an exception
            // the previous dialog has already been dismissed, and nothing replaces it.
            this.currentDialog = dialog;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            String error = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), error);
        }
    }

    public final boolean launchUpdateIntent() {
        final String TAG = StringDecoder._se_v1("").intern();
        Activity activity = getActivity();
        // With no live activity or no updateInfo, nothing is started and false is returned, so
        // callers fall back to result code 8.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(updateInfo)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoder._se_v1("").intern());
            intent.putExtra(StringDecoder._se_v1("").intern(), updateInfo);
            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper mPackageManagerHelper = new PackageManagerHelper(activity);
                int appVersion = mPackageManagerHelper.getPackageVersionCode(StringDecoder._se_v1("").intern());
                HMSLog.i(TAG, StringDecoder._se_v1("").intern() + appVersion);
                // On TV devices whose queried package reports version code 1, the intent starts in
                // a new task without requesting a result, so request code 2005 never comes back
                // for it.
                if (appVersion == 1) {
                    HMSLog.i(TAG, StringDecoder._se_v1("").intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    restrictToKnownPackage(intent);
                    activity.startActivity(intent);
                    return true;
                }
            }
            HMSLog.i(TAG, StringDecoder._se_v1("").intern());
            restrictToKnownPackage(intent);
            // The request code ties the returned result to the check in onBridgeActivityResult.
            activity.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the intent, control falls through to return false.
            HMSLog.e(TAG, StringDecoder._se_v1("").intern());
        }
        return false;
    }

    public void showErrorDialog() {
        sendErrorResult(13, stage);
    }

    @Override
    public int getRequestCode() {
        return 2005;
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);
        // Without an update bean, nothing is started and no result is sent.
        if (updateBean == null) {
            return;
        }
        // onBridgeActivityResult requires stage 5 before it will handle request code 2005.
        stage = 5;
        if (updateBean.isNeedConfirm() && !TextUtils.isEmpty(message)) {
            showDialog(UpdateDialog.class);
        } else if (!launchUpdateIntent()) {
            if (!checkInstalled(false)) {
                sendErrorResult(8, stage);
            } else {
                sendResult(8, stage);
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        if (useBridgeDelegate && bridgeDelegate != null) {
            return bridgeDelegate.onBridgeActivityResult(requestCode, resultCode, data);
        }
        // For example, returning with requestCode 2005 while stage is 5 sends error result 0 when
        // checkUpdate(updateInfo, updateMode) is true, and 8 otherwise. Any other request code
        // returns false, leaving the result to the caller.
        if (stage == 5 && requestCode == getRequestCode()) {
            if (checkUpdate(updateInfo, updateMode)) {
                sendErrorResult(0, stage);
            } else {
                sendErrorResult(8, stage);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (useBridgeDelegate && bridgeDelegate != null) {
            bridgeDelegate.onKeyUp(keyCode, event);
            return;
        }
        // Releasing the back key cancels the bridge activity with RESULT_CANCELED, unless the
        // activity is already finishing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_CANCELED, null);
                activity.finish();
            }
        }
    }
}
