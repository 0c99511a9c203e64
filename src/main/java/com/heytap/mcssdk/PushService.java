/*
 * Keeps one eagerly created instance holding the app's result callback, the two
 * notification-setting callbacks and the register id. Each has a plain getter and setter. The
 * fields are unsynchronized references: each setter replaces the previous value, and each getter
 * returns null until its setter is called.
 */
package com.heytap.mcssdk;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

/** The push client's state: the app's callbacks and the register id the server gave. */
public class PushService {
    /**
     * Created when the class loads. The default constructor is public, so other instances can be
     * made, but getInstance returns only this one.
     */
    private static final PushService INSTANCE = new PushService();

    private ICallBackResultService pushCallback;
    private ISetAppNotificationCallBackService pushSetAppNotificationCallBack;
    private IGetAppNotificationCallBackService pushGetAppNotificationCallBack;
    private String registerID;

    public static PushService getInstance() {
        return INSTANCE;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(ICallBackResultService callback) {
        pushCallback = callback;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return pushSetAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callback) {
        pushSetAppNotificationCallBack = callback;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return pushGetAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callback) {
        pushGetAppNotificationCallBack = callback;
    }

    public String getRegisterID() {
        return registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }
}
