package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.CancelActionBean;
import com.igexin.push.core.bean.IntentActionBean;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The cancel action's keys, its table and the notification service name are hidden strings ("" with the stand-in
// decoder): the stored message can't be looked up and no notification is cancelled; the action still hands on to
// the task's next action, which is what is checked here.
@RunWith(RobolectricTestRunner.class)
public class PushActionHandlerTest {

    @After
    public void tearDown() {
        PushConfig.tasks.clear();
    }

    @Test
    public void cancelActionRunsTheTasksNextAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        String next = "intent:#Intent;component=unnamed.program/unnamed.MainActivity;end";
        IntentActionBean nextAction = new IntentActionBean();
        nextAction.setActionId(next);
        nextAction.intentUri = next;
        PushTaskBean task = new PushTaskBean();
        task.setTaskId("t");
        task.setMessageId("m");
        task.setActionChains(Collections.singletonList(nextAction));
        PushConfig.tasks.put("tm", task);

        CancelActionBean cancel = (CancelActionBean) new PushActionHandler().parseAction(new JSONObject().put("", next));
        assertEquals(next, cancel.messageId);
        assertTrue(new PushActionHandler().executeAction(task, cancel));
        assertEquals("unnamed.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
