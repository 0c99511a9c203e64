/*
 * When the message's action field equals a fixed value, stores one of its string fields through
 * ConfigStore's setExtraValue. If PushConfig.extraValue is then non-null, it asks
 * PushMessageDispatcher to reportDeviceInfo. Exceptions are swallowed, and the method always
 * returns true.
 */
package com.igexin.push.core.actions;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.core.cache.ConfigStore;

import org.json.JSONObject;

public final class StatusHandler extends BaseHandler {
   private static final String logPrefix = "";

   @Override
   public final boolean handle(Object source, JSONObject message) {
      boolean handled = true;
      String actionKey = StringDecoder.decodeString("").intern();

      try {
         if(message.has(actionKey) && message.getString(actionKey).equals(StringDecoder.decodeString("").intern())) {
            ConfigStore.getInstance().setExtraValue(message.getString(StringDecoder.decodeString("").intern()));
            // The check reads the shared PushConfig.extraValue, not the string taken from the
            // message.
            if(PushConfig.extraValue != null) {
               PushMessageDispatcher.getInstance().reportDeviceInfo();
            }

            String status = PushConfig.extraValue;
         }
      } catch (Exception e) {
         // malformed messages are ignored
      }

      return handled;
   }
}
