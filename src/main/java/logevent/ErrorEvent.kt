package logevent

/** A caught throwable, with an optional extra message. */
class ErrorEvent(
    override val throwable: Throwable,
    private val extra: String? = null
) : LogEvent {
    override val topic: String get() = "log_error"
    override val data: Map<String, Any?>
        get() = mapOf(
            "type" to throwable.javaClass.name,
            "message" to throwable.message,
            "extra" to extra
        )
}
