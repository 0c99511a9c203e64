/*
 * Keeps one process-wide weak reference to an activity, so that at most one such activity is live
 * at a time. attach records the activity unless one is still held, and detach clears the record
 * only when called with the activity that is held. Because the reference is weak, an activity that
 * has been garbage collected counts as not held.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    public static final ActivityHolder instance = new ActivityHolder();

    public WeakReference<Activity> activityRef;

    /**
     * Returns null both when nothing has been attached and when the weakly held activity has
     * already been collected.
     */
    public final Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    // Only one activity is held at a time; a second one is finished right away.
    public boolean attach(Activity act) {
        String str = StringDecoder.decodeString("").intern();
        HMSLog.i(str, StringDecoder.decodeString("").intern());
        // A held activity that was collected reads as null here, so a new activity can attach in
        // its place.
        if (getActivity() != null) {
            act.finish();
            HMSLog.i(str, StringDecoder.decodeString("").intern());
            return false;
        }

        this.activityRef = new WeakReference<>(act);
        return true;
    }

    public void detach(Activity act) {
        String str = StringDecoder.decodeString("").intern();
        HMSLog.i(str, StringDecoder.decodeString("").intern());

        Activity currentAct = getActivity();
        // A detach from an activity other than the held one, or with null, leaves the record
        // unchanged.
        if (act != null && act.equals(currentAct)) {
            HMSLog.i(str, StringDecoder.decodeString("").intern());
            this.activityRef = null;
        }
    }
}
