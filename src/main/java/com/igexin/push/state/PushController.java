/*
 * Drives the push connection's lifecycle through static flags shared in PushConfig and sends
 * protocol messages through AlarmTaskScheduler. checkAndConnect asks for the connection when its
 * checks pass, and disconnect gives it up. Both go through updateConnectionState, which acts only
 * when the wanted state changes and otherwise may restart the heartbeat. PushConfig.lastTime holds
 * the delay that resetConnection, scheduleHeartbeat and updateConnectionState read and overwrite.
 * As a DispatchHandler, it passes scheduler units straight on to PushMessageDispatcher.
 */
package com.igexin.push.state;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.scheduler.api.DispatchHandler;
import com.igexin.base.core.scheduler.api.Dispatchable;
import com.igexin.net.packet.ConnectionManager;
import com.igexin.net.packet.MessageMapper;
import com.igexin.net.packet.PacketTask;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.log.LogUtil;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskQueue;
import com.igexin.push.protocol2.BaseMessage;
import com.igexin.push.protocol2.ClientInfoMessage;
import com.igexin.push.protocol2.BatchMessage;
import com.igexin.push.protocol2.AuthMessage;
import com.igexin.push.core.event.ConnectEvent;
import com.igexin.push.core.event.DisconnectEvent;
import com.igexin.push.protocol.codec.Codec;
import com.igexin.push.protocol.ResponseCallback;
import com.igexin.push.protocol.TimerRegistry;
import com.igexin.push.config.ConnectionConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.AppNotifier;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.push.check.CryptoUtils;
import com.igexin.push.check.PushEnvChecker;

public class PushController implements DispatchHandler {
    /**
     * Prepended to most log lines in this class.
     */
    public static String logPrefix = "";

    /**
     * Whether the connection is wanted; only updateConnectionState changes it, and sendPacket
     * sends only while it is true.
     */
    public boolean connected;

    /**
     * Sends without waiting for a response and returns sendPacket's codes unchanged.
     */
    private int sendPacketDefault(String appId, BaseMessage message) {
        return sendPacket(appId, message, false);
    }

    /**
     * For CONNECT or DISCONNECT, hands the matching event to the scheduler through markFailed and
     * then calls interruptDispatch; any other code does nothing.
     */
    public static void dispatchAction(int action) {
        if (action == MessageMapper.CONNECT) {
            AlarmTaskScheduler.getInstance().markFailed(new ConnectEvent());
            AlarmTaskScheduler.getInstance().interruptDispatch();
        } else if (action == MessageMapper.DISCONNECT) {
            AlarmTaskScheduler.getInstance().markFailed(new DisconnectEvent());
            AlarmTaskScheduler.getInstance().interruptDispatch();
        }
    }

    public static void enqueue(BaseMessage message) {
        // A null message is dropped without notice; any other message goes straight to
        // PushMessageDispatcher.onMessage on the caller's thread.
        if (message != null) {
            PushMessageDispatcher.getInstance().onMessage(message);
        }
    }

