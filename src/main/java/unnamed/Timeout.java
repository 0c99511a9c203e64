/*
 * Keeps a per-operation timeout in nanoseconds and a separately flagged absolute deadline on the
 * System.nanoTime clock. Setters return this for chaining, and throwIfReached checks interruption
 * first and the deadline second.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A limit on how long an operation may take: a timeout per operation and an optional deadline.
 */
public class Timeout {
  /**
   * hasDeadline gates deadlineNanoTime: clearing the flag leaves the old value stored but makes
   * the getter throw.
   */
  public boolean hasDeadline;
  public long deadlineNanoTime;
  public long timeoutNanos;

  public Timeout clearDeadline() {
    hasDeadline = false;
    return this;
  }

  public Timeout clearTimeout() {
    timeoutNanos = 0;
    return this;
  }

  public long deadlineNanoTime() {
    if (!hasDeadline) throw new IllegalStateException("No deadline");
    return deadlineNanoTime;
  }

  public Timeout deadlineNanoTime(long deadlineNanoTime) {
    this.hasDeadline = true;
    this.deadlineNanoTime = deadlineNanoTime;
    return this;
  }

  public boolean hasDeadline() {
    return hasDeadline;
  }

  public void throwIfReached() throws IOException {
    if (Thread.interrupted()) {
      // Thread.interrupted clears the flag, so it is set again before throwing, and code further
      // up the stack still sees the interrupt.
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("interrupted");
    }
    // The difference is compared with zero instead of comparing the two times directly, which
    // stays correct if nanoTime wraps around.
    if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
      throw new InterruptedIOException("deadline reached");
    }
  }

  public Timeout timeout(long timeout, TimeUnit unit) {
    // Zero is accepted and only negative values are refused; the unit converts to nanoseconds,
    // e.g. 2 seconds become 2000000000.
    if (timeout < 0) throw new IllegalArgumentException("timeout < 0: " + timeout);
    timeoutNanos = unit.toNanos(timeout);
    return this;
  }
}
