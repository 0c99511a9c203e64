/*
 * Handles data messages of type 4103, and only when the app has given a callback service; the work
 * is queued on the single background worker. A message with command 1 cancels the notification it
 * names and reports a statistics event. Any other command goes to the app's processMessage.
 * Without a callback service nothing happens, not even a cancel.
 */
package com.heytap.mcssdk.e;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.BackgroundExecutor;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageProcessor implements MessageProcessor {

    private static final int CANCEL_NOTIFICATION_COMMAND = 1;

    @Override
  public void process(final Context context, BaseMode baseMode, final IDataMessageCallBackService callBackService) {
    if (baseMode == null) {
      return;
    }

    if (baseMode.getType() == 4103) {
      final DataMessage appMessage = (DataMessage) baseMode;
      if (null != callBackService) {
        BackgroundExecutor.execute(new Runnable() {
          @Override public void run() {
            // A command-1 message is never passed on to the app callback.
            if (appMessage.getMsgCommand() == CANCEL_NOTIFICATION_COMMAND) {
              cancelNotification(context, appMessage);
            } else {
              callBackService.processMessage(context, appMessage);
            }
          }
        });
      }
    }
  }

  private void cancelNotification(Context context, DataMessage appMessage) {
    // A null context only produces a debug log, with no cancel and no event report.
    if (context == null) {
      LogUtil.debug(StringDecoder._se_v1("").intern());
      return;
    }
    LogUtil.debug(StringDecoder._se_v1("").intern() + appMessage.getStatisticsExtra() + StringDecoder._se_v1("").intern() + appMessage.getNotifyID() + StringDecoder._se_v1("").intern() + appMessage.getTaskID());
    ((NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern())).cancel(appMessage.getNotifyID());

    // The event is reported only after the cancel call has returned.
    reportEvent(context, appMessage);
  }

  private void reportEvent(Context context, DataMessage appMessage) {
    // Builds a map with one entry, from the message's event id to a list holding only this
    // message, which is the shape statisticEvent takes.
    Map<String, List<DataMessage>> map = new HashMap<String, List<DataMessage>>();
    List<DataMessage> messages = new ArrayList<DataMessage>();
    messages.add(appMessage);
    map.put(appMessage.getEventId(), messages);
    StatisticUtils.statisticEvent(context, map);
  }


}
