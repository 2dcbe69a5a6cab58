package runner

/** Implements [ActivityCallbacks] without overriding any of its members. */
open class LoggingRunner(private val loggingInstance: Boolean = false) : ActivityCallbacks
