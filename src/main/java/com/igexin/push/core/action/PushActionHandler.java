/*
 * Carries out a cancel action inside a push task, and parses that action from JSON. parseAction
 * builds a CancelActionBean only when three required keys are present. executeAction looks the
 * target message up in a local database table, marks the matching in-memory task stopped, deletes
 * its row, cancels its recorded system notification and drops a matching cached notify message. If
 * no single notification was cancelled and cancelAll is set, it clears all of the app's
 * notifications and may call a vendor push client by reflection. It then passes the next action id
 * to the dispatcher; shared state lives in PushConfig (appContext, tasks, notificationIds).
 */
package com.igexin.push.core.action;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistSdk;
import com.igexin.log.LogUtil;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.core.bean.CancelActionBean;
import com.igexin.push.core.notify.MessageCache;
import com.igexin.push.core.notify.NotifyMessage;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Push行为处理类
 */
public class PushActionHandler implements PushMessageInterface {

    /**
     * Prefix joined with the class name, put in front of every log line written by this handler.
     */
    private static final String TAG = StringDecoder.decodeString("").intern()
            + PushActionHandler.class.getName();

    @Override
    public boolean executeAction(PushTaskBean bean, BaseActionBean actionBean) {
        // keyColumn and table select and delete the database row keyed by the message id, both in
        // the query below and in the delete after the task is stopped.
        String keyColumn = StringDecoder.decodeString("").intern();
        String table = StringDecoder.decodeString("").intern();
        CancelActionBean cancelAction = (CancelActionBean) actionBean;
        String messageId = cancelAction.messageId;
        // PushConfig.appContext must already be set: getSystemService is called outside any try
        // block, so a null context makes executeAction throw.
        Context context = PushConfig.appContext;
        // 同时用作系统服务名和动作类型
        String notificationKey = StringDecoder.decodeString("").intern();
        NotificationManager nm = (NotificationManager) context.getSystemService(notificationKey);
        /**
         * 单个推送消息停止判断
         */
        boolean isNotificationCancel = false;
        // A null or empty messageId skips the whole lookup, which leaves isNotificationCancel
        // false so only the cancelAll branch can act.
        if (!TextUtils.isEmpty(messageId)) {
            Cursor cur = null;
            try {
                // Any exception from the query or the steps below is caught by the outer catch,
                // and the cursor is still closed in finally.
                cur = DataManager.Holder.getInstance().dbHelper.query(table, new String[]{keyColumn}, new String[]{messageId}, StringDecoder.decodeString("").intern());
                if (cur != null) {
                    String taskId = "";
                    if (cur.moveToFirst()) {
                        // Only the first matching row is read; the task key is messageId and this
                        // row's app id joined by the dispatcher's delimiter, the same form used as
                        // the key of PushConfig.tasks.
                        String _appId = cur.getString(cur.getColumnIndex(StringDecoder.decodeString("").intern()));
                        taskId = PushMessageDispatcher.getInstance().concatWithDelimiter(messageId, _appId);
                    }
                    // taskId stays "" when the cursor has no rows, so no task is stopped and no
                    // notification is cancelled.
                    if (!taskId.equals("")) {

                        PushTaskBean pushTask = PushConfig.tasks.get(taskId);

                        if (pushTask != null) {
                            // The task is marked stopped before the row delete, so it stays
                            // stopped even if the delete throws and is only logged.
                            pushTask.setStop(true);
                            try {
                                LogUtil.logMessage(TAG + StringDecoder.decodeString("").intern() + messageId);
                                DataManager.Holder.getInstance().dbHelper.delete(table,
                                        new String[]{keyColumn},
                                        new String[]{messageId});
                            } catch (Throwable e1) {
                                LogUtil.logMessage(TAG + StringDecoder.decodeString("").intern() + e1.toString());
                            }
                            // The task's previous action id is compared with a decoded sentinel; a
                            // notification is cancelled only when that action's type equals
                            // notificationKey and an id was recorded for this message.
                            String action_id = String.valueOf(pushTask.getPerActionid());
                            if (!action_id.equals(StringDecoder.decodeString("").intern()) && pushTask.getBaseAction(action_id).getType().equals(notificationKey) && PushConfig.notificationIds.containsKey(messageId)) {
                                // 根据notificationIds取出相应的id取消通知
                                nm.cancel(PushConfig.notificationIds.get(messageId));
                                // 移除维护的notificationId
                                PushConfig.notificationIds.remove(messageId);
                                // Setting this flag stops the cancelAll branch below from also
                                // clearing every notification.
                                isNotificationCancel = true;
                            }

                            // 若缓存的通知记录属于该消息则将其移除
                            try {
                                // The cache is read under the fixed key 11111111L, and the entry
                                // is removed only if it belongs to this messageId.
                                NotifyMessage msg = MessageCache.getInstance().getMessage(Long.valueOf(11111111L));
                                if (msg != null && msg.getMessageId().equals(messageId)) {
                                    MessageCache.getInstance().removeMessage(msg);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            } catch (Throwable t) {

            } finally {
                // Closing in finally releases the cursor on every path, including when processing
                // throws midway.
                if (cur != null) {
                    cur.close();
                }
            }
        }

        try {
            // cancelAll is honoured only when no single notification was cancelled above.
            if (!isNotificationCancel && cancelAction.cancelAll) {
                LogUtil.logMessage(TAG + StringDecoder.decodeString("").intern());
                // Removes every notification this app has posted, not only the ones tied to this
                // task.
                nm.cancelAll();
                AssistSdk assistSdk = AssistSdk.getInstance();
                Context appContext = PushConfig.appContext;
                AbstractPushManager pushManager = assistSdk.pushManager;
                // The vendor branch needs an assist push manager that reports support; otherwise
                // only the local notifications are cleared.
                if (pushManager != null && pushManager.isSupport()) {
                    // The brand code is compared with two decoded constants: the first selects
                    // MiPushClient, the second PushManager, and any other brand calls neither.
                    boolean isFirstBrand = assistSdk.pushManager.getBrandCode().equals(StringDecoder.decodeString("").intern());
                    String errorPrefix = StringDecoder.decodeString("").intern();
                    String methodName = StringDecoder.decodeString("").intern();
                    if (isFirstBrand) {
                        try {
                            Class registerPushClient = MiPushClient.class;
                            // The same method name is looked up on either class as a static method
                            // taking a Context and invoked with a null receiver; a missing class
                            // or method is caught and logged with errorPrefix.
                            Method method = registerPushClient.getDeclaredMethod(methodName, Context.class);
                            method.invoke(null, appContext);
                        } catch (Throwable e) {
                            LogUtil.logMessage(errorPrefix + e.toString());
                        }
                        // This log line is written whether the reflective call succeeded or not.
                        LogUtil.logMessage(StringDecoder.decodeString("").intern());
                    } else if (assistSdk.pushManager.getBrandCode().equals(StringDecoder.decodeString("").intern())) {
                        try {
                            Class registerPushClient = PushManager.class;
                            Method method = registerPushClient.getDeclaredMethod(methodName, Context.class);
                            method.invoke(null, appContext);
                        } catch (Throwable e) {
                            LogUtil.logMessage(errorPrefix + e.toString());
                        }
                        LogUtil.logMessage(StringDecoder.decodeString("").intern());
                    }
                }
            }
        } catch (Throwable e) {
        }

        // An empty doActionId means no follow-up; otherwise the task id, message id and next
        // action id go to the dispatcher.
        if (!actionBean.getDoActionId().equals("")) {
            PushMessageDispatcher.getInstance().verifyParams(bean.getTaskId(), bean.getMessageId(), actionBean.getDoActionId());
        }
        // Always reports success, even when the message was not found or a step failed.
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        // All three keys must be present; if any is missing, or getString throws, parseAction
        // returns null.
        String messageIdKey = StringDecoder.decodeString("").intern();
        String actionIdKey = StringDecoder.decodeString("").intern();
        String doActionIdKey = StringDecoder.decodeString("").intern();
        try {
            if (jsonObject.has(doActionIdKey) && jsonObject.has(actionIdKey) && jsonObject.has(messageIdKey)) {
                CancelActionBean bean = new CancelActionBean();
                bean.setType(StringDecoder.decodeString("").intern());
                bean.setActionId(jsonObject.getString(actionIdKey));
                bean.setDoActionId(jsonObject.getString(doActionIdKey));
                bean.messageId = jsonObject.getString(messageIdKey);
                // optBoolean gives false when the key is absent, so cancelAll is off by default.
                bean.cancelAll = jsonObject.optBoolean(StringDecoder.decodeString("").intern());
                return bean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean actionBean) {
        // Needs no preparation and always reports success.
        return ActionPrepareState.success;
    }

    /**
     * Deletes the row keyed by actionId from a decoded table; failures are caught and only logged.
     */
    private static void logAction(String actionId) {
        try {
            LogUtil.logMessage(TAG + StringDecoder.decodeString("").intern() + actionId);
            DataManager.Holder.getInstance().dbHelper.delete(StringDecoder.decodeString("").intern(),
                    new String[]{StringDecoder.decodeString("").intern()},
                    new String[]{actionId});
        } catch (Throwable e) {
            LogUtil.logMessage(TAG + StringDecoder.decodeString("").intern() + e.toString());
        }
    }
}
