/*
 * Collects small checks of the SDK's support classes on Robolectric: device info collection, the
 * alarm timer and the system service it looks up, zip extraction, reflective method calls, and the
 * rule matching and parceling of a MessageV3. Each test builds its own inputs, with files under a
 * TemporaryFolder that JUnit deletes after the test.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.graphics.Point;
import android.os.Parcel;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;
import com.meizu.cloud.pushsdk.data.util.DeviceUtils;
import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoCollector;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.model.MessageState;
import com.meizu.cloud.pushsdk.handler.model.PushRule;
import com.meizu.cloud.pushsdk.notification.zip.ZipExtractor;
import com.meizu.cloud.pushsdk.reflect.ReflectMethod;
import com.meizu.cloud.pushsdk.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ReflectTarget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void collectedDeviceInfoCarriesTheScreenSize() {
        // The collected JSON must contain width and height written together as one quoted string,
        // so 1080 by 1920 would appear as "10801920".
        Point size = DeviceUtils.getScreenSize(app);
        // every hidden key is "", so only the resolution (which skips the key check) is kept
        assertTrue(DeviceInfoCollector.collectInfo(app).toString().contains("\"" + size.x + size.y + "\""));
    }

    @Test
    public void alarmNeedsTheAlarmServiceWhoseNameIsHidden() {
        AlarmTimer timer = new AlarmTimer(app, () -> { }, 1000L);
        // Until a service is registered under the name the timer asks for, scheduleAlarm fails
        // with NullPointerException.
        assertThrows(NullPointerException.class, timer::scheduleAlarm);
    }

    @Test
    public void alarmCanBeScheduledAgainAfterItIsCancelled() {
        // Registers the AlarmManager under the name the timer looks up, so scheduling can succeed.
        Shadow.<ShadowContextImpl>extract(app.getBaseContext()).setSystemService("", app.getSystemService(AlarmManager.class));
        AlarmTimer timer = new AlarmTimer(app, () -> { }, 1000L);
        assertTrue(timer.scheduleAlarm());
        // Cancelling must leave the timer able to schedule again, so the second call also returns
        // true.
        timer.cancelAlarm();
        assertTrue(timer.scheduleAlarm());
    }

    @Test
    public void archiveIsRejectedByTheEntryGuardAndDeleted() throws Exception {
        File zip = folder.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A single entry inside a top-level folder. extract refuses the archive, returns
            // false, deletes the zip and writes nothing into the target.
            out.putNextEntry(new ZipEntry("top/icon.txt"));
            out.write("x".getBytes());
            out.closeEntry();
        }
        File target = folder.newFolder("out");
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).extract());
        assertFalse(zip.exists());
        assertFalse(new File(target, "top/icon.txt").exists());
    }

    @Test
    public void reflectiveCallFoundByArgumentTypesWorksAgainFromTheCache() {
        // invokeDefault finds abs from the argument's type. The second call with -6 checks that
        // repeating the lookup on the same ReflectMethod still returns the right value, 6.
        ReflectMethod abs = new ReflectMethod(new ReflectTarget("java.lang.Math"), "abs");
        ReflectResult<Integer> first = abs.invokeDefault(-5);
        ReflectResult<Integer> second = abs.invokeDefault(-6);
        assertTrue(first.success);
        assertEquals(Integer.valueOf(5), first.value);
        assertTrue(second.success);
        assertEquals(Integer.valueOf(6), second.value);
    }

    @Test
    public void expiredRuleDoesNotMatchAndMessageSurvivesParcel() throws Exception {
        MessageV3 message = MessageV3.parse("p", "up", "1", "d", "2000000000", "s",
                "{\"title\":\"2000000000\",\"content\":\"2000000000\",\"notifyType\":{\"sound\":false}}", false, 9L);
        // The rule value is compared against the message: 2000000000 matches and 1 does not.
        assertTrue(PushRule.matchesRule("{\"\":2000000000}", message));
        assertFalse(PushRule.matchesRule("{\"\":1}", message));

        MessageState state = new MessageState(message);
        // A negative count checks that the sign survives the parcel round trip.
        state.setCount(-2);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading, since writing leaves the position at the end.
        parcel.setDataPosition(0);
        MessageState copy = MessageState.CREATOR.createFromParcel(parcel);
        assertEquals(-2, copy.getCount());
        // The copy must keep the upload package, the 9 ms delayed-report value and the sound=false
        // notify type that parse read in.
        assertEquals("up", copy.getMessage().getUploadDataPackageName());
        assertEquals(9L, copy.getMessage().getDelayedReportMillis());
        assertFalse(copy.getMessage().getAdvanceSetting().getNotifyType().isSound());
    }
}
