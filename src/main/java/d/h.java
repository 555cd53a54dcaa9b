package d;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Timeout;

/**
 * A timeout which forwards calls to another.
 */
 public class h extends Timeout {
  /**
   * Never null: both the constructor and the setter reject null with IllegalArgumentException.
   */
  private Timeout a;

  public h(Timeout delegate) {
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.a = delegate;
  }

  /** Returns the delegate timeout. */
  public final Timeout a() {
    return a;
  }

  /** Sets the delegate timeout. This will replace the timeout to which this object forwards calls. */
  public final h a(Timeout delegate) {
    // Later calls go to the new delegate; returns this for chaining.
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.a = delegate;
    return this;
  }

  /**
   * Each override returns the delegate's own result, not this wrapper.
   */
  @Override public Timeout timeout(long duration, TimeUnit unit) {
    return a.timeout(duration, unit);
  }

  @Override public long timeoutNanos() {
    return a.timeoutNanos();
  }

  @Override public boolean hasDeadline() {
    return a.hasDeadline();
  }

  @Override public long deadlineNanoTime() {
    return a.deadlineNanoTime();
  }

  @Override public Timeout deadlineNanoTime(long time) {
    return a.deadlineNanoTime(time);
  }

  @Override public Timeout clearTimeout() {
    return a.clearTimeout();
  }

  @Override public Timeout clearDeadline() {
    return a.clearDeadline();
  }

  @Override public void throwIfReached() throws IOException {
    a.throwIfReached();
  }
}
