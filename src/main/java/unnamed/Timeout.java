package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A limit on how long an operation may take: a timeout per operation and an optional deadline.
 * a: clear the deadline, b: clear the timeout, c: deadline time (nanoTime), d: set the deadline,
 * e: has a deadline, f: throw if the deadline is reached or the thread is interrupted, g: set the timeout.
 */
public class Timeout {
  public boolean hasDeadline;
  public long deadlineNanoTime;
  public long timeoutNanos;

  public Timeout a() {
    hasDeadline = false;
    return this;
  }

  public Timeout b() {
    timeoutNanos = 0;
    return this;
  }

  public long c() {
    if (!hasDeadline) throw new IllegalStateException("No deadline");
    return deadlineNanoTime;
  }

  public Timeout d(long deadlineNanoTime) {
    this.hasDeadline = true;
    this.deadlineNanoTime = deadlineNanoTime;
    return this;
  }

  public boolean e() {
    return hasDeadline;
  }

  public void f() throws IOException {
    if (Thread.interrupted()) {
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("interrupted");
    }
    if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
      throw new InterruptedIOException("deadline reached");
    }
  }

  public Timeout g(long timeout, TimeUnit unit) {
    if (timeout < 0) throw new IllegalArgumentException("timeout < 0: " + timeout);
    timeoutNanos = unit.toNanos(timeout);
    return this;
  }
}
