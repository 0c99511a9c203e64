package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Runs the update flow inside a bridge activity: reads the request from the activity's intent,
 * shows the dialogs and hands the outcome back as the activity result.
 */
public abstract class UpdateActivityBase {
    /** Intent extra holding the {@link UpdateBean} of the request. */
    public static final String EXTRA_UPDATE_BEAN = "intent.extra.update.bean";
    /** Result extras: the outcome code and the stage it was reached in. */
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    public static final String EXTRA_STAGE = "intent.extra.STAGE";

    /** What to update: the package, the version it must reach and whether to ask first. */
    public static class UpdateBean implements Serializable {
        public boolean needConfirm;
        public String message;
        public String updateInfo;
        public int updateMode;

        public boolean isNeedConfirm() {
            return needConfirm;
        }
    }

    public WeakReference<Activity> activityRef;
    public int stage;
    public String message;
    public String updateInfo;
    public int updateMode;
    public UpdateBean updateBean;
    public BaseDialog currentDialog;
    public boolean useBridgeDelegate;
    public UpdateActivityBase bridgeDelegate;

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void onBridgeActivityCreate(Activity activity) {
        if (!ActivityHolder.instance.attach(activity)) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        ResourceLoaderUtil.setContext(activity.getApplicationContext());
        Intent intent = activity.getIntent();
        Serializable bean = intent == null ? null : intent.getSerializableExtra(EXTRA_UPDATE_BEAN);
        if (bean instanceof UpdateBean) {
            updateBean = (UpdateBean) bean;
            message = updateBean.message;
            updateInfo = updateBean.updateInfo;
            updateMode = updateBean.updateMode;
        }
    }

    public void onBridgeActivityDestroy() {
        dismissCurrentDialog();
        ActivityHolder.instance.detach(getActivity());
        activityRef = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onBridgeConfigurationChanged() {
        if (currentDialog != null) {
            showDialog(currentDialog.getClass());
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    public void onDialogShown(BaseDialog dialog) {
    }

    public void onDialogClosed(BaseDialog dialog) {
    }

    public abstract void showDialog(Class<? extends BaseDialog> dialogClass);

    public int getRequestCode() {
        return 0;
    }

    public void dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.onClose();
            currentDialog = null;
        }
    }

    /**
     * @param requireVersion also require the version asked for
     * @return whether the package to update is installed
     */
    public boolean checkInstalled(boolean requireVersion) {
        Activity activity = getActivity();
        if (activity == null || updateInfo == null) {
            return false;
        }
        int version = new PackageManagerHelper(activity).getPackageVersionCode(updateInfo);
        return version > 0 && (!requireVersion || version >= updateMode);
    }

    /**
     * @return whether the package has reached the version asked for
     */
    public boolean checkUpdate(String packageName, int minVersion) {
        Activity activity = getActivity();
        if (activity == null || packageName == null) {
            return false;
        }
        int version = new PackageManagerHelper(activity).getPackageVersionCode(packageName);
        return version > 0 && version >= minVersion;
    }

    public void sendResult(int code, int stage) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        data.putExtra(EXTRA_STAGE, stage);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public void sendErrorResult(int code, int stage) {
        HMSLog.e("UpdateActivityBase", "result " + code + " at stage " + stage);
        sendResult(code, stage);
    }
}
