package com.heytap.mcssdk.e;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.BackgroundExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class a implements c {


    @Override
    public void a(final Context context, BaseMode baseMode, final IDataMessageCallBackService callBackService) {
        if (baseMode == null) {
            return;
        }
        if (baseMode.getType() == 4105) {
            final com.heytap.mcssdk.c.b result = (com.heytap.mcssdk.c.b) baseMode;
            LogUtil.debug(StringDecoder._se_v1("").intern() + result.toString());
            BackgroundExecutor.execute(new Runnable() {
                @Override public void run() {
                    a(result, PushService.getInstance());
                }
            });
        }
    }

    private void a(com.heytap.mcssdk.c.b pushCommand, PushService pushService) {
        String str;
        if (pushCommand == null) {
            str = StringDecoder._se_v1("");
        } else if (pushService == null) {
            str = StringDecoder._se_v1("");
        } else if (pushService.getPushCallback() != null) {
            switch (pushCommand.e()) {
                case 12287:
                    ICallBackResultService pushCallback = pushService.getPushCallback();
                    if (pushCallback != null) {
                        pushCallback.onError(pushCommand.g(), pushCommand.f());
                        return;
                    }
                    return;
                case 12289:
                    if (pushCommand.g() == 0) {
                        pushService.setRegisterID(pushCommand.f());
                    }
                    pushService.getPushCallback().onRegister(pushCommand.g(), pushCommand.f());
                    return;
                case 12290:
                    pushService.getPushCallback().onUnRegister(pushCommand.g());
                    return;
                case 12298:
                    pushService.getPushCallback().onSetPushTime(pushCommand.g(), pushCommand.f());
                    return;
                case 12306:
                    pushService.getPushCallback().onGetPushStatus(pushCommand.g(), Utils.parseInt(pushCommand.f()));
                    return;
                case 12309:
                    pushService.getPushCallback().onGetNotificationStatus(pushCommand.g(), Utils.parseInt(pushCommand.f()));
                    return;
                case 12316:
                case 12317:
                    ISetAppNotificationCallBackService pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                    if (pushSetAppNotificationCallBack != null) {
                        pushSetAppNotificationCallBack.onSetAppNotificationSwitch(pushCommand.g());
                        return;
                    }
                    return;
                case 12318:
                    int i = 0;
                    try {
                        i = Integer.parseInt(pushCommand.f());
                    } catch (Exception unused) {
                    }
                    IGetAppNotificationCallBackService pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                    if (pushGetAppNotificationCallBack != null) {
                        pushGetAppNotificationCallBack.onGetAppNotificationSwitch(pushCommand.g(), i);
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
