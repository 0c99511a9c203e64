/*
 * Schedules and runs tasks for a push client: a single broadcast receiver owns a priority-ordered
 * task queue, a dispatch thread that takes tasks from it and runs them inline or on an inner
 * thread pool, and a pending queue whose Dispatchable items are routed to DispatchHandlers
 * registered by id. The queue is ordered by this class's own compare. Failed tasks are offered to
 * the pending queue and the dispatcher is interrupted so it drains that queue. After register has
 * set up AlarmManager, broadcasts wake the dispatcher or trigger a channel heartbeat. register
 * must run before any alarm can be set, because the alarm manager and pending intents stay null
 * until then.
 */
package com.igexin.scheduler;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger;
import com.igexin.base.core.request.RequestTask;
import com.igexin.base.core.request.channel.tcp.ChannelManager;
import com.igexin.base.core.scheduler.api.DispatchHandler;
import com.igexin.base.core.scheduler.api.Dispatchable;
import com.igexin.base.core.scheduler.api.TaskCallee;
import com.igexin.base.core.scheduler.api.TaskMonitor;
import com.igexin.base.framework.net.ProtocolCodec;
import com.igexin.net.packet.ConnectionManager;
import com.igexin.net.packet.PacketTask;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.push.protocol.FrameHandler;
import com.igexin.push.protocol.ResponseCallback;
import com.igexin.push.core.event.ConnectEvent;
import com.igexin.push.core.event.DisconnectEvent;
import com.igexin.push.protocol2.AckMessage;
import com.igexin.push.core.protocol2.PriorityMessage;
import com.igexin.push.protocol2.PushMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 基于AlarmManager的任务调度器<br>
 */
public class AlarmTaskScheduler extends BroadcastReceiver implements Comparator {

    public static final String EMPTY_PREFIX_E = "";

    public static final String EMPTY_PREFIX_F = "";

    public static final String EMPTY_PREFIX_G = "";

    public static final String EMPTY_PREFIX_H = "";

    public static final byte STATE_UNKNOWN = -1;

    public static final byte STATE_INIT = 0;

    public static final byte STATE_READY = 1;

    public static final byte STATE_RUNNING = 2;

    public static final byte STATE_ABORTED = Byte.MIN_VALUE;

    public static final byte STATE_MAX = 7;

    /**
     * 日志TAG<br>
     */
    public static final String TAG = AlarmTaskScheduler.class.getName();

