/*
 * Static entry points that forward debug and warning messages to one shared LottieLogcatLogger, so
 * callers can log without holding a logger instance.
 */
package graphics;

import com.airbnb.lottie.LottieLogger;

public class LottieLogFacade {

  private static LottieLogger INSTANCE = new LottieLogcatLogger();

  public static void debug(String msg) {
    INSTANCE.debug(msg);
  }

  public static void debug(String msg, Throwable exc) {
    INSTANCE.debug(msg, exc);
  }

  public static void warn(String msg) {
    INSTANCE.warning(msg);
  }

  public static void warn(String msg, Throwable exc) {
    INSTANCE.warning(msg, exc);
  }

}
