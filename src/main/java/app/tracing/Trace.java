/*
 * Static hooks for sections, events, counters and async sections that callers can leave in place.
 * Every body is empty, so the arguments are ignored and nothing is recorded.
 */
package app.tracing;

import java.util.concurrent.atomic.AtomicInteger;

// Tracing is disabled, so every call is a no-op.
public final class Trace {
  private static final boolean TRACING_ENABLED = false;

  private static final int MAX_LENGTH = 127;

  private static final AtomicInteger COOKIE_CREATOR = null;

  public static void beginSection(String name) {
  }

  public static void endSection() {
  }

  public static void logEvent(String name, Object attr1, Object value1) {
  }

  public static void logEventDetails(String name, Object attr1, Object value1, Object value2) {
  }

  /**
   * Returns -1 on each call instead of a separate id for each section.
   */
  public static int beginAsyncSection(String name) {
    return -1;
  }

  public static void setCounter(String name, int value) {
  }
}
