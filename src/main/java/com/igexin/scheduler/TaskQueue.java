/*
 * Keeps scheduled tasks in a priority queue guarded by one lock, with a condition that wakes the
 * waiting dispatcher whenever a task is added. add stamps each task with a rising sequence number
 * and moves an overdue periodic task one period ahead. take loops until the head is due, arming
 * the scheduler's alarm only when the awaited time changes.
 */
package com.igexin.scheduler;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tasks waiting for their run time, earliest first. {@link #take} blocks until the head is due (setting the
 * scheduler's wake alarm for it) and gives null when the waiting thread is interrupted.
 */
public final class TaskQueue<T extends Task> {
    public final PriorityQueue<T> items;
    public final AtomicInteger sequence = new AtomicInteger();
    /** Run time of the head the dispatcher waits for; 0 when none. */
    public final AtomicLong nextWakeTime = new AtomicLong();
    private final AlarmTaskScheduler scheduler;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition available = lock.newCondition();

    @SuppressWarnings("unchecked")
    public TaskQueue(AlarmTaskScheduler scheduler, Comparator comparator) {
        this.scheduler = scheduler;
        // The comparator alone decides the order; the initial capacity is 11.
        this.items = new PriorityQueue<>(11, (Comparator<T>) comparator);
    }

    public boolean offer(T task) {
        return add(task);
    }

    public boolean add(T task) {
        lock.lock();
        try {
            // Every add, including a re-add from scheduleAfter, gets a higher number than any task
            // before it.
            task.sequence = sequence.incrementAndGet();
            long now = System.currentTimeMillis();
            // A periodic task that is already due waits one more period, e.g. period 600000,
            // executeTime 0, now 1000 gives executeTime 601000.
            if (task.periodic && task.period > 0 && task.executeTime <= now) {
                task.executeTime = now + task.period;
            }
            boolean added = items.offer(task);
            // Wakes take so it looks at the head again; a new, earlier head shortens its wait.
            available.signalAll();
            return added;
        } finally {
            lock.unlock();
        }
    }

    public boolean remove(T task) {
        lock.lock();
        try {
            return items.remove(task);
        } finally {
            lock.unlock();
        }
    }

    public boolean removeType(Class type) {
        lock.lock();
        try {
            boolean removed = false;
            // Removes every queued task that is an instance of the class or any of its subclasses.
            for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
                if (type.isInstance(it.next())) {
                    it.remove();
                    removed = true;
                }
            }
            return removed;
        } finally {
            lock.unlock();
        }
    }

    public T take() {
        try {
            lock.lockInterruptibly();
        } catch (InterruptedException e) {
            return null;
        }
        try {
            while (true) {
                T head = items.peek();
                if (head == null) {
                    nextWakeTime.set(0);
                    // With nothing queued, take waits without a timeout until add signals.
                    available.await();
                    continue;
                }
                long wait = head.executeTime - System.currentTimeMillis();
                if (wait <= 0) {
                    nextWakeTime.set(0);
                    return items.poll();
                }
                // The alarm is set once for each distinct head time, so a wake-up that finds the
                // same head does not set it again.
                if (nextWakeTime.getAndSet(head.executeTime) != head.executeTime && scheduler != null) {
                    scheduler.scheduleAlarm(head.executeTime);
                }
                // The timed wait can end early on a signal, and the loop then checks the head
                // again.
                available.await(wait, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            return null;
        } finally {
            lock.unlock();
        }
    }
}
