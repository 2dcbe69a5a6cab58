package app.norvator.tv.norvator.model.avod

/** A span (ms) of an ad block in which an overlay is shown. */
data class AdOverlayInterval(val start: Long, val end: Long) {
    val duration: Long get() = end - start
}
