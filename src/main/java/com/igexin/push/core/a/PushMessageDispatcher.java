/*
 * Routes the push service's traffic. Socket messages go to the handler registered for their type
 * code. Connect and disconnect events from the scheduler reset or rebuild connection state. The
 * service's start intents and the app's command bundles become packets, setting changes or
 * feedback. Outgoing data mostly follows one path: a JSON body is built, often stored in TaskStore
 * so resendCachedTask can send it again, wrapped in a PushMessage with flags 128, and handed to
 * the sender of DataManager's holder. Shared state lives in static PushConfig and SdkConfig
 * fields, so the login flag, client id and counters are read and written by many branches here.
 */
package com.igexin.push.core.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistSdk;
import com.igexin.base.config.ConfigUtil;
import com.igexin.kit.util.crypto.AesCipher;
import com.igexin.log.LogUtil;
import com.igexin.log.sink.LogServiceClient;
import com.igexin.net.packet.PacketTask;
import com.igexin.push.check.CryptoUtils;
import com.igexin.push.check.FileStore;
import com.igexin.push.check.PushEnvChecker;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ServerSettingSaveTask;
import com.igexin.push.config.LocalSettingSaveTask;
import com.igexin.push.config.PushSettings;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.AppCommandManager;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.AppNotifier;
import com.igexin.push.core.PushServiceLocator;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.action.ActionHandler;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.core.action.IntentAction;
import com.igexin.push.core.action.PushActionHandler;
import com.igexin.push.core.action.StartAppAction;
import com.igexin.push.core.action.UrlAction;
import com.igexin.push.core.action.startup.HandshakeAction;
import com.igexin.push.core.action.startup.HeartbeatAction;
import com.igexin.push.core.action.startup.ReplyAction;
import com.igexin.push.core.action.startup.ResultAction;
import com.igexin.push.core.bean.ActionSpec;
import com.igexin.push.core.bean.ActionTextBean;
import com.igexin.push.core.bean.CancelActionBean;
import com.igexin.push.core.bean.ClientInfo;
import com.igexin.push.core.bean.IntentActionBean;
import com.igexin.push.core.bean.PushCacheEntry;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.TaskStore;
import com.igexin.push.core.cache.UpdateRecordTask;
import com.igexin.push.core.event.ConnectEvent;
import com.igexin.push.core.event.DisconnectEvent;
import com.igexin.push.core.storage.PropertyFileStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.codec.Codec;
import com.igexin.push.protocol2.BaseMessage;
import com.igexin.push.protocol2.PushMessage;
import com.igexin.push.state.PushController;
import com.igexin.push.task.PushTask;
import com.igexin.push.task.XfrState;
import com.igexin.push.task3.CheckTask;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskQueue;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push core's dispatcher: the messages read from the socket go to the handler of their type, the scheduler's
 * connection events, the service's start intents and the app's command bundles are handled here, and the actions of
 * pushed tasks run by their id (doActionId), the task found in {@link PushConfig#tasks} under its task id and
 * message id. The action types are hidden strings, so an action's runner is found by the bean class its parseAction
 * builds (one class for each runner).
 */
public class PushMessageDispatcher extends BaseAction {
   private static final String b_3 = "";
   /**
    * Maps a socket message's type code to its handler. The field is static but only the
    * constructor fills it, so it stays null until getInstance has run once.
    */
   private static SparseArray<BaseAction> messageHandlers;
   /**
    * Volatile so that the double-checked creation in getInstance hands other threads a fully built
    * dispatcher.
    */
   private static volatile PushMessageDispatcher instance;
   /**
    * Lookup is by the exact runtime class of an action bean, so a subclass of a registered bean
    * class finds no runner.
    */
   private final Map<Class<?>, PushMessageInterface> actionRunners = new HashMap<>();

   /**
    * Only codes 0, 37, 9 and 20 get handlers; onMessage drops a message of any other type. Each
    * construction replaces the static table, and getInstance lets only one construction happen.
    */
   private PushMessageDispatcher() {
      messageHandlers = new SparseArray<>();
      messageHandlers.put(0, new HandshakeAction());
      messageHandlers.put(37, new ResultAction());
      messageHandlers.put(9, new HeartbeatAction());
      messageHandlers.put(20, new ReplyAction());
      actionRunners.put(IntentActionBean.class, new IntentAction());
      actionRunners.put(ActionSpec.class, new UrlAction());
      actionRunners.put(ActionTextBean.class, new StartAppAction());
      actionRunners.put(CancelActionBean.class, new PushActionHandler());
   }

   /**
    * Delegates to the service locator, which picks the push service class for this context.
    * onStart and the device report compare that class's name with CoreConstants.serviceClassName.
    */
   public static Class resolveService(Context context) {
      return PushServiceLocator.ServiceResolver.getInstance().resolve(context);
   }

   /** Key of a task in {@link PushConfig#tasks}. */
   public static String concatWithDelimiter(String first, String second) {
      // The parts are the task id and the message id, as verifyParams passes them, joined by a
      // fixed delimiter from StringDecoder. A null part becomes the text "null" through string
      // concatenation.
      return first + StringDecoder._se_v1("").intern() + second;
   }

   /** The service's start intent. */
   public static void onStart(Intent intent) {
      // The log call comes first, so even a null intent is recorded before the early return stops
      // anything from starting.
      Object[] noArgs = new Object[0];
      LogUtil.log(StringDecoder._se_v1("").intern(), noArgs);
      if (intent == null) {
         return;
      }
      // The holder is touched before startPush runs. This path starts with false; onPushSwitch
      // starts with true.
      DataManager.Holder.getInstance();
      DataManager.startPush(false);
      String extraKey = StringDecoder._se_v1("").intern();
      // A missing extra stores an empty string rather than null.
      PushConfig.startExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
      // The online notice is reset on every start. It is set back and announced at once only when
      // a login is already in place.
      PushConfig.onlineAnnounced = false;
      if (PushConfig.loggedIn) {
         AppNotifier.getInstance().online();
         PushConfig.onlineAnnounced = true;
      }

      // Both branches need writable storage and a known record path. A non-default service class
      // has its name AES-encrypted with PushConfig.cipherKey and written to the record file. When
      // the default class is in use, the record file is deleted instead.
      if (FileStore.canWriteStorage() && PushConfig.serviceRecordPath != null) {
         String serviceName = PushServiceLocator.ServiceResolver.getInstance().resolve(PushConfig.appContext).getName();
         if (!CoreConstants.serviceClassName.equals(serviceName)) {
            // A null encryption result skips the write. The method returns either way, so an
            // earlier record stays on disk.
            byte[] data = AesCipher.encrypt(serviceName.getBytes(), PushConfig.cipherKey);
            if (data != null) {
               FileStore.writeBytes(data, PushConfig.serviceRecordPath, false);
            }
            return;
         }
         // Only a successful delete is logged. A missing file is silent.
         if (new File(PushConfig.serviceRecordPath).delete()) {
            String deletedPath = PushConfig.serviceRecordPath;
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                  .append(PushConfig.serviceRecordPath)
                  .append(StringDecoder._se_v1("").intern()).toString());
         }
      }
   }

   /** A command bundle of the app; the command is named under a hidden key. */
   public static void onCommand(Bundle bundle) {
      AppCommandManager.getInstance();
      // The command name is read with bundle.getString, so the bundle must not be null. A missing
      // or empty command skips everything after the log line.
      String commandKey = StringDecoder._se_v1("").intern();
      String command = bundle.getString(commandKey);
      String commandText = String.valueOf(command);
      LogUtil.log(StringDecoder._se_v1("").intern().concat(commandText));
      if (!TextUtils.isEmpty(command)) {
         int index = -1;
         // Uses the same shape as a Java switch on strings. The hash picks a candidate and equals
         // confirms it. Text that only collides with a known hash keeps index at -1 and falls to
         // the default branch, which does nothing.
         switch(command.hashCode()) {
         case -957964269:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 0;
            }
            break;
         case -908867308:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 1;
            }
            break;
         case -905799720:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 2;
            }
            break;
         case -889524838:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 3;
            }
            break;
         case -850755092:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 4;
            }
            break;
         case -344351336:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 5;
            }
            break;
         case 495464132:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 6;
            }
            break;
         case 539767084:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 7;
            }
            break;
         case 691453791:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 8;
            }
            break;
         case 999002527:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 9;
            }
            break;
         case 1841202202:
            if (command.equals(StringDecoder._se_v1("").intern())) {
               index = 10;
            }
            break;
         default:
            break;
         }

         // Keys, codes and texts used by several branches are fetched once before the switch. Each
         // branch reads only the ones it needs.
         String idKey = StringDecoder._se_v1("").intern();
         String timeKey = StringDecoder._se_v1("").intern();
         String overLimitCode = StringDecoder._se_v1("").intern();
         String overLimitSuffix = StringDecoder._se_v1("").intern();
         String errorPrefix = StringDecoder._se_v1("").intern();
         String datePattern = StringDecoder._se_v1("").intern();
         String noIdCode = StringDecoder._se_v1("").intern();
         String paramKey = StringDecoder._se_v1("").intern();
         String dataKey = StringDecoder._se_v1("").intern();
         String noIdSuffix = StringDecoder._se_v1("").intern();
         String taskKey = StringDecoder._se_v1("").intern();
         String requestKey = StringDecoder._se_v1("").intern();
         switch(index) {
         // App data goes upstream only if three checks pass, in this order. A client id must
         // exist. More than 1000 ms must have passed since the last accepted command. Fewer than
         // 100 commands may have been accepted on the current day.
         case 0: {
            String data = bundle.getString(dataKey);
            String requestId = bundle.getString(requestKey);
            Object[] noArgs = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), noArgs);
            boolean noId = TextUtils.isEmpty(PushConfig.clientId);
            String logPrefix = StringDecoder._se_v1("").intern();
            if (noId) {
               LogServiceClient.getInstance().log(new StringBuilder(logPrefix).append(data).append(noIdSuffix).toString());
               AppNotifier.getInstance().answerCommand(requestId, noIdCode);
               return;
            }

            // Example: if the last command was accepted at t, a command at t+800 ms fails the gap
            // and is only logged, neither sent nor answered. A command at t+1200 ms passes.
            long now = System.currentTimeMillis();
            if (now - PushConfig.lastCommandTime > 1000L) {
               // The counter resets on the first command after the formatted day text changes, not
               // after 24 hours. The counter and last time are shared with the branch at index 3.
               String day = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
               if (!day.equals(PushConfig.commandDay)) {
                  PushConfig.commandDay = day;
                  PushConfig.commandCount = 0;
               }

               int count = PushConfig.commandCount;
               LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.commandCount).toString());
               // Counts 0 through 99 pass and each is incremented, so 100 commands fit in a day.
               // At count 99 the command goes out and the count becomes 100; the next command is
               // answered with overLimitCode.
               if (PushConfig.commandCount < 100) {
                  Object[] sendArgs = new Object[0];
                  LogUtil.log(StringDecoder._se_v1("").intern(), sendArgs);
                  // Time and counter move only on an accepted send, so rejected or early commands
                  // do not push the next window back.
                  PushConfig.lastCommandTime = now;
                  PushConfig.commandCount = PushConfig.commandCount + 1;
                  // The two flags differ from the branch at index 3, which passes true and the
                  // bundle's own flag.
                  AppCommandManager.sendData(data, requestId, false, true);
                  return;
               }

               Object[] limitArgs = new Object[0];
               LogUtil.log(StringDecoder._se_v1("").intern(), limitArgs);
               LogServiceClient.getInstance().log(new StringBuilder(logPrefix).append(data).append(overLimitSuffix).toString());
               AppNotifier.getInstance().answerCommand(requestId, overLimitCode);
               return;
            }

            Object[] tooSoonArgs = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), tooSoonArgs);
            break;
         }
         // Works only while SdkConfig.sendContentEnabled is set; otherwise the break makes it a
         // no-op. Without a client id, the request is answered with a failure code and nothing is
         // stored or sent.
         case 2:
            if (SdkConfig.sendContentEnabled) {
               String contentKey = StringDecoder._se_v1("").intern();
               String content = bundle.getString(contentKey);
               String requestId = bundle.getString(requestKey);
               if (TextUtils.isEmpty(PushConfig.clientId)) {
                  LogServiceClient.getInstance().log(new StringBuilder(StringDecoder._se_v1("").intern()).append(content).append(noIdSuffix).toString());
                  AppNotifier.getInstance().answerCommand(requestId, StringDecoder._se_v1("").intern());
                  return;
               }

               try {
                  long now = System.currentTimeMillis();
                  JSONObject json = new JSONObject();

                  // The puts run in order inside one try. A failure drops that key and every key
                  // after it, and the partial JSON is still stored and sent.
                  try {
                     json.put(commandKey, StringDecoder._se_v1("").intern());
                     json.put(timeKey, String.valueOf(now));
                     json.put(idKey, PushConfig.clientId);
                     json.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
                     json.put(contentKey, URLEncoder.encode(content, StringDecoder._se_v1("").intern()));
                     json.put(requestKey, requestId);
                  } catch (Exception ignored) {
                  }

                  String payload = json.toString();
                  // When logged out, the stored send time is 0, so resendCachedTask treats the
                  // entry as due at once (0 + 20000 is long past). When logged in, the entry
                  // becomes due 20000 ms after now.
                  long sendTime = PushConfig.loggedIn ? now : 0L;
                  // Kind 2 marks this entry in TaskStore. The entry is stored before the send, so
                  // a copy exists for resendCachedTask even if the packet is lost.
                  TaskStore.getInstance().addTask(new PushCacheEntry(now, payload, (byte) 2, sendTime));
                  PushMessage packet = new PushMessage();
                  packet.flags = 128;
                  packet.topic = StringDecoder._se_v1("").intern();
                  packet.payload = payload;
                  // The sender key is a fixed prefix plus the client id. Every send in this class
                  // uses that same form.
                  DataManager.Holder.getInstance().sender.sendPacket(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).toString(), packet, false);
                  LogUtil.log(StringDecoder._se_v1("").intern());
               } catch (Exception ignored) {
               }
               return;
            }
            break;
         // Runs the same id, gap and daily checks as the branch at index 0, on the same shared
         // counters. sendData receives true plus the bundle's flag. A command that comes too soon
         // is logged and returns without an answer.
         case 3: {
            String data = bundle.getString(dataKey);
            String requestId = bundle.getString(requestKey);
            boolean extraFlag = bundle.getBoolean(StringDecoder._se_v1("").intern());
            Object[] noArgs = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), noArgs);
            boolean noId = TextUtils.isEmpty(PushConfig.clientId);
            String logPrefix = StringDecoder._se_v1("").intern();
            if (noId) {
               LogServiceClient.getInstance().log(new StringBuilder(logPrefix).append(data).append(noIdSuffix).toString());
               AppNotifier.getInstance().answerCommand(requestId, noIdCode);
               return;
            }

            if (!extraFlag || !TextUtils.isEmpty(PushConfig.clientId)) {
               long now = System.currentTimeMillis();
               if (now - PushConfig.lastCommandTime > 1000L) {
                  String day = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
                  if (!day.equals(PushConfig.commandDay)) {
                     PushConfig.commandDay = day;
                     PushConfig.commandCount = 0;
                  }

                  if (PushConfig.commandCount < 100) {
                     Object[] sendArgs = new Object[0];
                     LogUtil.log(StringDecoder._se_v1("").intern(), sendArgs);
                     PushConfig.lastCommandTime = now;
                     PushConfig.commandCount = PushConfig.commandCount + 1;
                     AppCommandManager.sendData(data, requestId, true, extraFlag);
                     return;
                  }

                  Object[] limitArgs = new Object[0];
                  LogUtil.log(StringDecoder._se_v1("").intern(), limitArgs);
                  LogServiceClient.getInstance().log(new StringBuilder(logPrefix).append(data).append(overLimitSuffix).toString());
                  AppNotifier.getInstance().answerCommand(requestId, overLimitCode);
                  return;
               }

               Object[] tooSoonArgs = new Object[0];
               LogUtil.log(StringDecoder._se_v1("").intern(), tooSoonArgs);
            }
            return;
         }
         // Turns push off. With an app context, the property under paramKey is stored as false,
         // the ready and online flags clear, and the sender disconnects. The assist SDK is told to
         // turn off whether or not a context exists.
         case 4: {
            DataManager core = DataManager.Holder.getInstance();
            if (PushConfig.appContext != null) {
               PropertyFileStore.getInstance().putProperty(paramKey, Boolean.FALSE);
               PushConfig.serviceReady = false;
               PushConfig.onlineAnnounced = false;
               core.sender.disconnect();
            }

            AssistSdk.getInstance().turnOffPush(PushConfig.appContext);
            return;
         }
         // Link feedback needs all of these: a non-empty link with a host, a message id in the
         // query parameter under paramKey, the feature flag on, and a host accepted by
         // PushEnvChecker.matchesContainsList. The feedback then goes out with a fixed task id and
         // the link's message id.
         case 5: {
            String link = bundle.getString(StringDecoder._se_v1("").intern());
            boolean feedbackEnabled = SdkConfig.linkFeedbackEnabled;
            if (!TextUtils.isEmpty(link)) {
               try {
                  Uri uri = Uri.parse(link);
                  String host = uri.getHost();
                  String messageId = uri.getQueryParameter(paramKey);
                  if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                     if (!SdkConfig.linkFeedbackEnabled) {
                        LogUtil.log(StringDecoder._se_v1("").intern());
                        return;
                     }

                     if (!PushEnvChecker.matchesContainsList(host)) {
                        LogUtil.log(StringDecoder._se_v1("").intern());
                        return;
                     }

                     LogUtil.log(StringDecoder._se_v1("").intern());
                     PushTaskBean bean = new PushTaskBean();
                     bean.setTaskId(StringDecoder._se_v1("").intern());
                     bean.setMessageId(messageId);
                     bean.setAppid(PushConfig.appId);
                     FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecoder._se_v1("").intern());
                     return;
                  }

                  // Reached when the host or the message id is empty: the link is logged and
                  // nothing is sent. Parse errors land in the catch and are logged with
                  // errorPrefix.
                  LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(link)
                        .append(StringDecoder._se_v1("").intern()).toString());
                  return;
               } catch (Exception ex) {
                  LogUtil.log(new StringBuilder(errorPrefix).append(ex.toString()).toString());
                  return;
               }
            }
            return;
         }
         // With the feature on, the begin hour and duration (each 0 when missing) go to both
         // AppCommandManager and the assist SDK, so both keep the same silent window.
         case 6:
            if (SdkConfig.silentTimeEnabled) {
               int beginHour = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               int duration = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               PushConfig.appContext.getPackageName();
               AppCommandManager.setSilentTime(beginHour, duration);
               AssistSdk.getInstance().setSilentTime(PushConfig.appContext, beginHour, duration);
               return;
            }
            break;
         // With the feature on, the value goes into SdkConfig.localSetting and is then persisted
         // by a LocalSettingSaveTask queued on the scheduler.
         case 7:
            if (SdkConfig.localSettingEnabled) {
               int configValue = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               PushConfig.appContext.getPackageName();
               SdkConfig.localSetting = configValue;
               ConfigManager config = ConfigManager.getInstance();
               AlarmTaskScheduler.getInstance().process(new LocalSettingSaveTask(config), false, true);
               return;
            }
            break;
         // Uploads a task's bytes when the feature is on and a client id is set. The bytes are
         // Base64-encoded into the JSON body, the body is stored as kind 6, and the raw bytes also
         // travel in packet.extra.
         case 8: {
            boolean sendEnabled = SdkConfig.taskDataEnabled;
            Object[] noArgs = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), noArgs);
            if (SdkConfig.taskDataEnabled) {
               String taskId = bundle.getString(taskKey);
               String bytesKey = StringDecoder._se_v1("").intern();
               byte[] extraBytes = bundle.getByteArray(bytesKey);
               LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(taskId)
                     .append(StringDecoder._se_v1("").intern()).toString());
               if (PushConfig.clientId != null) {
                  JSONObject json = new JSONObject();
                  long now = System.currentTimeMillis();

                  try {
                     json.put(commandKey, StringDecoder._se_v1("").intern());
                     json.put(timeKey, String.valueOf(now));
                     json.put(idKey, PushConfig.clientId);
                     json.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
                     json.put(taskKey, taskId);
                     json.put(bytesKey, Base64.encodeToString(extraBytes, Base64.DEFAULT));
                     String payload = json.toString();
                     // Unlike the content branch, the send time is now even when logged out, so
                     // resendCachedTask waits 20000 ms before retrying this entry.
                     TaskStore.getInstance().addTask(new PushCacheEntry(now, payload, (byte) 6, now));
                     PushMessage packet = new PushMessage();
                     packet.flags = 128;
                     // The cast keeps only the low 32 bits of the millisecond time. Ids can
                     // therefore be negative, and they repeat after 2^32 ms, about 49.7 days.
                     packet.packetId = (int) now;
                     // The client id serves as both topic and suffix here. The other sends in this
                     // class use a fixed topic from StringDecoder.
                     String target = packet.topic = PushConfig.clientId;
                     packet.payload = payload;
                     packet.extra = extraBytes;
                     packet.suffix = target;
                     DataManager.Holder.getInstance().sender.sendPacket(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).toString(), packet, false);
                     // The payload is also logged when the task id starts with a fixed prefix.
                     if (taskId != null && taskId.startsWith(StringDecoder._se_v1("").intern())) {
                        LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(payload)));
                     }
                     return;
                  } catch (Throwable ex) {
                     LogUtil.log(new StringBuilder(errorPrefix).append(ex.toString()).toString());
                     return;
                  }
               }
               return;
            }
            break;
         }
         // Works like the local-setting branch, but the value goes into SdkConfig.serverSetting
         // and a ServerSettingSaveTask persists it.
         case 9:
            if (SdkConfig.serverSettingEnabled) {
               int configValue = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               PushConfig.appContext.getPackageName();
               SdkConfig.serverSetting = configValue;
               ConfigManager config = ConfigManager.getInstance();
               AlarmTaskScheduler.getInstance().process(new ServerSettingSaveTask(config), false, true);
               return;
            }
            break;
         // Sends action feedback once per task, message and action. The three ids joined by a
         // separator form the cache key, and a key already in actionFeedbackTimes sends nothing.
         // Counts 0 through 200 pass, so at most 201 feedbacks go out; this class never resets
         // actionFeedbackCount.
         case 10: {
            boolean feedbackEnabled = SdkConfig.actionFeedbackEnabled;
            int feedbackCount = PushConfig.actionFeedbackCount;
            if (SdkConfig.actionFeedbackEnabled && PushConfig.actionFeedbackCount <= 200) {
               String taskId = bundle.getString(taskKey);
               String messageId = bundle.getString(StringDecoder._se_v1("").intern());
               String actionId = bundle.getString(StringDecoder._se_v1("").intern());
               String separator = StringDecoder._se_v1("").intern();
               // A null id becomes "null" in the key, so two bundles missing the same id share one
               // key.
               String cacheKey = taskId + separator + messageId + separator + actionId;
               if (PushConfig.actionFeedbackTimes.get(cacheKey) == null) {
                  long now = System.currentTimeMillis();
                  PushTaskBean bean = new PushTaskBean();
                  bean.setTaskId(taskId);
                  bean.setMessageId(messageId);
                  bean.setAppid(PushConfig.appId);
                  FeedbackImpl.getInstance().feedbackMessageAction(bean, actionId);
                  PushConfig.actionFeedbackCount++;
                  PushConfig.actionFeedbackTimes.put(cacheKey, now);
               }
               return;
            }
            break;
         }
         default:
            break;
         }
      }
   }

   /**
    * Sends a JSON body holding a fixed value under one key and the argument under another. Nothing
    * goes into TaskStore, so resendCachedTask never retries this packet. The packet id is the low
    * 32 bits of the current time.
    */
   public static void a(String value) {
      JSONObject json = new JSONObject();

      try {
         json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         json.put(StringDecoder._se_v1("").intern(), value);
      } catch (JSONException ignored) {
      }

      String payload = json.toString();
      PushMessage packet = new PushMessage();
      packet.flags = 128;
      packet.packetId = (int) System.currentTimeMillis();
      packet.topic = StringDecoder._se_v1("").intern();
      packet.payload = payload;
      packet.suffix = PushConfig.clientId;
      DataManager.Holder.getInstance().sender.sendPacket(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).toString(), packet, false);
   }

   /**
    * The annotation only affects API-level lint. The four strings are passed to
    * AppNotifier.broadcast in the same order.
    */
   @TargetApi(12)
   private static void broadcast(String first, String second, String third, String fourth) {
      AppNotifier.getInstance().broadcast(first, second, third, fourth);
   }

   /** Runs the action with this id of the task; false when the task, the action or its runner is missing or stops. */
   public static boolean verifyParams(String first, String second, String third) {
      // Each lookup yields null when the one before it did, so a missing task, action id or runner
      // ends in false without an exception. prepareExecuteAction must return success before
      // executeAction runs, and executeAction's result is returned.
      PushTaskBean task = PushConfig.tasks.get(concatWithDelimiter(first, second));
      BaseActionBean action = task == null ? null : task.getBaseAction(third);
      // Matches the runner by getClass, following the constructor's one-runner-per-bean-class
      // table.
      PushMessageInterface runner = action == null ? null : getInstance().actionRunners.get(action.getClass());
      if (runner == null
            || runner.prepareExecuteAction(task, action) != PushMessageInterface.ActionPrepareState.success) {
         return false;
      }
      return runner.executeAction(task, action);
   }

   /** Runs the action that an intent of a task names (a tapped notification's). */
   public boolean dispatch(Intent intent) {
      // The three extras are passed in verifyParams' order: task id, message id, action id. The
      // intent must not be null.
      return verifyParams(intent.getStringExtra(StringDecoder._se_v1("").intern()),
            intent.getStringExtra(StringDecoder._se_v1("").intern()),
            intent.getStringExtra(StringDecoder._se_v1("").intern()));
   }

   /** Reads a pushed task's actions (the array under a hidden key), each by the first runner whose parseAction takes it. */
   private static boolean parseActions(JSONObject json, PushTaskBean bean) {
      // Every item must parse, or the read fails with false and the bean's chain stays as it was.
      // An empty array sets an empty chain and returns true.
      try {
         JSONArray actions = json.getJSONArray(StringDecoder._se_v1("").intern());
         List<BaseActionBean> chain = new ArrayList<>();
         for (int index = 0; index < actions.length(); index++) {
            BaseActionBean action = null;
            // Runners come from a HashMap, so their order is unspecified. After one runner returns
            // a bean, the null check skips the rest, though the loop still visits them.
            for (PushMessageInterface runner : getInstance().actionRunners.values()) {
               if (action == null) {
                  action = runner.parseAction(actions.getJSONObject(index));
               }
            }
            if (action == null) {
               return false;
            }
            chain.add(action);
         }
         bean.setActionChains(chain);
         return true;
      } catch (JSONException ex) {
         return false;
      }
   }

   /** The service's start intent that turns push on (a switch extra). */
   public static void onPushSwitch(Intent intent) {
      // Push starts only when the switch extra is present and true. A false value is only logged,
      // and a missing extra does nothing. Unlike onStart, this starts with true and leaves
      // onlineAnnounced as it was.
      if (intent != null) {
         String switchKey = StringDecoder._se_v1("").intern();
         if (intent.hasExtra(switchKey)) {
            boolean enabled = intent.getBooleanExtra(switchKey, false);
            String enabledText = String.valueOf(enabled);
            LogUtil.log(StringDecoder._se_v1("").intern().concat(enabledText));
            if (!enabled) {
               return;
            }

            DataManager.Holder.getInstance();
            DataManager.startPush(true);
            String extraKey = StringDecoder._se_v1("").intern();
            PushConfig.startExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
            if (PushConfig.loggedIn) {
               AppNotifier.getInstance().online();
            }
         }
      }
   }

   /**
    * Any non-zero lastTime up to 10000, negatives included, skips scheduling. Zero or anything
    * above 10000 schedules. Example: 5000 is skipped; 0 and 15000 schedule.
    */
   public static void scheduleKeepAlive(String reason) {
      String reasonText = String.valueOf(reason);
      LogUtil.log(StringDecoder._se_v1("").intern().concat(reasonText));
      long lastDelay = PushConfig.lastTime;
      if (lastDelay <= 10000L && lastDelay != 0L) {
         LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.lastTime).toString());
         return;
      }

      // random delay between 1000 and 1100 ms
      int delay = (int) (Math.random() * 100.0 + 1000.0);
      long currentDelay = PushConfig.lastTime;
      LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.lastTime)
            .append(StringDecoder._se_v1("").intern())
            .append(delay).toString());
      // Math.random() is below 1 and the cast floors, so the delay is 1000 to 1099 ms.
      KeepAliveTask.getInstance().schedule((long) delay);
   }

   /**
    * Matches five action strings in turn. The first refreshes network state. The second passes the
    * intent to dispatch. The third is ignored. The fourth sets screenState to 1, runs queued
    * actions, and on API 26 and later schedules a keep-alive. The fifth sets screenState to 0. Any
    * throwable is logged and not rethrown.
    */
   private static void handleBroadcast(Intent intent) {
      if (intent != null && intent.getAction() != null) {
         try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
               onNetworkChanged();
               return;
            }

            if (StringDecoder._se_v1("").intern().equals(action)) {
               getInstance().dispatch(intent);
               return;
            }

            if (StringDecoder._se_v1("").intern().equals(action)) {
               return;
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
               PushConfig.screenState = 1;
               if (ActionHandler.hasQueued()) {
                  ActionHandler.runQueued();
               }

               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  scheduleKeepAlive(StringDecoder._se_v1("").intern());
                  return;
               }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
               PushConfig.screenState = 0;
            }
            return;
         } catch (Throwable ex) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(ex.toString()).toString());
            return;
         }
      }
   }

   /**
    * Double-checked locking. The unlocked check avoids the lock once the instance exists. The
    * second check inside the lock stops two threads that both saw null from each building a
    * dispatcher.
    */
   public static PushMessageDispatcher getInstance() {
      if (instance == null) {
         synchronized(PushMessageDispatcher.class) {
            if (instance == null) {
               instance = new PushMessageDispatcher();
            }
         }
      }

      return instance;
   }

   /**
    * The controller's network state is refreshed first; queued ActionHandler actions, if any, run
    * after it.
    */
   public static void onNetworkChanged() {
      DataManager.Holder.getInstance();
      PushController.refreshNetwork();
      if (ActionHandler.hasQueued()) {
         Object[] noArgs = new Object[0];
         LogUtil.log(StringDecoder._se_v1("").intern(), noArgs);
         ActionHandler.runQueued();
      }
   }

   /**
    * Resends at most one cached entry per call: the first, in the store's iteration order, that
    * has tries left and is due. An entry runs out of tries once sendCount reaches maxSendCount -
    * 1. With maxSendCount 3, counts 0 and 1 can be resent and 2 is skipped.
    */
   public static void resendCachedTask() {
      String bytesKey = StringDecoder._se_v1("").intern();

      try {
         for (PushCacheEntry entry : TaskStore.getInstance().tasks) {
            if (entry.sendCount >= PushSettings.maxSendCount - 1) {
               LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.sendCount)
                     .append(StringDecoder._se_v1("").intern())
                     .append(entry.id).toString());
               continue;
            }

            // Example: an entry last sent at t becomes due at t+20000 or later. An entry stored
            // with send time 0 is due at once.
            if (entry.sendTime + 20000L <= System.currentTimeMillis()) {
               long now = System.currentTimeMillis();
               String content = entry.data;
               JSONObject json = new JSONObject(content);
               PushMessage packet = new PushMessage();
               packet.flags = 128;
               packet.packetId = (int) now;
               packet.topic = StringDecoder._se_v1("").intern();
               // The bytes are Base64-decoded into packet.extra. The payload sent is still the
               // stored text unchanged; the parsed copy only serves to pull the bytes out.
               if (json.has(bytesKey)) {
                  packet.extra = Base64.decode(json.optString(bytesKey).getBytes(), Base64.DEFAULT);
                  json.remove(bytesKey);
               }

               packet.payload = entry.data;
               packet.suffix = PushConfig.clientId;
               LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.data).toString());
               TaskStore store = TaskStore.getInstance();
               long entryId = entry.id;
               long sendTime = System.currentTimeMillis();
               // The store's own record gets the new time and count, and its database write is
               // queued on the scheduler before the packet goes out. A missing record skips the
               // update, but the packet is still sent.
               PushCacheEntry stored = store.findTask(entryId);
               if (stored != null) {
                  stored.sendTime = sendTime;
                  stored.sendCount++;
                  AlarmTaskScheduler.getInstance().process(new UpdateRecordTask(store, TaskStore.toContentValues(stored), entryId), true, true);
               }

               DataManager.Holder.getInstance().sender.sendPacket(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).toString(), packet, false);
               return;
            }
         }
      } catch (Throwable ex) {
         // Any failure, such as stored text that is not JSON, ends the pass with a log line. The
         // remaining entries wait for the next call.
         LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(ex.toString()).toString());
      }
   }

   /** Sends the heartbeat (kind 128, the time as id and in its JSON body) through the sender. */
   public static void sendHeartbeat() {
      // The time is read once and used both as the JSON time string and as the packet id (its low
      // 32 bits). Nothing goes into TaskStore, so resendCachedTask never retries this send.
      long now = System.currentTimeMillis();
      JSONObject json = new JSONObject();

      try {
         json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         json.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
      } catch (JSONException ignored) {
      }

      String payload = json.toString();
      PushMessage packet = new PushMessage();
      packet.flags = 128;
      packet.packetId = (int) now;
      packet.topic = StringDecoder._se_v1("").intern();
      packet.payload = payload;
      packet.suffix = PushConfig.clientId;
      DataManager.Holder.getInstance().sender.sendPacket(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).toString(), packet, false);
      Object[] noArgs = new Object[0];
      LogUtil.log(StringDecoder._se_v1("").intern(), noArgs);
   }

   public static void deleteOldLogFiles() {
      // Deletes log files whose name carries a date more than six days from today. The directory
      // and date pattern come from StringDecoder; the prefix comes from PushConfig.logFilePrefix
      // or, when that is null, a default. A missing directory, or a null listing, ends the call.
      String dirPath = StringDecoder._se_v1("").intern();
      File dir = new File(dirPath);
      if (!dir.exists()) {
         return;
      }

      String[] fileNames = dir.list();
      if (fileNames == null) {
         return;
      }

      Locale locale = Locale.getDefault();
      String pattern = StringDecoder._se_v1("").intern();
      SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
      String today = format.format(new Date());
      String prefix = PushConfig.logFilePrefix;
      if (prefix == null) {
         prefix = StringDecoder._se_v1("").intern();
      }

      int count = fileNames.length;
      for (int index = 0; index < count; index++) {
         int nameLength = fileNames[index].length();
         // The name must start with the prefix, end with the suffix, and have exactly 15
         // characters after the prefix. The equals on all but the last 15 characters pins that
         // length. A 5-character prefix thus needs a 20-character name.
         if (fileNames[index].startsWith(prefix) && fileNames[index].endsWith(StringDecoder._se_v1("").intern())
               && nameLength > prefix.length() + 14 && prefix.equals(fileNames[index].substring(0, nameLength - 15))) {
            String fileName = fileNames[index];
            // The date text is the 10 characters that begin one character after the prefix and
            // stop before the last four. For a 20-character name with a 5-character prefix, that
            // is indices 6 to 15.
            int start = prefix.length() + 1;
            nameLength -= 4;
            String dateText = fileName.substring(start, nameLength);

            try {
               // The day difference is truncated and taken in either direction: 7 days apart
               // deletes, 6 keeps. A date that fails to parse throws into the empty catch, so that
               // file is left alone.
               Date date = format.parse(dateText);
               // delete files older than six days
               if (Math.abs((format.parse(today).getTime() - date.getTime()) / 86400000L) > 6L) {
                  // dirPath is joined to the file name directly, so it must end with a separator
                  // for the path to point inside the directory.
                  String filePath = dirPath + fileNames[index];
                  File file = new File(filePath);
                  if (file.exists()) {
                     file.delete();
                  }
               }
            } catch (Exception ignored) {
            }
         }
      }
   }

   public static void l() {
      // Does nothing while LogUtil.enabled is true. Otherwise, once PushConfig.flagTimestamp has
      // passed, ConfigStore is turned off.
      if (LogUtil.enabled) {
         return;
      }

      if (PushConfig.flagTimestamp < System.currentTimeMillis()) {
         ConfigStore.getInstance().setEnabled(false);
         boolean flag = PushConfig.flag;
      }
   }

   /** Queues the periodic check and keep-alive tasks, each once. */
   public static void scheduleInitialTasks() {
      // Each flag stores the scheduler's result. A task the scheduler refused is offered again on
      // the next call, and an accepted one is not queued twice through this method. CheckTask goes
      // in with false as the second argument, KeepAliveTask with true.
      if (!PushConfig.checkScheduled) {
         PushConfig.checkScheduled = AlarmTaskScheduler.getInstance().process(CheckTask.getInstance(), false, true);
      }

      if (!PushConfig.keepAliveScheduled) {
         PushConfig.keepAliveScheduled = AlarmTaskScheduler.getInstance().process(KeepAliveTask.getInstance(), true, true);
      }
   }

   private static boolean n() {
      return false;
   }

   /**
    * Needs no start-up work; the constructor fills both tables instead.
    */
   @Override
   public final void onInit() {
   }

   /** Hands a message read from the socket to the handler of its type; after it the check task waits anew. */
   public final boolean onMessage(BaseMessage message) {
      // A null message returns false and does nothing else. Any other message reschedules the
      // check task, even when no handler exists for its type, and returns true.
      if (message != null) {
         BaseAction handler = messageHandlers.get(message.type);
         if (handler != null) {
            handler.handle(message);
         }

         CheckTask.getInstance().scheduleNext();
         return true;
      }
      return false;
   }

   /** The scheduler's hand-over (through the controller): messages read from the socket and the connection's events. */
   @Override
   public final boolean handle(Object event) {
      // Messages are queued into the controller only while DataManager has a sender; without one,
      // a message is not queued here. The method returns false for every event.
      PushController connection = DataManager.Holder.getInstance().sender;
      if (event instanceof BaseMessage && connection != null) {
         PushController.enqueue((BaseMessage) event);
      } else if (event instanceof ConnectEvent) {
         Object[] noArgs = new Object[0];
         LogUtil.log(StringDecoder._se_v1("").intern(), noArgs);
         // On a connect event, the transfer state is reset and cancelled and the start-up state
         // becomes STOPPING. Pending PacketTask entries are then removed from the scheduler's
         // queue, and the controller resets the connection with false.
         com.igexin.push.task.ConnectionManager.getInstance().getCacheEntry().reset();
         XfrState state = com.igexin.push.task.ConnectionManager.getInstance().getCacheEntry();
         StateManager.getInstance().set(StateManager.State.STOPPING);
         state.cancel();
         // Only the log text depends on readiness; the steps after it run either way.
         if (PushController.isNotReady()) {
            LogUtil.log(PushController.logPrefix + StringDecoder._se_v1("").intern());
         } else {
            LogUtil.log(PushController.logPrefix + StringDecoder._se_v1("").intern());
         }

         TaskQueue<Task> taskQueue = AlarmTaskScheduler.getInstance().taskQueue;
         if (taskQueue != null) {
            taskQueue.removeType(PacketTask.class);
         }

         PushController.resetConnection(false);
      } else if (event instanceof DisconnectEvent) {
         // On a disconnect event, a logged-in session ends and the app is told to stop.
         // Codec.sequence returns to -1 in every case. A heartbeat is then scheduled only when
         // push is not disabled, CryptoUtils reports ready and sync is on; every other case only
         // logs.
         Object[] noArgs = new Object[0];
         LogUtil.log(StringDecoder._se_v1("").intern(), noArgs);
         if (PushConfig.loggedIn) {
            PushConfig.loggedIn = false;
            Object[] offlineArgs = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), offlineArgs);
            AppNotifier.getInstance().stop();
         }

         Codec.sequence = -1;
         if (PushConfig.disabled) {
            LogUtil.log(PushController.logPrefix + StringDecoder._se_v1("").intern());
            LogServiceClient.getInstance().log(StringDecoder._se_v1("").intern());
         } else if (CryptoUtils.isReady()) {
            if (PushConfig.syncEnabled) {
               PushController.scheduleHeartbeat();
            } else {
               LogUtil.log(PushController.logPrefix + StringDecoder._se_v1("").intern());
            }
         } else {
            LogUtil.log(PushController.logPrefix + StringDecoder._se_v1("").intern());
         }
      }

      return false;
   }

   @Override
   public final void onDestroy() {
   }

   @Override
   public final boolean isBlocking() {
      // Tells the caller this dispatcher does not block.
      return false;
   }

   /** Sends the client info report (at most six a day) through the sender, kept in the task cache as kind 5. */
   public final void reportDeviceInfo() {
      // The report window is a rolling 86400000 ms from reportDayStart, not a calendar day. The
      // first call more than a day after the window opened resets the count and opens a new window
      // at that moment.
      try {
         // reset the daily report counter once a day has passed
         if (System.currentTimeMillis() - PushConfig.reportDayStart - 86400000L > 0L) {
            PushConfig.reportCount = 0;
            PushConfig.reportDayStart = System.currentTimeMillis();
         }

         // Counts 0 through 5 pass, six per window. The count rises when the task is queued, so a
         // report that fails later still uses up a slot.
         if (PushConfig.reportCount <= 5) {
            PushConfig.reportCount = PushConfig.reportCount + 1;
            AlarmTaskScheduler.getInstance().process(new PushTask() {
               private boolean c_3 = true;

               @Override
               public final void execute() {
                  // Device data is collected before ClientInfo is built and read field by field.
                  DeviceInfo.Collector.collect();

                  try {
                     ClientInfo info = new ClientInfo();
                     long timestamp = info.timestamp;
                     JSONObject json = new JSONObject();
                     String key = StringDecoder._se_v1("").intern();
                     String value = info.hostName;
                     // Each nullable string field becomes an empty string, so every key appears in
                     // the body.
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.appSecret;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.appKey;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.pushServiceUrl;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.sessionId;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.appId;
                     json.put(key, value == null ? "" : value);
                     json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                     key = StringDecoder._se_v1("").intern();
                     value = info.networkType;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
                     value = info.sdkVersion;
                     json.put(key, builder.append(value == null ? "" : value).toString());
                     key = StringDecoder._se_v1("").intern();
                     value = info.channel;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.brand;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.osVersion;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.deviceModel;
                     json.put(key, value == null ? "" : value);
                     json.put(StringDecoder._se_v1("").intern(), DeviceInfo.getPlatform());
                     json.put(StringDecoder._se_v1("").intern(), DeviceInfo.getManufacturer());
                     // An empty IMSI is also written as an empty string, not omitted.
                     json.put(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(info.imsi) ? "" : info.imsi);
                     key = StringDecoder._se_v1("").intern();
                     value = PushConfig.userId;
                     json.put(key, value == null ? "" : value);
                     String serviceName = PushServiceLocator.ServiceResolver.getInstance().resolve(PushConfig.appContext).getName();
                     // The service name is added only when it is not the default class, the same
                     // test onStart uses before writing its record file.
                     if (!CoreConstants.serviceClassName.equals(serviceName)) {
                        json.put(StringDecoder._se_v1("").intern(), serviceName);
                     }

                     PushServiceLocator.ServiceResolver.getInstance();
                     String packageInfo = PushServiceLocator.resolveServiceName(PushConfig.appContext);
                     json.put(StringDecoder._se_v1("").intern(), packageInfo);
                     json.put(StringDecoder._se_v1("").intern(), PushEnvChecker.isNotificationEnabled(PushConfig.appContext) ? 1 : 0);
                     json.put(StringDecoder._se_v1("").intern(),
                           ConfigUtil.getValue(PushConfig.clientId, "").replaceAll(StringDecoder._se_v1("").intern(), ""));
                     // Wraps the body in an outer object holding a fixed type value, the info's
                     // time as a string, and the body itself.
                     JSONObject report = new JSONObject();
                     report.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                     report.put(StringDecoder._se_v1("").intern(), String.valueOf(info.timestamp));
                     report.put(StringDecoder._se_v1("").intern(), json);
                     String payload = report.toString();
                     LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(payload)));
                     TaskStore store = TaskStore.getInstance();
                     if (store != null) {
                        // Stored as kind 5, with the info's timestamp as both creation and send
                        // time, so resendCachedTask treats the entry as due 20000 ms after that
                        // time.
                        store.addTask(new PushCacheEntry(timestamp, payload, (byte) 5, timestamp));
                     }

                     PushMessage packet = new PushMessage();
                     packet.flags = 128;
                     // Like the other sends, the packet id keeps only the low 32 bits of the
                     // timestamp.
                     packet.packetId = (int) timestamp;
                     packet.topic = StringDecoder._se_v1("").intern();
                     packet.payload = payload;
                     packet.suffix = PushConfig.clientId;
                     // Any failure in building, storing or sending is swallowed silently, and so
                     // is any failure while queueing the task.
                     DataManager.Holder.getInstance().sender.sendPacket(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).toString(), packet, false);
                  } catch (Throwable ignored) {
                  }
               }
            }, false, true);
         }
      } catch (Throwable ignored) {
      }
   }
}
