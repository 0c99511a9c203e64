/*
 * Stand-in for the vendor push SDK's statistics upload (outside code, its server not available):
 * each event is written to the log instead of being sent.
 */
package com.heytap.msp.push.statis;

import android.content.Context;
import android.util.Log;
import com.heytap.msp.push.mode.DataMessage;
import java.util.List;
import java.util.Map;

public final class StatisticUtils {
  private StatisticUtils() {}

  public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
    for (Map.Entry<String, List<DataMessage>> event : events.entrySet()) {
      for (DataMessage message : event.getValue()) {
        Log.i("StatisticUtils", "event " + event.getKey() + " task " + message.getTaskID());
      }
    }
  }
}
