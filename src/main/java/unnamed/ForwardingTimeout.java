package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Timeout} which forwards calls to another.
 */
public class ForwardingTimeout extends Timeout {
  public Timeout delegate;

  public final Timeout getDelegate() {
    return delegate;
  }

  public ForwardingTimeout(Timeout delegate) {
    if (delegate == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    this.delegate = delegate;
  }

  public final ForwardingTimeout setDelegate(Timeout delegate) {
    if (delegate == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    this.delegate = delegate;
    return this;
  }

  @Override public Timeout a() {
    return delegate.a();
  }

  @Override public Timeout b() {
    return delegate.b();
  }

  @Override public long c() {
    return delegate.c();
  }

  @Override public boolean e() {
    return delegate.e();
  }

  @Override public Timeout d(long timeout) {
    return delegate.d(timeout);
  }

  @Override public Timeout g(long timeout, TimeUnit unit) {
    return delegate.g(timeout, unit);
  }

  @Override public void f() throws IOException {
    delegate.f();
  }
}
