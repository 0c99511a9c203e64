/*
 * Handles push intents that carry a message status report rather than a displayable message.
 * parseReport builds a MessageState from string, boolean, long and int extras: it wraps a
 * MessageV3 and adds a label, a state and a count. onBeforeHandle then sends one statistics
 * report, chosen by the count. showNotification applies the state to the notification state of the
 * message's upload-data package. Both take the MessageState produced by parseMessage.
 */
package com.meizu.cloud.pushsdk.handler.click;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.handler.model.MessageState;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.state.NotificationStateManager;
import com.meizu.cloud.pushsdk.util.StatsReporter;

/**
* used for message statistics handler
**/
public class StatisticsHandler extends AbstractMessageHandler {

    public StatisticsHandler(Context context,HandlerCallback messageCallback){
        super(context,messageCallback);
    }

    @Override
    public int getProcessorType() {
        // 32 * 1024 is 32768, a single power-of-two bit distinct from the other handlers' types.
        return 32 * 1024;
    }

    @Override
    public void showNotification(Object message, NotificationCallback notificationCallback) {
        // The cast requires the MessageState built by parseReport.
        reportArrived((MessageState)message, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        // Needs a non-null intent. Matches only when both the action and the payload equal their
        // expected strings.
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        if (StringDecoder.decodeString("").intern().equals(action)) {
            String command = getPayload(intent);
            if (StringDecoder.decodeString("").intern().equals(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBeforeHandle(Object message) {
        reportStatus((MessageState) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseReport(intent);
    }

    public MessageState parseReport(Intent intent) {
        // Each missing string extra comes back as null and is passed as is to MessageV3.parse.
        String push_id = intent.getStringExtra(StringDecoder.decodeString("").intern());
        String task_id = intent.getStringExtra(StringDecoder.decodeString("").intern());
        String seq_id = intent.getStringExtra(StringDecoder.decodeString("").intern());
        String device_id = intent.getStringExtra(StringDecoder.decodeString("").intern());
        String push_data_source = intent.getStringExtra(StringDecoder.decodeString("").intern());
        String appId =  intent.getStringExtra(StringDecoder.decodeString("").intern());
        // A missing flag defaults to false and a missing timestamp to 0.
        boolean needUPLoad = intent.getBooleanExtra(StringDecoder.decodeString("").intern(),false);
        long pushTimestamp = intent.getLongExtra(StringDecoder.decodeString("").intern(),0);
        // Used only for logging, with the task, seq, device and push ids in that order. A missing
        // id shows up as the text "null".
        String messageInfo = StringDecoder.decodeString("").intern()+task_id+StringDecoder.decodeString("").intern()+seq_id+StringDecoder.decodeString("").intern()+device_id+StringDecoder.decodeString("").intern()+push_id;
        DebugLogger.i(StringDecoder.decodeString("").intern(), messageInfo);
        // The first argument is the package name of the app hosting this handler, not a value
        // taken from the intent.
        MessageV3 message = MessageV3.parse(getContext().getPackageName(),push_id,push_data_source,device_id,task_id,seq_id,appId,needUPLoad,pushTimestamp);
        MessageState messageState = new MessageState(message);
        String label = intent.getStringExtra(StringDecoder.decodeString("").intern());
        // State and count both default to 0. An intent without a count extra therefore takes the
        // case 0 branch of reportStatus and calls reportStatusZero.
        int state = intent.getIntExtra(StringDecoder.decodeString("").intern(),0);
        int count = intent.getIntExtra(StringDecoder.decodeString("").intern(),0);
        messageState.setState(state);
        messageState.setLabel(label);
        messageState.setCount(count);
        return messageState;
    }

    public void reportArrived(MessageState message, NotificationCallback callback) {
        // The log text and the state change below use the state field. The count field is only
        // read by reportStatus.
        String showInfo = StringDecoder.decodeString("").intern() + message.getState();
        DebugLogger.e(StringDecoder.decodeString("").intern(), showInfo);
        // Applies the parsed state to the package named by the message's upload-data package, not
        // necessarily the hosting package.
        NotificationStateManager.applyState(getContext(),message.getMessage().getUploadDataPackageName(),message.getState());
    }

    /**
     * Chooses by count, not by state. For example, count 1 calls reportStatusOne and count 5 sends
     * nothing. Every branch passes the same fields: upload-data package, device, task, seq, push
     * timestamp and delayed-report millis.
     */
    public void reportStatus(MessageState message) {
        // each known value is reported through its own channel, others are ignored
        switch (message.getCount()) {
            case -2:
                DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                StatsReporter.reportStatusNegativeTwo(getContext(), message.getMessage().getUploadDataPackageName(),message.getMessage().getDeviceId(),message.getMessage().getTaskId(), message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(),message.getMessage().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                StatsReporter.reportStatusNegativeOne(getContext(), message.getMessage().getUploadDataPackageName(),message.getMessage().getDeviceId(),message.getMessage().getTaskId(), message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(),message.getMessage().getDelayedReportMillis());
                break;
            case 0:
                DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                StatsReporter.reportStatusZero(getContext(), message.getMessage().getUploadDataPackageName(),message.getMessage().getDeviceId(),message.getMessage().getTaskId(), message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(),message.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                StatsReporter.reportStatusOne(getContext(), message.getMessage().getUploadDataPackageName(),message.getMessage().getDeviceId(),message.getMessage().getTaskId(), message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(),message.getMessage().getDelayedReportMillis());
                break;
            default:
        }
    }

}
