/*
 * Tests the install side of the update download code. InstallLauncher.install either opens
 * PackageInstallerActivity for an existing APK or reports a failure event. The activity hands the
 * file to the system installer with an ACTION_VIEW intent. A DownloadTask run inline stays
 * registered with TaskManager. A listener added to the shared EventDispatcher in setUp records
 * each event id and its IntentWrapper in order, and tearDown removes it so later tests do not feed
 * these lists.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.event.EventListener;
import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;
import com.huawei.updatesdk.task2.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();
    private final List<IntentWrapper> data = new ArrayList<>();
    /**
     * Ids and payloads are recorded side by side, so data.get(i) belongs to events.get(i).
     */
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(int eventId, IntentWrapper intentWrapper) {
            events.add(eventId);
            data.add(intentWrapper);
        }
    };

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setContext(context);
        EventDispatcher.getDispatcher().addListener(listener);
    }

    @After
    public void tearDown() {
        EventDispatcher.getDispatcher().removeListener(listener);
    }

    /**
     * Writes a four-byte file starting with the ZIP signature, enough for a real file to exist at
     * the path handed to the installer.
     */
    private File apk() throws Exception {
        File file = new File(context.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        return file;
    }

    @Test
    public void existingApkOpensTheInstallerScreen() throws Exception {
        File file = apk();
        InstallLauncher.install(context, file.getPath(), "hash");
        // A single event with id 2 is expected when the installer screen is launched.
        assertEquals(List.of(2), events);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        // The launch comes from an Application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for startActivity from such a context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void missingApkReportsFailure() {
        InstallLauncher.install(context, new File(context.getCacheDir(), "none.apk").getPath(), "hash");
        // A missing file produces two events, both with id 2, and no activity is started. The
        // second event carries the failure status -10003 in its extras.
        assertEquals(List.of(2, 2), events);
        // both status values share the (hidden, here empty) key: the status code survives
        assertEquals(-10003, data.get(1).getExtras().getInt(""));
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void installerScreenHandsTheApkToTheSystemInstaller() throws Exception {
        File file = apk();
        // The activity is built directly with the path extra, bypassing InstallLauncher, so its
        // own handling of the file is tested.
        Intent intent = new Intent(context, PackageInstallerActivity.class).putExtra("", file.getPath());
        Activity activity = Robolectric.buildActivity(PackageInstallerActivity.class, intent).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // For an existing file the activity starts ACTION_VIEW with the file's Uri as data, then
        // finishes itself.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(file), started.getData());
        assertTrue(activity.isFinishing());

        // The second run reuses the intent with a path that does not exist. Nothing is started,
        // the last recorded event carries -10003 as with InstallLauncher, and the activity still
        // finishes.
        intent.putExtra("", new File(context.getCacheDir(), "gone.apk").getPath());
        activity = Robolectric.buildActivity(PackageInstallerActivity.class, intent).create().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(-10003, data.get(data.size() - 1).getExtras().getInt(""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadToTheHiddenTargetSendsNoEvent() {
        // Size, digest and file name are filled in so the task gets a complete request. The
        // .invalid domain is reserved and never resolves to a real server.
        DownloadRequest request = new DownloadRequest();
        request.setUrl("https://example.invalid/app.apk");
        request.setTotalSize(4);
        request.setSha256("00");
        request.setFileName("app.apk");
        DownloadTask task = new DownloadTask(request);
        // Runnable::run executes the background part on the test thread. Idling the main looper
        // then delivers anything posted back before the checks run.
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // the target file name is hidden (empty here), so the target is the cache folder itself
        assertTrue(events.isEmpty());
        // The task stays registered in TaskManager after running, and the download folder exists
        // as a directory.
        assertTrue(TaskManager.getTasks().contains(task));
        assertTrue(new File(DownloadTask.getDownloadDir()).isDirectory());
    }
}
