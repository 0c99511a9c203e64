/*
 * Persists the push configuration held in static PushConfig fields to a SQLite table of rows keyed
 * by small integers, and restores it from that table. load reads every row into PushConfig, then
 * fills missing identifiers from FileStore, from the uid or by generating new ones, and writes any
 * recovered values back. Each public setter changes the PushConfig field at once and queues a
 * PushTask on AlarmTaskScheduler that writes the row later, so memory is ahead of disk until the
 * task runs. loadKey must run before any blob is decrypted, because blob rows are decrypted with
 * PushConfig.key.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.kit.util.crypto.AesCipher;
import com.igexin.log.LogUtil;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.push.check.KeyUtils;
import com.igexin.push.check.CryptoUtils;
import com.getui.gtc.dim.device.DeviceInfo;
import com.igexin.push.check.FileStore;
import com.igexin.push.connect.ConnectPolicy;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.push.task3.PollingTask;
import com.igexin.push.task.PushTask;

import java.util.Random;
import java.util.UUID;

public class ConfigStore implements StoreHandler {
   public static final String LOG_PREFIX = "";
   /**
    * Row keys for the table. load's switch and several helpers use the same numbers as literals
    * rather than these constants, so renumbering a key means changing both places.
    */
   private static final int KEY_UID = 1;
   private static final int KEY_CID = 2;
   private static final int KEY_DEVICE_ID = 3;
   private static final int KEY_FLAG = 4;
   private static final int KEY_POLL_INTERVAL = 6;
   private static final int KEY_REFRESH_INTERVAL = 8;
   private static final int KEY_NEXT_UPDATE_TIME = 11;
   private static final int KEY_LAST_REPORT_TIME = 12;
   private static final int KEY_TAG_NAME = 13;
   private static final int KEY_INSTALL_ID = 14;
   private static final int KEY_ENABLED = 15;
   private static final int KEY_FLAG_TIMESTAMP = 16;
   private static final int KEY_REGION = 17;
   private static final int KEY_RETRY_COUNT = 18;
   private static final int KEY_CHANNEL = 19;
   private static final int KEY_CLIENT_ID = 20;
   private static final int KEY_WAKE_TIME = 21;
   private static final int KEY_CONFIG_KEY = 22;
   private static final int KEY_CONFIG_KEY_ALT = 23;
   private static final int KEY_CIPHER_KEY = 25;
   private static final int KEY_ACTION = 30;
   private static final int KEY_ACTION_ALT = 31;
   private static final int KEY_SESSION_TS = 32;
   private static final int KEY_CONNECT_SWITCH = 40;
   private static final int KEY_ALIAS = 46;
   private static final int KEY_START_TIME = 47;
   private static final int KEY_ALT_ALIAS = 48;
   private static final int KEY_TEXT = 49;
   private static final int KEY_TEXT_ALT = 50;
   private static final int KEY_PUSH_KEY = 51;
   private static final int KEY_EXTRA_VALUE = 52;
   private static final int KEY_LAST_IDC_FETCH_TIME = 53;
   /**
    * Volatile so the double-checked locking in getInstance never publishes a partly built instance
    * to another thread.
    */
   private static volatile ConfigStore instance;
   /**
    * Set by loadSettings. When set, the next load rewrites the main identity rows (key, uid,
    * client id, cid, device id, aliases, push key) and then clears it, so that sync runs only
    * once.
    */
   public boolean pendingSync;

   private ConfigStore() {
   }

   /**
    * Lazy singleton with double-checked locking. The first check skips the lock once the instance
    * exists; the second check stops two threads that both saw null from each building one.
    */
   public static ConfigStore getInstance() {
      if (instance == null) {
         synchronized(ConfigStore.class) {
            if (instance == null) {
               instance = new ConfigStore();
            }
         }
      }

      return instance;
   }

   @Override
   public final void load(SQLiteDatabase db) {
      try {
         // Marker string that stored values are compared with throughout load; a match means the
         // field is treated as unset (null for strings, 0 for numbers).
         String emptyText = StringDecoder.decodeString("").intern();
         // Must come first: it sets PushConfig.key, which the blob rows below are decrypted with.
         loadKey(db);
         Cursor cursor = null;

         try {
            // Reads two columns per row, a numeric type and a value, in the order given by the
            // last argument; column 0 picks the switch case and column 1 holds the value.
            cursor = db.query(
               StringDecoder.decodeString("").intern(),
               new String[]{StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern()},
               null,
               null,
               null,
               null,
               StringDecoder.decodeString("").intern()
            );

            if (cursor != null) {
               while(cursor.moveToNext()) {
                  int type = cursor.getInt(0);
                  String text = null;
                  byte[] data = null;

                  // A decrypt or column-read failure skips only this row. A parse failure inside
                  // the switch is not caught here and ends the whole loop.
                  try {
                     // these keys are stored as encrypted blobs, all others as plain text
                     if (type == 1
                        || type == 14
                        || type == 19
                        || type == 20
                        || type == 25
                        || type == 22
                        || type == 23
                        || type == 31
                        || type == 30
                        || type == 49
                        || type == 50) {
                        data = cursor.getBlob(1);
                        if (data != null) {
                           // Blob rows are decrypted with PushConfig.key; a null blob stays null
                           // and the row is skipped by the check below.
                           data = AesCipher.decrypt(data, PushConfig.key);
                        }
                     } else {
                        text = cursor.getString(1);
                     }
                  } catch (Throwable t) {
                     LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + t.toString());
                     continue;
                  }

                  // Rows whose value column is null leave the matching PushConfig field at
                  // whatever it already held.
                  if (data == null && text == null) {
                     continue;
                  }

                  switch(type) {
                     case 1: {
                        String uidText = new String(data);

                        try {
                           // The marker or an unparsable value both give uid 0, which the fallback
                           // after the loop treats as missing.
                           PushConfig.uid = uidText.equals(emptyText) ? 0L : Long.parseLong(uidText);
                        } catch (Exception e) {
                           PushConfig.uid = 0L;
                        }

                        long uid = PushConfig.uid;
                        break;
                     }
                     case 2:
                        if (text.equals(emptyText)) {
                           text = null;
                        }

                        PushConfig.cid = text;
                        break;
                     case 3:
                        if (text.equals(emptyText)) {
                           text = null;
                        }

                        PushConfig.deviceId = text;
                        break;
                     case 4:
                        // The marker counts as true here, so a stored marker enables the flag;
                        // only a value that does not parse as true disables it.
                        PushConfig.flag = text.equals(emptyText) || Boolean.parseBoolean(text);
                        break;
                     case 6:
                        // Unlike uid, a non-numeric value here throws from Long.parseLong, is
                        // caught by the outer catch, and stops reading any later rows. The same
                        // holds for the other numeric cases.
                        PushConfig.pollInterval = text.equals(emptyText) ? 0L : Long.parseLong(text);
                        break;
                     case 8:
                        PushConfig.refreshInterval = text.equals(emptyText) ? 0L : Long.parseLong(text);
                        break;
                     case 11:
                        PushConfig.nextUpdateTime = text.equals(emptyText) ? 0L : Long.parseLong(text);
                        break;
                     case 12:
                        PushConfig.lastReportTime = text.equals(emptyText) ? 0L : Long.parseLong(text);
                        break;
                     case 13:
                        if (text.equals(emptyText)) {
                           text = null;
                        }

                        PushConfig.tagName = text;
                        break;
                     case 14:
                        PushConfig.installId = new String(data);
                        break;
                     case 15:
                        // The marker leaves pushEnabled at its current value instead of resetting
                        // it.
                        if (!text.equals(emptyText)) {
                           PushConfig.pushEnabled = Boolean.parseBoolean(text);
                           boolean flag = PushConfig.flag;
                        }
                        break;
                     case 16:
                        PushConfig.flagTimestamp = text.equals(emptyText) ? 0L : Long.parseLong(text);
                        break;
                     case 17:
                        if (text.equals(emptyText)) {
                           text = null;
                        }

                        PushConfig.region = text;
                        break;
                     case 18:
                        PushConfig.retryCount = text.equals(emptyText) ? 0 : Integer.parseInt(text);
                        break;
                     case 19: {
                        String channelText = new String(data);
                        if (channelText.equals(emptyText)) {
                           channelText = null;
                        }

                        PushConfig.channel = channelText;
                        break;
                     }
                     case 20: {
                        String clientIdText = new String(data);
                        if (clientIdText.equals(emptyText)) {
                           clientIdText = null;
                        }

                        // token and clientId are always set together from this row, and both
                        // become null for the marker.
                        PushConfig.token = clientIdText;
                        PushConfig.clientId = clientIdText;
                        break;
                     }
                     case 21:
                        PushConfig.wakeTime = text.equals(emptyText) ? 0L : Long.parseLong(text);
                        break;
                     case 22: {
                        String keyText = new String(data);
                        if (keyText.equals(emptyText)) {
                           keyText = null;
                        }

                        PushConfig.configKey = keyText;
                        LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.configKey);
                        break;
                     }
                     case 23: {
                        String keyText = new String(data);
                        if (keyText.equals(emptyText)) {
                           keyText = null;
                        }

                        PushConfig.configKeyAlt = keyText;
                        LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.configKeyAlt);
                        break;
                     }
                     case 30: {
                        String actionText = new String(data);
                        if (actionText.equals(emptyText)) {
                           actionText = null;
                        }

                        PushConfig.actionValue = actionText;
                        LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.actionValue);
                        break;
                     }
                     case 31: {
                        String actionText = new String(data);
                        if (actionText.equals(emptyText)) {
                           actionText = null;
                        }

                        PushConfig.actionValueAlt = actionText;
                        LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.actionValueAlt);
                        break;
                     }
                     case 53:
                        PushConfig.lastIdcFetchTime = text.equals(emptyText) ? 0L : Long.parseLong(text);
                        break;
                     case 32:
                        PushConfig.sessionTs = text.equals(emptyText) ? 0L : Long.parseLong(text);
                        break;
                     // Besides restoring the value, a stored true starts polling straight away, so
                     // loading has a side effect beyond PushConfig.
                     case 40: {
                        boolean switchOn;
                        if (!text.equals(emptyText) && Boolean.parseBoolean(text)) {
                           switchOn = true;
                        } else {
                           switchOn = false;
                        }

                        ConnectPolicy.Options.getInstance().enabled = switchOn;
                        LogUtil.logMessage(StringDecoder.decodeString("").intern().concat(String.valueOf(switchOn)));
                        if (switchOn) {
                           PollingTask.InstanceHolder.getInstance().start();
                        }
                        break;
                     }
                     case 46:
                        if (text.equals(emptyText)) {
                           text = null;
                        }

                        PushConfig.alias = text;
                        break;
                     case 47:
                        PushConfig.startTime = text.equals(emptyText) ? 0 : Integer.parseInt(text);
                        break;
                     case 48:
                        if (text.equals(emptyText)) {
                           text = null;
                        }

                        PushConfig.altAlias = text;
                        break;
                     case 49: {
                        String storedText = new String(data);
                        if (storedText.equals(emptyText)) {
                           storedText = null;
                        }

                        PushConfig.textValue = storedText;
                        LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.textValue);
                        break;
                     }
                     case 50: {
                        String storedText = new String(data);
                        if (storedText.equals(emptyText)) {
                           storedText = null;
                        }

                        PushConfig.textValueAlt = storedText;
                        LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.textValueAlt);
                        break;
                     }
                     case 51:
                        if (text.equals(emptyText)) {
                           text = null;
                        }

                        PushConfig.pushKey = text;
                        break;
                     case 52:
                        // Written as emptyText.equals(text); it gives the same result as the other
                        // cases, because rows with null text were already skipped.
                        if (emptyText.equals(text)) {
                           text = null;
                        }

                        PushConfig.extraValue = text;
                        break;
                     default:
                        break;
                  }
               }
            }
         } catch (Exception e) {
            // a failing query or row stops reading; the fallbacks below still run
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }

         // A missing uid is recovered from FileStore and written back as row 1, so the next load
         // finds it in the table.
         if (PushConfig.uid == 0L) {
            long storedUid = FileStore.loadStoredTimestamp();
            if (storedUid != 0L) {
               PushConfig.uid = storedUid;
               saveBytes(db, 1, CryptoUtils.decodeBytes(String.valueOf(storedUid).getBytes()));
            }
         }

         // Client id recovery runs in two stages: first from FileStore, then, if still null,
         // derived from a nonzero uid.
         if (PushConfig.clientId == null) {
            String storedClientId = FileStore.readStoredValue();
            if (storedClientId != null) {
               PushConfig.token = storedClientId;
               PushConfig.clientId = storedClientId;
               saveBytes(db, 20, CryptoUtils.decodeBytes(storedClientId.getBytes()));
            }
         }

         if (PushConfig.clientId == null) {
            long uid = PushConfig.uid;
            if (uid != 0L) {
               // token is derived from the uid's text with KeyUtils.deriveKey, while clientId is
               // set from the same uid through PushConfig.setClientId.
               PushConfig.token = KeyUtils.deriveKey(String.valueOf(uid));
               PushConfig.setClientId(PushConfig.uid);
               saveBytes(db, 20, CryptoUtils.decodeBytes(PushConfig.clientId.getBytes()));
            }
         }

         // Read for the checks below; the condition itself re-reads PushConfig.clientId.
         String currentClientId = PushConfig.clientId;
         // a placeholder or malformed client id is rebuilt from the uid, or cleared
         if (StringDecoder.decodeString("").intern().equals(currentClientId)
            || PushConfig.clientId != null && !PushConfig.clientId.matches(StringDecoder.decodeString("").intern())) {
            if (PushConfig.uid != 0L) {
               // setLongAsync rebuilds clientId from the uid in memory at once and queues the disk
               // write; token then copies the rebuilt value.
               getInstance().setLongAsync(PushConfig.uid);
               PushConfig.token = PushConfig.clientId;
               FileStore.saveSettings();
            } else {
               PushConfig.token = null;
               // With no uid to rebuild from, identity is cleared. clientId becomes the marker
               // rather than null, so the null checks earlier in load will not try to recover it
               // next time.
               PushConfig.clientId = emptyText;
               PushConfig.uid = 0L;
            }
         }

         // An install id that is empty or equal to the marker is replaced by a freshly generated
         // key, which is saved as row 14.
         if (TextUtils.isEmpty(PushConfig.installId) || emptyText.equals(PushConfig.installId)) {
            saveBytes(db, 14, CryptoUtils.decodeBytes((PushConfig.installId = KeyUtils.generateKey()).getBytes()));
         }

         String cachedCid = FileStore.readStoredData();
         // The FileStore copy is used only when the table had no cid and the copy is longer than 5
         // characters. For example, a 5-character value is ignored and a 6-character one is
         // adopted and written as row 2.
         if (PushConfig.cid == null && cachedCid != null && cachedCid.length() > 5) {
            PushConfig.cid = cachedCid;
            insertString(db, 2, cachedCid);
         }

         if (PushConfig.deviceId == null) {
            // generateId always overwrites PushConfig.deviceId, so it is called only when no
            // device id was loaded.
            generateId();
            insertString(db, 3, PushConfig.deviceId);
            String deviceId = PushConfig.deviceId;
         }

         // One-time rewrite requested by loadSettings. Each row is written only when its in-memory
         // value is non-empty (and the cid longer than 5 characters), so empty values never
         // overwrite stored rows here.
         if (this.pendingSync) {
            this.pendingSync = false;
            if (!TextUtils.isEmpty(PushConfig.key)) {
               // Row 25 stores PushConfig.key itself, encrypted with a key derived from the
               // package name rather than with PushConfig.key, so loadKey can decrypt it before
               // PushConfig.key is known.
               saveBytes(db, 25, AesCipher.encrypt(PushConfig.key.getBytes(), KeyUtils.deriveKey(PushConfig.appContext.getPackageName())));
            }

            long uid = PushConfig.uid;
            if (uid != 0L) {
               saveBytes(db, 1, CryptoUtils.decodeBytes(String.valueOf(uid).getBytes()));
            }

            if (!TextUtils.isEmpty(PushConfig.clientId)) {
               saveBytes(db, 20, CryptoUtils.decodeBytes(PushConfig.clientId.getBytes()));
            }

            if (!TextUtils.isEmpty(PushConfig.cid) && PushConfig.cid.length() > 5) {
               insertString(db, 2, PushConfig.cid);
            }

            if (!TextUtils.isEmpty(PushConfig.deviceId)) {
               insertString(db, 3, PushConfig.deviceId);
            }

            if (!TextUtils.isEmpty(PushConfig.alias)) {
               insertString(db, 46, PushConfig.alias);
            }

            if (!TextUtils.isEmpty(PushConfig.pushKey)) {
               insertString(db, 51, PushConfig.pushKey);
            }

            if (!TextUtils.isEmpty(PushConfig.altAlias)) {
               insertString(db, 48, PushConfig.altAlias);
            }
         }
      } catch (Throwable t) {
         // rethrow lets any Throwable, checked or not, leave this method, which does not declare
         // checked exceptions, without being wrapped.
         throw rethrow(t);
      }
   }

   /**
    * Writes a fixed subset of fields synchronously on the caller's thread. PushConfig.clientId and
    * PushConfig.key must be non-null, since getBytes is called on both.
    */
   @Override
   public final void save(SQLiteDatabase db) {
      byte[] uidBytes = AesCipher.encrypt(String.valueOf(PushConfig.uid).getBytes(), PushConfig.key);
      long uid = PushConfig.uid;
      saveBytes(db, 1, uidBytes);
      insertString(db, 4, String.valueOf(PushConfig.flag));
      insertString(db, 8, String.valueOf(PushConfig.refreshInterval));
      insertString(db, 32, String.valueOf(PushConfig.sessionTs));
      insertString(db, 3, PushConfig.deviceId);
      insertString(db, 11, String.valueOf(PushConfig.nextUpdateTime));
      insertString(db, 12, String.valueOf(PushConfig.lastReportTime));
      saveBytes(db, 20, AesCipher.encrypt(PushConfig.clientId.getBytes(), PushConfig.key));
      insertString(db, 2, PushConfig.cid);
      saveBytes(db, 25, AesCipher.encrypt(PushConfig.key.getBytes(), KeyUtils.deriveKey(PushConfig.appContext.getPackageName())));
   }

   @Override
   public final void release() {
   }

   /**
    * Sets the uid and client id unconditionally, but takes the given cid only when none is held
    * yet; the result is whether the persist task was accepted.
    */
   private boolean storeCredentials(String clientId, String cid, long uid) {
      PushConfig.uid = uid;
      if (TextUtils.isEmpty(PushConfig.cid)) {
         PushConfig.cid = cid;
      }

      PushConfig.clientId = clientId;
      return this.syncAll();
   }

   /**
    * Queues one task that writes the cid, uid and client id rows and then refreshes the FileStore
    * copies. The return value is the scheduler's result from process, not the outcome of the
    * writes.
    */
   public final boolean syncAll() {
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            // The db used inside each PushTask is the task's own, so the writes happen on whatever
            // thread the scheduler runs it on.
            saveString(db, KEY_CID, PushConfig.cid);
            saveBytes(db, KEY_UID, encodeString(String.valueOf(PushConfig.uid)));
            saveBytes(db, KEY_CLIENT_ID, encodeString(PushConfig.clientId));
            refreshToken();
         }
      }, false, true);
   }

   /**
    * The in-memory client id changes before the task is queued, so readers see the new value even
    * if the disk write is delayed or refused.
    */
   public final boolean setLongAsync(long uid) {
      PushConfig.setClientId(uid);
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveBytes(db, KEY_UID, CryptoUtils.decodeBytes(String.valueOf(PushConfig.uid).getBytes()));
            ConfigStore.getInstance();
            saveBytes(db, KEY_CLIENT_ID, encodeString(PushConfig.clientId));
            FileStore.storeEncodedX();
         }
      }, false, true);
   }

   /**
    * Clears identity in memory to uid 0 and the marker client id, then persists that state through
    * syncAll.
    */
   public final boolean resetCredentials() {
      PushConfig.uid = 0L;
      PushConfig.clientId = StringDecoder.decodeString("").intern();
      return this.syncAll();
   }

   /**
    * After writing the row, the FileStore copy is refreshed only when it is missing or no longer
    * than 5 characters, the same threshold load uses.
    */
   public final boolean setCid(String cid) {
      PushConfig.cid = cid;
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_CID, PushConfig.cid);
            String storedCid = FileStore.readStoredData();
            if (storedCid == null || storedCid.length() <= 5) {
               FileStore.saveLockedData();
            }
         }
      }, false, true);
   }

   /**
    * Setters of this shape compare first: an unchanged value returns false and queues nothing, and
    * a changed one returns the scheduler's result.
    */
   public final boolean setPollInterval(long interval) {
      if (PushConfig.pollInterval != interval) {
         PushConfig.pollInterval = interval;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_POLL_INTERVAL, String.valueOf(PushConfig.pollInterval));
            }
         }, false, true);
      }
      return false;
   }

   /**
    * No change check: every call logs, updates the field and queues a write, even for the same
    * value.
    */
   public final boolean setWakeTime(long value) {
      PushConfig.wakeTime = value;
      LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + value);
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            // Writes the captured parameter rather than re-reading PushConfig.wakeTime, so a later
            // call cannot change what this task stores.
            saveString(db, KEY_WAKE_TIME, String.valueOf(value));
         }
      }, false, true);
   }

   public final boolean setStartTime(int value) {
      if (PushConfig.startTime != value) {
         PushConfig.startTime = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_START_TIME, String.valueOf(PushConfig.startTime));
            }
         }, false, true);
      }
      return false;
   }

   public final boolean setNextUpdateTime(long value) {
      if (PushConfig.nextUpdateTime != value) {
         PushConfig.nextUpdateTime = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_NEXT_UPDATE_TIME, String.valueOf(PushConfig.nextUpdateTime));
            }
         }, false, true);
      }
      return false;
   }

   public final boolean setEnabled(boolean enabled) {
      if (PushConfig.pushEnabled != enabled) {
         PushConfig.pushEnabled = enabled;
         // Disabling also turns logging off at once; enabling does not turn it back on here.
         if (!enabled) {
            LogUtil.disableLog();
         }

         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_ENABLED, String.valueOf(PushConfig.pushEnabled));
            }
         }, false, true);
      }
      return false;
   }

   /**
    * Null is rejected. With replace set, the alternate slot is updated when it differs from text;
    * otherwise the primary slot is updated when it differs. For example, replace=true with
    * textValueAlt already equal to text returns false without touching the primary slot.
    */
   public final boolean setTextAsync(String text, boolean replace) {
      if (text == null) {
         return false;
      }
      String value;
      // The marker is held as null in memory, but the task below still writes the original text,
      // so a later load turns it back into null.
      if (text.equals(StringDecoder.decodeString("").intern())) {
         value = null;
      } else {
         value = text;
      }

      if (replace && !TextUtils.equals(PushConfig.textValueAlt, text)) {
         PushConfig.textValueAlt = value;
      } else {
         // Reached either with replace set and an equal alternate value, or without replace; only
         // the second case can go on to update the primary slot.
         if (replace || TextUtils.equals(PushConfig.textValue, text)) {
            return false;
         }

         PushConfig.textValue = value;
      }

      LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + replace + StringDecoder.decodeString("").intern() + text);
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveBytes(db, replace ? KEY_TEXT_ALT : KEY_TEXT, encodeString(text));
         }
      }, false, true);
   }

   public final boolean setRetryCount(int value) {
      PushConfig.retryCount = value;
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_RETRY_COUNT, String.valueOf(PushConfig.retryCount));
         }
      }, false, true);
   }

   public final boolean setAlias(String alias) {
      PushConfig.alias = alias;
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_ALIAS, PushConfig.alias);
         }
      }, false, true);
   }

   public final boolean setAltAlias(String altAlias) {
      PushConfig.altAlias = altAlias;
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_ALT_ALIAS, PushConfig.altAlias);
         }
      }, false, true);
   }

   public final boolean setRegion(String value) {
      if (!value.equals(PushConfig.region)) {
         PushConfig.region = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_REGION, String.valueOf(PushConfig.region));
            }
         }, false, true);
      }
      return false;
   }

   /**
    * Empty or null input is rejected before the marker check, so the marker can reach these slots
    * only if it is non-empty. second selects the alternate field and row.
    */
   public final boolean setActionAsync(String action, boolean second) {
      if (TextUtils.isEmpty(action)) {
         return false;
      }
      String emptyValue = StringDecoder.decodeString("").intern();
      if (second) {
         if (action.equals(PushConfig.actionValueAlt)) {
            return false;
         }

         String value;
         if (action.equals(emptyValue)) {
            value = null;
         } else {
            value = action;
         }

         PushConfig.actionValueAlt = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveBytes(db, KEY_ACTION_ALT, encodeString(action));
            }
         }, false, true);
      } else {
         if (action.equals(PushConfig.actionValue)) {
            return false;
         }

         String value;
         if (action.equals(emptyValue)) {
            value = null;
         } else {
            value = action;
         }

         PushConfig.actionValue = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveBytes(db, KEY_ACTION, encodeString(action));
            }
         }, false, true);
      }
   }

   /**
    * Same pattern as setActionAsync but for the config key rows, and only null is rejected, so an
    * empty string is stored.
    */
   public final boolean setActionAsyncB(String action, boolean replace) {
      if (action == null) {
         return false;
      }
      String emptyValue = StringDecoder.decodeString("").intern();
      if (replace) {
         if (action.equals(PushConfig.configKeyAlt)) {
            return false;
         }

         String value;
         if (action.equals(emptyValue)) {
            value = null;
         } else {
            value = action;
         }

         PushConfig.configKeyAlt = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveBytes(db, KEY_CONFIG_KEY_ALT, encodeString(action));
            }
         }, false, true);
      } else {
         if (action.equals(PushConfig.configKey)) {
            return false;
         }

         String value;
         if (action.equals(emptyValue)) {
            value = null;
         } else {
            value = action;
         }

         PushConfig.configKey = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveBytes(db, KEY_CONFIG_KEY, encodeString(action));
            }
         }, false, true);
      }
   }

   /**
    * Only persists the switch; ConnectPolicy is not updated in memory here, and the stored value
    * takes effect on the next load.
    */
   public final boolean setFlagAsync(boolean flag) {
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_CONNECT_SWITCH, String.valueOf(flag));
         }
      }, false, true);
   }

   /**
    * Writes the given device id without touching PushConfig.deviceId; regenerateDeviceId sets the
    * field before calling this.
    */
   private boolean saveDeviceIdAsync(String deviceId) {
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_DEVICE_ID, deviceId);
         }
      }, false, true);
   }

   private boolean setPushKey(String pushKey) {
      PushConfig.pushKey = pushKey;
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_PUSH_KEY, PushConfig.pushKey);
         }
      }, false, true);
   }

   /**
    * Stores the refresh interval in row 8; the comparison avoids queuing a write when the interval
    * is unchanged.
    */
   private boolean setLongIfChanged(long interval) {
      if (interval != PushConfig.refreshInterval) {
         PushConfig.refreshInterval = interval;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_REFRESH_INTERVAL, String.valueOf(PushConfig.refreshInterval));
            }
         }, false, true);
      }
      return false;
   }

   /**
    * value must be non-null, since equals is called on it. Returns true whenever the value
    * changed, whatever the scheduler returns.
    */
   private boolean setTagName(String value) {
      if (!value.equals(PushConfig.tagName)) {
         PushConfig.tagName = value;
         AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_TAG_NAME, PushConfig.tagName);
            }
         }, false, true);
         return true;
      }
      return false;
   }

   private boolean setSessionTs(long value) {
      if (PushConfig.sessionTs != value) {
         PushConfig.sessionTs = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_SESSION_TS, String.valueOf(PushConfig.sessionTs));
            }
         }, false, true);
      }
      return false;
   }

   private boolean setFlagTimestamp(long value) {
      if (PushConfig.flagTimestamp != value) {
         PushConfig.flagTimestamp = value;
         return AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_FLAG_TIMESTAMP, String.valueOf(PushConfig.flagTimestamp));
            }
         }, false, true);
      }
      return false;
   }

   /**
    * Like setTagName, reports true for any change without checking whether the task was accepted.
    */
   public final boolean setLastReportTime(long value) {
      if (PushConfig.lastReportTime != value) {
         PushConfig.lastReportTime = value;
         AlarmTaskScheduler.getInstance().process(new PushTask() {
            @Override
            public final void execute() {
               ConfigStore.getInstance();
               saveString(db, KEY_LAST_REPORT_TIME, String.valueOf(PushConfig.lastReportTime));
            }
         }, false, true);
         return true;
      }
      return false;
   }

   /** The time of the last IDC config fetch; 0 after a fetch that succeeded. */
   public final boolean setAnAsync(long time) {
      // No change check; every call updates the field and queues a write of the captured time.
      PushConfig.lastIdcFetchTime = time;
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_LAST_IDC_FETCH_TIME, String.valueOf(time));
         }
      }, false, true);
   }

   /**
    * An empty or null channel is ignored and leaves the current one in place.
    */
   private boolean setChannel(String channel) {
      if (TextUtils.isEmpty(channel)) {
         return false;
      }
      PushConfig.channel = channel;
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveBytes(db, KEY_CHANNEL, encodeString(PushConfig.channel));
         }
      }, false, true);
   }

   public final boolean setExtraValue(String extraValue) {
      PushConfig.extraValue = extraValue;
      return AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.getInstance();
            saveString(db, KEY_EXTRA_VALUE, extraValue);
         }
      }, false, true);
   }

   /**
    * Runs the synchronous save on the scheduler's thread with the task's database.
    */
   public void saveAllAsync() {
      AlarmTaskScheduler.getInstance().process(new PushTask() {
         @Override
         public final void execute() {
            ConfigStore.this.save(db);
         }
      }, false, true);
   }

   /**
    * Two sources in order: row 25 decrypted with the package-derived key, then, if PushConfig.key
    * is still null, a key derived from baseName or from the marker when baseName is null. A key
    * already set before the call is kept unless the row decrypts.
    */
   public static void loadKey(SQLiteDatabase db) {
      String valueName = StringDecoder.decodeString("").intern();
      Cursor cursor = null;

      try {
         cursor = db.query(
            StringDecoder.decodeString("").intern(),
            new String[]{valueName},
            StringDecoder.decodeString("").intern(),
            new String[]{StringDecoder.decodeString("").intern()},
            null,
            null,
            null
         );
         if (cursor != null && cursor.moveToFirst()) {
            // A missing column or a decrypt failure throws into the catch below, and
            // PushConfig.key falls through to the derived value.
            PushConfig.key = new String(AesCipher.decrypt(cursor.getBlob(cursor.getColumnIndex(valueName)), KeyUtils.deriveKey(PushConfig.appContext.getPackageName())));
         }
      } catch (Exception e) {
         // falls back to the derived key below
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      if (PushConfig.key == null) {
         String baseName = PushConfig.baseName;
         PushConfig.key = KeyUtils.deriveKey(baseName == null ? StringDecoder.decodeString("").intern() : baseName);
      }

      LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern());
   }

   /**
    * Both this and encodeStringBytes pass the string's default-charset bytes through
    * CryptoUtils.decodeBytes; input must be non-null.
    */
   public static byte[] encodeString(String input) {
      return CryptoUtils.decodeBytes(input.getBytes());
   }

   private static byte[] encodeStringBytes(String input) {
      return CryptoUtils.decodeBytes(input.getBytes());
   }

   /**
    * A baseName longer than 8 characters is used as is. Otherwise the part comes from the IMEI
    * below API 26 (Android O), or from a derived key over random digits, appCode and a random
    * UUID, falling back to bare random digits if that throws.
    */
   public static void generateId() {
      String deviceIdPart = PushConfig.baseName;
      boolean empty = TextUtils.isEmpty(deviceIdPart);
      String errorText = StringDecoder.decodeString("").intern();

      if (empty || deviceIdPart.length() <= 8) {
         int sdkInt = Build.VERSION.SDK_INT;
         String prefix = StringDecoder.decodeString("").intern();
         if (sdkInt < Build.VERSION_CODES.O) {
            deviceIdPart = prefix + DeviceInfo.getImei(PushConfig.appContext);
         } else {
            try {
               deviceIdPart = prefix + KeyUtils.deriveKey(randomDigits() + PushConfig.appCode + UUID.randomUUID());
            } catch (Throwable t) {
               LogUtil.logMessage(LOG_PREFIX + errorText + t.toString());
               deviceIdPart = prefix + randomDigits();
            }
         }
      }

      // The final id is marker, part, marker, then the current time in milliseconds, so two calls
      // made at different times never produce the same id from the same part.
      PushConfig.deviceId = StringDecoder.decodeString("").intern()
         + deviceIdPart
         + StringDecoder.decodeString("").intern()
         + System.currentTimeMillis();
      // Ids of 64 characters or more are cut to their first 62. For example, a 70-character id
      // loses its last 8 characters, while a 63-character id is kept whole.
      if (PushConfig.deviceId.length() >= 64) {
         try {
            PushConfig.deviceId = PushConfig.deviceId.substring(0, 62);
         } catch (Throwable t) {
            LogUtil.logMessage(LOG_PREFIX + errorText + t.toString());
         }
      }
   }

   /**
    * Returns exactly 15 decimal digits, each drawn from 0 to 9. For example, it may return
    * "043918275560129"; leading zeros are kept because the digits are appended as text.
    */
   private static String randomDigits() {
      StringBuilder result = new StringBuilder();
      long seed = new Random().nextLong();
      // Math.abs leaves Long.MIN_VALUE negative, but Random accepts any long seed, so this still
      // works.
      Random random = new Random(Math.abs(seed));

      for (int i = 0; i < 15; i++) {
         result.append(random.nextInt(10));
      }

      return result.toString();
   }

   /**
    * Same steps as refreshToken: store the encoded value, then refresh the FileStore cid only when
    * it is missing or 5 characters or fewer.
    */
   private static void resetToken() {
      FileStore.storeEncodedX();
      String cid = FileStore.readStoredData();
      if (cid == null || cid.length() <= 5) {
         FileStore.saveLockedData();
      }
   }

   public static void refreshToken() {
      FileStore.storeEncodedX();
      String cid = FileStore.readStoredData();
      if (cid == null || cid.length() <= 5) {
         FileStore.saveLockedData();
      }
   }

   /**
    * Builds a fresh device id, queues its write, then clears uid and client id through
    * resetCredentials. It also resets the fail count and restarts KeepAliveTask's elapsed-time
    * baseline from now.
    */
   private static void regenerateDeviceId() {
      String clientId = PushConfig.clientId;
      LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.clientId);
      PushConfig.deviceId = null;
      generateId();
      ConfigStore store = getInstance();
      String deviceId = PushConfig.deviceId;
      store.saveDeviceIdAsync(deviceId);
      getInstance().resetCredentials();
      PushConfig.failCount = 0;
      KeepAliveTask.getInstance().lastElapsed = SystemClock.elapsedRealtime();
   }

   public static void saveString(SQLiteDatabase db, int key, String value) {
      insertString(db, key, value);
   }

   /**
    * Writes with replace, so a row that conflicts on a unique column is overwritten instead of
    * failing the insert. The same form is used for text and blob values.
    */
   private static void insertString(SQLiteDatabase db, int key, String value) {
      ContentValues values = new ContentValues();
      values.put(StringDecoder.decodeString("").intern(), key);
      values.put(StringDecoder.decodeString("").intern(), value);
      db.replace(StringDecoder.decodeString("").intern(), null, values);
   }

   public static void saveBytes(SQLiteDatabase db, int key, byte[] value) {
      ContentValues values = new ContentValues();
      values.put(StringDecoder.decodeString("").intern(), key);
      values.put(StringDecoder.decodeString("").intern(), value);
      db.replace(StringDecoder.decodeString("").intern(), null, values);
   }

   /**
    * Builds the selection by appending the key number to a fixed prefix and decrypts the first
    * row's blob with PushConfig.key. A missing row, a missing column or a decrypt failure all give
    * null.
    */
   public static byte[] loadBytes(SQLiteDatabase db, int key) {
      String valueName = StringDecoder.decodeString("").intern();
      Cursor cursor = null;

      byte[] result;
      try {
         cursor = db.query(
            StringDecoder.decodeString("").intern(),
            new String[]{valueName},
            StringDecoder.decodeString("").intern().concat(String.valueOf(key)),
            null,
            null,
            null,
            null
         );
         if (cursor != null && cursor.moveToFirst()) {
            result = AesCipher.decrypt(cursor.getBlob(cursor.getColumnIndex(valueName)), PushConfig.key);
            // Returning from inside the try still runs the finally block, so the cursor is closed
            // on every path.
            return result;
         }

         result = null;
      } catch (Exception e) {
         result = null;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return result;
   }

   /**
    * Same lookup as loadBytes but returns the raw text without decryption; null means no row or a
    * failed query.
    */
   public static String loadString(SQLiteDatabase db, int key) {
      String valueName = StringDecoder.decodeString("").intern();
      Cursor cursor = null;

      String result;
      try {
         cursor = db.query(
            StringDecoder.decodeString("").intern(),
            new String[]{valueName},
            StringDecoder.decodeString("").intern().concat(String.valueOf(key)),
            null,
            null,
            null,
            null
         );
         if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(valueName));
            return result;
         }

         result = null;
      } catch (Exception e) {
         result = null;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return result;
   }

   /**
    * These loadStored helpers share one rule: an empty or missing row leaves the field unchanged,
    * and the marker sets it to null.
    */
   private static void loadStoredCid(SQLiteDatabase db) {
      String cid = loadString(db, 2);
      if (!TextUtils.isEmpty(cid)) {
         PushConfig.cid = cid.equals(StringDecoder.decodeString("").intern()) ? null : cid;
      }
   }

   private static void loadStoredAlias(SQLiteDatabase db) {
      String alias = loadString(db, 46);
      if (!TextUtils.isEmpty(alias)) {
         PushConfig.alias = alias.equals(StringDecoder.decodeString("").intern()) ? null : alias;
      }
   }

   private static void loadStoredAltAlias(SQLiteDatabase db) {
      String altAlias = loadString(db, 48);
      if (!TextUtils.isEmpty(altAlias)) {
         PushConfig.altAlias = altAlias.equals(StringDecoder.decodeString("").intern()) ? null : altAlias;
      }
   }

   private static void loadStoredDeviceId(SQLiteDatabase db) {
      String deviceId = loadString(db, 3);
      if (!TextUtils.isEmpty(deviceId)) {
         PushConfig.deviceId = deviceId.equals(StringDecoder.decodeString("").intern()) ? null : deviceId;
      }

      String loadedDeviceId = PushConfig.deviceId;
   }

   private static void loadStoredTimestamp(SQLiteDatabase db) {
      byte[] data = loadBytes(db, 1);
      if (data != null) {
         try {
            String uidText = new String(data);
            // On a parse failure the catch leaves PushConfig.uid at its previous value, unlike
            // load, which sets it to 0.
            PushConfig.uid = uidText.equals("") ? 0L : Long.parseLong(uidText);
         } catch (Exception e) {
         }

         LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.uid);
      }
   }

   /**
    * A stored row, even one holding the marker, overwrites token and clientId; only a missing row
    * or a failed decrypt leaves them as they are.
    */
   private static void loadStoredClientId(SQLiteDatabase db) {
      byte[] data = loadBytes(db, 20);
      if (data != null) {
         String clientIdText = new String(data);
         if (clientIdText.equals(StringDecoder.decodeString("").intern())) {
            clientIdText = null;
         }

         PushConfig.token = clientIdText;
         PushConfig.clientId = clientIdText;
         LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + clientIdText);
      }
   }

   private static void loadStoredPushKey(SQLiteDatabase db) {
      String pushKey = loadString(db, 51);
      if (!TextUtils.isEmpty(pushKey)) {
         PushConfig.pushKey = pushKey.equals(StringDecoder.decodeString("").intern()) ? null : pushKey;
      }
   }

   /**
    * Reads key, uid, client id, device id, cid, aliases and push key through the single-key
    * helpers. It also sets pendingSync so that the next load writes these values back in the row
    * formats load uses.
    */
   private void loadSettings(SQLiteDatabase db) {
      this.pendingSync = true;
      loadKey(db);
      byte[] uidData = loadBytes(db, 1);
      String emptyText = StringDecoder.decodeString("").intern();
      if (uidData != null) {
         try {
            String uidText = new String(uidData);
            // A non-numeric uid keeps the previous value, since the catch below does nothing.
            PushConfig.uid = uidText.equals(emptyText) ? 0L : Long.parseLong(uidText);
         } catch (Exception e) {
         }

         LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + PushConfig.uid);
      }

      byte[] clientIdData = loadBytes(db, 20);
      if (clientIdData != null) {
         String clientIdText = new String(clientIdData);
         if (clientIdText.equals(emptyText)) {
            clientIdText = null;
         }

         PushConfig.token = clientIdText;
         PushConfig.clientId = clientIdText;
         LogUtil.logMessage(LOG_PREFIX + StringDecoder.decodeString("").intern() + clientIdText);
      }

      String deviceId = loadString(db, 3);
      if (!TextUtils.isEmpty(deviceId)) {
         PushConfig.deviceId = deviceId.equals(emptyText) ? null : deviceId;
      }

      String loadedDeviceId = PushConfig.deviceId;
      String cid = loadString(db, 2);
      if (!TextUtils.isEmpty(cid)) {
         PushConfig.cid = cid.equals(emptyText) ? null : cid;
      }

      String alias = loadString(db, 46);
      if (!TextUtils.isEmpty(alias)) {
         PushConfig.alias = alias.equals(emptyText) ? null : alias;
      }

      String altAlias = loadString(db, 48);
      if (!TextUtils.isEmpty(altAlias)) {
         PushConfig.altAlias = altAlias.equals(emptyText) ? null : altAlias;
      }

      String pushKey = loadString(db, 51);
      if (!TextUtils.isEmpty(pushKey)) {
         PushConfig.pushKey = !pushKey.equals(emptyText) ? pushKey : null;
      }
   }

   /**
    * The unchecked cast to T is erased, and at a call site like throw rethrow(t) type inference
    * picks RuntimeException, so a checked exception leaves unchanged; the method never returns
    * normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