    public static void resetConnection(boolean forceReconnect) {
        LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + forceReconnect);
        // A forced reset zeroes the stored delay before sendDelayed is called; without force, the
        // stored value is kept.
        if (forceReconnect) {
            PushConfig.lastTime = 0L;
        }
        ConnectionManager.getInstance().sendDelayed();
    }

    private void updateConnectionState(boolean shouldConnect) {
        long currentTime = PushConfig.lastTime;
        LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + shouldConnect
                + StringDecoder.decodeString("").intern() + connected
                + StringDecoder.decodeString("").intern() + PushConfig.lastTime);
        // Acts only on a change: true leads to reconnect, and false leads to a forced reset.
        if (connected != shouldConnect) {
            connected = shouldConnect;
            if (shouldConnect) {
                LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
                reconnect();
            } else {
                LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
                resetConnection(true);
            }
        } else if (connected && !PushConfig.loggedIn && PushConfig.lastTime > (long) ((500 * 3))) {
            LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
            PushConfig.lastTime = 0L;
            // Overwrites the zero just written with the timer's next delay.
            scheduleHeartbeat();
        }
    }

    public static void scheduleHeartbeat() {
        // lastTime is set to the same delay that KeepAliveTask is scheduled with, so it reflects
        // the heartbeat currently pending.
        PushConfig.lastTime = TimerRegistry.Holder.getInstance().timer.nextDelay();
        KeepAliveTask.getInstance().schedule(PushConfig.lastTime);
    }

    public static boolean isNotReady() {
        // True when either the network flag or the service flag is false.
        return !PushConfig.networkAvailable || !PushConfig.serviceReady;
    }

    public static void refreshNetwork() {
        StateManager.getInstance().set(StateManager.State.STARTING);
        boolean isNetworkAvailable = PushEnvChecker.isNetworkConnected();
        boolean isPreviousConnected = PushConfig.networkConnected;
        LogUtil.log(logPrefix + StringDecoder.decodeString("").intern() + isNetworkAvailable
                + StringDecoder.decodeString("").intern() + PushConfig.networkConnected);
        // Refreshed on every call, whatever the network result.
        TimerRegistry.Holder.getInstance().refresh();
        // Losing the network resets without force, keeping the delay; gaining it after a
        // disconnected state forces a reconnect.
        if (!isNetworkAvailable) {
            LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
            resetConnection(false);
        } else if (!PushConfig.networkConnected) {
            LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
            reconnect();
        }
        if (isNetworkAvailable) {
            com.igexin.push.task.ConnectionManager.getInstance().reset();
        }
        // Stored last, because the check above must compare against the previous value.
        PushConfig.networkConnected = isNetworkAvailable;
    }

    private boolean isConnected() {
        return connected;
    }

    private static void reconnect() {
        LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
        resetConnection(true);
    }

    /**
     * Resets and cancels the task ConnectionManager's cache entry, with the state already set to
     * STOPPING, and drops queued PacketTask jobs before the final unforced reset.
     */
    private static void shutdown() {
        com.igexin.push.task.ConnectionManager.getInstance().getCacheEntry().reset();
        com.igexin.push.task.XfrState state = com.igexin.push.task.ConnectionManager.getInstance().getCacheEntry();
        StateManager.getInstance().set(StateManager.State.STOPPING);
        state.cancel();
        if (isNotReady()) {
            LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
        } else {
            LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
        }
        TaskQueue<Task> messageQueue = AlarmTaskScheduler.getInstance().taskQueue;
        // The scheduler's queue may be null, in which case there is nothing to remove.
        if (messageQueue != null) {
            messageQueue.removeType(PacketTask.class);
        }
        resetConnection(false);
    }

    private static void checkHeartbeat() {
        // Sequence is reset before the disabled check, so it is reset even when the method returns
        // early.
        Codec.sequence = -1;
        if (PushConfig.disabled) {
            LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
            com.igexin.log.sink.LogServiceClient.getInstance().log(StringDecoder.decodeString("").intern());
            return;
        }
        if (CryptoUtils.isReady()) {
            // The heartbeat is scheduled only when CryptoUtils.isReady() and syncEnabled are both
            // true; otherwise the method only logs.
            if (PushConfig.syncEnabled) {
                scheduleHeartbeat();
            } else {
                LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
            }
        } else {
            LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
        }
    }

    // Returns 0 on success, -1 on missing arguments, -2 if the send failed,
    // -3 if the message type may not be sent before login.
    public final int sendPacket(String target, BaseMessage message, boolean needResponse) {
        if (target == null || message == null) {
            return -1;
        }
        // Before login, only ClientInfoMessage, BatchMessage and AuthMessage may go out; any other
        // type is logged by class name and refused with -3.
        if (!PushConfig.loggedIn && !(message instanceof ClientInfoMessage) && !(message instanceof BatchMessage) && !(message instanceof AuthMessage)) {
            LogUtil.log(new StringBuilder(
                    StringDecoder.decodeString("").intern()).append(message.getClass().getName()).toString());
            return -3;
        }
        // While not connected, nothing is sent and the method still returns 0.
        if (connected) {
            if (needResponse) {
                int configuredTimeout = ConnectionConfig.responseTimeout;
                // A configured value of 30 is used as is; a value of 0 or below falls back to 10.
                int timeoutSeconds = configuredTimeout > 0
                        ? configuredTimeout : 10;
                ResponseCallback callback = new ResponseCallback();
                Object result = AlarmTaskScheduler.getInstance().send(
                        SDKUrlConfig.getConnectAddress(),
                        DataManager.Holder.getInstance().address,
                        message, timeoutSeconds, callback);
                // A null result from the scheduler's send counts as a failed send.
                if (result == null)
                    return -2;
            } else if (AlarmTaskScheduler.getInstance().send(
                    SDKUrlConfig.getConnectAddress(),
                    DataManager.Holder.getInstance().address,
                    message) == null) {
                return -2;
            }
        }
        return 0;
    }

    public final void checkAndConnect() {
        boolean isNetworkAvailable = PushConfig.networkAvailable;
        boolean isServiceReady = PushConfig.serviceReady;
        boolean isInQuietTime = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean isRegistered = PushEnvChecker.isExpired();
        // Connects only when the network and service flags are set, the current time is outside
        // quiet hours and PushEnvChecker.isExpired() returns true; in any other case nothing
        // changes, and an existing connection is not dropped.
        if (isNetworkAvailable && isServiceReady && !isInQuietTime && isRegistered) {
            updateConnectionState(true);
        }
    }

    public final void disconnect() {
        updateConnectionState(false);
        // Login state is cleared, and AppNotifier stopped, only if a login had been recorded; the
        // cache entry is cancelled either way.
        if (PushConfig.loggedIn) {
            PushConfig.loggedIn = false;
            AppNotifier.getInstance().stop();
        }
        LogUtil.log(logPrefix + StringDecoder.decodeString("").intern());
        com.igexin.push.task.ConnectionManager.getInstance().getCacheEntry().cancel();
    }

    /** The server stopped the service: the connection is given up. */
    public final void flush() {
        disconnect();
    }

    /** Posts a code of the socket jobs to the connection's handler thread. */
    public static void dispatch(int code) {
        // The handler receives the code minus one, so dispatch(1) posts message 0.
        DataManager.Holder.getInstance().handler.sendEmptyMessage(code - 1);
    }

    @Override
    public long getId() {
        // Based on the class, so every instance reports the same id.
        return PushController.class.hashCode();
    }

    /** The scheduler's hand-over: messages read from the socket and the connection's events, to the dispatcher. */
    @Override
    public boolean handle(Dispatchable unit) {
        // Returns the dispatcher's result unchanged.
        return PushMessageDispatcher.getInstance().handle(unit);
    }
}
