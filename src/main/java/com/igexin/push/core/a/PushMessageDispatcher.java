package com.igexin.push.core.a;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.IntentAction;
import com.igexin.push.core.action.StartAppAction;
import com.igexin.push.core.action.UrlAction;
import com.igexin.push.core.bean.ActionSpec;
import com.igexin.push.core.bean.ActionTextBean;
import com.igexin.push.core.bean.IntentActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the actions of pushed tasks: an action names the next one by its id (doActionId), and the task is found in
 * {@link PushConfig#tasks} under its task id and message id. The action types are hidden strings, so an action's
 * runner is found by the bean class its parseAction builds (one class for each runner).
 */
public final class PushMessageDispatcher {
    private static final PushMessageDispatcher INSTANCE = new PushMessageDispatcher();
    private final Map<Class<?>, PushMessageInterface> actionRunners = new HashMap<>();

    private PushMessageDispatcher() {
        actionRunners.put(IntentActionBean.class, new IntentAction());
        actionRunners.put(ActionSpec.class, new UrlAction());
        actionRunners.put(ActionTextBean.class, new StartAppAction());
    }

    public static PushMessageDispatcher getInstance() {
        return INSTANCE;
    }

    /** Key of a task in {@link PushConfig#tasks}. */
    public String concatWithDelimiter(String first, String second) {
        return first + StringDecoder._se_v1("").intern() + second;
    }

    /** Runs the action with this id of the task; false when the task, the action or its runner is missing or stops. */
    public boolean verifyParams(String taskId, String messageId, String actionId) {
        PushTaskBean task = PushConfig.tasks.get(concatWithDelimiter(taskId, messageId));
        BaseActionBean action = task == null ? null : task.getBaseAction(actionId);
        PushMessageInterface runner = action == null ? null : actionRunners.get(action.getClass());
        if (runner == null
                || runner.prepareExecuteAction(task, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return runner.executeAction(task, action);
    }

    /** Runs the action that an intent of a task names (a tapped notification's). */
    public boolean dispatch(Intent intent) {
        return verifyParams(intent.getStringExtra(StringDecoder._se_v1("").intern()),
                intent.getStringExtra(StringDecoder._se_v1("").intern()),
                intent.getStringExtra(StringDecoder._se_v1("").intern()));
    }
}
