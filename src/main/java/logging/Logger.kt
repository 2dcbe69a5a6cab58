package logging

import android.util.Log
import logevent.LogEvent

/**
 * The push layer's logger: events are written to the Android log, reports (failures that should
 * be seen) at error level, the rest at debug level.
 */
interface Logger {

    fun handle(event: LogEvent, isReport: Boolean) {
        val message = "${event.topic}: ${event.data}"
        if (isReport) Log.e(TAG, message, event.throwable) else Log.d(TAG, message, event.throwable)
    }

    companion object {
        private const val TAG = "Logger"

        private val instance: Logger = LoggerImpl()

        @JvmStatic
        fun log(event: LogEvent) = instance.handle(event, false)

        @JvmStatic
        fun report(event: LogEvent) = instance.handle(event, true)
    }
}
