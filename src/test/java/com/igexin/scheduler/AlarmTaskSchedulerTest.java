/*
 * Runs the scheduler singleton for real on the Robolectric application. Tasks queued with process
 * run away from the test thread, so each test waits on latches or sleeps before asserting. The
 * tests cover a one-shot delayed task, periodic tasks that cancel themselves or fall back to their
 * period, a dispatchable reaching a registered handler, and adding a handler while another thread
 * holds the scheduler's lock.
 */
package com.igexin.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.scheduler.BaseTask;
import com.igexin.base.core.scheduler.api.DispatchHandler;
import com.igexin.base.core.scheduler.api.Dispatchable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTaskSchedulerTest {
    private AlarmTaskScheduler scheduler;

    @Before
    public void start() {
        scheduler = AlarmTaskScheduler.getInstance();
        // Every test registers the shared singleton with the application again before queuing
        // work.
        scheduler.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void runsAQueuedTaskOnceItIsDue() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        long[] ranAt = new long[1];
        Task task = new Task() {
            @Override
            public void execute() {
                ranAt[0] = System.currentTimeMillis();
                ran.countDown();
            }
        };
        long queuedAt = System.currentTimeMillis();
        task.setDelay(300, TimeUnit.MILLISECONDS);
        // process reports acceptance of the task by returning true.
        assertTrue(scheduler.process(task, false, true));

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The run must come at least 300 ms after queuing, measured from just before setDelay.
        assertTrue(ranAt[0] - queuedAt >= 300);
        // The short sleep gives the scheduler time to mark the task finished after execute
        // returns.
        Thread.sleep(100);
        assertTrue(task.finished);
    }

    @Test
    public void periodicTaskRunsAgainUntilCancelled() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch third = new CountDownLatch(3);
        Task task = new Task() {
            @Override
            public void runTask() {
                // The third run cancels the task, yet scheduleAfter still asks for a run 20 ms
                // later. The 200 ms wait then checks that the cancel wins and no fourth run
                // happens.
                if (runs.incrementAndGet() == 3) {
                    cancel();
                }
                scheduleAfter(20, TimeUnit.MILLISECONDS);
                third.countDown();
            }
        };
        task.periodic = true;
        task.setDelay(10, TimeUnit.MILLISECONDS);
        scheduler.process(task, false, true);

        assertTrue(third.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(3, runs.get());
    }

    @Test
    public void periodicTaskThatSetsNoNextRunWaitsItsPeriodAgain() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // Task(100) gives a 100 ms period and runTask sets no next time, so the task repeats at
        // that period. In 450 ms that is about four runs, and the range 2 to 5 allows for timing
        // slack.
        Task task = new Task(100) {
            @Override
            public void runTask() {
                runs.incrementAndGet();
            }
        };
        task.periodic = true;
        scheduler.process(task, false, true);

        Thread.sleep(450);
        task.cancel();
        assertTrue(runs.get() >= 2 && runs.get() <= 5);
    }

    @Test
    public void postedMessageReachesTheHandlerItIsMeantFor() throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        AtomicReference<Dispatchable> got = new AtomicReference<>();
        BaseTask message = new BaseTask() {
            @Override
            public int getType() {
                return 5;
            }
        };
        scheduler.addHandler(new DispatchHandler() {
            @Override
            public long getId() {
                return 41;
            }

            @Override
            public boolean handle(Dispatchable unit) {
                got.set(unit);
                handled.countDown();
                return true;
            }
        });

        // The message goes in through markFailed and, after interruptDispatch, must reach the
        // handler with id 41 as the same object, which then reports itself processed.
        assertTrue(scheduler.markFailed(message));
        scheduler.interruptDispatch();

        assertTrue(handled.await(5, TimeUnit.SECONDS));
        assertSame(message, got.get());
        assertTrue(message.isProcessed());
    }

    @Test
    public void handlerAddedWhileTheLockIsHeldIsStillRegistered() throws Exception {
        // A second thread holds scheduler.lock for 200 ms. addHandler called meanwhile must still
        // return true and store the handler in tasks under its id 42.
        CountDownLatch held = new CountDownLatch(1);
        Thread dispatching = new Thread(() -> {
            scheduler.lock.lock();
            held.countDown();
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            } finally {
                scheduler.lock.unlock();
            }
        });
        dispatching.start();
        assertTrue(held.await(5, TimeUnit.SECONDS));

        assertTrue(scheduler.addHandler(new DispatchHandler() {
            @Override
            public long getId() {
                return 42;
            }

            @Override
            public boolean handle(Dispatchable unit) {
                return false;
            }
        }));
        assertTrue(scheduler.tasks.containsKey(42L));
        // Joining lets the holder release the lock before the next test begins.
        dispatching.join();
    }
}
