package com.igexin.push.core.a;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.check.DeviceReporter;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.IntentAction;
import com.igexin.push.core.action.PushActionHandler;
import com.igexin.push.core.action.StartAppAction;
import com.igexin.push.core.action.UrlAction;
import com.igexin.push.core.bean.ActionSpec;
import com.igexin.push.core.bean.CancelActionBean;
import com.igexin.push.core.bean.ActionTextBean;
import com.igexin.push.core.bean.IntentActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import com.igexin.push.core.action.startup.HandshakeAction;
import com.igexin.push.core.action.startup.ResultAction;
import com.igexin.push.protocol2.BaseMessage;
import com.igexin.push.protocol2.HandshakePayload;
import com.igexin.push.protocol2.ResultPayload;
import com.igexin.push.protocol2.PushMessage;
import com.igexin.push.task3.CheckTask;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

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
    /** Whether the check task and the keep-alive task are queued (each once). */
    static boolean checkScheduled;
    static boolean keepAliveScheduled;

    private PushMessageDispatcher() {
        actionRunners.put(IntentActionBean.class, new IntentAction());
        actionRunners.put(ActionSpec.class, new UrlAction());
        actionRunners.put(ActionTextBean.class, new StartAppAction());
        actionRunners.put(CancelActionBean.class, new PushActionHandler());
    }

    public static PushMessageDispatcher getInstance() {
        return INSTANCE;
    }

    /** Sends the device report, at most once a day. */
    public void reportDeviceInfo() {
        DeviceReporter.uploadInfo(null, PushConfig.appContext);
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

    /** Queues the periodic check and keep-alive tasks, each once. */
    public static void scheduleInitialTasks() {
        if (!checkScheduled) {
            checkScheduled = AlarmTaskScheduler.getInstance().process(CheckTask.getInstance(), false, true);
        }
        if (!keepAliveScheduled) {
            keepAliveScheduled = AlarmTaskScheduler.getInstance().process(KeepAliveTask.getInstance(), true, true);
        }
    }

    /** Builds the heartbeat message (kind 128, the time as id and in its JSON body); it is not handed to the sender. */
    public static PushMessage sendHeartbeat() {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
        } catch (JSONException ignored) {
        }
        PushMessage message = new PushMessage();
        message.flags = 128;
        message.packetId = (int) now;
        message.topic = StringDecoder._se_v1("").intern();
        message.payload = json.toString();
        if (PushConfig.clientId != null) {
            message.suffix = PushConfig.clientId;
        }
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        return message;
    }

    /** Handlers of the messages read from the socket, by message class (one class for each message type). */
    public final Map<Class<?>, com.igexin.push.core.action.BaseAction> messageHandlers = new HashMap<>();

    {
        messageHandlers.put(HandshakePayload.class, new HandshakeAction());
        messageHandlers.put(ResultPayload.class, new ResultAction());
        messageHandlers.put(com.igexin.push.protocol2.HeartbeatPayload.class, new com.igexin.push.core.action.startup.HeartbeatAction());
        messageHandlers.put(com.igexin.push.protocol2.ReplyPayload.class, new com.igexin.push.core.action.startup.ReplyAction());
    }

    /** Hands a message read from the socket to the handler of its type; after it the check task waits anew. */
    public boolean onMessage(BaseMessage message) {
        com.igexin.push.core.action.BaseAction handler = messageHandlers.get(message.getClass());
        if (handler != null) {
            handler.handle(message);
        }
        CheckTask.getInstance().scheduleNext();
        return true;
    }
}
