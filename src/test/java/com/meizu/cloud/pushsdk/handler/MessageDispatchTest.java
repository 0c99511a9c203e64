/*
 * Feeds intents and parsed MessageV3 objects to each message handler along with a
 * RecordingCallback. It then checks what reached the callback and the side effects in app storage,
 * started activities, notifications and logs. Several tests chain two components through shared
 * state. A switch task turns through messages off, and a string message stores a push id that a
 * switch message clears. An ad message records an install time that the display handler reads
 * back, and unregister parsing clears the push id.
 */
package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.RecordingCallback;
import com.meizu.cloud.pushsdk.handler.click.AdvertisementHandler;
import com.meizu.cloud.pushsdk.handler.click.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.click.IntentMessageHandler;
import com.meizu.cloud.pushsdk.handler.click.StatisticsHandler;
import com.meizu.cloud.pushsdk.handler.click.UploadHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.NotificationDisplayHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.StringMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.SwitchStateHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.model.PushTaskStore;
import com.meizu.cloud.pushsdk.handler.model.PushTaskRecord;
import com.meizu.cloud.pushsdk.handler.status.SubAliasHandler;
import com.meizu.cloud.pushsdk.handler.status.SubTagsHandler;
import com.meizu.cloud.pushsdk.handler.status.UnRegisterHandler;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.MessageStatusParser;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.platform.task.PushSwitchTask;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.meizu.cloud.pushsdk.util.StatsReporter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatchTest {

    private Application app;
    private String pkg;
    private RecordingCallback callback;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // A fresh callback per test, so index 0 of its calls is this test's first callback.
        callback = new RecordingCallback();
    }

    /**
     * Builds a message for this app with task id "task-1", the id the click test stores task data
     * under.
     */
    private MessageV3 message(JSONObject content) {
        return MessageV3.parse(pkg, pkg, "1700000000", "device", "task-1", "seq", content.toString(), false, 0L);
    }

    @Test
    public void throughMessageIsForwardedUntilTheSwitchTaskTurnsItOff() {
        ThroughMessageHandler handler = new ThroughMessageHandler(app, callback);
        // Before any switch task runs, the handler accepts the intent and forwards it, and the
        // intent's action is empty, so the entry is "forward:".
        assertTrue(handler.handleIntent(new Intent("")));
        assertEquals("forward:", callback.calls.get(0));

        PushSwitchTask task = new PushSwitchTask(app, "appId", "appKey", "pid", new PushRequestFactory(app), null);
        // Type 1 with enabled false turns through messages off. Afterwards the same intent is
        // refused and nothing reaches the callback.
        task.setType(1);
        task.setEnabled(false);
        task.execute();
        callback.calls.clear();
        assertFalse(handler.handleIntent(new Intent("")));
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void stringMessageStoresThePushIdThatTheSwitchMessageClears() {
        // The string message both reaches the callback and stores PID-9 as this package's push id.
        new StringMessageHandler(app, callback).handleIntent(new Intent("").putExtra("", "PID-9"));
        assertEquals("string:PID-9", callback.calls.get(0));
        assertEquals("PID-9", AppUtils.getPushId(app, pkg));

        // The switch handler reports true to the callback and resets the stored push id to an
        // empty string.
        new SwitchStateHandler(app, callback).handleIntent(new Intent(""));
        assertEquals("switch:true", callback.calls.get(1));
        assertEquals("", AppUtils.getPushId(app, pkg));
    }

    @Test
    public void clickOpensTheActivityWithParamsAndTaskData() throws Exception {
        // Task data stored under task-1 is what the click later adds to the started activity's
        // intent as an extra.
        PushTaskStore.getInstance().putTaskInfo("task-1", new PushTaskRecord("{}", "task-1", "{\"k\":1}", null, null));
        MessageV3 message = message(new JSONObject().put("title", "T").put("content", "C").put("clickType", 1)
                .put("activity", "unnamed.MainActivity").put("params", new JSONObject().put("key", "value")));
        // clickType 1 with an activity name makes the handler start that activity, carrying each
        // params entry as a string extra.
        new ClickMessageHandler(app, callback).showNotification(message, null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("unnamed.MainActivity", started.getComponent().getClassName());
        assertEquals("value", started.getStringExtra("key"));
        assertEquals("{\"k\":1}", started.getStringExtra(""));
        assertTrue(callback.calls.contains("clicked:T"));
    }

    @Test
    public void intentMessageIsReadFromItsSerializedFormAndHandedOn() throws Exception {
        MessageV3 sent = message(new JSONObject().put("title", "Sent").put("clickType", 2).put("url", "https://x.test/"));
        IntentMessageHandler handler = new IntentMessageHandler(app, callback);
        // Round-trips the message through MessageV3Serializer inside an intent extra, and the
        // parsed copy keeps its task id and URL.
        MessageV3 read = handler.parseMessage(new Intent().putExtra("", MessageV3Serializer.serialize(sent)));
        assertEquals("task-1", read.getTaskId());
        assertEquals("https://x.test/", read.getWebUrl());
        handler.showNotification(read, null);
        assertEquals("intent:Sent", callback.calls.get(0));
    }

    @Test
    public void uploadMessageHandsOnAndTakesDownItsNotification() throws Exception {
        MessageV3 message = message(new JSONObject().put("title", "Up").put("notifyId", 7));
        // Shows the notification first so the upload handler has one to take down: the count goes
        // from 1 to 0.
        new DefaultNotification(app, new PushNotificationBuilder(app)).show(message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        new UploadHandler(app, callback).showNotification(message, null);
        assertEquals("push:Up", callback.calls.get(0));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void adMessageRecordsTheInstallAndSuppressesItsNotificationsFor14Days() throws Exception {
        MessageV3 ad = message(new JSONObject().put("title", "Ad").put("content", "c")
                .put("ad", new JSONObject().put("package", "ad.pkg").put("installPackage", "ad.pkg")));
        NotificationDisplayHandler display = new NotificationDisplayHandler(app, callback);
        // Before the ad is handled its type is 0, and after the handler records the install
        // package's time it is 5.
        assertEquals(0, display.getMessageType(ad));

        new AdvertisementHandler(app, callback).showNotification(ad, null);
        assertEquals("push:Ad", callback.calls.get(0));
        assertEquals(5, display.getMessageType(ad));

        // A time 1,209,600,000 ms (14 days) plus one second in the past ages the record out, so
        // the type falls back to 0.
        AppUtils.recordPackageTime(app, "ad.pkg", System.currentTimeMillis() - 1209600000L - 1000);
        assertEquals(0, display.getMessageType(ad));
    }

    @Test
    public void statisticsIntentAppliesTheStateAndReportsIt() {
        // Clears the log first so only this handler's report lines are scanned for "status0".
        ShadowLog.clear();
        assertTrue(new StatisticsHandler(app, callback).handleIntent(new Intent("").putExtra("", "")));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StatsReporter.TAG)) {
            reported |= item.msg.contains("\"status0\"");
        }
        assertTrue(reported);
    }

    @Test
    public void statusIntentsWithoutAStatusGiveNoStatus() {
        // An intent without a status extra yields null from both parsers.
        assertNull(new SubAliasHandler(app, callback).parseSubAliasStatus(new Intent()));
        assertNull(new UnRegisterHandler(app, callback).parseUnRegisterStatus(new Intent()));
    }

    @Test
    public void unregisterClearsThePushIdAndStatusesReachTheApp() {
        AppUtils.putPushId(app, pkg, "PID-1");
        UnRegisterHandler unRegister = new UnRegisterHandler(app, callback);
        Object status = unRegister.parseUnRegisterStatus(
                new Intent().putExtra("", "{\"code\":\"200\",\"value\":{\"result\":true}}"));
        assertEquals("", AppUtils.getPushId(app, pkg));
        unRegister.showNotification(status, null);

        // Statuses reach the callback in the order shown: unregister first, then tags.
        new SubTagsHandler(app, callback).showNotification(
                MessageStatusParser.parseSubTagsStatus("{\"code\":\"200\",\"value\":{\"tags\":[\"a\",\"b\"]}}"), null);
        assertEquals("unregister:true", callback.calls.get(0));
        assertEquals("tags:[a, b]", callback.calls.get(1));
    }
}
