/*
 * Turns incoming push intents into MessageV3 notification messages and takes them through checks,
 * stats reporting, layout choice and display. Each overridden hook from AbstractMessageHandler
 * casts its generic message to MessageV3 and calls a public typed method, so the order of steps is
 * set by whoever calls these hooks. Display gating (screen state, a recent ad package install, a
 * start and end time window) gives a numeric status code. Messages whose time has not yet come are
 * rescheduled with AlarmManager to NotificationService. Opened messages are queued as pending
 * intents through HandlerManager. The class keeps no fields and uses only the context and callback
 * held by the base class.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.HandlerManager;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.pending.PendingIntentManager;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidPicNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidStandardNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidTextNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.VideoNotification;
import com.meizu.cloud.pushsdk.notification.flymestyle.PicNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.flymestyle.StandardNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.flymestyle.TextNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification handler with no state of its own; getContext() and getMessageCallback() come from
 * AbstractMessageHandler.
 */
public class NotificationDisplayHandler extends AbstractMessageHandler {

    public NotificationDisplayHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, StringDecoder._se_v1("").intern());
        // The permission check for the intent's package runs first, so a refused package is
        // rejected before the action or payload is looked at.
        if (!checkPermissionState(0, getPackageNameOrDefault(intent))) {
            return false;
        }
        String action = intent.getAction();
        // First way to accept: the action and the payload both equal fixed constants.
        if (StringDecoder._se_v1("").intern().equals(action)
                && StringDecoder._se_v1("").intern().equals(getPayload(intent))) {
            return true;
        }
        // Second way to accept, tried only when there is no payload: a package-name extra that is
        // non-empty and matches this app's own package.
        if (TextUtils.isEmpty(getPayload(intent))) {
            final String packageName = intent.getStringExtra(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(packageName) && isSamePackage(packageName)) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldProcess(Object message, String packageName) {
        // The cast assumes the object came from parseMessage; any other type throws
        // ClassCastException.
        return checkMessage((MessageV3) message, packageName);
    }

    public boolean checkMessage(MessageV3 messageV3, String packageName) {
        // Registration is checked by the inherited verifyRegistration, which is given the message
        // and the package name.
        return verifyRegistration(messageV3, packageName);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    public void onBeforeHandle(Object message) {
        reportReceivedMessage((MessageV3) message);
    }

    @Override
    public void onAfterHandle(Object message) {
        reportOpenedMessage((MessageV3) message);
    }

    @Override
    public void onMessageOpened(Object message) {
        sendToService((MessageV3) message);
    }

    @Override
    public void onSilentMessage(Object message) {
        scheduleAlarm((MessageV3) message);
    }

    @Override
    public int getProcessorType() {
        return 4;
    }

    @Override
    public NotificationCallback buildNotification(Object message) {
        return buildNotification((MessageV3) message);
    }

    @Override
    public boolean shouldShowNotification(Object message) {
        // Showing depends only on whether the package named in the message's URI, if any, is
        // installed.
        return isPackageAvailable((MessageV3) message);
    }

    @Override
    public int getMessageType(Object message) {
        // Despite the hook's name, the value returned is the display-setting status code from
        // applyDisplaySetting, not a kind of message.
        return applyDisplaySetting((MessageV3) message);
    }

    @Override
    public void showNotification(Object message, NotificationCallback callback) {
        handleNotification((MessageV3) message, callback);
    }

    /**
     * Returns true when the message names no URI package; only a non-empty package that is not
     * installed gives false.
     */
    public boolean isPackageAvailable(MessageV3 messageV3) {
        final String uriPackage = messageV3.getUriPackageName();
        boolean result = true;
        if (!TextUtils.isEmpty(uriPackage)) {
            result = MzSystemUtils.isPackageInstalled(getContext(), uriPackage);
        }
        return result;
    }

    /**
     * @return 1 - 过期 2 - 可展示 3 - 可展示，但尚未到有效时段 4 - 亮屏勿扰 5 - 静默安装暂不显示
     */
    public int applyDisplaySetting(MessageV3 messageV3) {
        // Stays 0 when no branch applies, for example when bright remind is off, there is no ad
        // install package and time display is absent or disabled.
        int result = 0;
        // The branches exclude each other, so the first match wins. With bright remind on and the
        // device not interactive, the result is 4 and the ad and time checks are skipped.
        if (messageV3.getBrightRemindSetting() != null && messageV3.getBrightRemindSetting().getIsBrightRemind() && !MzSystemUtils.isInteractive(getContext())) {
            result = 4;
        } else if (messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdInstallPackage())) {
            // The condition tests getAdInstallPackage, but the install time is read for
            // getAdPackage. An install time of 0 skips the suppression below.
            long currentTime = AppUtils.getInstallTime(getContext(),
                    messageV3.getAdvertisementOption().getAdPackage());
            String logInfo = StringDecoder._se_v1("").intern() + currentTime;
            DebugLogger.i(StringDecoder._se_v1("").intern(), logInfo);
            // 1209600000 ms = 14 days
            if (currentTime != 0 && currentTime + 1209600000L > System.currentTimeMillis()) {
                result = 5;
                StatsReporter
                        .reportAdNotificationSuppressed(getContext(), messageV3.getAdvertisementOption().getAdInstallPackage(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(),
                                messageV3.getPushTimestamp());
            }
        } else if (messageV3.getTimeDisplaySetting() != null && messageV3.getTimeDisplaySetting().isTimeDisplay()) {
            // Start and end times are strings of epoch milliseconds read with Long.valueOf, so a
            // null or non-numeric value throws NumberFormatException. End is checked before start.
            // With start=1000 and end=2000: now=2500 gives 1, now=1500 gives 2, now=500 gives 3.
            // Each outcome reports its own event code.
            if (System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getEndShowTime())) {
                result = 1;
                StatsReporter.reportTimeDisplayEvent(getContext(), StringDecoder._se_v1("").intern(),
                        2200, messageV3.getTaskId(), messageV3.getDeviceId());
            } else if (System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getStartShowTime())) {
                result = 2;
                StatsReporter
                        .reportTimeDisplayEvent(getContext(), StringDecoder._se_v1("").intern(),
                                2201,
                                messageV3.getTaskId(), messageV3.getDeviceId());
            } else {
                result = 3;
                StatsReporter
                        .reportTimeDisplayEvent(getContext(), StringDecoder._se_v1("").intern(),
                                2202,
                                messageV3.getTaskId(), messageV3.getDeviceId());
            }
        }
        return result;
    }

    public void scheduleAlarm(MessageV3 messageV3) {
        // Called for silent messages. It re-delivers the message to NotificationService when its
        // start time arrives. The intent targets the message's package and also uses that package
        // as its category.
        AlarmManager am = (AlarmManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
        Intent intent = new Intent(getContext(), NotificationService.class);
        intent.setPackage(messageV3.getPackageName());
        intent.addCategory(messageV3.getPackageName());
        // The data URI ends with the current time, so each intent differs under
        // Intent.filterEquals. Because of that, PendingIntent.getService with request code 0 gives
        // a separate PendingIntent each time instead of reusing an earlier one.
        intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.setAction(StringDecoder._se_v1("").intern());
        // The whole MessageV3 travels as an extra, so the service gets the message back unchanged
        // from the sender's side.
        intent.putExtra(StringDecoder._se_v1("").intern(), messageV3);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // FLAG_IMMUTABLE is used when MinSdkChecker reports support; otherwise FLAG_ONE_SHOT is
        // used.
        int pendingFlag = MinSdkChecker.isSupportSetDrawableSmallIcon() ? PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pIntent = PendingIntent.getService(getContext(), 0, intent, pendingFlag);
        // Precondition: the time display setting is non-null and its start time is numeric.
        // Long.valueOf below runs even when the string is empty and would throw.
        String startShowTime = messageV3.getTimeDisplaySetting().getStartShowTime();
        String time = null;
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(startShowTime)) {
            // The formatted time is used only in the log message.
            time = sdf.format(new Date(Long.valueOf(startShowTime)));
        }
        // The wall-clock gap is added to the elapsedRealtime base. Example: start = now + 60000
        // gives an alarm at elapsedRealtime()+60000 and logs 60 seconds. A start time already past
        // gives a negative delay, so the alarm time lies in the past and AlarmManager fires it at
        // once.
        long delay = Long.valueOf(startShowTime) - System.currentTimeMillis();
        String logInfo = StringDecoder._se_v1("").intern() + (delay / 1000) + StringDecoder._se_v1("").intern() + time;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, logInfo);
        // With no AlarmManager service, nothing is scheduled and the message is not re-delivered.
        if (am != null) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
                    .elapsedRealtime() + delay, pIntent);
        } else if (am != null) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay,
                    pIntent);
        }
    }

    /**
     * Receipt statistics are tied to the upload-data package, not the target package, and carry
     * the message's delayed-report millis.
     */
    public void reportReceivedMessage(MessageV3 messageV3) {
        StatsReporter
                .reportNotificationReceived(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
                        messageV3.getDelayedReportMillis());
    }

    /**
     * Uses the same fields as the receipt report, so received and opened events for one message
     * can be matched by task and sequence id.
     */
    public void reportOpenedMessage(MessageV3 messageV3) {
        StatsReporter
                .reportNotificationOpened(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
                        messageV3.getDelayedReportMillis());
    }

    public NotificationCallback buildNotification(MessageV3 messageV3) {
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        // The click package comes from the self-define JSON and may be null. The message callback
        // may then change the builder before a style wraps it, so getMessageCallback() must be
        // non-null.
        builder.setClickPackageName(getSelfDefineValue(messageV3));
        getMessageCallback().configureNotificationBuilder(builder);
        String tag = StringDecoder._se_v1("").intern();
        BaseNotification baseNotification = null;
        if (messageV3.getNotificationStyle() != null) {
            // Base style FLYME or ANDROID picks one of four layouts by inner style. PURE_PICTURE
            // ignores the inner style. The video inner style maps to VideoNotification in both
            // families.
            int style = messageV3.getNotificationStyle().getBaseStyle();
            String videoStyleLog = StringDecoder._se_v1("").intern();
            if (style == BaseStyleModel.FLYME.getCode()) {
                int innerStyle = messageV3.getNotificationStyle().getInnerStyle();
                if (innerStyle == InnerStyleLayout.EXPANDABLE_STANDARD.getCode()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new StandardNotificationBuilder(getContext(), builder);
                } else if (innerStyle == InnerStyleLayout.EXPANDABLE_TEXT.getCode()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new TextNotificationBuilder(getContext(), builder);
                } else if (innerStyle == InnerStyleLayout.EXPANDABLE_PIC.getCode()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new PicNotificationBuilder(getContext(), builder);
                } else if (innerStyle == InnerStyleLayout.EXPANDABLE_VIDEO.getCode()) {
                    DebugLogger.i(tag, videoStyleLog);
                    baseNotification = new VideoNotification(getContext(), builder);
                }
            } else if (style == BaseStyleModel.PURE_PICTURE.getCode()) {
                baseNotification = new PictureNotification(getContext(), builder);
                DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            } else if (style == BaseStyleModel.ANDROID.getCode()) {
                int innerStyle = messageV3.getNotificationStyle().getInnerStyle();
                if (innerStyle == InnerStyleLayout.EXPANDABLE_STANDARD.getCode()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidStandardNotification(getContext(), builder);
                } else if (innerStyle == InnerStyleLayout.EXPANDABLE_TEXT.getCode()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidTextNotification(getContext(), builder);
                } else if (innerStyle == InnerStyleLayout.EXPANDABLE_PIC.getCode()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidPicNotification(getContext(), builder);
                } else if (innerStyle == InnerStyleLayout.EXPANDABLE_VIDEO.getCode()) {
                    DebugLogger.i(tag, videoStyleLog);
                    baseNotification = new VideoNotification(getContext(), builder);
                }
            }
        }
        // An unknown base style, an unknown inner style or a missing style object all end here, so
        // the method never returns null.
        if (baseNotification == null) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            baseNotification = new DefaultNotification(getContext(), builder);
        }
        return baseNotification;
    }

    public void handleNotification(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // A null callback means nothing is shown and nothing is dispatched. show always runs
        // before dispatchMessage.
        if (notificationCallback != null) {
            notificationCallback.show(messageV3);
            dispatchMessage(messageV3);
        }
    }

    /**
     * Builds a NotificationService intent in the same steps as scheduleAlarm. Instead of setting
     * an alarm, it hands the intent to the PendingIntentManager under the upload-data package. If
     * there is no manager, the intent is dropped.
     */
    public void sendToService(MessageV3 messageV3) {
        Intent intent = new Intent(getContext(), NotificationService.class);
        intent.setPackage(messageV3.getPackageName());
        intent.addCategory(messageV3.getPackageName());
        intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), messageV3);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        PendingIntentManager pendingIntentManager = HandlerManager.getInstance(getContext()).getPendingIntentManager();
        if (pendingIntentManager != null) {
            pendingIntentManager.addPendingIntent(intent, messageV3.getUploadDataPackageName());
        }
    }

    /**
     * Returns null when the self-define content is empty, is not valid JSON, or lacks the key,
     * because JSONObject.getString throws JSONException for a missing key.
     */
    private String getSelfDefineValue(MessageV3 messageV3) {
        MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(messageV3);
        final String selfDefineContentString = mzPushMessage.getSelfDefineContentString();
        if (!TextUtils.isEmpty(selfDefineContentString)) {
            try {
                final JSONObject object = new JSONObject(selfDefineContentString);
                return object.getString(StringDecoder._se_v1("").intern());
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return null;
    }

    public MessageV3 parseIntent(Intent intent) {
        // The payload value chooses which of two extras holds the message body.
        String flag = getPayload(intent);
        MessageV3 message;
        String pushMessage = intent.getStringExtra(StringDecoder._se_v1("").intern().equals(flag)
                ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern());
        // MessageV3.parse takes its arguments by position, so their order (own package, sender
        // package, timestamp, intent package, message id, seq id, body, flag, send time) must stay
        // as written.
        message = MessageV3.parse(getContext().getPackageName(),
                getPackageNameOrDefault(intent),
                getMessageTimestamp(intent),
                getPackageNameFromIntent(intent),
                getMessageId(intent),
                getSeqId(intent),
                pushMessage,
                getFlagExtra(intent), getSendTime(intent));
        return message;
    }
}
