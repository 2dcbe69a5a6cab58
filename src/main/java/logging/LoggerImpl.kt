/*
 * An open Logger that adds no members; loggingInstance defaults to false.
 */
package logging

internal open class LoggerImpl(private val loggingInstance: Boolean = false) : Logger
