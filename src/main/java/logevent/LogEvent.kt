package logevent

/** An event for [logging.Logger]: its topic, its data and the throwable it carries, if any. */
interface LogEvent {
    val topic: String
    val data: Map<String, Any?>
    val throwable: Throwable? get() = null
}
