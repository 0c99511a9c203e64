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

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.push.protocol2.h;
import com.igexin.push.protocol2.q;
import com.igexin.push.config.a$3;
import com.igexin.push.config.a$4;
import com.igexin.push.core.startup.a;
import com.igexin.push.core.startup.c;
import com.igexin.push.core.startup.d;
import com.igexin.push.core.startup.e;
import com.igexin.push.core.startup.f;
import com.igexin.push.core.bean.i;
import com.igexin.push.core.d_2;
import com.igexin.push.core.e.d$3;
import com.igexin.push.core.e_2;
import com.igexin.push.core.m;
import com.igexin.push.core.n;
import com.igexin.push.core.p;
import com.igexin.push.state.b;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.check.k;
import com.igexin.push.check.o;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 extends a_2 implements b {
   private static final String b_3 = "";
   private static SparseArray<a_2> c_3;
   private static volatile b_2 d_3;

   private b_2() {
      c_3 = new SparseArray<>();
      c_3.put(0, new a());
      c_3.put(5, new c());
      c_3.put(37, new d());
      c_3.put(9, new f());
      c_3.put(20, new e());
      c_3.put(26, new com.igexin.push.core.a.b.d());
      c_3.put(97, new com.igexin.push.core.a.a.b());
   }

   public static Class a(Context context) {
      return p.a.a().a(context);
   }

   public static String a(String first, String second) {
      return first + StringDecoder._se_v1("").intern() + second;
   }

   public static void a(Intent intent) {
      Object[] noArgs = new Object[0];
      com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
      if (intent == null) {
         return;
      }
      d_2.a.a();
      d_2.a(false);
      String extraKey = StringDecoder._se_v1("").intern();
      e_2.K = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
      e_2.s = false;
      if (e_2.r) {
         m.a().c();
         e_2.s = true;
      }

      if (o.a(e_2.i) && e_2.ad != null) {
         String serviceName = p.a.a().a(e_2.i).getName();
         if (!com.igexin.push.core.b_2.ak.equals(serviceName)) {
            byte[] data = com.igexin.b.b.a.b(serviceName.getBytes());
            if (data != null) {
               k.a(data, e_2.ad, false);
            }
            return;
         }
         if (new File(e_2.ad).delete()) {
            String deletedPath = e_2.ad;
            com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern())
                  .append(e_2.ad)
                  .append(StringDecoder._se_v1("").intern()).toString());
         }
      }
   }

   public static void a(Bundle bundle) {
      n.a();
      String commandKey = StringDecoder._se_v1("").intern();
      String command = bundle.getString(commandKey);
      String commandText = String.valueOf(command);
      com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern().concat(commandText));
      if (!TextUtils.isEmpty(command)) {
         int index = -1;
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
         case 0: {
            String data = bundle.getString(dataKey);
            String requestId = bundle.getString(requestKey);
            Object[] noArgs = new Object[0];
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
            boolean noId = TextUtils.isEmpty(e_2.x);
            String logPrefix = StringDecoder._se_v1("").intern();
            if (noId) {
               com.igexin.b.a.c.a.d.a().a(new StringBuilder(logPrefix).append(data).append(noIdSuffix).toString());
               m.a().b(requestId, noIdCode);
               return;
            }

            long now = System.currentTimeMillis();
            if (now - e_2.Y > 1000L) {
               String day = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
               if (!day.equals(e_2.X)) {
                  com.igexin.push.core.e.e.a().d(day);
                  com.igexin.push.core.e.e.a().a(0);
               }

               int count = e_2.Z;
               com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.Z).toString());
               if (e_2.Z < 100) {
                  Object[] sendArgs = new Object[0];
                  com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), sendArgs);
                  e_2.Y = now;
                  com.igexin.push.core.e.e.a().a(e_2.Z + 1);
                  n.a(data, requestId, false, true);
                  return;
               }

               Object[] limitArgs = new Object[0];
               com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), limitArgs);
               com.igexin.b.a.c.a.d.a().a(new StringBuilder(logPrefix).append(data).append(overLimitSuffix).toString());
               m.a().b(requestId, overLimitCode);
               return;
            }

            Object[] tooSoonArgs = new Object[0];
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), tooSoonArgs);
            break;
         }
         case 1: {
            com.igexin.push.f.d.a(bundle.getInt(StringDecoder._se_v1("").intern()), true);
            break;
         }
         case 2:
            if (com.igexin.push.config.d.k) {
               String contentKey = StringDecoder._se_v1("").intern();
               String content = bundle.getString(contentKey);
               String requestId = bundle.getString(requestKey);
               if (TextUtils.isEmpty(e_2.x)) {
                  com.igexin.b.a.c.a.d.a().a(new StringBuilder(StringDecoder._se_v1("").intern()).append(content).append(noIdSuffix).toString());
                  m.a().a(requestId, StringDecoder._se_v1("").intern());
                  return;
               }

               try {
                  long now = System.currentTimeMillis();
                  JSONObject json = new JSONObject();

                  try {
                     json.put(commandKey, StringDecoder._se_v1("").intern());
                     json.put(timeKey, String.valueOf(now));
                     json.put(idKey, e_2.x);
                     json.put(StringDecoder._se_v1("").intern(), e_2.a_4);
                     json.put(contentKey, URLEncoder.encode(content, StringDecoder._se_v1("").intern()));
                     json.put(requestKey, requestId);
                  } catch (Exception ignored) {
                  }

                  String payload = json.toString();
                  long sendTime = e_2.r ? now : 0L;
                  com.igexin.push.core.e.d.a().b(new i(now, payload, (byte) 2, sendTime));
                  com.igexin.push.c.c.b packet = new com.igexin.push.c.c.o();
                  packet.c_3 = 128;
                  packet.e = StringDecoder._se_v1("").intern();
                  packet.f = payload;
                  d_2.a.a().h_3.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.x).toString(), packet, false);
                  com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern());
               } catch (Exception ignored) {
               }
               return;
            }
            break;
         case 3: {
            String data = bundle.getString(dataKey);
            String requestId = bundle.getString(requestKey);
            boolean extraFlag = bundle.getBoolean(StringDecoder._se_v1("").intern());
            Object[] noArgs = new Object[0];
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
            boolean noId = TextUtils.isEmpty(e_2.x);
            String logPrefix = StringDecoder._se_v1("").intern();
            if (noId) {
               com.igexin.b.a.c.a.d.a().a(new StringBuilder(logPrefix).append(data).append(noIdSuffix).toString());
               m.a().c(requestId, noIdCode);
               return;
            }

            if (!extraFlag || !TextUtils.isEmpty(e_2.x)) {
               long now = System.currentTimeMillis();
               if (now - e_2.Y > 1000L) {
                  String day = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
                  if (!day.equals(e_2.X)) {
                     com.igexin.push.core.e.e.a().d(day);
                     com.igexin.push.core.e.e.a().a(0);
                  }

                  if (e_2.Z < 100) {
                     Object[] sendArgs = new Object[0];
                     com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), sendArgs);
                     e_2.Y = now;
                     com.igexin.push.core.e.e.a().a(e_2.Z + 1);
                     n.a(data, requestId, true, extraFlag);
                     return;
                  }

                  Object[] limitArgs = new Object[0];
                  com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), limitArgs);
                  com.igexin.b.a.c.a.d.a().a(new StringBuilder(logPrefix).append(data).append(overLimitSuffix).toString());
                  m.a().c(requestId, overLimitCode);
                  return;
               }

               Object[] tooSoonArgs = new Object[0];
               com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), tooSoonArgs);
            }
            return;
         }
         case 4: {
            d_2 core = d_2.a.a();
            if (e_2.i != null) {
               com.igexin.push.core.d.c.a().a(paramKey, Boolean.FALSE);
               e_2.p = false;
               e_2.s = false;
               core.h_3.b();
            }

            AssistPushManager.getInstance().turnOffPush(e_2.i);
            return;
         }
         case 5: {
            String link = bundle.getString(StringDecoder._se_v1("").intern());
            boolean feedbackEnabled = com.igexin.push.config.d.I;
            if (!TextUtils.isEmpty(link)) {
               try {
                  Uri uri = Uri.parse(link);
                  String host = uri.getHost();
                  String messageId = uri.getQueryParameter(paramKey);
                  if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                     if (!com.igexin.push.config.d.I) {
                        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern());
                        return;
                     }

                     if (!com.igexin.push.f.c.c(host)) {
                        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern());
                        return;
                     }

                     com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern());
                     PushTaskBean bean = new PushTaskBean();
                     bean.setTaskId(StringDecoder._se_v1("").intern());
                     bean.setMessageId(messageId);
                     bean.setAppid(e_2.a_4);
                     FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecoder._se_v1("").intern());
                     return;
                  }

                  com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(link)
                        .append(StringDecoder._se_v1("").intern()).toString());
                  return;
               } catch (Exception ex) {
                  com.igexin.b.a.c.a_2.a(new StringBuilder(errorPrefix).append(ex.toString()).toString());
                  return;
               }
            }
            return;
         }
         case 6:
            if (com.igexin.push.config.d.l) {
               int beginHour = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               int duration = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               e_2.i.getPackageName();
               n.a(beginHour, duration);
               AssistPushManager.getInstance().setSilentTime(e_2.i, beginHour, duration);
               return;
            }
            break;
         case 7:
            if (com.igexin.push.config.d.n) {
               int configValue = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               e_2.i.getPackageName();
               com.igexin.push.config.d.e = configValue;
               com.igexin.push.config.a config = com.igexin.push.config.a.a();
               com.igexin.b.a.b.e.a().a(new a$4(config), false, true);
               return;
            }
            break;
         case 8: {
            boolean sendEnabled = com.igexin.push.config.d.j;
            Object[] noArgs = new Object[0];
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
            if (com.igexin.push.config.d.j) {
               String taskId = bundle.getString(taskKey);
               String bytesKey = StringDecoder._se_v1("").intern();
               byte[] extraBytes = bundle.getByteArray(bytesKey);
               com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(taskId)
                     .append(StringDecoder._se_v1("").intern()).toString());
               if (e_2.x != null) {
                  JSONObject json = new JSONObject();
                  long now = System.currentTimeMillis();

                  try {
                     json.put(commandKey, StringDecoder._se_v1("").intern());
                     json.put(timeKey, String.valueOf(now));
                     json.put(idKey, e_2.x);
                     json.put(StringDecoder._se_v1("").intern(), e_2.a_4);
                     json.put(taskKey, taskId);
                     json.put(bytesKey, Base64.encodeToString(extraBytes, 0));
                     String payload = json.toString();
                     com.igexin.push.core.e.d.a().b(new i(now, payload, (byte) 6, now));
                     com.igexin.push.c.c.b packet = new com.igexin.push.c.c.b();
                     packet.c_3 = 128;
                     packet.b = (int) now;
                     String target = packet.e = e_2.x;
                     packet.f = payload;
                     packet.g_3 = extraBytes;
                     packet.h = target;
                     d_2.a.a().h_3.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.x).toString(), packet, false);
                     if (taskId != null && taskId.startsWith(StringDecoder._se_v1("").intern())) {
                        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern().concat(String.valueOf(payload)));
                     }
                     return;
                  } catch (Throwable ex) {
                     com.igexin.b.a.c.a_2.a(new StringBuilder(errorPrefix).append(ex.toString()).toString());
                     return;
                  }
               }
               return;
            }
            break;
         }
         case 9:
            if (com.igexin.push.config.d.m) {
               int configValue = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               e_2.i.getPackageName();
               com.igexin.push.config.d.d = configValue;
               com.igexin.push.config.a config = com.igexin.push.config.a.a();
               com.igexin.b.a.b.e.a().a(new a$3(config), false, true);
               if (e_2.r) {
                  System.currentTimeMillis();
                  Object[] noArgs = new Object[0];
                  com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
                  if (System.currentTimeMillis() - e_2.W > 5000L) {
                     e_2.W = System.currentTimeMillis();
                     d();
                     f();
                  }
               }
               return;
            }
            break;
         case 10: {
            boolean feedbackEnabled = com.igexin.push.config.d.p;
            int feedbackCount = e_2.al;
            if (com.igexin.push.config.d.p && e_2.al <= 200) {
               String taskId = bundle.getString(taskKey);
               String messageId = bundle.getString(StringDecoder._se_v1("").intern());
               String actionId = bundle.getString(StringDecoder._se_v1("").intern());
               String separator = StringDecoder._se_v1("").intern();
               String cacheKey = taskId + separator + messageId + separator + actionId;
               if (e_2.ak.get(cacheKey) == null) {
                  long now = System.currentTimeMillis();
                  PushTaskBean bean = new PushTaskBean();
                  bean.setTaskId(taskId);
                  bean.setMessageId(messageId);
                  bean.setAppid(e_2.a_4);
                  FeedbackImpl.getInstance().feedbackMessageAction(bean, actionId);
                  e_2.al++;
                  e_2.ak.put(cacheKey, now);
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

   public static void a(String value) {
      JSONObject json = new JSONObject();

      try {
         json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         json.put(StringDecoder._se_v1("").intern(), value);
      } catch (JSONException ignored) {
      }

      String payload = json.toString();
      com.igexin.push.c.c.b packet = new com.igexin.push.c.c.o();
      packet.c_3 = 128;
      packet.b = (int) System.currentTimeMillis();
      packet.e = StringDecoder._se_v1("").intern();
      packet.f = payload;
      packet.h = e_2.x;
      d_2.a.a().h_3.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.x).toString(), packet, false);
   }

   @TargetApi(12)
   private static void a(String first, String second, String third, String fourth) {
      m.a().a(first, second, third, fourth);
   }

   public static boolean a(String first, String second, String third) {
      return com.igexin.push.core.o.a().a(first, second, third);
   }

   private static boolean a(JSONObject json, PushTaskBean bean) {
      return com.igexin.push.core.o.a().a(json, bean);
   }

   public static void b(Intent intent) {
      if (intent != null) {
         String switchKey = StringDecoder._se_v1("").intern();
         if (intent.hasExtra(switchKey)) {
            boolean enabled = intent.getBooleanExtra(switchKey, false);
            String enabledText = String.valueOf(enabled);
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern().concat(enabledText));
            if (!enabled) {
               return;
            }

            d_2.a.a();
            d_2.a(true);
            String extraKey = StringDecoder._se_v1("").intern();
            e_2.K = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
            if (e_2.r) {
               m.a().c();
            }
         }
      }
   }

   public static void b(String reason) {
      String reasonText = String.valueOf(reason);
      com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern().concat(reasonText));
      long lastDelay = e_2.L;
      if (lastDelay <= 10000L && lastDelay != 0L) {
         com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.L).toString());
         return;
      }

      // random delay between 1000 and 1100 ms
      int delay = (int) (Math.random() * 100.0 + 1000.0);
      long currentDelay = e_2.L;
      com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.L)
            .append(StringDecoder._se_v1("").intern())
            .append(delay).toString());
      com.igexin.push.e.b.e.g().a((long) delay);
   }

   private static void c(Intent intent) {
      if (intent != null && intent.getAction() != null) {
         try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
               e();
               return;
            }

            if (StringDecoder._se_v1("").intern().equals(action)) {
               com.igexin.push.core.o.a().a(intent);
               return;
            }

            if (StringDecoder._se_v1("").intern().equals(action)) {
               if (com.igexin.push.config.d.b != 0) {
                  com.igexin.push.e.e.c().d();
                  return;
               }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
               e_2.v = 1;
               com.igexin.push.core.o.a();
               if (com.igexin.push.core.o.b()) {
                  com.igexin.push.core.o.a().e();
               }

               if (Build.VERSION.SDK_INT >= 26) {
                  b(StringDecoder._se_v1("").intern());
                  return;
               }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
               e_2.v = 0;
            }
            return;
         } catch (Throwable ex) {
            com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(ex.toString()).toString());
            return;
         }
      }
   }

   public static b_2 d() {
      if (d_3 == null) {
         synchronized(b_2.class) {
            if (d_3 == null) {
               d_3 = new b_2();
            }
         }
      }

      return d_3;
   }

   public static void e() {
      d_2.a.a();
      com.igexin.push.d.a.e();
      com.igexin.push.core.o.a();
      if (com.igexin.push.core.o.b()) {
         Object[] noArgs = new Object[0];
         com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
         com.igexin.push.core.o.a().e();
      }
   }

   public static int f() {
      Object[] noArgs = new Object[0];
      com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
      return d_2.a.a().h_3.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.x).toString(),
            new com.igexin.push.c.c.f(), true);
   }

   public static void g() {
      String bytesKey = StringDecoder._se_v1("").intern();

      try {
         for (i entry : com.igexin.push.core.e.d.a().a_4) {
            if (entry.e >= com.igexin.push.config.d.R - 1) {
               com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.e)
                     .append(StringDecoder._se_v1("").intern())
                     .append(entry.a).toString());
               continue;
            }

            if (entry.d + 20000L <= System.currentTimeMillis()) {
               long now = System.currentTimeMillis();
               String content = entry.b;
               JSONObject json = new JSONObject(content);
               com.igexin.push.c.c.b packet = new com.igexin.push.c.c.b();
               packet.c_3 = 128;
               packet.b = (int) now;
               packet.e = StringDecoder._se_v1("").intern();
               if (json.has(bytesKey)) {
                  packet.g_3 = Base64.decode(json.optString(bytesKey).getBytes(), 0);
                  json.remove(bytesKey);
               }

               packet.f = entry.b;
               packet.h = e_2.x;
               com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.b).toString());
               com.igexin.push.core.e.d store = com.igexin.push.core.e.d.a();
               long entryId = entry.a;
               long sendTime = System.currentTimeMillis();
               i stored = store.a(entryId);
               if (stored != null) {
                  stored.d = sendTime;
                  stored.e++;
                  com.igexin.b.a.b.e.a().a(new d$3(store, com.igexin.push.core.e.d.a(stored), entryId), true, true);
               }

               d_2.a.a().h_3.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.x).toString(), packet, false);
               return;
            }
         }
      } catch (Throwable ex) {
         com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(ex.toString()).toString());
      }
   }

   public static void h() {
      long now = System.currentTimeMillis();
      JSONObject json = new JSONObject();

      try {
         json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         json.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
      } catch (JSONException ignored) {
      }

      String payload = json.toString();
      com.igexin.push.c.c.b packet = new com.igexin.push.c.c.b();
      packet.c_3 = 128;
      packet.b = (int) now;
      packet.e = StringDecoder._se_v1("").intern();
      packet.f = payload;
      packet.h = e_2.x;
      d_2.a.a().h_3.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.x).toString(), packet, false);
      Object[] noArgs = new Object[0];
      com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
   }

   public static void j() {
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
      String prefix = e_2.d;
      if (prefix == null) {
         prefix = StringDecoder._se_v1("").intern();
      }

      int count = fileNames.length;
      for (int index = 0; index < count; index++) {
         int nameLength = fileNames[index].length();
         if (fileNames[index].startsWith(prefix) && fileNames[index].endsWith(StringDecoder._se_v1("").intern())
               && nameLength > prefix.length() + 14 && prefix.equals(fileNames[index].substring(0, nameLength - 15))) {
            String fileName = fileNames[index];
            int start = prefix.length() + 1;
            nameLength -= 4;
            String dateText = fileName.substring(start, nameLength);

            try {
               Date date = format.parse(dateText);
               // delete files older than six days
               if (Math.abs((format.parse(today).getTime() - date.getTime()) / 86400000L) > 6L) {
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

   public static void k() {
      com.igexin.push.f.c.e();
   }

   public static void l() {
      if (com.igexin.b.a.c.a_2.b) {
         return;
      }

      if (e_2.V < System.currentTimeMillis()) {
         com.igexin.push.core.e.e.a().a(false);
         boolean flag = e_2.U;
      }
   }

   public static void m() {
      if (!e_2.af) {
         e_2.af = com.igexin.b.a.b.e.a().a(com.igexin.push.e.b.b.g(), false, true);
      }

      if (!e_2.ag) {
         e_2.ag = com.igexin.b.a.b.e.a().a(com.igexin.push.e.b.e.g(), true, true);
      }

      if (!e_2.ah) {
         d_2.a.a().c();
      }
   }

   private static boolean n() {
      return false;
   }

   @Override
   public final void a() {
   }

   @Override
   public final boolean a(com.igexin.push.c.c.c message) {
      if (message != null) {
         a_2 handler = c_3.get(message.m);
         if (message instanceof h || message instanceof com.igexin.push.c.c.k || message instanceof com.igexin.push.c.c.m
               || message instanceof com.igexin.push.c.c.p || message instanceof com.igexin.push.c.c.f || message instanceof q) {
            com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getClass().getName())
                  .append(StringDecoder._se_v1("").intern()).toString());
            com.igexin.b.a.b.a.a.d.a().a(message.getClass().getName());
         }

         if (message instanceof com.igexin.push.c.c.k || message instanceof com.igexin.push.c.c.m
               || message instanceof com.igexin.push.c.c.p) {
            e_2.L = 0L;
            com.igexin.push.b.c.a().d().b();
         }

         if (handler != null) {
            handler.a(message);
         }

         com.igexin.push.e.b.b.g().h();
         return true;
      }
      return false;
   }

   @Override
   public final boolean a(Object event) {
      com.igexin.push.d.a connection = d_2.a.a().h_3;
      if (event instanceof com.igexin.push.c.c.c && connection != null) {
         com.igexin.push.d.a.a((com.igexin.push.c.c.c) event);
      } else if (event instanceof com.igexin.push.c.b.b) {
         Object[] noArgs = new Object[0];
         com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
         com.igexin.push.b.c.a().d().c();
         com.igexin.push.b.a state = com.igexin.push.b.c.a().d();
         com.igexin.push.core.k.a().a(com.igexin.push.core.k.a.c);
         state.f();
         if (com.igexin.push.d.a.d()) {
            com.igexin.b.a.c.a_2.a(com.igexin.push.d.a.a_4 + StringDecoder._se_v1("").intern());
         } else {
            com.igexin.b.a.c.a_2.a(com.igexin.push.d.a.a_4 + StringDecoder._se_v1("").intern());
         }

         com.igexin.b.a.d.e<com.igexin.b.a.d.f> taskQueue = com.igexin.b.a.b.e.a().s;
         if (taskQueue != null) {
            taskQueue.a(com.igexin.b.a.b.a.a.f.class);
         }

         com.igexin.push.d.a.a(false);
      } else if (event instanceof com.igexin.push.c.b.a) {
         Object[] noArgs = new Object[0];
         com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), noArgs);
         if (e_2.r) {
            e_2.r = false;
            Object[] offlineArgs = new Object[0];
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), offlineArgs);
            m.a().b();
         }

         com.igexin.push.c.a.c.b = -1;
         if (e_2.n_2) {
            com.igexin.b.a.c.a_2.a(com.igexin.push.d.a.a_4 + StringDecoder._se_v1("").intern());
            com.igexin.b.a.c.a.d.a().a(StringDecoder._se_v1("").intern());
         } else if (com.igexin.push.f.h.a()) {
            if (e_2.av) {
               com.igexin.push.d.a.c();
            } else {
               com.igexin.b.a.c.a_2.a(com.igexin.push.d.a.a_4 + StringDecoder._se_v1("").intern());
            }
         } else {
            com.igexin.b.a.c.a_2.a(com.igexin.push.d.a.a_4 + StringDecoder._se_v1("").intern());
         }
      }

      return false;
   }

   @Override
   public final void b() {
   }

   public final void i() {
      try {
         // reset the daily report counter once a day has passed
         if (System.currentTimeMillis() - e_2.N - 86400000L > 0L) {
            com.igexin.push.core.e.e.a().b(0);
            com.igexin.push.core.e.e.a().d(System.currentTimeMillis());
         }

         if (e_2.aw <= 5) {
            com.igexin.push.core.e.e.a().b(e_2.aw + 1);
            com.igexin.b.a.b.e.a().a(new com.igexin.push.e.d() {
               private boolean c_3 = true;

               @Override
               public final void b() {
                  com.igexin.push.f.n.m();

                  try {
                     com.igexin.push.core.b.a info = new com.igexin.push.core.b.a();
                     long timestamp = info.n_2;
                     JSONObject json = new JSONObject();
                     String key = StringDecoder._se_v1("").intern();
                     String value = info.a_4;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.b;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.c_3;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.d;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.e;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.f;
                     json.put(key, value == null ? "" : value);
                     json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                     key = StringDecoder._se_v1("").intern();
                     value = info.k;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
                     value = info.g;
                     json.put(key, builder.append(value == null ? "" : value).toString());
                     key = StringDecoder._se_v1("").intern();
                     value = info.l;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.m;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.j;
                     json.put(key, value == null ? "" : value);
                     key = StringDecoder._se_v1("").intern();
                     value = info.i;
                     json.put(key, value == null ? "" : value);
                     json.put(StringDecoder._se_v1("").intern(), com.igexin.push.f.n.g());
                     json.put(StringDecoder._se_v1("").intern(), com.igexin.push.f.n.h());
                     json.put(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(info.o) ? "" : info.o);
                     key = StringDecoder._se_v1("").intern();
                     value = e_2.e_3;
                     json.put(key, value == null ? "" : value);
                     String serviceName = p.a.a().a(e_2.i).getName();
                     if (!com.igexin.push.core.b_2.ak.equals(serviceName)) {
                        json.put(StringDecoder._se_v1("").intern(), serviceName);
                     }

                     p.a.a();
                     String packageInfo = p.c(e_2.i);
                     json.put(StringDecoder._se_v1("").intern(), packageInfo);
                     json.put(StringDecoder._se_v1("").intern(), com.igexin.push.f.c.b(e_2.i) ? 1 : 0);
                     json.put(StringDecoder._se_v1("").intern(),
                           com.igexin.b.b.a.b(e_2.b, "").replaceAll(StringDecoder._se_v1("").intern(), ""));
                     JSONObject report = new JSONObject();
                     report.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                     report.put(StringDecoder._se_v1("").intern(), String.valueOf(info.n_2));
                     report.put(StringDecoder._se_v1("").intern(), json);
                     String payload = report.toString();
                     com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern().concat(String.valueOf(payload)));
                     com.igexin.push.core.e.d store = com.igexin.push.core.e.d.a();
                     if (store != null) {
                        store.b(new i(timestamp, payload, (byte) 5, timestamp));
                     }

                     com.igexin.push.c.c.b packet = new com.igexin.push.c.c.b();
                     packet.c_3 = 128;
                     packet.b = (int) timestamp;
                     packet.e = StringDecoder._se_v1("").intern();
                     packet.f = payload;
                     packet.h = e_2.x;
                     d_2.a.a().h_3.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.x).toString(), packet, false);
                     if (!com.igexin.b.b.a.a(e_2.H, e_2.G)) {
                        com.igexin.push.core.e.e.a().c(e_2.G);
                     }
                  } catch (Throwable ignored) {
                  }
               }
            }, false, true);
         }
      } catch (Throwable ignored) {
      }
   }
}
