package com.vivo.push.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A bound connection to the push service for one action: packed commands go to it as messages while
 * it is connected.
 */
public final class ServiceManager implements ServiceConnection {
    private static final String TAG = "ServiceManager";
    private static final Map<String, ServiceManager> INSTANCES = new ConcurrentHashMap<>();

    private final Context context;
    private final String action;
    private volatile Messenger messenger;
    private volatile boolean binding;

    private ServiceManager(Context context, String action) {
        this.context = context.getApplicationContext();
        this.action = action;
    }

    public static ServiceManager getInstance(Context context) {
        return getInstance(context, "");
    }

    public static ServiceManager getInstance(Context context, String action) {
        return INSTANCES.computeIfAbsent(action, a -> new ServiceManager(context, a));
    }

    private Intent serviceIntent() {
        String host = PackageUtil.getHostPackageName(context);
        return host == null ? null : new Intent(action).setPackage(host);
    }

    /** Whether the device has a push service to connect to. */
    public boolean isAvailable() {
        Intent intent = serviceIntent();
        return intent != null && !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /** Connects to the push service unless connected or connecting. */
    public synchronized void start() {
        if (messenger != null || binding) {
            return;
        }
        Intent intent = serviceIntent();
        if (intent == null) {
            LogUtil.error(TAG, "no push service to bind for " + action);
            return;
        }
        try {
            binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil.error(TAG, "bind " + action, e);
        }
    }

    /** Sends the packed command; false (and a connection attempt) while not connected. */
    public boolean send(Bundle bundle) {
        Messenger target = messenger;
        if (target == null) {
            start();
            return false;
        }
        Message message = Message.obtain();
        message.setData(bundle);
        try {
            target.send(message);
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "send " + action, e);
            messenger = null;
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binding = false;
        messenger = service == null ? null : new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binding = false;
        messenger = null;
    }
}
