/*
 * Wraps another Timeout and forwards every deadline and timeout call to it; setDelegate swaps the
 * target while callers keep the same wrapper.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Timeout} which forwards calls to another.
 */
public class ForwardingTimeout extends Timeout {
  /**
   * Never null, as both the constructor and setDelegate reject null.
   */
  public Timeout delegate;

  public final Timeout getDelegate() {
    return delegate;
  }

  public ForwardingTimeout(Timeout delegate) {
    if (delegate == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    this.delegate = delegate;
  }

  /**
   * Returns this wrapper so calls can be chained.
   */
  public final ForwardingTimeout setDelegate(Timeout delegate) {
    if (delegate == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    this.delegate = delegate;
    return this;
  }

  /**
   * Returns whatever the delegate returns rather than this wrapper, so chained calls continue on
   * the delegate.
   */
  @Override public Timeout clearDeadline() {
    return delegate.clearDeadline();
  }

  @Override public Timeout clearTimeout() {
    return delegate.clearTimeout();
  }

  @Override public long deadlineNanoTime() {
    return delegate.deadlineNanoTime();
  }

  @Override public boolean hasDeadline() {
    return delegate.hasDeadline();
  }

  @Override public Timeout deadlineNanoTime(long timeout) {
    return delegate.deadlineNanoTime(timeout);
  }

  @Override public Timeout timeout(long timeout, TimeUnit unit) {
    return delegate.timeout(timeout, unit);
  }

  @Override public void throwIfReached() throws IOException {
    delegate.throwIfReached();
  }
}
