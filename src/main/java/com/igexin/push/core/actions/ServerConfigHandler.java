/*
 * Applies a configuration JSON from the server in a fixed order. handle first records the server
 * time and the expiry entries, then calls ConnectionManager's retryOnError, then may store a new
 * location and schedule an IDC config fetch, and finally calls CryptoUtils.initialize when
 * CryptoUtils.isReady returns true. A fetch needs a received URL list with at least two entries,
 * and it is limited by a two-hour spacing measured from PushConfig.lastIdcFetchTime. Errors in the
 * location step are logged there and do not block the crypto step.
 */
package com.igexin.push.core.actions;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.net.packet.ConnectionManager;
import com.igexin.push.check.CryptoUtils;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.response.IdcConfigResponse;
import com.igexin.push.http.HttpTask;
import com.igexin.push.storage.StorageManager;
import com.igexin.push.task.PendingTask;
import com.igexin.scheduler.AlarmTaskScheduler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerConfigHandler extends BaseHandler {
   private static final String logPrefix;

   /**
    * Turns items such as "abc,60" into PendingTask entries. With the current time T, that item
    * gives the key decoded-prefix + "abc" and expireTime T + 60000. The list goes to the cache
    * entry's update. If the array is absent, the method returns before touching the cache; an
    * empty array still calls update with an empty list.
    */
   private static void updateExpiryEntries(JSONObject config) {
      // optLong returns 0 when the key is missing or not numeric, so PushConfig.serverTime becomes
      // 0 in that case. Only a negative value leaves it unchanged.
      long serverTime = config.optLong(StringDecoder.decodeString("").intern());
      if(serverTime >= 0L) {
         PushConfig.serverTime = serverTime;
      }

      List<PendingTask> entries = new ArrayList<>();
      JSONArray items = config.optJSONArray(StringDecoder.decodeString("").intern());
      if(items == null) {
         return;
      }
      LogUtil.log((new StringBuilder(StringDecoder.decodeString("").intern())).append(serverTime).append(StringDecoder.decodeString("").intern()).append(items.toString()).toString());

      // each item holds a name and a lifetime in seconds, separated by a comma
      for(int i = 0; i < items.length(); ++i) {
         String item = items.optString(i);
         // 44 is the character code of ','. Requiring comma > 0 rejects items that have no comma
         // or an empty name.
         int comma = item.indexOf(44);
         if(comma > 0) {
            String name = item.substring(0, comma);
            String seconds = item.substring(comma + 1);
            long expireTime = System.currentTimeMillis();

            try {
               // An empty or non-numeric lifetime throws here, so no entry is added for that item.
               // A negative lifetime yields an expiry time already in the past.
               expireTime += Long.parseLong(seconds) * 1000L;
               PendingTask entry = new PendingTask();
               entry.key = StringDecoder.decodeString("").intern().concat(String.valueOf(name));
               entry.expireTime = expireTime;
               entries.add(entry);
            } catch (NumberFormatException e) {
               // items with a malformed lifetime are skipped
            }
         }
      }

      StorageManager.getInstance().getCacheEntry().update(entries);
   }

   /**
    * Wraps an IdcConfigResponse in an HttpTask and passes it to AlarmTaskScheduler.process.
    * Scheduling failures are logged, not thrown.
    */
   private static void requestIdcConfig(String url, JSONArray urls) {
      try {
         LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + url);
         AlarmTaskScheduler.getInstance().process(new HttpTask(new IdcConfigResponse(url, urls)), false, true);
      } catch (Exception e) {
         LogUtil.log(logPrefix + e.toString());
      }

   }

   /**
    * Each element is prefixed with a decoded string. If the array is null, the method returns
    * null. If reading fails partway, it returns the array partly filled, with the remaining slots
    * null.
    */
   public static String[] toStringArray(JSONArray array) {
      String[] result = null;

      try {
         result = new String[array.length()];

         for(int i = 0; i < array.length(); ++i) {
            result[i] = new StringBuilder(StringDecoder.decodeString("").intern()).append(array.getString(i)).toString();
         }
      } catch (Exception e) {
         LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + e.toString());
      }

      return result;
   }

   /**
    * Runs the same steps as the location branch of handle, written with early returns. The
    * location is stored before the URL list is checked, so it changes even when no fetch follows.
    */
   private static void updateIdcConfig(JSONObject config) {
      String locationKey = StringDecoder.decodeString("").intern();
      if(config.has(locationKey)) {
         String idcKey = StringDecoder.decodeString("").intern();
         if(config.has(idcKey)) {
            try {
               SDKUrlConfig.setLocation(config.getString(locationKey));
               String location = SDKUrlConfig.location;
               LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + SDKUrlConfig.location);
               JSONArray idcUrls = config.getJSONArray(idcKey);
               String[] urls = toStringArray(idcUrls);
               // Index 1 is the URL that gets fetched, so a one-entry list never triggers a fetch.
               if(urls != null && urls.length > 1) {
                  String[] current = SDKUrlConfig.getIdcConfigUrl();
                  // A fetch is skipped when the current list exists and is either shorter than two
                  // or has the same second URL. It goes ahead when the current list is null, or
                  // when it has two or more entries and its second differs.
                  if(current != null && (current.length <= 1 || urls[1].equals(current[1]))) {
                     LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
                  } else {
                     if(PushConfig.lastIdcFetchTime == 0L) {
                        requestIdcConfig(urls[1], idcUrls);
                        return;
                     }

                     // fetch again only when the last fetch is more than two hours old
                     if(System.currentTimeMillis() - PushConfig.lastIdcFetchTime > 7200000L) {
                        requestIdcConfig(urls[1], idcUrls);
                        return;
                     }

                     LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
                  }
               }
            } catch (Exception e) {
               LogUtil.log(logPrefix + e.toString());
            }
         }
      }
   }

   @Override
   public final boolean handle(Object source, JSONObject config) {
      String idcKey = StringDecoder.decodeString("").intern();
      String locationKey = StringDecoder.decodeString("").intern();
      LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + config);

      try {
         updateExpiryEntries(config);
         // Runs after the expiry update, whether or not a location follows. If updateExpiryEntries
         // throws, this call and every later step are skipped.
         ConnectionManager.getInstance().retryOnError();
         if(config.has(locationKey) && config.has(idcKey)) {
            try {
               // Because setLocation runs before the URL list is validated, the location still
               // updates when the idc array turns out to be unusable.
               SDKUrlConfig.setLocation(config.getString(locationKey));
               String location = SDKUrlConfig.location;
               LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + SDKUrlConfig.location);
               JSONArray idcUrls = config.getJSONArray(idcKey);
               String[] urls = toStringArray(idcUrls);
               if(urls != null && urls.length > 1) {
                  String[] current = SDKUrlConfig.getIdcConfigUrl();
                  // For example, a current list {a, b} and a new list {x, c} lead to a fetch of c,
                  // subject to the time checks below.
                  if(current != null && (current.length <= 1 || urls[1].equals(current[1]))) {
                     LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
                  } else if(PushConfig.lastIdcFetchTime == 0L) {
                     requestIdcConfig(urls[1], idcUrls);
                  } else if(System.currentTimeMillis() - PushConfig.lastIdcFetchTime <= 7200000L) {
                     // the last fetch is less than two hours old
                     LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
                  } else {
                     requestIdcConfig(urls[1], idcUrls);
                  }
               }
            } catch (Exception e) {
               LogUtil.log(logPrefix + e.toString());
            }
         }

         // This still runs when the location block failed, because that block has its own catch.
         if(CryptoUtils.isReady()) {
            LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
            CryptoUtils.initialize();
         }
      } catch (Exception e) {
         LogUtil.log(logPrefix + e.toString());
      }

      return true;
   }

   static {
      logPrefix = SdkConfig.logTag + StringDecoder.decodeString("").intern();
   }
}
