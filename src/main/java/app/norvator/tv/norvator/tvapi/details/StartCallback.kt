/*
 * Plain callback that starts the given Job; an already-started Job is unaffected.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

class StartCallback (private val job:Job) : ()->Unit {
    override fun invoke() {
        job.start()
    }
}
