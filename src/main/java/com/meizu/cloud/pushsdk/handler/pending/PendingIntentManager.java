/*
 * Queues service Intents and starts them again when a broadcast arrives. The constructor registers
 * a receiver for one action, and addPendingIntent appends Intents to a list that it creates
 * lazily, first dropping a queued Intent for the same package name. On that broadcast,
 * flushPendingIntents empties the list and gives each Intent to SerialExecutor, whose task waits
 * one second and then calls startService. Every flushed Intent except the last has its sound,
 * lights and vibration turned off. The list is shared by the receiver callback and
 * addPendingIntent.
 */
package com.meizu.cloud.pushsdk.handler.pending;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingIntentManager {

    private Context context;
    private List<Intent> pendingIntents;
    private BroadcastReceiver receiver;

    public PendingIntentManager(Context context) {
        // Using the application context means the receiver and the later startService calls do not
        // depend on the caller's own component.
        this.context = context.getApplicationContext();
        registerReceiver();
    }

    /**
     * Example: with three queued Intents, indexes 0 and 1 lose their effects and index 2 keeps
     * them, and the list ends empty.
     */
    private void flushPendingIntents() {
        if (pendingIntents == null || pendingIntents.size() == 0)
            return;
        int i = 0;
        int size = pendingIntents.size();
        for (Iterator<Intent> iterator = pendingIntents.iterator();
             iterator.hasNext(); i++) {
            Intent intent = iterator.next();
            // only the last pending intent keeps its sound, lights and vibration
            if (i != size -1){
                clearNotifyEffects(intent);
            }
            startServiceDelayed(intent);
            // Removing through the iterator rather than the list avoids
            // ConcurrentModificationException while the loop is running.
            iterator.remove();
        }
    }

    private void clearNotifyEffects(Intent intent) {
        MessageV3 messageV3 = intent.getParcelableExtra(StringDecoder._se_v1("").intern());
        if (null == messageV3) {
            return;
        }
        AdvanceSetting advanceSetting = messageV3.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = messageV3.getAdvanceSettingEx();
        // Both settings objects must be present; if either one is missing, the Intent is left
        // unchanged.
        if (advanceSetting != null && advanceSettingEx != null) {
            advanceSettingEx.setSoundTitle(null);
            advanceSetting.getNotifyType().setSound(false);
            advanceSetting.getNotifyType().setLights(false);
            advanceSetting.getNotifyType().setVibrate(false);
        }
    }

    private void startServiceDelayed(final Intent intent) {

        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String TAG = StringDecoder._se_v1("").intern();
                try {
                    // The sleep runs on the executor thread, not in onReceive. Any exception,
                    // including an interruption, is logged, and that Intent is not started.
                    Thread.sleep(1000);
                    DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + intent);
                    context.startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    private void registerReceiver() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder._se_v1("").intern());
        // The receiver object is created only once, and this method is called only from the
        // constructor.
        if (null == receiver) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // equalsIgnoreCase returns false for a null action, so unrelated broadcasts
                    // leave the queue untouched.
                    if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(action))
                        return;
                    flushPendingIntents();
                }
            };
        }
        context.registerReceiver(receiver, intentFilter);
    }

    public void addPendingIntent(Intent intent,String uploadDataPackageName) {

        // A null Intent or an empty package name is ignored and nothing is queued.
        if (intent == null || TextUtils.isEmpty(uploadDataPackageName)) {
            return;
        } else {
            //判断List中是否已经包含该包名消息，若包含，则移除旧消息
            if (pendingIntents != null) {
                for (Intent pIntent : pendingIntents) {
                    MessageV3 pMessageV3 = pIntent.getParcelableExtra(StringDecoder._se_v1("").intern());
                    if (null != pMessageV3) {
                        if (pMessageV3.getUploadDataPackageName() != null) {
                            // Package names are compared ignoring case, and queued Intents with no
                            // message or no package name never match.
                            if (uploadDataPackageName.equalsIgnoreCase(pMessageV3.getUploadDataPackageName())) {
                                // Removing inside the for-each loop works only because break
                                // follows at once; a further iteration would throw
                                // ConcurrentModificationException.
                                pendingIntents.remove(pIntent);
                                break;//最多移除一个，移除当前就跳出循环
                            }
                        }
                    }
                }
            } else {
                pendingIntents = new ArrayList<>();
            }
            // The newest Intent goes to the end of the list, so if nothing follows it before a
            // flush, it is the one that keeps its effects.
            pendingIntents.add(intent);
            DebugLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + pendingIntents);
        }
    }
}
