/*
 * Handles a feedback message from the server. When the message's action field equals a fixed
 * value, it reads a client id, task id, action id, result and timestamp, logs the three ids, and
 * broadcasts all five through an intent from AppNotifier.createIntent. When PushConfig.clientId
 * equals the message's client id, it first hands a FeedbackCmdMessage to AppNotifier's
 * dispatchBundle. Any exception, including a missing field, silently drops the message, and the
 * method returns true in every case.
 */
package com.igexin.push.core.actions;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.AppNotifier;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackHandler extends BaseHandler {
   @Override
   public final boolean handle(Object source, JSONObject message) {
      // All six keys are decoded again on each call. actionKey serves both as the JSON field that
      // is tested and as the key for the int code in both bundles.
      String timestampKey = StringDecoder.decodeString("").intern();
      String resultKey = StringDecoder.decodeString("").intern();
      String actionIdKey = StringDecoder.decodeString("").intern();
      String taskIdKey = StringDecoder.decodeString("").intern();
      String clientIdKey = StringDecoder.decodeString("").intern();
      String actionKey = StringDecoder.decodeString("").intern();

      try {
         // The has() check comes first, so a message without an action field is skipped quietly
         // instead of throwing.
         if(message.has(actionKey) && message.getString(actionKey).equals(StringDecoder.decodeString("").intern())) {
            String clientId = message.getString(clientIdKey);
            String taskId = message.getString(taskIdKey);
            String actionId = message.getString(actionIdKey);
            String result = message.getString(resultKey);
            // getLong throws if the timestamp is missing or not numeric. The catch then drops the
            // whole message, so neither the in-process dispatch nor the broadcast happens.
            long timestamp = message.getLong(timestampKey);
            LogUtil.log((new StringBuilder(StringDecoder.decodeString("").intern())).append(clientId).append(StringDecoder.decodeString("").intern()).append(taskId).append(StringDecoder.decodeString("").intern()).append(actionId).toString());
            AppNotifier manager = AppNotifier.getInstance();
            String localClientId = PushConfig.clientId;
            // the message is also delivered in-process when it targets this client
            if(localClientId != null && localClientId.equals(clientId)) {
               Bundle bundle = new Bundle();
               // The in-process bundle carries code 10010 under actionKey. The FeedbackCmdMessage
               // it holds carries 10006, which is the same code the broadcast extras use.
               bundle.putInt(actionKey, 10010);
               bundle.putSerializable(StringDecoder.decodeString("").intern(), new FeedbackCmdMessage(taskId, actionId, result, timestamp, 10006));
               manager.dispatchBundle(bundle);
            }

            // The broadcast is sent whether or not the client id matched. Each parsed field goes
            // into the extras under the key it was read from. If PushConfig.appContext is null,
            // the resulting exception is caught and nothing is sent.
            Intent intent = AppNotifier.createIntent();
            Bundle extras = new Bundle();
            extras.putInt(actionKey, 10006);
            extras.putString(clientIdKey, clientId);
            extras.putString(taskIdKey, taskId);
            extras.putString(actionIdKey, actionId);
            extras.putString(resultKey, result);
            extras.putLong(timestampKey, timestamp);
            intent.putExtras(extras);
            PushConfig.appContext.sendBroadcast(intent);
         }
      } catch (Exception e) {
         // malformed messages are ignored
      }

      return true;
   }
}
