/*
 * For each start intent, looks up the app's push receiver class by reflection and wraps it in the
 * arrived, show and click handlers. The handlers try the intent in that order until one claims it.
 * The service then stops that start and returns START_NOT_STICKY, so it runs only while intents
 * arrive and is not recreated for lost starts.
 */
package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.click.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.pending.MessageArrivedHandler;
import com.meizu.cloud.pushsdk.handler.pending.NotificationShowHandler;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * Receives the deferred, scheduled and clicked notification intents and hands each to the
 * first handler that takes it. The handlers report to the app's push receiver, which
 * implements HandlerCallback.
 */
public class NotificationService extends Service {

    private static final String TAG = "NotificationService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HandlerCallback callback = findCallback();
        // A null intent or a missing receiver skips all handling, but the start is still stopped
        // below.
        if (intent != null && callback != null) {
            MessageHandler[] handlers = {new MessageArrivedHandler(this, callback),
                    new NotificationShowHandler(this, callback), new ClickMessageHandler(this, callback)};
            for (MessageHandler handler : handlers) {
                // A handler that returns true claims the intent, so the handlers after it never
                // see it.
                if (handler.handleIntent(intent)) {
                    break;
                }
            }
        }
        // stopSelf with this startId stops the service only if no newer start has arrived since.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    // The app's receiver for push messages, when it takes the handlers' callbacks
    private HandlerCallback findCallback() {
        String receiver = MzSystemUtils.findReceiver(this, StringDecoder._se_v1("").intern(), getPackageName());
        if (!TextUtils.isEmpty(receiver)) {
            try {
                // Each call makes a fresh instance through the no-argument constructor; a class
                // that fails to load or construct is logged and treated as absent.
                Object instance = Class.forName(receiver).getDeclaredConstructor().newInstance();
                // A receiver that does not implement HandlerCallback falls through to the error
                // log and null.
                if (instance instanceof HandlerCallback) {
                    return (HandlerCallback) instance;
                }
            } catch (Exception e) {
                DebugLogger.e(TAG, "cannot load receiver " + receiver + ": " + e);
            }
        }
        DebugLogger.e(TAG, "no push receiver in " + getPackageName());
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
