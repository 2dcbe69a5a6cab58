/*
 * Tracks whether a session has been released. create() returns a new session that starts
 * unreleased, and checkActive() throws IllegalStateException after setReleased(true) until
 * setReleased(false) is called.
 */
package app.tracing;

import androidx.annotation.NonNull;

public abstract class TraceSession {
  private static final boolean DEBUG = false;

  private TraceSession() {
  }

  @NonNull
  public static TraceSession create() {
    return new ActiveTraceSession();
  }

  public abstract void checkActive();

  abstract void setReleased(boolean released);

  private static class ActiveTraceSession extends TraceSession {
    /**
     * Volatile, so a release made on one thread is seen by checkActive() on another thread.
     */
    private volatile boolean isReleased;

    @Override
    public void checkActive() {
      if (isReleased) throw new IllegalStateException("Already released");
    }

    @Override
    public void setReleased(boolean released) {
      this.isReleased = released;
    }
  }
}
