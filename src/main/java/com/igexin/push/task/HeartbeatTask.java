/*
 * Runs as a periodic scheduler task that re-arms itself each time it runs. While network is
 * available it calls the connection manager's reset to refresh the active connection. It stores
 * the current network state in PushConfig on each run. stop ends the cycle.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.check.PushEnvChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.scheduler.Task;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends Task
{
  private static HeartbeatTask instance;
  private static final String TAG = StringDecoder.decodeString("").intern() + HeartbeatTask.class.getName();
  public static final AtomicBoolean started = new AtomicBoolean(false);

  private boolean stopped;

  private HeartbeatTask()
  {
    // Marked periodic so the scheduler keeps the task after it runs.
    super(10L, (byte) 0);
    this.periodic = true;
  }

  private void scheduleAfter(long delay)
  {
    schedule(delay, TimeUnit.MILLISECONDS);
  }

  public static synchronized HeartbeatTask getInstance()
  {
    if (instance == null) instance = new HeartbeatTask();
    return instance;
  }

  @Override
  public final void runTask()
  {
    long heartbeatInterval = XfrConfig.checkInterval;

    // Re-arms before any check, so a run that returns early still schedules the next one.
    scheduleAfter(heartbeatInterval);

    // After stop, a run that is already queued only logs and does no work.
    if (this.stopped) {
      LogUtil.log(TAG + StringDecoder.decodeString("").intern());
      return;
    }

    String heartbeatLabel = StringDecoder.decodeString("").intern();
    // Logs the interval in seconds, for example 60000 ms is logged as 60.
    LogUtil.log(TAG + heartbeatLabel + heartbeatInterval / 1000L + StringDecoder.decodeString("").intern());
    PushConfig.networkConnected = PushEnvChecker.isNetworkConnected();

    if (PushConfig.networkConnected)
    {
      ConnectionManager.getInstance().reset();
    }
    else LogUtil.log(TAG + heartbeatLabel + heartbeatInterval / 1000L + StringDecoder.decodeString("").intern());
  }

  @Override
  public final int getTaskType()
  {
    return 20150607;
  }

  /**
   * Clears the periodic flag and sets stopped before cancel, so a run already under way does no
   * work.
   */
  public final void stop()
  {
    this.periodic = false;
    this.stopped = true;
    cancel();
  }
}
