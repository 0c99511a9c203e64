/*
 * Manages one socket connection and the sent packets that are waiting on a timeout. A connect job
 * (pingTask) reports through a SocketListener, and the connected socket reaches the handler thread
 * as a message. onConnected then starts a PacketReader and a PacketWriter on that socket, and both
 * are queued on AlarmTaskScheduler. Each sent task with a timeout is kept in pendingTasks, sorted
 * by deadline under the static lock, and a wake alarm drives processTasks to expire tasks and
 * re-arm itself. Worker errors collapse into at most one pending FLUSH message through
 * flushScheduled, which only release clears.
 */
package com.igexin.net.packet;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.base.framework.net.Serializer;
import com.igexin.base.framework.net.socket.packet.callback.ReaderCallback;
import com.igexin.base.framework.net.socket.packet.callback.SocketListener;
import com.igexin.base.framework.net.socket.packet.callback.WriteCallback;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.protocol.ProtocolState;
import com.igexin.push.state.PushController;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager {

    private static final String EMPTY = "";
    public static final Object lock = new Object();
    public Socket socket;
    public PacketReader reader;
    public PacketWriter writer;
    public SocketConnectTask pingTask;
    public boolean paused;
    public long delay;
    /**
     * Set by requestFlush and cleared only in release, so however many workers fail, a single
     * FLUSH message is outstanding between releases.
     */
    private final AtomicBoolean flushScheduled = new AtomicBoolean(false);
    private Serializer config;
    public Lock queueLock;
    /**
     * queueLock is assigned inside this initializer, so it already exists when the condition is
     * created from it; enqueue signals the condition each time it adds to taskQueue.
     */
    public Condition queueCondition = (queueLock = new ReentrantLock()).newCondition();
    /**
     * Sent tasks waiting for a reply or timeout, kept sorted by deadline; every access to it in
     * this class holds lock.
     */
    public final List<PacketTask> pendingTasks = new ArrayList<PacketTask>();
    public ConcurrentLinkedQueue<PacketTask> taskQueue = new ConcurrentLinkedQueue<PacketTask>();
    /**
     * Null tasks sort last, and the rest sort by timeout plus sendTime, ascending. For example,
     * timeout 5 with sendTime 1000 gives 1005, which sorts ahead of timeout 3 with sendTime 1010,
     * which gives 1013.
     */
    public final Comparator<PacketTask> taskComparator = new Comparator<PacketTask>() {
        @Override
        public final int compare(PacketTask first,
                                 PacketTask second) {
            if (first == null) {
                return 1;
            }
            if (second == null) {
                return -1;
            }
            return Long.compare(first.timeout
                            + first.sendTime,
                    second.timeout
                            + second.sendTime);
        }
    };

    /**
     * Read once when the instance is built; every cross-thread notification in this class goes
     * through this handler.
     */
    private final Handler handler = DataManager.Holder.getInstance().handler;

    private ConnectionManager() {
    }

    /**
     * The marker argument is ignored; this behaves exactly like the private constructor.
     */
    public ConnectionManager(byte marker) {
        this();
    }

    public static ConnectionManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Tasks without a positive timeout or a timeout callback are finished at once and never
     * tracked. Any other task is stamped with sendTime and inserted, and the list is re-sorted.
     * The alarm is armed here only when the list has just gone from empty to one entry; later
     * arming happens in processTasks.
     */
    private void scheduleTask(final PacketTask task) {
        if (task.timeout <= 0 || task.timeoutCallback == null) {
            task.finish();
            return;
        }
        final long now = task.sendTime = System.currentTimeMillis();

        synchronized (lock) {
            pendingTasks.add(task);
            Collections.sort(pendingTasks, taskComparator);
            task.target.getClass();
            // The head of the sorted list has the earliest deadline, and its timeout is treated as
            // seconds. For example, a timeout of 10 gives a delay of 10000 ms.
            delay = TimeUnit.SECONDS.toMillis(pendingTasks.get(0).timeout);

            if (delay > 0 && pendingTasks.size() == 1) {
                long alarmDelay = AlarmTaskScheduler.DELAY_MILLIS;
                LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(task.toString())
                        .append(StringDecoder._se_v1("").intern())
                        .append(task.target.getClass().getName())
                        .append("").append(delay + alarmDelay).toString());
                // For example, with a delay of 10000 the wake fires at now + 10000 + DELAY_MILLIS.
                AlarmTaskScheduler.getInstance().scheduleAlarm(now + delay + alarmDelay);
            }
            int size = pendingTasks.size();
        }
    }

    private void startReader(Socket socket) throws IOException {
        reader = new PacketReader(new InputWrapper(socket.getInputStream()), config);
        reader.callback = new ReaderCallback() {
            @Override
            public final void onFinished() {
                // Handler message codes are the MessageMapper constant minus one; every listener
                // in this class follows the same offset.
                handler.sendEmptyMessage(MessageMapper.FINISHED - 1);
            }

            @Override
            public final void onError(Exception exception) {
                LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(exception.toString()).toString());
                // An error with one specific message resets ProtocolState and requests no flush;
                // every other error requests a flush.
                if (exception.getMessage() != null && exception.getMessage().equals(StringDecoder._se_v1("").intern())) {
                    ProtocolState.Holder.get().reset();
                    return;
                }
                requestFlush();
            }

            @Override
            public final void onCancelled() {
            }
        };
        AlarmTaskScheduler.getInstance().enqueue(reader, true);
    }

    private void startWriter(Socket socket) throws IOException {
        writer = new PacketWriter(new OutputWrapper(socket.getOutputStream()), config);
        writer.listener = new WriteCallback() {
            @Override
            public final void onFinished() {
                handler.sendEmptyMessage(MessageMapper.FINISHED - 1);
            }

            @Override
            public final void onSent(PacketTask task) {
                // A sent task is tracked for timeout only while alarms are enabled; otherwise it
                // is neither tracked nor finished here.
                if (!EnvironmentChecker.isAlarmDisabled()) {
                    scheduleTask(task);
                }
            }

            @Override
            public final void onError(Exception exception) {
                LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(exception.toString()).toString());
                requestFlush();
            }
        };
        AlarmTaskScheduler.getInstance().enqueue(writer, true);
    }

    /**
     * Drops all queued and pending tasks first. With no workers, or with every worker finished
     * (isAllDone also nulls the references), it releases; otherwise it only stops the workers and
     * closes the socket.
     */
    private void releaseIfIdle() {
        clearTasks();
        if ((pingTask == null) && (writer == null) && (reader == null)) {
            release();
            return;
        }
        if (isAllDone()) {
            release();
            return;
        }
        closeAll();
    }

    /**
     * Returns without starting a connect attempt while a socket is open or a connect job already
     * exists.
     */
    private void startPing() {
        boolean open = isSocketOpen();
        if ((open) || (pingTask != null)) {
            LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(open).append(StringDecoder._se_v1("").intern()).append(pingTask).toString());
            return;
        }

        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        pingTask = new SocketConnectTask(new SocketListener() {
            @Override
            public final void onFinished() {
                handler.sendEmptyMessage(MessageMapper.FINISHED - 1);
            }

            @Override
            public final void onError(Exception exception) {
                LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(exception.toString()).toString());
                requestFlush();
            }

            @Override
            public final void onConnected(Socket connectedSocket) {
                // hand the connected socket over to the handler thread
                Message message = Message.obtain();
                message.obj = connectedSocket;
                message.what = MessageMapper.CONNECTED - 1;
                handler.sendMessage(message);
            }

            @Override
            public final void onCancelled() {
                handler.sendEmptyMessage(MessageMapper.CANCELLED - 1);
            }
        });
        AlarmTaskScheduler.getInstance().enqueue(pingTask, true);
    }

    /**
     * Detaches the streams from the workers before dropping them. The socket itself is not closed
     * here; closeAll does that.
     */
    private void clearConnections() {
        if (writer != null) {
            writer.output = null;
            writer = null;
        }
        if (reader != null) {
            reader.input = null;
            reader = null;
        }
        pingTask = null;
        socket = null;
    }

    /**
     * The paused flag makes release run once, until resume clears it again.
     */
    private void tryRelease() {
        if ((isAllDone()) && (!paused)) {
            release();
            paused = true;
        }
    }

    private boolean isSocketOpen() {
        return (socket != null) && (!socket.isClosed());
    }

    /**
     * Offering to the queue and signalling happen under queueLock, so a waiter on queueCondition
     * sees the new task. Exceptions are swallowed, and unlock has its own try.
     */
    public final void enqueue(PacketTask task) {
        try {
            queueLock.lock();
            taskQueue.offer(task);
            queueCondition.signalAll();
        } catch (Exception e) {
        } finally {
            try {
                queueLock.unlock();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pushes the new serializer into any live reader and writer, so their next decode or encode
     * uses it.
     */
    public final void setConfig(Serializer serializer) {
        config = serializer;
        if (reader != null) {
            reader.config = config;
        }

        if (writer != null) {
            writer.serializer = config;
        }
    }

    /**
     * Does nothing while alarms are disabled. Otherwise it scans pendingTasks in deadline order
     * and lowers delay to the smallest remaining wait among tasks not yet expired.
     */
    public final void processTasks(String reason) {
        if (EnvironmentChecker.isAlarmDisabled()) {
            return;
        }

        long now = System.currentTimeMillis();
        synchronized (lock) {
            LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(reason)
                    .append(StringDecoder._se_v1("").intern()).toString());

            Iterator<PacketTask> iterator = pendingTasks.iterator();
            boolean timedOut = false;
            while (iterator.hasNext()) {
                PacketTask task = iterator.next();
                if (!task.timeoutCallback.isTimedOut(now, task)) {
                    long remaining = task.timeoutCallback.getRemainingTime(now, task);
                    // keep the shortest remaining wait
                    if ((delay < 0) || (delay > remaining)) {
                        delay = remaining;
                    }
                    continue;
                }
                // At the first expired task, the task is finished, its callback fires, and it is
                // removed; the scan then stops, so one call expires at most one task.
                task.finish();
                task.timeoutCallback.onTimeout();
                timedOut = true;
                iterator.remove();
                break;
            }

            // The wake alarm is cancelled on both paths and is re-armed below only if tasks remain
            // and delay is positive.
            AlarmTaskScheduler.getInstance().cancelWakeAlarm();
            if (timedOut) {
                LogUtil.logMessage(StringDecoder._se_v1("").intern());
                retry();
                return;
            }
            // When no task expired, the earliest-deadline task is finished, passed to markFailed
            // and removed from the list.
            if (pendingTasks.size() > 0) {
                PacketTask first = pendingTasks.get(0);
                first.finish();
                AlarmTaskScheduler.getInstance().markFailed(first);
                pendingTasks.remove(first);
                first.target.getClass();
                LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(first.toString())
                        .append(StringDecoder._se_v1("").intern())
                        .append(first.target.getClass().getSimpleName()).toString());
            }
            int size = pendingTasks.size();
            LogUtil.logMessage(StringDecoder._se_v1("").intern().concat(String.valueOf(size)));
            if ((size > 0) && (delay > 0)) {
                LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern()).append(delay).toString());
                AlarmTaskScheduler.getInstance().scheduleAlarm(now + delay + AlarmTaskScheduler.DELAY_MILLIS);
            }
        }
    }

    /**
     * If the connect job was stopped in the meantime, the socket is ignored. Any failure while
     * starting the reader or writer, including a null pingTask, lands in the catch and requests a
     * flush.
     */
    public final void onConnected(Socket connectedSocket) {
        try {
            if (pingTask.isStopped()) {
                return;
            }

            socket = connectedSocket;
            startReader(connectedSocket);
            startWriter(connectedSocket);
            PushConfig.connected = true;
            return;
        } catch (Exception e) {
            LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            requestFlush();
        }
    }

    /**
     * Clearing flushScheduled first lets the next error request a flush again.
     */
    public final void release() {
        flushScheduled.set(false);
        DataManager.Holder.getInstance();
        PushController.dispatch(MessageMapper.RELEASE);
    }

    /**
     * getAndSet makes concurrent callers post only one FLUSH message.
     */
    private void requestFlush() {
        if (!flushScheduled.getAndSet(true)) {
            handler.sendEmptyMessage(MessageMapper.FLUSH - 1);
        }
    }

    public final synchronized void sendDelayed() {
        handler.sendEmptyMessage(MessageMapper.SEND_DELAYED - 1);
    }

    public final synchronized void resume() {
        handler.sendEmptyMessage(MessageMapper.RESUME - 1);
        // Clearing paused lets tryRelease release again.
        paused = false;
    }

    public final synchronized void retry() {
        LogUtil.logMessage(StringDecoder._se_v1("").intern());
        requestFlush();
    }

    public final synchronized void retryOnError() {
        LogUtil.logMessage(StringDecoder._se_v1("").intern());
        requestFlush();
    }

    /**
     * Stops the connect job, the writer and the reader, then closes the socket and ignores close
     * errors. The references stay set so isAllDone can later check the workers' finished flags.
     */
    public final void closeAll() {
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        Object current = pingTask;
        if (current != null) {
            ((SocketConnectTask) current).stop();
        }

        current = writer;
        if (current != null) {
            ((PacketWriter) current).stop();
        }

        current = reader;
        if (current != null) {
            ((PacketReader) current).stop();
        }

        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 如果所有任务做完，就会调用clear
     */
    public final boolean isAllDone() {
        if ((pingTask != null) && (!pingTask.finished)) {
            return false;
        }
        if ((reader != null) && (!reader.finished)) {
            return false;
        }
        if ((writer != null) && (!writer.finished)) {
            return false;
        }
        // References are dropped only when every existing worker has finished.
        clearConnections();
        return true;
    }

    /**
     * 清除任务队列
     */
    public final void clearTasks() {
        // Pending tasks are finished and cleared only while alarms are enabled, but taskQueue is
        // always drained.
        if (!EnvironmentChecker.isAlarmDisabled()) {
            AlarmTaskScheduler.getInstance().cancelWakeAlarm();
            LogUtil.logMessage(StringDecoder._se_v1("").intern());
            synchronized (lock) {
                if (!pendingTasks.isEmpty()) {
                    Iterator<PacketTask> iterator = pendingTasks.iterator();
                    while (iterator.hasNext()) {
                        PacketTask task = iterator.next();
                        task.finish();
                    }
                    pendingTasks.clear();
                }
            }
        }

        if (!taskQueue.isEmpty()) {
            Iterator<PacketTask> iterator = taskQueue.iterator();
            while (iterator.hasNext()) {
                PacketTask task = iterator.next();
                task.finish();
            }
            taskQueue.clear();
        }
    }

    /**
     * Dispatches FLUSH directly through PushController, bypassing the handler and the
     * flushScheduled guard.
     */
    private static void resetStatic() {
        DataManager.Holder.getInstance();
        PushController.dispatch(MessageMapper.FLUSH);
    }

    /** Hands the connect job's outcome to the handler thread. */
    public static final class ConnectListener implements SocketListener {
        private final ConnectionManager manager;

        public ConnectListener(ConnectionManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onFinished() {
            manager.handler.sendEmptyMessage(MessageMapper.FINISHED - 1);
        }

        @Override
        public final void onError(Exception exception) {
            LogUtil.logMessage(StringDecoder._se_v1("").intern() + exception);
            // Shares the flushScheduled guard with the inline listeners.
            manager.requestFlush();
        }

        @Override
        public final void onConnected(Socket connectedSocket) {
            // Posts the same CONNECTED - 1 code as the inline listener in startPing, with the
            // socket as the message object.
            manager.handler.sendMessage(manager.handler.obtainMessage(MessageMapper.CONNECTED - 1, connectedSocket));
        }

        @Override
        public final void onCancelled() {
            manager.handler.sendEmptyMessage(MessageMapper.CANCELLED - 1);
        }
    }

    /**
     * The instance is created when this class is initialised on its first use, and the JVM makes
     * that initialisation happen only once.
     */
    public static final class Holder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        private Holder() {
        }

        public static ConnectionManager getInstance() {
            return INSTANCE;
        }
    }
}
