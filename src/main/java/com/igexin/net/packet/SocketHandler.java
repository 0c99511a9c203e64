/*
 * Runs on the given Looper and maps msg.what through MessageMapper's type table to choose an
 * action on the connection manager. A connect request schedules a SocketConnectTask only when no
 * open socket exists and manager.pingTask is null; the new task is stored in pingTask, so repeat
 * requests are only logged. The other types pass a socket to onConnected, release the manager once
 * while it is not paused, close or release everything, or reset stored data and dispatch an
 * action.
 */
package com.igexin.net.packet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.push.core.DataManager;
import com.igexin.push.state.PushController;

import java.net.Socket;

public final class SocketHandler extends Handler {

    public SocketHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // msg.what is used as an array index, so an out-of-range value throws and is swallowed
            // below.
            switch (MessageMapper.getMessageTypes()[msg.what]) {
                case MessageMapper.TYPE_CONNECT:
                    ConnectionManager manager = ConnectionManager.getInstance();
                    boolean connected;
                    if (manager.socket != null && !manager.socket.isClosed()) {
                        connected = true;
                    } else {
                        connected = false;
                    }

                    // For example, a closed socket with pingTask still set only logs; a new task
                    // is created only when pingTask is null.
                    if (!connected && manager.pingTask == null) {
                        LogUtil.logMessage(StringDecoder._se_v1("").intern());
                        manager.pingTask = new SocketConnectTask(new ConnectionManager.ConnectListener(manager));
                        AlarmTaskScheduler.getInstance().enqueue(manager.pingTask, true);
                        return;
                    }
                    LogUtil.logMessage(StringDecoder._se_v1("").intern() + connected + StringDecoder._se_v1("").intern()
                            + manager.pingTask);
                    return;
                case MessageMapper.TYPE_CONNECT_TIMEOUT:
                    // msg.obj must be a Socket here, otherwise the cast fails and the message is
                    // dropped.
                    ConnectionManager.getInstance().onConnected((Socket) msg.obj);
                    return;
                case MessageMapper.TYPE_RELEASE_CHECK:
                    manager = ConnectionManager.getInstance();
                    // The paused flag is set right after release, so later checks skip release
                    // while it stays true.
                    if (manager.isAllDone() && !manager.paused) {
                        manager.release();
                        manager.paused = true;
                    }
                    return;
                case MessageMapper.TYPE_CLOSE:
                    manager = ConnectionManager.getInstance();
                    manager.clearTasks();
                    // Tasks are cleared first; closeAll runs only if a connect task, writer or
                    // reader exists and not all are done, otherwise release runs.
                    if ((manager.pingTask != null || manager.writer != null || manager.reader != null) && !manager.isAllDone()) {
                        manager.closeAll();
                        return;
                    } else {
                        manager.release();
                        return;
                    }
                case MessageMapper.TYPE_RESET:
                    ConnectionManager.getInstance();
                    DataManager.Store.reset();
                    PushController.dispatchAction(MessageMapper.DISPATCH_ACTION);
                    return;
            }
        } catch (Throwable t) {
            // Every Throwable, Errors included, is swallowed, so a failing message is dropped
            // without any log.
            return;
        }
    }
}
