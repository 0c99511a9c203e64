/*
 * Sends push commands through CommandDispatcher and the click and tag handlers, and checks what
 * reaches the app's PushMessageCallback, which notifications are shown and which commands go back
 * to the push service. Each command is written into an Intent and its extras Bundle is dispatched;
 * PushTestSupport.settle() then drains the SDK's executor and the main looper so results can be
 * asserted. Before every test, setUp registers a push service and re-initializes the PushClient
 * singleton. Each dispatch test toggles verification with setVerifyEnabled.
 */
package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.command.InsideNotificationCommand;
import com.vivo.push.command.TopicListCommand;
import com.vivo.push.command.TransmitCommand;
import com.vivo.push.command.UpsNotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommandDispatcherTest {
    private Application app;
    /**
     * Copy-on-write so callback writes from SDK threads and the test's reads don't conflict.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Each hook records one string with the value it received; the two boolean hooks return false.
     */
    private final PushMessageCallback callback = new PushMessageCallback() {
        @Override public boolean onNotificationMessageArrived(Context c, UPSNotificationMessage m) { calls.add("arrived " + m.getTitle()); return false; }
        @Override public boolean isAllowNet(Context c) { return false; }
        @Override public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) { calls.add("clicked " + m.getTitle()); }
        @Override public void onTransmissionMessage(Context c, UnvarnishedMessage m) { calls.add("message " + m.getMessage()); }
        @Override public void onAliasResult(Context c, int code, List<String> d, List<String> f, String id) { calls.add("alias"); }
        @Override public void onTagResult(Context c, int code, List<String> d, List<String> f, String id) { calls.add("tag " + d); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // init resets the PushClient singleton before initializing it, so state from an earlier
        // test does not carry over.
        PushTestSupport.addPushService(app);
        PushTestSupport.init(app);
    }

    private static Intent packed(PushCommand command) {
        Intent intent = new Intent();
        // The command serializes itself into the intent; callers use only the extras.
        command.writeToIntent(intent);
        return intent;
    }

    private static TransmitCommand transmit() {
        TransmitCommand command = new TransmitCommand();
        // The callback records "message hello" from this JSON's message field.
        command.message = new UnvarnishedMessage("{\"message\":\"hello\",\"params\":{\"k\":\"v\"}}");
        return command;
    }

    @Test
    public void passThroughMessageIsAcknowledgedAndReachesTheApp() throws Exception {
        // With verification off, the unsigned message is accepted and passed on.
        PushClient.getInstance().setVerifyEnabled(false);
        assertTrue(CommandDispatcher.dispatch(packed(transmit()).getExtras(), callback));
        PushTestSupport.settle();
        assertEquals(List.of("message hello"), calls);
        // nextSentCommand reads the next started service, skipping starts without extras; 2013 is
        // the command expected after dispatch.
        assertEquals(2013, PushTestSupport.nextSentCommand(app));
    }

    @Test
    public void unsignedMessageIsRejectedAndReported() throws Exception {
        PushClient.getInstance().setVerifyEnabled(true);
        CommandDispatcher.dispatch(packed(transmit()).getExtras(), callback);
        PushTestSupport.settle();
        assertTrue(calls.isEmpty());
        assertEquals(2013, PushTestSupport.nextSentCommand(app));
        // With verification on nothing reaches the app and 2013 is followed by 2012; order matters
        // because each call consumes one started service.
        assertEquals(2012, PushTestSupport.nextSentCommand(app));
        // PingCommand extras do not parse into a dispatchable command and give null.
        assertNull(CommandDispatcher.parse(packed(new com.vivo.push.command.PingCommand()).getExtras()));
    }

    @Test
    public void notificationIsShownAndItsClickTakesItBackAndTellsTheApp() throws Exception {
        PushClient.getInstance().setVerifyEnabled(false);
        InsideNotificationItem item = new InsideNotificationItem();
        item.setTitle("t1");
        item.setSkipType(3);
        InsideNotificationCommand command = new InsideNotificationCommand();
        command.notificationItem = item;
        CommandDispatcher.dispatch(packed(command).getExtras(), callback);
        PushTestSupport.settle();
        // Posting can trail settle(), so up to 50 rounds of a 20 ms sleep plus a main-looper idle
        // wait for the notification.
        for (int i = 0; i < 50 && shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals(List.of("arrived t1"), calls);

        // Built from the same item, the click handler removes the notification posted above and
        // reports the click.
        SkipActionHandler click = new SkipActionHandler(new UpsNotificationCommand(app.getPackageName(), 7L, item));
        click.setCallback(callback);
        click.run();
        PushTestSupport.settle();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(List.of("arrived t1", "clicked t1"), calls);
    }

    @Test
    public void clickThatOpensTheAppStartsItsLauncherActivity() throws Exception {
        InsideNotificationItem item = new InsideNotificationItem();
        item.setTitle("t2");
        item.setSkipType(1);
        // The HashMap copy turns the immutable Map.of result into a mutable map.
        item.setParams(new java.util.HashMap<>(java.util.Map.of("k", "v")));
        SkipActionHandler click = new SkipActionHandler(new UpsNotificationCommand(app.getPackageName(), 8L, item));
        click.setCallback(callback);
        click.run();
        Intent started = null;
        // Polls up to 100 × 20 ms; if no activity starts, started stays null and the next line
        // throws NullPointerException.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("unnamed.MainActivity", started.getComponent().getClassName());
        // The item's params arrive as string extras on the launched activity.
        assertEquals("v", started.getStringExtra("k"));
        PushTestSupport.settle();
        assertEquals(List.of("clicked t2"), calls);
    }

    // The tag and alias prefixes are hidden strings (""), so every synced topic counts as a tag.
    @Test
    public void syncedTagsAreAllStored() throws Exception {
        Bundle bundle = new Bundle();
        // The topic list sits under the "" key the command reads.
        bundle.putStringArrayList("", new ArrayList<>(List.of("a", "b")));
        TopicListCommand command = new TopicListCommand(0);
        command.read(new PacketSerializer(bundle));
        TagSyncHandler handler = new TagSyncHandler(command);
        handler.setCallback(callback);
        handler.run();
        PushTestSupport.settle();
        // tags is private in PushClient, so reflection reads the stored list.
        Field tags = PushClient.class.getDeclaredField("tags");
        tags.setAccessible(true);
        assertEquals(List.of("a", "b"), tags.get(PushClient.getInstance()));
        // "tag [a, b]" is the callback's string for the list passed as its third argument.
        assertEquals(List.of("tag [a, b]"), calls);
    }
}
