/*
 * Formats a log call into a tag and a message for a wrapped destination, with no time or process
 * header. log resolves the tag, prefixes it to the caller's class and method taken from a fixed
 * stack index, and sends that as the destination's tag. buildMessage merges any throwable's stack
 * trace, reformats text that parses as a JSON object or array with two-space indent, and appends
 * the caller's class and line when there is no throwable. Caller lookups fail quietly and yield
 * empty strings.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.file.DefaultLogDestination;
import com.getui.gtc.base.log.wrapper.DestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单的 {@link ILogFormatter} 实现
 */
public final class SimpleLogFormatter implements ILogFormatter {

  public String tag = "";
  /**
   * Stack index for the caller frame, counted from getStackTrace itself, so any extra call layer
   * between the logging call and log changes which frame is picked.
   */
  public int stackDepth = 8;

  private ILogDestination destination;

  public SimpleLogFormatter() {
    // The default target is a DefaultLogDestination, wrapped the same way as a supplied one.
    this(new DefaultLogDestination());
  }

  public SimpleLogFormatter(ILogDestination destination) {
    this.destination = DestinationWrapper.wrap(destination);
  }

  private String getCallerMethod() {
    try {
      // An out-of-range depth is caught and yields an empty caller part.
      StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stackDepth];
      return String.format(
          StringDecoder._se_v1("").intern(),
          stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1),
          stackTraceElement.getMethodName());
    } catch (Throwable ignore) {
      return "";
    }
  }

  private String buildMessage(String msg, Throwable tr) {

    if (tr != null && msg != null) {
      // A throwable's stack trace follows the message after an encoded separator, or replaces a
      // null message below.
      msg += StringDecoder._se_v1("").intern() + stackTraceToString(tr);
    }

    if (tr != null && msg == null) {
      msg = stackTraceToString(tr);
    }

    // Null or empty text becomes an encoded placeholder before trimming.
    if (TextUtils.isEmpty(msg)) {
      msg = StringDecoder._se_v1("").intern();
    }

    String log = msg.trim();

    // The object parse runs first and the array parse then runs on its output; a failed parse
    // keeps the text as it was.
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

    // Called from buildMessage, one frame deeper than getCallerMethod, so stackDepth lands one
    // frame nearer to log.
    String fileLine = getCallerFileLine();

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
    return baos.toString();
  }

  private String getCallerFileLine() {
    try {
      StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stackDepth];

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
    String callerMethod = getCallerMethod();

    // Reassigns the parameter, so an empty tag falls back to this.tag.
    if (TextUtils.isEmpty(tag)) {
      tag = this.tag;
    }

    if (!TextUtils.isEmpty(tag)) {
      callerMethod = tag + StringDecoder._se_v1("").intern() + callerMethod;
    }

    String log = buildMessage(msg, tr);
    // The destination receives the tag-prefixed caller as its tag and the built message as its
    // text.
    destination.log(priority, callerMethod, log);
  }
}
