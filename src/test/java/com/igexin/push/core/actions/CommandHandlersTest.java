/*
 * Calls four command handlers directly, each with a JSON command and a null first argument, and
 * checks each one's visible effect. ForwardHandler broadcasts to the app's own package.
 * RevokeHandler removes the stored task only when the command names its own action.
 * FeedbackHandler accepts a message without broadcasting anything. StatusHandler stores the
 * command text in PushConfig.extraValue. The global context is set before each test and the task
 * map is cleared after it.
 */
package com.igexin.push.core.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The command's keys and its action name are hidden strings, "" with the stand-in decoder: {"": ""} is the
// command each handler takes, and its fields are "" too.
@RunWith(RobolectricTestRunner.class)
public class CommandHandlersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
    }

    @After
    public void tearDown() {
        PushConfig.tasks.clear();
    }

    @Test
    public void forwardedMessageIsBroadcastToTheApp() throws Exception {
        // A true return means the command was taken; the null first argument is not needed on this
        // path.
        assertTrue(new ForwardHandler().handle(null, new JSONObject().put("", "")));
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        // The broadcast is limited to the application's own package, so only this app's receivers
        // get it.
        assertEquals("unnamed.program", sent.getPackage());
        assertTrue(sent.hasExtra(""));
    }

    @Test
    public void revokeWithdrawsOnlyOnItsAction() throws Exception {
        PushConfig.tasks.put("", new PushTaskBean());
        // A different value in the action field is not a revoke, so the task stays.
        new RevokeHandler().handle(null, new JSONObject().put("", "other"));
        assertEquals(1, PushConfig.tasks.size());
        // With the action matching, the task stored under the command's id is removed and the map
        // is left empty.
        new RevokeHandler().handle(null, new JSONObject().put("", ""));
        assertTrue(PushConfig.tasks.isEmpty());
    }

    // its timestamp field is "" too, which is no number: the message is taken but nothing is sent
    @Test
    public void feedbackWithoutTimestampSendsNothing() throws Exception {
        assertTrue(new FeedbackHandler().handle(null, new JSONObject().put("", "")));
        // The return value is true but no broadcast is sent, which shows the command was consumed
        // rather than rejected.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void statusCommandKeepsItsText() throws Exception {
        // Cleared first so the assertion proves that the handler wrote the value.
        PushConfig.extraValue = null;
        assertTrue(new StatusHandler().handle(null, new JSONObject().put("", "")));
        assertEquals("", PushConfig.extraValue);
    }
}
