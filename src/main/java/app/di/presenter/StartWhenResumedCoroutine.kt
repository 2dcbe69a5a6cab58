/*
 * Launches a lazy coroutine that, after the owner reaches RESUMED, collects the flow and passes
 * each list emission, with the given views, to the command's language selection setup. Non-list
 * values are ignored.
 */
package app.di.presenter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.startWhenResumed(
    owner: LifecycleOwner,
    flow: Flow<Any?>,
    layout: LinearLayout,
    view: TextView,
    imageView: ImageView,
    outer: ConcurrentJsCommand,
) {
    // The function suspends until RESUMED, then returns while the collector keeps running in this
    // scope.
    val job = launch(start = CoroutineStart.LAZY) {
        flow.collect {
            if (it is List<*>) {
                @Suppress("UNCHECKED_CAST")
                outer.setupLanguageSelection(it as List<String>, layout, view, imageView)
            }
        }
    }
    // The collector only starts once the owner has reached RESUMED.
    owner.withResumed(StartDeferredAction(job))
}
