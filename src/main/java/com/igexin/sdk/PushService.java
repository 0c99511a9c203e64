package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.scheduler.AlarmTaskScheduler;

/** The SDK's service that the app declares; it holds the push process and starts the task scheduler in it. */
public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        PushConfig.appContext = getApplicationContext();
        AlarmTaskScheduler.getInstance().register(getApplicationContext());
        DataManager.Holder.getInstance().dbHelper.getWritableDatabase();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
