/*
 * Stand-in for the vendor push SDK's DataMessage (outside code, not available): an app message
 * with its command, notification id, task, event and statistics fields.
 */
package com.heytap.msp.push.mode;

public class DataMessage extends BaseMode {
  private int msgCommand;
  private int notifyID;
  private String taskID;
  private String eventId;
  private String statisticsExtra;

  @Override
  public int getType() {
    return 4103;
  }

  public int getMsgCommand() {
    return msgCommand;
  }

  public void setMsgCommand(int msgCommand) {
    this.msgCommand = msgCommand;
  }

  public int getNotifyID() {
    return notifyID;
  }

  public void setNotifyID(int notifyID) {
    this.notifyID = notifyID;
  }

  public String getTaskID() {
    return taskID;
  }

  public void setTaskID(String taskID) {
    this.taskID = taskID;
  }

  public String getEventId() {
    return eventId;
  }

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }

  public String getStatisticsExtra() {
    return statisticsExtra;
  }

  public void setStatisticsExtra(String statisticsExtra) {
    this.statisticsExtra = statisticsExtra;
  }
}
