// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.engine.manager;

import android.util.Log;
import tv.zenmetor.smartlib.engine.system.LoggerHandler;

public class LoggerManager {
    private static final LoggerManager INSTANCE = new LoggerManager();
    private final LoggerHandler loggerHandler = new LoggerHandler();

    public static LoggerManager getInstance() { return INSTANCE; }
    public LoggerHandler getLoggerHandler() { return loggerHandler; }

    public void printVerboseLogs(String tag, String message) { Log.v(tag, message); }
    public void printDebugLogs(String tag, String message) { Log.d(tag, message); }
    public void printInfoLogs(String tag, String message) { Log.i(tag, message); }
    public void printWarnLogs(String tag, String message) { Log.w(tag, message); }
    public void printErrorLogs(String tag, String message) { Log.e(tag, message); }

    private int logLevel = -1;
    public void setLogLevel(int level) { logLevel = level; }
    public int getLogLevel() { return logLevel; }
}
