package runner

/** Implements [ConcurrentJsCommand] without overriding any of its members. */
open class LoggingRunnerImpl(private val loggingInstance: Boolean = false) : ConcurrentJsCommand
