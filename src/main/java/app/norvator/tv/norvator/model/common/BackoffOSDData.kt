package app.norvator.tv.norvator.model.common

/**
 * What the back-off dialog shows: a message (translation key or text) and the seconds to wait
 * before the app may call the server again; a negative duration closes the dialog.
 */
data class BackoffOSDData(val message: String?, val duration: Long) {
    val backoff: Long get() = duration
}
