/*
 * Lottie logger that writes to Android logcat under a single tag. Debug and error output appear
 * only while L.DBG is set, and both use debug level. Each distinct warning text is written only
 * once, tracked in a shared set.
 */
package graphics;

import android.util.Log;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieLogger;

import java.util.HashSet;
import java.util.Set;

public class LottieLogcatLogger implements LottieLogger {
    private static final String LOTTIE_TOKEN = "LOTTIE";
    private static final Set<String> loggedMessages = new HashSet<>(); // log different warning messages once

    public void logDebug(String msg, Throwable exc) {
        if (L.DBG) {
            Log.d(LOTTIE_TOKEN, msg, exc);
        }
    }

    @Override
    public void debug(final String msg)
    {
        // Goes through logDebug, so it is printed only while L.DBG is set.
        this.logDebug(msg, null);
    }

    @Override
    public void warning(final String msg)
    {
        this.warning(msg, null);
    }

    @Override
    public void debug(final String msg, final Throwable exc)
    {
        if (L.DBG)
        {
            Log.d(LOTTIE_TOKEN, msg, exc);
        }
    }

    @Override
    public void warning(final String msg, final Throwable exc)
    {
        // The set is static, so suppression spans every instance. A repeated message is skipped
        // even when its Throwable differs, and stored texts are never removed.
        if (loggedMessages.contains(msg))
        {
            return;
        }
        Log.w(LOTTIE_TOKEN, msg, exc);
        loggedMessages.add(msg);
    }

    @Override
    public void error(final String msg, final Throwable exc)
    {
        if (L.DBG)
        {
            Log.d(LOTTIE_TOKEN, msg, exc);
        }
    }
}
