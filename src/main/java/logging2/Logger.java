/*
 * Declares a leveled logging contract, from trace to fatal, with overloads for one, two or varargs
 * parameters and for attached throwables. isTraceEnabled and isInfoEnabled let callers check a
 * level before building costly messages.
 */
package logging2;

public interface Logger {

    void trace(String message);

    void traceWithArgs(String message, Object param1, Object param2);

    boolean isTraceEnabled();

    void debugWithArgs(String message, Object param1, Object param2);

    void debug(String message, Object... params);

    void infoWithArgs(String message, Object param1, Object param2);

    boolean isInfoEnabled();

    void info(String message, Object... params);

    void warnWithThrowable(String message, Throwable error);

    void errorWithThrowable(String message, Throwable error);

    void warn(String message, Object... params);

    void warnWithArg(String message, Object param);

    void errorWithArg(String message, Object param);

    void debugWithArg(String message, Object param);

    void fatal(String message, Throwable error);

    void error(String message);
}
