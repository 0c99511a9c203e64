/*
 * Formats each log call into one entry made of the current time, the process id, the process name,
 * a priority label, the caller's class and method, and the message, then hands it to the wrapped
 * destination. The process name and the date format are both set up once in the constructor and
 * reused on every call. log drives the flow: it labels the priority, builds the header, resolves
 * the tag and caller frame, and appends the result of buildMessage. buildMessage merges any
 * throwable's stack trace, reformats text that parses as a JSON object or array, and appends the
 * caller's class and line number. Caller frames come from a fixed index into the current thread's
 * stack, so the call nesting inside this class matters.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.DestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContextLogFormatter implements ILogFormatter {

  /**
   * Fallback tag used when log receives an empty tag; when both are empty, no tag prefix is added.
   */
  public String tag = "";
  /**
   * Index into Thread.getStackTrace() used to pick the caller frame; it counts every frame from
   * getStackTrace itself out to the logging call, so adding or removing a call layer shifts which
   * frame is chosen.
   */
  public int stackDepth = 8;

  private ILogDestination destination;
  private SimpleDateFormat dateFormat;
  private String processName = "";

  public ContextLogFormatter(Context context, ILogDestination destination) {
    Locale locale = Locale.getDefault();
    // The pattern comes from an encoded string; the format object is built once and reused for
    // every entry.
    dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), locale);
    this.destination = DestinationWrapper.wrap(destination);
    // Resolved once here, so log never queries the system again.
    this.processName = getProcessName(context.getApplicationContext());
  }

  private String getCallerMethod() {
    try {
      // A stack shallower than stackDepth throws ArrayIndexOutOfBoundsException, which is caught
      // below, so the caller part becomes empty.
      StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stackDepth];
      // Keeps the class name after the last separator (lastIndexOf returns -1 when the separator
      // is absent, so +1 keeps the whole name), then formats it with the method name.
      return String.format(
          StringDecoder._se_v1("").intern(),
          stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1),
          stackTraceElement.getMethodName());
    } catch (Throwable ignore) {
      return "";
    }
  }

  private static String getProcessName(Context context) {
    // This encoded default is returned when no running process matches this pid or the lookup
    // throws.
    String processName = StringDecoder._se_v1("").intern();

    try {
      int pid = android.os.Process.myPid();
      ActivityManager mActivityManager = (ActivityManager) context
          .getSystemService(StringDecoder._se_v1("").intern());

      // The first process whose pid equals ours wins; a null list or a failed cast throws, and the
      // throwable is swallowed below, leaving the default.
      for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

        if (appProcess.pid == pid) {
          processName = appProcess.processName;
          break;
        }
      }
    } catch (Throwable ignore) {
    }

    return processName;
  }

  private String buildMessage(String msg, Throwable tr) {

    // With both a message and a throwable, the stack trace is appended after an encoded separator.
    if (tr != null && msg != null) {
      msg += StringDecoder._se_v1("").intern() + stackTraceToString(tr);
    }

    // With no message but a throwable, the stack trace alone becomes the body.
    if (tr != null && msg == null) {
      msg = stackTraceToString(tr);
    }

    // Null or empty text gets an encoded placeholder, so trim below never sees null.
    if (TextUtils.isEmpty(msg)) {
      msg = StringDecoder._se_v1("").intern();
    }

    String log = msg.trim();

    // Text with the expected start and end markers is parsed as a JSON object and re-rendered with
    // two-space indent; a failed parse leaves it unchanged, and the array check then runs on the
    // result.
    if (log.startsWith(StringDecoder._se_v1("").intern()) && log.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        JSONObject jsonObject = new JSONObject(log);
        log = jsonObject.toString(2);
      } catch (Throwable ignore) {
      }
    }

    if (log.startsWith(StringDecoder._se_v1("").intern()) && log.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        JSONArray jsonArray = new JSONArray(log);
        log = jsonArray.toString(2);
      } catch (Throwable ignore) {
      }

    }

    // This call is one level deeper than getCallerMethod (log, then buildMessage, then
    // getCallerFileLine), so the same stackDepth selects a frame one level nearer to log.
    String fileLine = getCallerFileLine();

    // The caller's class and line are appended only when no throwable was given.
    if (tr == null) {
      log += StringDecoder._se_v1("").intern() + fileLine;
    }

    return log;
  }

  private static String stackTraceToString(Throwable tr) {

    if (tr == null) {
      return "";
    }

    Throwable throwable = tr;

    // walks the cause chain; the result is not used
    while (throwable != null) {
      throwable = throwable.getCause();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(baos, false);
    tr.printStackTrace(pw);
    pw.flush();
    // Bytes are decoded with the platform default charset; the flush above is needed because the
    // writer does not auto-flush and would otherwise keep text buffered.
    return baos.toString();
  }

  private String getCallerFileLine() {
    try {
      StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stackDepth];

      // Formats the trimmed class name plus an encoded suffix together with the frame's line
      // number, which is negative when the line is unknown.
      return String.format(
          StringDecoder._se_v1("").intern(),
          stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1)
              + StringDecoder._se_v1("").intern(),
          stackTraceElement.getLineNumber());
    } catch (Throwable ignore) {
      return "";
    }
  }

  @Override
  public final void log(int priority, String tag, String msg, Throwable tr) {
    String priStr;

    // Priorities 1 to 5 each get their own encoded label; any other value, such as 0 or 6, gets
    // the default label.
    switch (priority) {
      case 1:
        priStr = StringDecoder._se_v1("").intern();
        break;
      case 2:
        priStr = StringDecoder._se_v1("").intern();
        break;
      case 3:
        priStr = StringDecoder._se_v1("").intern();
        break;
      case 4:
        priStr = StringDecoder._se_v1("").intern();
        break;
      case 5:
        priStr = StringDecoder._se_v1("").intern();
        break;
      default:
        priStr = StringDecoder._se_v1("").intern();
        break;
    }

    // The header joins the current time, the pid, the cached process name and the priority label
    // with encoded separators.
    StringBuilder logBuilder = new StringBuilder()
        .append(dateFormat.format(new Date()))
        .append(StringDecoder._se_v1("").intern())
        .append(android.os.Process.myPid())
        .append(StringDecoder._se_v1("").intern())
        .append(processName)
        .append(StringDecoder._se_v1("").intern())
        .append(priStr)
        .append(StringDecoder._se_v1("").intern());

    String callerMethod = getCallerMethod();

    // An empty argument falls back to the field tag; a non-empty result becomes a prefix of the
    // caller method.
    String logTag = tag;

    if (TextUtils.isEmpty(logTag)) {
      logTag = this.tag;
    }

    if (!TextUtils.isEmpty(logTag)) {
      callerMethod = logTag + StringDecoder._se_v1("").intern() + callerMethod;
    }

    logBuilder
        .append(callerMethod)
        .append(StringDecoder._se_v1("").intern())
        .append(buildMessage(msg, tr));

    String log = logBuilder.toString();

    // Makes the entry end with the encoded terminator without doubling it when the text already
    // ends with it.
    if (!log.endsWith(StringDecoder._se_v1("").intern())) {
      log += StringDecoder._se_v1("").intern();
    }

    // Passes the tag argument as received, not the fallback from this.tag; the fallback appears
    // only inside the text.
    destination.log(priority, tag, log);
  }
}
