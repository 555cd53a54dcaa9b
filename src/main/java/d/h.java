package d;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A timeout which forwards calls to another.
 */
 public class h extends s {
  /**
   * Never null: both the constructor and the setter reject null with IllegalArgumentException.
   */
  private s a;

  public h(s delegate) {
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.a = delegate;
  }

  /** Returns the delegate timeout. */
  public final s a() {
    return a;
  }

  /** Sets the delegate timeout. This will replace the timeout to which this object forwards calls. */
  public final h a(s delegate) {
    // Later calls go to the new delegate; returns this for chaining.
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.a = delegate;
    return this;
  }

  /**
   * Each override returns the delegate's own result, not this wrapper.
   */
  @Override public s a(long duration, TimeUnit unit) {
    return a.a(duration, unit);
  }

  @Override public long q_() {
    return a.q_();
  }

  @Override public boolean r_() {
    return a.r_();
  }

  @Override public long d() {
    return a.d();
  }

  @Override public s a(long time) {
    return a.a(time);
  }

  @Override public s s_() {
    return a.s_();
  }

  @Override public s f() {
    return a.f();
  }

  @Override public void g() throws IOException {
    a.g();
  }
}
