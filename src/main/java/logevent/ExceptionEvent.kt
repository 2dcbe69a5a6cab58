package logevent

/** A failure inside klass's method, with the values that describe it. */
class ExceptionEvent(
    private val klass: Class<*>,
    private val methodName: String,
    private val parameters: Map<String, Any?>
) : LogEvent {
    override val topic: String get() = "log_exception"
    override val throwable: Throwable? get() = parameters.values.filterIsInstance<Throwable>().firstOrNull()
    override val data: Map<String, Any?>
        get() = mapOf("class_name" to klass.simpleName, "method_name" to methodName) + parameters
}
