/*
 * Exercises push notification delivery under Robolectric. Messages carry a rule that issueRule
 * encrypts against a push id, and are passed to the display, legacy-message, scheduled-show,
 * pending-intent and service paths. The tests then check posted notifications, started services
 * and RecordingCallback entries. message() nests the rule inside the content JSON and parses it
 * into a MessageV3, intentWith() wraps any message in an Intent that hands it back for every extra
 * read, and posted() reads what the shadow NotificationManager holds. Tests that check a rule
 * first store, with AppUtils.putPushId, the same push id the rule was issued for.
 */
package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Base64;

import com.meizu.cloud.pushsdk.HandlerManager;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.RecordingCallback;
import com.meizu.cloud.pushsdk.handler.dispatch.NotificationDisplayHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.pending.NotificationShowHandler;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidTextNotification;
import com.meizu.cloud.pushsdk.util.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationDeliveryTest {

    // Under the pass-through decoder every hidden rule key is "", so one value feeds every rule field
    static final String RULE_VALUE = "2000000000";

    private Application app;
    private String pkg;
    private RecordingCallback callback;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // A fresh RecordingCallback per test keeps entries from earlier tests out of the contains
        // checks.
        callback = new RecordingCallback();
    }

    /** The rule as the server issues it for a push id: Base64 of the rule JSON XOR-ed with the push id. */
    static String issueRule(String pushId, String ruleJson) {
        byte[] data = ruleJson.getBytes(StandardCharsets.UTF_8);
        byte[] key = pushId.getBytes(StandardCharsets.UTF_8);
        // The key repeats over the data: with key "PID-1" (5 bytes), data byte 7 is XOR-ed with
        // key[7 % 5] = 'D'. pushId must be non-empty, since a zero-length key makes the modulo
        // throw ArithmeticException.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static MessageV3 message(String pkg, String rule, JSONObject content) throws Exception {
        // put mutates and returns the caller's object, so the JSON passed in gains the nested "" →
        // "" → "" entry holding the rule, which the parse below sees through content.toString().
        content.put("", new JSONObject().put("", new JSONObject().put("", rule)));
        // RULE_VALUE goes in as the fifth argument, the same value the tests put in the issued
        // rule JSON, so message field and rule agree.
        return MessageV3.parse(pkg, pkg, "1700000000", "device", RULE_VALUE, "seq", content.toString(), false, 0L);
    }

    /**
     * The intent a handler takes: action and payload "". Under the pass-through decoder the message's extra is ""
     * too, so this intent answers the message reads with the message, as apart decoded keys would.
     */
    @SuppressWarnings("unchecked")
    static Intent intentWith(Object message) {
        // Both overrides ignore the extra name and return the same object; getParcelableExtra
        // casts to Parcelable, so a message that isn't Parcelable fails with ClassCastException
        // only when that getter is called.
        return new Intent("") {
            @Override
            public Serializable getSerializableExtra(String name) {
                return (Serializable) message;
            }

            @Override
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) message;
            }
        }.putExtra("", "");
    }

    private List<Notification> posted() {
        // The shadow keeps every notification posted during the test, so size() counts posts and
        // get(0) is the first one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void displayHandlerVerifiesTheRuleAndPostsTheNotification() throws Exception {
        // This push id must equal the one given to issueRule, or checkMessage rejects the rule, as
        // the next test shows.
        AppUtils.putPushId(app, pkg, "PID-1");
        JSONObject content = new JSONObject().put("title", RULE_VALUE).put("content", RULE_VALUE)
                .put("style", new JSONObject().put("base", 2).put("inner", 1));
        MessageV3 message = message(pkg, issueRule("PID-1", "{\"\":" + RULE_VALUE + "}"), content);
        NotificationDisplayHandler handler = new NotificationDisplayHandler(app, callback);

        assertTrue(handler.checkMessage(message, ""));
        NotificationCallback notification = handler.buildNotification(message);
        assertTrue(notification instanceof AndroidTextNotification);
        handler.handleNotification(message, notification);

        assertEquals(1, posted().size());
        // Title reads back as RULE_VALUE because title, content and rule all share that one value.
        assertEquals(RULE_VALUE, posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(callback.calls.contains("configure"));
    }

    @Test
    public void ruleIssuedForAnotherPushIdOrExpiredIsRejected() throws Exception {
        AppUtils.putPushId(app, pkg, "PID-1");
        NotificationDisplayHandler handler = new NotificationDisplayHandler(app, callback);
        JSONObject content = new JSONObject().put("title", RULE_VALUE).put("content", RULE_VALUE);
        // A "PID-2" rule decoded with "PID-1" differs only at every fifth byte (indexes 4, 9,
        // ...), each changed by '2' ^ '1' = 0x03, which is enough for the check to fail.
        assertFalse(handler.checkMessage(message(pkg, issueRule("PID-2", "{\"\":" + RULE_VALUE + "}"), content), ""));
        content = new JSONObject().put("title", "1").put("content", "1");
        // An empty third argument and "1" as the fifth, with a rule carrying 1, form the case
        // expected to fail even though the rule was issued for the stored PID-1.
        MessageV3 expired = MessageV3.parse(pkg, pkg, "", "d", "1", "s",
                content.put("", new JSONObject().put("", new JSONObject().put("", issueRule("PID-1", "{\"\":1}"))))
                        .toString(), false, 0L);
        assertFalse(handler.checkMessage(expired, ""));
    }

    @Test
    public void timeWindowDecidesDisplayType() throws Exception {
        NotificationDisplayHandler handler = new NotificationDisplayHandler(app, callback);
        // now is read once so all three windows come from one clock reading: ended closed 10 s
        // ago, open runs until 60 s ahead, later opens in 30 s.
        long now = System.currentTimeMillis();
        JSONObject ended = new JSONObject().put("timeDisplay",
                new JSONObject().put("start", String.valueOf(now - 20000)).put("end", String.valueOf(now - 10000)));
        JSONObject open = new JSONObject().put("timeDisplay",
                new JSONObject().put("start", String.valueOf(now - 20000)).put("end", String.valueOf(now + 60000)));
        JSONObject later = new JSONObject().put("timeDisplay",
                new JSONObject().put("start", String.valueOf(now + 30000)).put("end", String.valueOf(now + 60000)));
        // The rule is "" because these checks call only getMessageType, never checkMessage.
        assertEquals(1, handler.getMessageType(message(pkg, "", ended)));
        assertEquals(2, handler.getMessageType(message(pkg, "", open)));
        assertEquals(3, handler.getMessageType(message(pkg, "", later)));
    }

    @Test
    public void legacyNotificationMessagePassesItsRuleAndIsShownAndHandedToTheApp() throws Exception {
        AppUtils.putPushId(app, pkg, "PID-1");
        MPushMessage legacy = new MPushMessage();
        legacy.setTaskId(RULE_VALUE);
        legacy.setTitle(RULE_VALUE);
        legacy.setContent(RULE_VALUE);
        // For the legacy message the rule lives in params under the "" key instead of in the
        // content JSON.
        legacy.getParams().put("", issueRule("PID-1", "{\"\":" + RULE_VALUE + "}"));
        assertTrue(new NotificationMessageHandler(app, callback).handleIntent(intentWith(legacy)));
        assertEquals(1, posted().size());
        // Task id, title and content all equal RULE_VALUE, so this entry cannot tell which field
        // feeds it.
        assertTrue(callback.calls.contains("notification:" + RULE_VALUE));
    }

    @Test
    public void scheduledDisplayShowsThroughOnNotificationShow() throws Exception {
        // No push id is stored and the rule is "": this test calls handleNotification directly and
        // never checkMessage.
        NotificationShowHandler handler = new NotificationShowHandler(app, callback);
        MessageV3 message = message(pkg, "", new JSONObject().put("title", "Later").put("content", "c")
                .put("timeDisplay", new JSONObject().put("start", "0").put("end", "1")));
        assertEquals(0, handler.getMessageType(message));
        handler.handleNotification(message, new DefaultNotification(app, new PushNotificationBuilder(app)));
        assertEquals("Later", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pendingIntentsStartTheServiceOnBroadcastAndOnlyTheLastKeepsItsAlerts() throws Exception {
        MessageV3 first = message("a.pkg", "", new JSONObject().put("title", "a1"));
        MessageV3 replaced = message("a.pkg", "", new JSONObject().put("title", "a2"));
        MessageV3 other = message("b.pkg", "", new JSONObject().put("title", "b"));
        // Two messages share "a.pkg", so the second is added under the same package as the first;
        // "b.pkg" gets its own entry.
        for (MessageV3 m : new MessageV3[]{first, replaced, other}) {
            Intent intent = new Intent(app, NotificationService.class).putExtra("", m);
            HandlerManager.getInstance(app).getPendingIntentManager().addPendingIntent(intent, m.getUploadDataPackageName());
        }
        app.sendBroadcast(new Intent(""));
        // idle() runs the receiver of the "" broadcast on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Service starts can land after idle returns, so the loop polls every 100 ms for at most 6
        // s; a timeout shows up as the size assertion failing.
        long deadline = System.currentTimeMillis() + 6000;
        while (shadowOf(app).getAllStartedServices().size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        List<Intent> started = shadowOf(app).getAllStartedServices();
        assertEquals(2, started.size());
        MessageV3 a = started.get(0).getParcelableExtra("");
        MessageV3 b = started.get(1).getParcelableExtra("");
        // Only the later a.pkg message (a2) is started; a1 is not among the two.
        assertEquals("a2", a.getTitle());
        // The a.pkg replacement has sound off while the b.pkg message keeps it.
        assertFalse(a.getAdvanceSetting().getNotifyType().isSound());
        assertTrue(b.getAdvanceSetting().getNotifyType().isSound());
    }

    @Test
    public void notificationServiceRunsNoHandlerWithoutAPushReceiver() throws Exception {
        AppUtils.putPushId(app, pkg, "PID-1");
        MessageV3 message = message(pkg, issueRule("PID-1", "{\"\":" + RULE_VALUE + "}"),
                new JSONObject().put("title", RULE_VALUE).put("content", RULE_VALUE));
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class,
                intentWith(message)).create().startCommand(0, 1);
        // Even with a valid rule for the stored push id, nothing is posted and the service stops
        // itself.
        assertTrue(posted().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
