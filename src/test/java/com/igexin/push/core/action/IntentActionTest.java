/*
 * Tests IntentAction's parse-then-execute path. parseAction turns a JSON action into a bean that
 * carries an intent URI, and executeAction starts the activity that URI names as a new task. If
 * the URI matches no activity, the task is looked up in PushConfig.tasks and the fallback action
 * from its chain runs instead. The global task map is cleared after each test, because tests put
 * tasks into it.
 */
package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.IntentActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IntentActionTest {
    /**
     * An intent-scheme URI with an explicit component; it yields the package unnamed.program and
     * the class unnamed.MainActivity that the tests check.
     */
    private static final String MAIN_URI = "intent:#Intent;component=unnamed.program/unnamed.MainActivity;end";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Activities are started through this global context, which is why shadowOf(app) can see
        // them.
        PushConfig.appContext = app;
    }

    @After
    public void tearDown() {
        PushConfig.tasks.clear();
    }

    // the action's keys are hidden strings, "" with the stand-in decoder: one value fills every field
    private static BaseActionBean parse(String value) throws Exception {
        return new IntentAction().parseAction(new JSONObject().put("", value));
    }

    private static PushTaskBean task(String taskId, String messageId) {
        PushTaskBean task = new PushTaskBean();
        task.setId(taskId);
        task.setTaskId(taskId);
        task.setMessageId(messageId);
        return task;
    }

    @Test
    public void pushedIntentStartsTheAppsActivity() throws Exception {
        BaseActionBean bean = parse(MAIN_URI);
        new IntentAction().executeAction(task("t1", "m1"), bean);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("unnamed.MainActivity", started.getComponent().getClassName());
        assertEquals("unnamed.program", started.getPackage());
        // The mask tests this one flag and ignores any others; a start from a non-activity context
        // needs NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void actionWithoutIntentIsRejected() throws Exception {
        assertNull(parse(""));
        // Both an empty intent value and a missing one give null rather than a bean.
        assertNull(new IntentAction().parseAction(new JSONObject()));
    }

    @Test
    public void unansweredIntentRunsTheTasksFallbackAction() throws Exception {
        String unanswered = "intent:#Intent;component=unnamed.program/unnamed.Missing;end";
        IntentActionBean fallback = new IntentActionBean();
        // The id equals the value parsed into the failing action, so the failing action can find
        // this entry in the chain by id.
        fallback.setActionId(unanswered);
        fallback.intentUri = MAIN_URI;
        PushTaskBean task = task("t2", "m2");
        task.setActionChains(Collections.singletonList(fallback));
        // Keyed by task id followed by message id, so t2 and m2 give t2m2; the fallback is found
        // through this map.
        PushConfig.tasks.put("t2m2", task);

        new IntentAction().executeAction(task, parse(unanswered));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("unnamed.MainActivity", started.getComponent().getClassName());
        // Exactly one start: the unanswered URI starts nothing, and the fallback runs only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
