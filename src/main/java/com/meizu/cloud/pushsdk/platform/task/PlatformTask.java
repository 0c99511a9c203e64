package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A platform request run for the app: it checks its parameters, runs the request (or reports
 * what is missing) and sends the resulting status to the app.
 */
public abstract class PlatformTask {

    protected Context context;
    protected String packageName;
    protected String appId;
    protected String appKey;
    protected PushRequestFactory pushRequestFactory;
    protected ScheduledExecutorService executorService;
    // needSend: also tell the app the switch states; sentFlag: the status has gone out
    protected boolean needSend = true;
    protected boolean sentFlag;

    public PlatformTask(Context context, String appId, String appKey, PushRequestFactory pushRequestFactory,
                        ScheduledExecutorService executorService) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.pushRequestFactory = pushRequestFactory;
        this.executorService = executorService;
    }

    public abstract boolean checkParams();

    public abstract BasicPushStatus validate();

    public abstract Intent toIntent();

    public abstract BasicPushStatus execute();

    public abstract BasicPushStatus fallback();

    public abstract int getMessageType();

    public abstract void sendStatus(BasicPushStatus status);

    // Runs the task on its executor, or at once when it has none
    public void process() {
        if (executorService == null) {
            run();
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                PlatformTask.this.run();
            }
        });
    }

    public void run() {
        BasicPushStatus status;
        if (checkParams()) {
            try {
                status = execute();
            } catch (Exception e) {
                DebugLogger.e("PlatformTask", "request failed " + e);
                status = fallback();
            }
        } else {
            status = validate();
        }
        if (status != null && !sentFlag) {
            sendStatus(status);
            sentFlag = true;
        }
    }
}
