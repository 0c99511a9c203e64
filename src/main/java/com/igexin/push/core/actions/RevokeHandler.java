/*
 * Logs every incoming message with the shared prefix. When the message's action field equals a
 * fixed value, it passes two string fields of the message to AppNotifier's revoke. A missing field
 * or any other exception is logged rather than propagated, and the method always returns true.
 */
package com.igexin.push.core.actions;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.AppNotifier;

import org.json.JSONObject;

public final class RevokeHandler extends BaseHandler {
   /**
    * Built once, at class load, from SdkConfig.logTag plus a decoded suffix.
    */
   private static final String logPrefix;

   static {
      logPrefix = SdkConfig.logTag + StringDecoder.decodeString("").intern();
   }

   @Override
   public final boolean handle(Object source, JSONObject message) {
      String actionKey = StringDecoder.decodeString("").intern();
      LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + message);

      try {
         if(message.has(actionKey) && message.getString(actionKey).equals(StringDecoder.decodeString("").intern())) {
            AppNotifier.getInstance().revoke(message.getString(StringDecoder.decodeString("").intern()), message.getString(StringDecoder.decodeString("").intern()));
         }
      } catch (Exception e) {
         LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + e.toString());
      }

      return true;
   }
}
