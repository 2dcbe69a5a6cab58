/*
 * Wraps one named event and its optional JSON payload as a Runnable; running it does not call the
 * handler directly but posts that call, with the context, through the concurrent handler holder.
 */
package app.push.commands

import eventhandler.EpisodeCollection
import android.content.Context
import concurrency.ConcurrentHandlerHolder
import org.json.JSONObject

open class CacheableEventCommand(
    private val context: Context,
    private val cacheableEventHandler: EpisodeCollection,
    private val concurrentHandlerHolder: ConcurrentHandlerHolder,
    open val name: String,
    open val payload: JSONObject?
) : Runnable {
    override fun run() {
        concurrentHandlerHolder.post {cacheableEventHandler.handle(context, name, payload)}
    }
}
