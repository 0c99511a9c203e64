package com.huawei.agconnect.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Carrier of the service registrars: its manifest entry's meta-data names them
 * (key = class name with an optional priority, value = the registrar marker). It is never bound.
 */
public class ServiceDiscovery extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
