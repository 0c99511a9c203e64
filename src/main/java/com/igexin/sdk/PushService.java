package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.scheduler.AlarmTaskScheduler;

/**
 * The SDK's service that the app declares; it holds the push process, starts the task scheduler in it and queues the
 * check and keep-alive tasks (the keep-alive task connects to the push server). Its start
 * intents go to the dispatcher: the start, the push switch and the app's command bundle (each by its hidden key).
 */
public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        PushConfig.appContext = getApplicationContext();
        PushConfig.appPackageName = getPackageName();
        AlarmTaskScheduler.getInstance().register(getApplicationContext());
        DataManager.Holder.getInstance().dbHelper.getWritableDatabase();
        PushConfig.initialized = true;
        PushMessageDispatcher.scheduleInitialTasks();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushMessageDispatcher.onStart(intent);
        PushMessageDispatcher.onPushSwitch(intent);
        if (intent != null && intent.getExtras() != null) {
            PushMessageDispatcher.onCommand(intent.getExtras());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
