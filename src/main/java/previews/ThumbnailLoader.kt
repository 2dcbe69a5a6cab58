/*
 * A thumbnail loader that can be started and cancelled, and that also receives LongPairCallback
 * calls.
 */
package previews

import app.resources.ids.LongPairCallback

interface ThumbnailLoader : LongPairCallback {
    fun load()
    fun cancel()

}
