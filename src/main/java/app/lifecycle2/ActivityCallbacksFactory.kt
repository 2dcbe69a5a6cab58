package app.lifecycle2

import android.app.Application

import java.util.concurrent.CountDownLatch

/**
 * Factory for activity lifecycle callbacks bound to a latch.
 */
open class ActivityCallbacksFactory {
    /**
     * Creates lifecycle callbacks for the given latch.
     *
     * @param latch Latch handed to the callbacks
     * @return Callback handler for activity lifecycle events
     */
    open fun createCallbacks(latch: CountDownLatch): Application.ActivityLifecycleCallbacks {
        // Each call returns a new callbacks instance bound to the given latch; subclasses may
        // override this.
        return LatchLifecycleCallbacks(latch)
    }
}