    /**
     * 定时任务默认延迟时间<br>
     */
    public static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2L);

    /**
     * 保护 {@link #tasks} 的锁<br>
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * 为 true 时 {@link #scheduleAlarm} 才设置闹钟<br>
     */
    public volatile boolean isActive;

    public volatile long lastWakeTime;

    /**
     * 心跳闹钟广播的 action
     */
    public String action;

    /**
     * 是否已初始化<br>
     */
    public boolean initialized = false;

    /**
     * Carries the wake action with the package name appended; built in register and wrapped by
     * wakePendingIntent.
     */
    public Intent wakeIntent;

    /**
     * Null until register runs with alarms enabled, which is why scheduleAlarm and cancelWakeAlarm
     * test it before use; its request code hashCode() differs from the heartbeat one.
     */
    public PendingIntent wakePendingIntent;

    public Intent heartbeatIntent;

    /**
     * Request code hashCode() + 2 and the heartbeat action keep this distinct from
     * wakePendingIntent, so cancelling one alarm leaves the other set.
     */
    public PendingIntent heartbeatPendingIntent;
    /**
     * 已注册的任务处理者<br>
     *
     * key({@link DispatchHandler#getId()}) -> value({@link DispatchHandler})
     */
    public final HashMap<Long, DispatchHandler> tasks = new HashMap<>(7);
    /**
     * 等待分发的任务队列<br>
     *
     * @see #enqueue
     * @see #dispatcher
     */
    public final TaskQueue<Task> taskQueue;
    /**
     * 预定执行的任务队列<br>
     *
     * @see #dispatcher
     */
    public final PendingQueue pendingTasks;
    /**
     * 分发线程<br>
     *
     */
    public final DispatchThread dispatcher;

    /**
     * Assigned only in register when alarms are not disabled, so every use sits behind a
     * pending-intent check, an isAlarmDisabled check or a catch.
     */
    public AlarmManager alarmManager;

    public PowerManager powerManager;


    /**
     * The scheduler is passed to TaskQueue twice, once as its owner and once as the Comparator
     * that orders tasks through compareTasks.
     */
    public AlarmTaskScheduler() {
        // 等待分发的任务队列<br>
        this.taskQueue = new TaskQueue<>(this, this);
        // 待处理任务队列<br>
        this.pendingTasks = new PendingQueue();
        // 分发线程<br>
        this.dispatcher = new DispatchThread();
        // Publishing the instance in the static Task.scheduler lets tasks reach the scheduler; a
        // later construction would overwrite it, so only the Holder instance is meant to exist.
        Task.scheduler = this;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once even under concurrent calls.
     */
    private static final class Holder {
        private static final AlarmTaskScheduler INSTANCE = new AlarmTaskScheduler();
    }

    /** The one scheduler of the process; it runs once {@link #register} has started it. */
    public static AlarmTaskScheduler getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Orders by earliest executeTime, then higher priority first, then lower sequence, then hash
     * code. Example: A(time 100, priority 0) against B(time 100, priority 5) returns 1, so B is
     * taken before A even though both are due together.
     */
    private static int compareTasks(Task task0, Task task1) {
        if (task0.executeTime < task1.executeTime) {
            return -1;
        } else if (task0.executeTime > task1.executeTime) {
            return 1;
        } else if (task0.priority > task1.priority) {
            return -1;
        } else if (task0.priority < task1.priority) {
            return 1;
        } else if (task0.sequence < task1.sequence) {
            return -1;
        } else if (task0.sequence > task1.sequence) {
            return 1;
        } else {
            return task0.hashCode() - task1.hashCode();
        }
    }

    /**
     * Does nothing before register has created the pending intent, and swallows any error
     * AlarmManager raises while cancelling.
     */
    public final void cancelWakeAlarm() {
        try {
            if (wakePendingIntent != null) {
                alarmManager.cancel(wakePendingIntent);
            }
        } catch (Throwable ignored) {
        }
    }

    private void setDispatchTimeout(int timeout, TimeUnit timeUnit) {
        dispatcher.timeoutNanos = java.util.concurrent.TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
    }

    /**
     * Only the first call does work, because initialized is set at the end; that guard also keeps
     * dispatcher.start from running twice, which Thread rejects with IllegalThreadStateException.
     */
    public final void register(Context paramContext) {
        if (!initialized) {
            if (!EnvironmentChecker.isAlarmDisabled()) {
                powerManager = (PowerManager) paramContext.getSystemService(StringDecoder.decodeString("").intern());
                // Set before any alarm is requested so scheduleAlarm works at once; onReceive
                // later sets or clears it on two of the fixed actions registered below.
                isActive = true;
                alarmManager = (AlarmManager) paramContext.getSystemService(StringDecoder.decodeString("").intern());
                String wakeAction = StringDecoder.decodeString("").intern();
                // The filter matches only the wake action with this app's package name appended,
                // the same string that wakeIntent carries.
                paramContext.registerReceiver(this, new IntentFilter(wakeAction + paramContext.getPackageName()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder.decodeString("").intern() + paramContext.getPackageName()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder.decodeString("").intern()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder.decodeString("").intern()));

                // The heartbeat action also carries the package name; onReceive compares it by
                // equality as its last branch.
                action = StringDecoder.decodeString("").intern() + paramContext.getPackageName();
                paramContext.registerReceiver(this, new IntentFilter(action));

                wakeIntent = new Intent(wakeAction + paramContext.getPackageName());
                // FLAG_UPDATE_CURRENT makes a repeated getBroadcast with the same request code
                // update the existing pending intent rather than create a second one.
                wakePendingIntent = PendingIntent.getBroadcast(paramContext, hashCode(), wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                heartbeatIntent = new Intent(action);
                heartbeatPendingIntent = PendingIntent.getBroadcast(paramContext, hashCode() + 2, heartbeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The dispatcher starts even when alarms are disabled, so queued tasks still run and
            // only the alarm wakeups are absent.
            dispatcher.start();

            try {
                // Yielding gives the new dispatcher thread a chance to start running before
                // register returns, though the platform does not guarantee it.
                Thread.yield();
            } catch (Throwable ignored) {
            }

            initialized = true;
        }
    }

    /**
     * 尝试把任务发给指定的消费者<br>
     *
     * @param task    任务实例
     * @param handler 消费者实例
     * @return 是否被消费
     */
    private static boolean tryDispatch(Dispatchable task, DispatchHandler handler) {
        // Negative statuses other than Integer.MIN_VALUE are treated as Task instances: a failed
        // one is never offered to the handler, and one the handler accepts is finished here.
        // Statuses from 0 up to Integer.MAX_VALUE - 1 go to the handler unchanged.
        // Integer.MIN_VALUE and Integer.MAX_VALUE are refused. Example: status -3 takes the Task
        // path, status 0 the plain path.
        final int taskState =  task.getStatus();
        if (taskState > Integer.MIN_VALUE && taskState < 0) {
            final Task rTask = (Task) task;
            boolean accept = !rTask.failed && handler.handle(task);
            if (accept) {
                rTask.finish();
            }
            return accept;
        } else if (taskState >= 0 && taskState < Integer.MAX_VALUE) {
            return handler.handle(task);
        } else {
            return false;
        }
    }

    /**
     * 通过队列排队等待任务{@code task}分发调用<br>
     *
     * @param task 待执行的任务
     * @return 是否已加入队列
     * @see #enqueue
     * @see #dispatcher
     */
    private boolean offerTask(Task task) {
        return taskQueue != null && taskQueue.offer(task);
    }

    /**
     * 准备呼叫指定的任务{@code task}<br>
     *
     * @param task   待执行的任务
     * @param offer  是否直接加入队列头
     * @param taskId 指定的任务ID
     * @return 是否已加入队列
     */
    private boolean scheduleTask(Task task, boolean offer, int taskId,
                                 long delay, byte state,
                                 Object payload, TaskMonitor queue,
                                 int param, TaskCallee callee) {
        // Fills in id, state, payload, monitor, callee and a delay in milliseconds before
        // enqueueing; offer is passed through unchanged and decides the task's priority in
        // enqueue.
        Objects.requireNonNull(task);
        task.taskId = taskId;
        task.setState(state);
        task.payload = payload;
        task.monitor = queue;
        task.setDelay(delay, TimeUnit.MILLISECONDS);
        task.setCallee(param, callee);

        return enqueue(task, offer);
    }

    /**
     * 从任务队列删除所有类型为{@code type}的实例<br>
     *
     * @param type 需删除的类型
     * @return 删除结果
     * @see #enqueue
     * @see #dispatcher
     */
    private boolean removeTasksOf(Class type) {
        return taskQueue != null && taskQueue.removeType(type);
    }

    private boolean clearTasks() {
        if (taskQueue != null) {
            // The result only says the queue existed, not that anything was removed.
            taskQueue.items.clear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets an alarm only while isActive is true. Otherwise nothing is set, and onReceive
     * re-schedules taskQueue.nextWakeTime once the activating broadcast arrives.
     */
    @TargetApi(19)
    public final void scheduleAlarm(long time) {
        if (isActive) {
            Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(new SimpleDateFormat(StringDecoder.decodeString("").intern(), Locale.getDefault()).format(new Date(time))).toString());

            // A negative time means "soon": at now = 1,000,000 ms, time -1 becomes 1,002,000 ms,
            // because DELAY_MILLIS is two seconds.
            time = time < 0 ? System.currentTimeMillis() + DELAY_MILLIS : time;

            try {
                if (wakePendingIntent != null) {
                    try {
                        // setExact exists only from API 19. On older platforms it throws
                        // NoSuchMethodError, and a refused exact alarm throws as well; in both
                        // cases the catch falls back to the inexact set.
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, wakePendingIntent);
                    } catch (Throwable e) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, time, wakePendingIntent);
                    }
                }
            } catch (Throwable e) {
                Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(e.toString()).toString());
            }
        }
    }

    public final boolean addHandler(
            DispatchHandler handler) {
        // The handler map is a plain HashMap, so every read and write goes through this lock,
        // including the iteration in drainTasks.
        final ReentrantLock mLock = this.lock;
        mLock.lock();
        try {
            // The first handler registered under an id wins; registering the same id again leaves
            // the map unchanged and returns false.
            if (!tasks.containsKey(handler.getId())) {
                tasks.put(handler.getId(), handler);
                return true;
            } else {
                return false;
            }
        } catch (Throwable ex) {
            // Any exception, for example from getId, is logged and reported as false rather than
            // rethrown.
            Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(ex.toString()).toString());
        } finally {
            mLock.unlock();
        }
        return false;
    }

    /**
     * 把任务加入队列等待分发调用<br>
     *
     * @param task  任务实例
     * @param offer 是否直接加入队列头
     * @return 是否已加入队列
     */
    public final boolean enqueue(Task task,
                            boolean offer) { // 是否加入分发队列头
        // Finished or cancelled tasks are refused without touching the queue.
        boolean res;
        Objects.requireNonNull(task);
        if (!task.finished && !task.cancelled) {
            TaskQueue<Task> queue = taskQueue;
            final boolean inithTask = task instanceof RequestTask && ((RequestTask) task).message instanceof PriorityMessage;

            // A RequestTask that carries a PriorityMessage gets Integer.MAX_VALUE when offered,
            // which puts it before any other task with the same executeTime.
            if (inithTask) {
                task.priority = offer ? Integer.MAX_VALUE : 0;
            } else if (offer) {
                // Offered tasks take the next value of the queue's counter, so of two offered
                // tasks due together, the later one sorts first: priority 5 beats priority 4.
                // Tasks that are not offered get priority 0 and fall back to sequence order.
                task.priority = queue.sequence.incrementAndGet();
            } else {
                task.priority = 0;
            }
            res = queue.add(task);
        } else {
            res = false;
        }
        return res;
    }

    /**
     * 处理任务：在当前线程直接执行或加入队列等待分发调用<br>
     *
     * @param task      任务实例
     * @return 执行或入队是否成功
     * @see Task#prepare
     * @see Task#execute
     * @see Task#afterExecute
     */
    public final boolean process(Task task, boolean workLater, boolean userThread) {
        // Aborted tasks are rejected. With workLater true and userThread false the task runs here
        // on the caller's thread; every other combination is enqueued, and only workLater together
        // with userThread asks for an offered (prioritised) place.
        Objects.requireNonNull(task);

        if (task.aborted) {
            return false;
        } else if (workLater && !userThread) {
            // prepare sits outside the try, so an exception it throws reaches the caller and skips
            // execute and finish.
            task.prepare();
            boolean status;
            try {
                task.execute();
                task.afterExecute();
                status = true;
            } catch (Exception e) {
                task.failed = true;
                task.error = e;
                task.onException();
                task.onFailed();
                // The failed task goes to the pending queue for handlers, and the interrupt makes
                // the dispatcher leave its wait: a failed or null take leads the run loop straight
                // into drainTasks.
                markFailed(task);
                interruptDispatch();
                status = false;
            } finally {
                // Failed tasks are not finished here; drainTasks finishes a negative-status task
                // when no handler accepts it.
                if (!task.failed) {
                    task.finish();
                }
            }
            return status;
        }
        return enqueue(task, userThread && workLater);
    }

    /**
     * 把任务标记为加入待定执行队列<br>
     *
     * @param task 任务实例
     * @return 标记结果
     * @see #pendingTasks
     */
    public final boolean markFailed(Object task) {
        // Returns true only when the object had not yet been processed and was queued now. A null
        // argument gives false, and any object that is not Dispatchable throws ClassCastException
        // after logging.
        if (task == null) {
            return false;
        }
        task.hashCode();
        try {
            if (task instanceof PushMessage) {
                task.hashCode();
            }
        } catch (Exception ignored) {
        }
        task.hashCode();
        Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(task.getClass().getName()).append(StringDecoder.decodeString("").intern()).append(task.hashCode()).toString());
        if (!(task instanceof Dispatchable)) {
            throw new ClassCastException(StringDecoder.decodeString("").intern());
        }
        final Dispatchable eTask = (Dispatchable) task;
        final boolean processed = eTask.isProcessed();
        // drainTasks sets the processed flag before dispatching, so an item that was already
        // delivered is not queued a second time.
        if (!processed) {
            eTask.setProcessed(false);
            // Connect and disconnect events put the pending queue on hold before being queued;
            // drainTasks calls release after it delivers an AckMessage.
            if (task instanceof ConnectEvent || task instanceof DisconnectEvent) {
                pendingTasks.hold();
                Object[] os = new Object[0];
                Logger.log(StringDecoder.decodeString("").intern(), os);
            }
            pendingTasks.offer(eTask);
        }
        return !processed;
    }

    /**
     * 设定下次心跳唤醒时间<br>
     *
     * @param l 唤醒时间
     */
    @TargetApi(19)
    public final void scheduleHeartbeat(long l) {
        // Unlike scheduleAlarm, this ignores isActive and sets the heartbeat alarm whenever alarms
        // are enabled; returning early is needed because alarmManager was never assigned in that
        // case.
        if (EnvironmentChecker.isAlarmDisabled()) {
            return;
        }

        Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(new SimpleDateFormat(StringDecoder.decodeString("").intern(), Locale.getDefault()).format(new Date(l))).toString());

        // Negative times are mapped to now plus two seconds, as in scheduleAlarm; every error,
        // including the fallback failing, is swallowed silently.
        l = l < 0 ? System.currentTimeMillis() + DELAY_MILLIS : l;
        try {
            try {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, l, heartbeatPendingIntent);
            } catch (Exception e) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, l, heartbeatPendingIntent);
            }
        } catch (Throwable e) {
        }
    }

    /** Queues a message for the socket writer as the packet task of its address; null when no frame is made for it. */
    public final PacketTask send(String url, ProtocolCodec codec, Object message) {
        // No timeout and no callback.
        return send(url, codec, message, 0, null);
    }

    /** As {@link #send(String, ProtocolCodec, Object)}, waiting {@code timeout} seconds for the response. */
    public final PacketTask send(String url, ProtocolCodec codec, Object message, int timeout, ResponseCallback callback) {
        // A null url yields null without building a frame; otherwise the frame from createFrame is
        // cast to PacketTask, and the same message becomes both its payload and its target before
        // it is queued on the ConnectionManager singleton.
        PacketTask task = url == null ? null : (PacketTask) new FrameHandler(PushConfig.appContext).createFrame(url, codec);
        if (task != null) {
            task.payload = message;
            task.target = message;
            task.timeout = timeout;
            task.timeoutCallback = callback;
            ConnectionManager.getInstance().enqueue(task);
        }
        return task;
    }

    /**
     * Implements the raw Comparator for TaskQueue; any argument that is not a Task throws
     * ClassCastException.
     */
    @Override
    public int compare(Object o0, Object o1) {
        Task task0 = (Task) o0;
        Task task1 = (Task) o1;
        return compareTasks(task0, task1);
    }

    public final void cancelHeartbeat() {
        try {
            if (heartbeatPendingIntent != null) {
                alarmManager.cancel(heartbeatPendingIntent);
            }
        } catch (Throwable ignored) {
        }
    }

    public final void interruptDispatch() {
        // The flag test avoids re-interrupting a dispatcher whose interrupt is still pending.
        if (dispatcher != null && !dispatcher.isInterrupted()) {
            dispatcher.interrupt();
        }
    }

    /**
     * 消费待定执行队列任务<br>
     *
     */
    public final void drainTasks() {
        // Runs until the pending queue is empty or poll returns null. It is called from the
        // dispatcher after each task and whenever take yields nothing, so failures reported by
        // pool workers through markFailed are delivered on the dispatcher thread.
        while (true) {
            if (pendingTasks.isEmpty()) {
                return;
            }
            Dispatchable eTask = pendingTasks.poll();
            if (eTask == null) {
                return;
            }
            // Marking the item processed before dispatch makes a later markFailed on the same
            // object return false instead of re-queueing it.
            eTask.setProcessed(true);
            boolean processed = false;

            final ReentrantLock mLock = lock;
            mLock.lock();
            try {
                if (!tasks.isEmpty()) {
                    long rid = eTask.getReceiverId();
                    // A receiver id of 0 offers the item to each handler in HashMap iteration
                    // order until one accepts; a nonzero id is delivered only to the handler
                    // registered under it and is dropped if there is none.
                    if (rid == 0) {
                        // 匹配所有任务处理人
                        for (DispatchHandler tHandler : tasks.values()) {
                            // Handlers run while the lock is held: a handler on this thread may
                            // call addHandler because the lock is reentrant, but another thread
                            // calling addHandler waits until dispatch ends.
                            if ((processed = tryDispatch(eTask, tHandler))) {
                                break;
                            }
                        }
                    } else {
                        // 匹配特定任务处理人
                        DispatchHandler tHandler = tasks.get(rid);
                        if (tHandler != null) {
                            processed = tryDispatch(eTask, tHandler);
                        }
                    }
                }

            } catch (Throwable ex) {
                Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(ex.toString()).toString());
            } finally {

                // An item no handler accepted, if it is a Task by the negative-status rule, is
                // finished here so it does not stay open.
                if (!processed) {
                    int state = eTask.getStatus();
                    if (state > Integer.MIN_VALUE && state < 0) {
                        ((Task) eTask).finish();
                    }
                }
                mLock.unlock();
            }

            // Each delivered AckMessage releases the hold that markFailed placed for a connect or
            // disconnect event.
            if (eTask instanceof AckMessage) {
                pendingTasks.release();
                Object[] os = new Object[0];
                Logger.log(StringDecoder.decodeString("").intern(), os);
            }
        }
    }

    /**
     *  处理已注册的广播<br>
     *
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
            // Equality checks on the two fixed actions come first, then the prefix checks, then
            // the heartbeat action. A null action reaches the prefix check and throws there.
            final String action = intent.getAction();
            if (StringDecoder.decodeString("").intern().equals(action)) {
                isActive = true;
                Object[] os = new Object[0];
                Logger.log(StringDecoder.decodeString("").intern(), os);

                // A positive nextWakeTime means the queue still expects a wakeup, so an alarm
                // skipped while inactive is set again now.
                if (taskQueue.nextWakeTime.get() > 0) {
                    scheduleAlarm(taskQueue.nextWakeTime.get());
                }
            } else if (StringDecoder.decodeString("").intern().equals(intent.getAction())) {
                // While inactive, scheduleAlarm sets no alarm; scheduleHeartbeat does not read
                // this flag.
                isActive = false;
                Object[] os = new Object[0];
                Logger.log(StringDecoder.decodeString("").intern(), os);
            } else if (intent.getAction().startsWith(StringDecoder.decodeString("").intern())
                    || intent.getAction().startsWith(StringDecoder.decodeString("").intern())) {
                Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(isActive).toString());

                // The interrupt ends the dispatcher's wait so it re-reads the queue and drains
                // pending items.
                interruptDispatch();
            } else if (this.action.equals(intent.getAction())) {
                final Calendar instance = Calendar.getInstance();
                Log.i(TAG, new StringBuilder(StringDecoder.decodeString("").intern()).append(instance.getTime().toLocaleString()).toString());
                Object[] os = new Object[0];
                Logger.log(StringDecoder.decodeString("").intern(), os);
                try {
                    Logger.log(StringDecoder.decodeString("").intern());
                    // Errors from the heartbeat are ignored so they cannot escape onReceive.
                    ChannelManager.getInstance().onHeartbeat();
                } catch (Exception ex) {
                }
            }
    }

    /**
     * Single consumer of taskQueue. Its loop is a small state machine: st 1 takes the next task,
     * and st -1 runs the task just taken.
     */
    public final class DispatchThread extends Thread {
        public ThreadPool localPool;
        public long lastActive;
        /**
         * Set only in the constructor in this class; once false, run leaves its loop and clears
         * the queue.
         */
        public volatile boolean keepRunning;
        public long timeoutNanos;

        public DispatchThread() {
            this.keepRunning = true;
            setName(
                    StringDecoder.decodeString("").intern());
        }

        private static void noop() {
        }

        @Override
        public final void run() {
            Task _Task;
            boolean flag;
            byte st;
            // Foreground priority keeps the dispatcher from being starved by background threads of
            // the process.
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            TaskQueue<Task> _ListTask = taskQueue;
            while (true) {
                _Task = null;
                st = 1;
                while (keepRunning) {
                    switch (st) {
                        case -1:
                            // 处理取到的任务
                            try {
                                // Tasks that report isAsync go to a pool that is created on first
                                // use and touched only from this thread; everything else runs
                                // inline below.
                                _Task.prepare();
                                _Task.hashCode();
                                boolean usePool = _Task.isAsync();
                                if (usePool) {
                                    if (localPool == null) {
                                        localPool = new ThreadPool();
                                    }
                                    localPool.submitTask(_Task);
                                    _Task = null;
                                    st = 1;
                                    continue;
                                } else if (_Task.periodic && _Task.executeTime == 0) {
                                    Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(_Task).append(StringDecoder.decodeString("").intern()).toString());
                                    st = 1;
                                    continue;
                                }
                            } catch (Exception e) {
                                Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(e.toString()).toString());
                                st = 1;
                                continue;
                            }
                            // 在分发线程中直接执行
                            try {
                                _Task.execute();
                                _Task.afterExecute();
                            } catch (Exception ex) {
                                Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(ex.toString()).toString());
                                _Task.failed = true;
                                _Task.error = ex;
                                _Task.onFailed();
                                _Task.onException();
                                // Inline failures go straight to pendingTasks rather than through
                                // markFailed, so the processed flag is not checked here; the drain
                                // in finally delivers them at once.
                                pendingTasks.offer(_Task);
                            } finally {
                                drainTasks();
                                if (!_Task.failed) {
                                    _Task.finish();
                                }
                                // A task that is neither cancelled nor finished after this run
                                // goes back into the queue with priority 0, so its place comes
                                // from executeTime and sequence alone.
                                final boolean reQueued = !_Task.cancelled && !_Task.finished;
                                if (reQueued) {
                                    _Task.priority = 0;
                                    _ListTask.add(_Task);
                                }
                            }
                            st = 1;
                            _Task = null;
                        // Case -1 falls through into case 1 without a continue, so a new task is
                        // taken right after one completes.
                        case 1:
                            // 从任务队列获取任务
                            try {
                                _Task = _ListTask.take();
                            } catch (Exception e) {
                            }
                            // take yields nothing when it throws, for example after
                            // interruptDispatch, or returns null; pending items are then drained
                            // before waiting again.
                            if (_Task == null) {
                                drainTasks();
                                st = 1;
                                continue;
                            }
                            // Cancelled or aborted tasks are dropped here without running.
                            flag = !_Task.cancelled && !_Task.aborted;
                            if (!flag) {
                                _Task = null;
                            }
                            st = (byte) (flag ? -1 : 1);
                            continue;
                        case 2:
                            drainTasks();
                            st = 1;
                            continue;
                    }
                }
                break;
            }
            // Reached only after keepRunning turns false: queued tasks are discarded, not run.
            _ListTask.items.clear();
            return;
        }
    }

    /**
     * Cached-style pool: no core threads, no upper bound, a SynchronousQueue handoff and 60-second
     * keep-alive. On top of that, workers pinned to a task groupId get their own local queue, so
     * tasks of the same group run in order on one thread.
     */
    public final class ThreadPool {
        public final HashMap<Integer, Worker> workers;
        public final BlockingQueue<Task> queue;
        public final ReentrantLock lock;
        public volatile int corePoolSize;
        public volatile int maxPoolSize;
        public volatile long keepAliveNanos;
        public volatile int activeCount;
        public ThreadFactory threadFactory;

        public ThreadPool() {
            lock = new ReentrantLock();
            queue = new SynchronousQueue<>();
            workers = new HashMap<>();
            keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
            corePoolSize = 0;
            threadFactory = new NamedThreadFactory();
            maxPoolSize = Integer.MAX_VALUE;
        }

        /**
         * Example: with corePoolSize 0 and no idle worker, activeCount >= 0 holds, the handoff
         * offer fails, and queueOrSpawn starts a worker with this task; if its groupId is 5, that
         * worker is registered under 5 and later group-5 tasks go to its local queue.
         */
        private void submitTask(Task task) {
            Objects.requireNonNull(task);
            // 优先尝试分配到指定 Worker 的本地队列（亲和性分发）
            if (task.groupId != 0) {
                // The lookup and the offer happen under the pool lock, the same lock pollTask
                // holds when it unregisters an idle worker, so a task cannot land in a queue that
                // is being abandoned.
                lock.lock();
                try {
                    Worker pinned = workers.get(task.groupId);
                    if (pinned != null) {
                        pinned.localQueue.offer(task);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }
            if (activeCount >= corePoolSize || !addWorker(task)) {
                // A SynchronousQueue offer succeeds only when a worker is already waiting in
                // takeTask to receive it.
                if (queue.offer(task)) {
                    if (activeCount == 0) {
                        startIdleWorker();
                    }
                } else {
                    queueOrSpawn(task);
                }
            }
        }

        /**
         * Same placement as the second half of submitTask, without the group affinity lookup.
         */
        private void submitFallback(Task task) {
            if (activeCount >= corePoolSize || !addWorker(task)) {
                if (!queue.offer(task)) {
                    queueOrSpawn(task);
                } else if (activeCount == 0) {
                    startIdleWorker();
                }
            }
        }

        public final void startIdleWorker() {
            lock.lock();
            Thread t;
            try {
                // Starts a worker with no first task only below max(corePoolSize, 1) and only
                // while the shared queue holds something; the thread is started outside the lock.
                t = (activeCount < Math.max(corePoolSize, 1) && !queue.isEmpty()) ? createWorker(null) : null;
            } finally {
                lock.unlock();
            }
            if (t != null) t.start();
        }

        public final boolean addWorker(Task task) {
            lock.lock();
            Thread t;
            try {
                // Adds a worker only below corePoolSize; starting the thread happens after the
                // lock is released.
                t = activeCount < corePoolSize ? createWorker(task) : null;
            } finally {
                lock.unlock();
            }
            if (t == null) return false;
            t.start();
            return true;
        }

        // 在持有 lock 的情况下调用
        private Thread createWorker(Task firstTask) {
            // The caller must hold lock. The worker is registered by groupId only when its first
            // task carries a nonzero one, and activeCount counts only workers whose thread was
            // actually created.
            Worker w = new Worker(firstTask);
            if (firstTask != null && firstTask.groupId != 0) {
                workers.put(firstTask.groupId, w);
            }
            Thread t = threadFactory.newThread(w);
            if (t != null) {
                activeCount++;
            }
            return t;
        }

        /**
         * Returns true when the worker should keep running, because its local queue still holds
         * tasks; false tells it to clear up and exit. When the last worker leaves while the shared
         * queue is non-empty, a replacement is started under the lock.
         */
        public final boolean workerDone(Worker worker) {
            lock.lock();
            try {
                if (--activeCount == 0 && !queue.isEmpty()) {
                    // 最后一个 Worker 退出但全局队列仍有任务，立即补 spawn 一个
                    Thread next = createWorker(null);
                    if (next != null) next.start();
                } else if (!worker.localQueue.isEmpty()) {
                    // 本地队列还有任务，不清理
                    return true;
                }
                workers.remove(worker.workerId);
            } finally {
                lock.unlock();
            }
            return false;
        }

        // Worker 从全局队列取任务：activeCount > corePoolSize 时限时等待，否则永久等待
        public final Task takeTask() {
            // With corePoolSize 0, any running worker uses the timed poll: after 60 idle seconds
            // with an empty queue it gets null and leaves its loop. Interrupts are ignored and the
            // wait is retried.
            for (; ; ) {
                try {
                    Task task = activeCount > corePoolSize
                            ? queue.poll(keepAliveNanos, java.util.concurrent.TimeUnit.NANOSECONDS)
                            : queue.take();
                    if (task != null) return task;
                    if (queue.isEmpty()) return null;
                } catch (InterruptedException ignored) {
                }
            }
        }

        /**
         * Last resort for placement: starts a worker with the task as its first task unless
         * maxPoolSize workers are already active, in which case it returns false.
         */
        public final boolean queueOrSpawn(Task task) {
            lock.lock();
            Thread t;
            try {
                t = activeCount < maxPoolSize ? createWorker(task) : null;
            } finally {
                lock.unlock();
            }
            if (t == null) return false;
            t.start();
            return true;
        }

        public final class NamedThreadFactory implements ThreadFactory {
            public final AtomicInteger threadCounter;

            public NamedThreadFactory() {
                this.threadCounter = new AtomicInteger(0);
            }

            @Override
            public final Thread newThread(Runnable runnable) {
                // Each thread gets a decoded prefix plus a counter starting at 1, so names read
                // prefix1, prefix2 and so on.
                return new Thread(runnable, new StringBuilder(StringDecoder.decodeString("").intern()).append(threadCounter.incrementAndGet()).toString());
            }
        }

        /**
         * A worker runs its first task, then tasks from its own local queue while it is pinned,
         * then tasks from the shared queue; workerId is the groupId it is pinned to, and 0 means
         * not pinned.
         */
        public final class Worker implements Runnable {
            public final BlockingQueue<Task> localQueue;
            public Task firstTask;
            public Task currentTask;
            public volatile boolean running;
            public volatile int workerId;

            public Worker(Task firstTask) {
                this.firstTask = firstTask;
                this.localQueue = new LinkedBlockingQueue<>();
            }

            /**
             * Tasks still in the local queue when the worker exits are discarded, not run.
             */
            private void clearQueue() {
                localQueue.clear();
                currentTask = null;
            }

            /**
             * A periodic task is run again immediately on this worker while it is not cancelled
             * and its executeTime is nonzero; nothing here waits between runs.
             */
            private void runTask(Task task) {
                if (workerId == 0) workerId = task.groupId;
                boolean looping = true;
                while (looping) {
                    try {
                        task.execute();
                        task.afterExecute();
                    } catch (Exception ex) {
                        Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(ex.toString()).toString());
                        task.failed = true;
                        task.error = ex;
                        task.onFailed();
                        task.onException();
                        markFailed(task);
                        interruptDispatch();
                    } finally {
                        if (!task.failed) task.finish();
                        looping = !task.cancelled && task.periodic && task.executeTime != 0;
                        if (!looping) task = null;
                    }
                }
            }

            // 从本地队列阻塞等待，若队列持续为空则释放 Worker
            private Task pollTask() {
                // Unpinned workers skip the local queue entirely and go on to takeTask.
                if (workerId == 0) return null;
                for (; ; ) {
                    try {
                        Task task = localQueue.poll(keepAliveNanos, java.util.concurrent.TimeUnit.NANOSECONDS);
                        if (task != null) return task;
                        if (localQueue.isEmpty()) {
                            lock.lock();
                            try {
                                // The emptiness check is repeated under the pool lock before
                                // unregistering, so a task that submitTask placed after the timed
                                // poll is not stranded.
                                if (localQueue.isEmpty()) {
                                    workers.remove(workerId);
                                    workerId = 0;
                                    return null;
                                }
                            } finally {
                                lock.unlock();
                            }
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            @Override
            public final void run() {
                boolean keepRunning = true;
                while (keepRunning) {
                    try {
                        Task task = firstTask;
                        firstTask = null;
                        // Tasks are taken in this order: first task, local queue, shared queue.
                        // The loop ends only when both queues come up empty.
                        while (task != null || (task = pollTask()) != null || (task = takeTask()) != null) {
                            currentTask = null;
                            if (workerId == 0) workerId = task.groupId;
                            // 内联 runTask 逻辑，并更新 currentTask
                            boolean looping = true;
                            Task curTask = task;
                            while (looping) {
                                try {
                                    curTask.execute();
                                    curTask.afterExecute();
                                } catch (Exception ex) {
                                    Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(ex.toString()).toString());
                                    curTask.failed = true;
                                    curTask.error = ex;
                                    curTask.onFailed();
                                    curTask.onException();
                                    markFailed(curTask);
                                    interruptDispatch();
                                } finally {
                                    if (!curTask.failed) curTask.finish();
                                    // Same repeat rule as runTask: a periodic task with nonzero
                                    // executeTime stays on this worker until it is cancelled.
                                    looping = !curTask.cancelled && curTask.periodic && curTask.executeTime != 0;
                                    if (!looping) curTask = null;
                                }
                            }
                            currentTask = task;
                            task = null;
                        }
                    } catch (Exception ex) {
                        Logger.log(new StringBuilder(StringDecoder.decodeString("").intern()).append(ex.toString()).toString());
                    } finally {
                        // While workerDone reports leftover local work, the outer loop runs again
                        // on the same thread; otherwise the local queue is cleared and the thread
                        // ends.
                        if (!workerDone(this)) {
                            clearQueue();
                            keepRunning = false;
                        } else {
                            keepRunning = true;
                        }
                    }
                }
            }
        }
    }
}
