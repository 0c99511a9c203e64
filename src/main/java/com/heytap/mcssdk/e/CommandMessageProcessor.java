/*
 * Handles command answers from the push server. process takes only messages of type 4105, logs
 * them and queues the handling on the single background worker, so answers reach the app's
 * callbacks in arrival order and off the caller's thread. handleCommand reads the shared
 * PushService state, stores the register id from a successful register answer, and routes each
 * command number to the matching callback method. Unknown command numbers are dropped without a
 * log, while a missing result callback is logged as an error.
 */
package com.heytap.mcssdk.e;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.c.CommandMessage;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.BackgroundExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class CommandMessageProcessor implements MessageProcessor {


    @Override
    public void process(final Context context, BaseMode baseMode, final IDataMessageCallBackService callBackService) {
        if (baseMode == null) {
            return;
        }
        // Messages of any other type fall through and nothing is done with them. The cast below
        // depends on type 4105 coming only from CommandMessage.
        if (baseMode.getType() == 4105) {
            final CommandMessage result = (CommandMessage) baseMode;
            LogUtil.debug(StringDecoder._se_v1("").intern() + result.toString());
            // The message is held in a final local so the queued task can use it, and the task
            // runs after any tasks queued before it.
            BackgroundExecutor.execute(new Runnable() {
                @Override public void run() {
                    handleCommand(result, PushService.getInstance());
                }
            });
        }
    }

    /**
     * Each delivered command returns early, so only the three failure branches reach the error log
     * at the end.
     */
    private void handleCommand(CommandMessage pushCommand, PushService pushService) {
        String str;
        if (pushCommand == null) {
            str = StringDecoder._se_v1("");
        } else if (pushService == null) {
            str = StringDecoder._se_v1("");
        } else if (pushService.getPushCallback() != null) {
            switch (pushCommand.getCommand()) {
                case 12287:
                    ICallBackResultService pushCallback = pushService.getPushCallback();
                    if (pushCallback != null) {
                        pushCallback.onError(pushCommand.getResponseCode(), pushCommand.getContent());
                        return;
                    }
                    return;
                case 12289:
                    // Only a response code of 0 stores the content as the register id. The result
                    // callback still hears every register answer, whatever its code.
                    if (pushCommand.getResponseCode() == 0) {
                        pushService.setRegisterID(pushCommand.getContent());
                    }
                    pushService.getPushCallback().onRegister(pushCommand.getResponseCode(), pushCommand.getContent());
                    return;
                case 12290:
                    pushService.getPushCallback().onUnRegister(pushCommand.getResponseCode());
                    return;
                case 12298:
                    pushService.getPushCallback().onSetPushTime(pushCommand.getResponseCode(), pushCommand.getContent());
                    return;
                case 12306:
                    // Utils.parseInt turns content that is null or not a number into -1 before it
                    // reaches the callback.
                    pushService.getPushCallback().onGetPushStatus(pushCommand.getResponseCode(), Utils.parseInt(pushCommand.getContent()));
                    return;
                case 12309:
                    pushService.getPushCallback().onGetNotificationStatus(pushCommand.getResponseCode(), Utils.parseInt(pushCommand.getContent()));
                    return;
                // Both command numbers go to the same switch callback, which receives only the
                // response code and not the content.
                case 12316:
                case 12317:
                    ISetAppNotificationCallBackService pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                    if (pushSetAppNotificationCallBack != null) {
                        pushSetAppNotificationCallBack.onSetAppNotificationSwitch(pushCommand.getResponseCode());
                        return;
                    }
                    return;
                case 12318:
                    // If the content fails to parse, the switch value stays at 0, not the -1 that
                    // Utils.parseInt would give. For example, content "on" yields 0.
                    int i = 0;
                    try {
                        i = Integer.parseInt(pushCommand.getContent());
                    } catch (Exception unused) {
                    }
                    IGetAppNotificationCallBackService pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                    if (pushGetAppNotificationCallBack != null) {
                        pushGetAppNotificationCallBack.onGetAppNotificationSwitch(pushCommand.getResponseCode(), i);
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            str = StringDecoder._se_v1("");
        }
        LogUtil.error(str.intern());
    }



}
