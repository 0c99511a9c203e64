/*
 * Tests StartAppAction, which parses a pushed JSON action into an ActionTextBean naming a package
 * and, when run, starts an activity of that package. Running it also queues a feedback entry in
 * FeedbackImpl's pending list. If the package cannot be launched, the chained action whose id
 * matches the bean's sound field runs instead. Setup fixes the global context, the app id and a
 * task t/m, and empties the pending feedback; teardown clears the task map.
 */
package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.ActionTextBean;
import com.igexin.push.core.bean.IntentActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartAppActionTest {
    /**
     * This component exists only once installOtherApp registers it with the shadow package
     * manager.
     */
    private static final ComponentName OTHER = new ComponentName("other.app", "other.app.Main");
    private Application app;
    private PushTaskBean task;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        // The action gets an app id of its own, but the feedback check below expects the bean's
        // icon value as appId, not this one.
        PushConfig.appId = "own-app";
        task = new PushTaskBean();
        task.setTaskId("t");
        task.setMessageId("m");
        // The pending list lives on a singleton and survives between tests; without clearing it,
        // index 0 below could hold another test's report.
        FeedbackImpl.getInstance().pending.clear();
    }

    @After
    public void tearDown() {
        PushConfig.tasks.clear();
    }

    // another app with a launcher entry; its launch action and category are hidden strings ("") in the code
    private void installOtherApp() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(OTHER);
        IntentFilter hidden = new IntentFilter("");
        hidden.addCategory("");
        // Both filters are on the same activity, so either launch intent the action may build
        // resolves to OTHER.
        pm.addIntentFilterForActivity(OTHER, hidden);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(OTHER, launcher);
    }

    private static ActionTextBean launchOf(String packageName) {
        ActionTextBean bean = new ActionTextBean();
        bean.icon = "other-app";
        bean.content = packageName;
        // Holds the id of the action to run when the launch fails; it matches the chained action's
        // id in the failing test.
        bean.sound = "failed";
        return bean;
    }

    @Test
    public void pushedActionIsReportedAndKeepsItsActionType() throws Exception {
        // every key is "": the content object's "" field is the package, the other fields read the object's text
        JSONObject json = new JSONObject().put("", new JSONObject().put("", "other.app"));
        ActionTextBean bean = (ActionTextBean) new StartAppAction().parseAction(json);
        assertEquals("other.app", bean.content);
        // The type comes from whatever the parsed JSON held, so this shows the type is kept as
        // parsed.
        assertEquals("", bean.getType());

        new StartAppAction().executeAction(task, bean);
        // Running the action adds one Feedback; because setUp emptied the list, the first entry is
        // this action's.
        FeedbackImpl.Feedback report = FeedbackImpl.getInstance().pending.get(0);
        assertEquals("t", report.taskId);
        // The report's appId is taken from the bean's icon field, not from PushConfig.appId.
        assertEquals(bean.icon, report.appId);
    }

    @Test
    public void installedAppIsLaunched() throws Exception {
        installOtherApp();
        new StartAppAction().executeAction(task, launchOf("other.app"));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only the component is compared; it must be the activity registered for other.app.
        assertEquals(OTHER, started.getComponent());
    }

    @Test
    public void appThatCannotLaunchRunsTheFailedAction() throws Exception {
        IntentActionBean failed = new IntentActionBean();
        failed.setActionId("failed");
        failed.intentUri = "intent:#Intent;component=unnamed.program/unnamed.MainActivity;end";
        // The chain's only entry has the id failed, which matches launchOf's sound field.
        task.setActionChains(Collections.singletonList(failed));
        // Registered as task id plus message id, so t and m give tm; the failed action is looked
        // up under this key.
        PushConfig.tasks.put("tm", task);

        // missing.app is not installed, so the launch cannot resolve and the failed path runs.
        new StartAppAction().executeAction(task, launchOf("missing.app"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("unnamed.MainActivity", started.getComponent().getClassName());
        // There is no second start: the launch itself started nothing, and only the failed
        // action's intent did.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
