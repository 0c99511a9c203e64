/*
 * Handles broadcasts on the SDK worker thread, either passing network changes to registered
 * download listeners or acting on upgrade-notification clicks. On a connectivity change, each
 * listener in the shared static map gets the previous and the new network status. A notification
 * click either shows the upgrade UI or acts on the notification's download task according to its
 * status. Before any task is downloaded again, addTask registers a listener for it under its
 * download URL. After a task is handled, the upgrade dialog's button is refreshed when no upgrade
 * strategy is set.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.beta.global.BetaUtils;
import com.tencent.bugly.beta.global.GlobalState;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.ErrorLog;
import com.tencent.bugly.proguard.FileDigest;
import com.tencent.bugly.proguard.SdkWorker;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BetaReceiver extends BroadcastReceiver
{
  /**
   * Keyed by download URL, so adding the same task again replaces its listener instead of adding a
   * second one; the concurrent map lets the worker iterate while addTask inserts.
   */
  public static ConcurrentHashMap<String, DownloadNetListener> netListeners = new ConcurrentHashMap<String, DownloadNetListener>(3);
  /**
   * Last observed network status; becomes the "previous" value passed to listeners on the next
   * connectivity broadcast.
   */
  public static int netStatus = 0;
  public static String CONNECTIVITY_CHANGE = StringDecoder._se_v1("").intern();

  /**
   * Refreshes netStatus before registering, so the new listener's first change is measured from
   * the current network; each task gets its own NetNotifyDialog bound to it.
   */
  public static synchronized void addTask(DownloadTask task) {
    netStatus = BetaUtils.getNetworkStatus(GlobalState.instance.context);
    NetNotifyDialog dialog = new NetNotifyDialog();
    dialog.task = task;
    netListeners.put(task.getDownloadUrl(), new DownloadNetListener(2, task, Boolean.valueOf(false), dialog));
  }

  @Override
  public synchronized void onReceive(final Context context, final Intent intent)
  {
    // The work runs on the SDK worker rather than inside the broadcast callback; context and
    // intent are captured as finals for the Runnable.
    SdkWorker.getInstance().post(new Runnable()
    {
      @Override
      public void run()
      {
          try
          {
              // A null action throws here and lands in the catch below.
              if (intent.getAction().equals(CONNECTIVITY_CHANGE)) {
                  // Notify every listener of the change from the previous network status
                  int previousStatus = BetaReceiver.netStatus;
                  BetaReceiver.netStatus = BetaUtils.getNetworkStatus(context);
                  for (DownloadNetListener listener : BetaReceiver.netListeners.values()) {
                      listener.onNetworkChange(previousStatus, BetaReceiver.netStatus);
                  }
                  return;
              } else if (!intent.getAction().equals(BetaNotifyManager.instance.intentFilter)) {
                  return;
              }
              String extraKey = StringDecoder._se_v1("").intern();
              // Missing extra yields -1, which falls through to the log-and-return branch.
              int notifyAction = intent.getIntExtra(extraKey, -1);
              // Value 2 opens the upgrade UI, 1 acts on the task, anything else is only logged.
              if (notifyAction == 2) {
                  UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0L);
                  return;
              }
              if (notifyAction != 1) {
                  String message = StringDecoder._se_v1("").intern();
                  Log.v("", message);
                  return;
              }
              DownloadTask task = BetaNotifyManager.instance.task;
              if (task == null) {
                  return;
              }
              int status = task.getStatus();
              switch (status) {
                  default:
                      break;
                  // The listener is dropped before stopping, so later network changes no longer
                  // reach this task.
                  case 2:
                      netListeners.remove(task.getDownloadUrl());
                      task.stop();
                      break;
                  case 1:
                      // Status 1 installs the saved file right away, passing the expected MD5
                      // along.
                      BetaUtils.installApk(GlobalState.instance.context, task.getSaveFile(), task.getMD5());
                      break;
                  case 0:
                  case 3:
                  case 4:
                  case 5: {
                      File saveFile = task.getSaveFile();
                      // No saved file means nothing to reuse, so the task is registered and
                      // downloaded afresh.
                      if ((saveFile == null) || (!saveFile.exists())) {
                          BetaReceiver.addTask(task);
                          task.download();
                      } else {
                          String fileName = saveFile.getName();
                          String suffix = StringDecoder._se_v1("").intern();
                          // Only a file with the expected suffix is digest-checked; any other name
                          // is downloaded again.
                          if (fileName.endsWith(suffix)) {
                              String algorithm = StringDecoder._se_v1("").intern();
                              String fileDigest = FileDigest.compute(saveFile, algorithm);
                              // Reuse the already downloaded file when its digest matches the expected MD5
                              if ((!TextUtils.isEmpty(task.getMD5())) && (TextUtils.equals(task.getMD5().toUpperCase(), fileDigest))) {
                                  BetaUtils.installApk(GlobalState.instance.context, task.getSaveFile(), task.getMD5());
                              } else {
                                  BetaReceiver.addTask(task);
                                  task.download();
                              }
                          } else {
                              BetaReceiver.addTask(task);
                              task.download();
                          }
                      }
                      break;
                  }
              }
              // Reached after every status, including unmatched ones, so the dialog button
              // reflects the task's current state.
              if (com.tencent.bugly.beta.upgrade.UpgradeState.instance.strategy == null) {
                  UpgradeDialog upgradeDialog = UpgradeDialog.instance;
                  if (upgradeDialog != null) {
                      upgradeDialog.updateBtn(task);
                  }
              }
              return;
          } catch (Exception exception) {
              // Falls back to printing the stack trace when ErrorLog does not take the exception.
              if (!ErrorLog.log(exception)) {
                  exception.printStackTrace();
              }
          }
      }
    });
  }
}
