/*
 * Exercises the update bridge. UpdateActivityDelegate reads an UpdateBean from the activity's
 * intent, starts an activity for result with request code 2005, and on that result finishes the
 * bridge with a code in EXTRA_RESULT. ActivityHolder holds one shared activity reference, so a
 * second bridge is finished at once. The tests also cover the dialog's confirm and cancel, the
 * back key, and UpdateReceiver passing broadcast extras to a Handler.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateBridgeTest {
    private static final String PKG = "com.example.core";

    @After
    public void releaseHolder() {
        // ActivityHolder is shared by all tests; clearing its reference lets the next test attach
        // a fresh bridge instead of having it refused as a second one.
        ActivityHolder.instance.activityRef = null;
    }

    /**
     * The activity is created with the bean in its intent extras; updateInfo carries the package
     * and minVersion goes into updateMode.
     */
    private static Activity bridge(boolean needConfirm, int minVersion) {
        UpdateActivityBase.UpdateBean bean = new UpdateActivityBase.UpdateBean();
        bean.needConfirm = needConfirm;
        bean.message = "app";
        bean.updateInfo = PKG;
        bean.updateMode = minVersion;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity.class)
                .putExtra(UpdateActivityBase.EXTRA_UPDATE_BEAN, bean);
        return Robolectric.buildActivity(Activity.class, intent).create().get();
    }

    private static int resultCode(Activity activity) {
        // Reads EXTRA_RESULT from the intent given to setResult, or -1 when that extra is absent.
        return shadowOf(activity).getResultIntent().getIntExtra(UpdateActivityBase.EXTRA_RESULT, -1);
    }

    @Test
    public void marketIsLaunchedAndMissingUpdateReportsEight() {
        Activity activity = bridge(false, 5);
        UpdateActivityDelegate delegate = new UpdateActivityDelegate();
        delegate.onBridgeActivityCreate(activity);
        // Creating the bridge at once starts an activity for result, carrying the package name as
        // an extra.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2005, started.requestCode);
        assertEquals(PKG, started.intent.getStringExtra(""));

        // true means the delegate handled request code 2005; with the package not installed, it
        // finishes the bridge with result 8.
        assertTrue(delegate.onBridgeActivityResult(2005, Activity.RESULT_OK, null));
        assertTrue(activity.isFinishing());
        assertEquals(8, resultCode(activity));
    }

    @Test
    public void updatedPackageReportsZero() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        // With version 7 installed against a minimum of 5, the same result path reports 0 instead
        // of 8.
        info.versionCode = 7;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Activity activity = bridge(false, 5);
        UpdateActivityDelegate delegate = new UpdateActivityDelegate();
        delegate.onBridgeActivityCreate(activity);
        // A request code other than 2005 is not handled and returns false.
        assertFalse(delegate.onBridgeActivityResult(1, Activity.RESULT_OK, null));
        assertTrue(delegate.onBridgeActivityResult(2005, Activity.RESULT_OK, null));
        assertEquals(0, resultCode(activity));
    }

    @Test
    public void dialogAnswersDriveTheFlow() {
        Activity activity = bridge(false, 5);
        UpdateActivityDelegate delegate = new UpdateActivityDelegate();
        delegate.onBridgeActivityCreate(activity);
        // Consumes the activity already started on create, so the next read sees only the one that
        // confirm starts.
        shadowOf(activity).getNextStartedActivityForResult();
        UpdateDialog dialog = new UpdateDialog();
        dialog.delegate = delegate;
        // confirm starts the activity with code 2005 again; cancel then finishes the bridge with
        // result 13.
        dialog.confirm();
        assertEquals(2005, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        dialog.cancel();
        assertTrue(activity.isFinishing());
        assertEquals(13, resultCode(activity));
    }

    @Test
    public void backKeyCancels() {
        Activity activity = bridge(false, 5);
        UpdateActivityDelegate delegate = new UpdateActivityDelegate();
        delegate.onBridgeActivityCreate(activity);
        // The back key finishes the bridge and leaves the result code at RESULT_CANCELED, not a
        // code in EXTRA_RESULT.
        delegate.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void onlyOneBridgeActivityAtATime() {
        Activity first = bridge(false, 5);
        UpdateActivityDelegate delegate = new UpdateActivityDelegate();
        delegate.onBridgeActivityCreate(first);
        assertNotNull(shadowOf(first).getNextStartedActivityForResult());
        Activity second = bridge(false, 5);
        // While the first bridge is still held, a second delegate finishes its own activity at
        // once and starts nothing.
        new UpdateActivityDelegate().onBridgeActivityCreate(second);
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivityForResult());

        // Destroying the first bridge frees the holder, so attach succeeds again and the new
        // activity becomes the held one.
        delegate.onBridgeActivityDestroy();
        Activity third = bridge(false, 5);
        assertTrue(ActivityHolder.instance.attach(third));
        assertSame(third, ActivityHolder.instance.getActivity());
    }

    @Test
    public void receiverRelaysDownloadBroadcastExtras() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original after
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        Bundle extras = new Bundle();
        extras.putInt("progress", 40);
        new UpdateReceiver(handler).onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtras(extras));
        // An intent without extras must produce no message, so exactly one message is expected.
        new UpdateReceiver(handler).onReceive(RuntimeEnvironment.getApplication(), new Intent());
        // Runs the messages posted to the paused main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        assertNotNull(messages.get(0).obj);
        assertEquals(40, ((Bundle) messages.get(0).obj).getInt("progress"));
    }
}
