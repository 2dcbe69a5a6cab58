/*
 * Provides the coroutine scope and the dispatcher used for background work.
 */
package app.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CoroutineModule {
    fun provideScope(): CoroutineScope {
        // Runs on the main thread. SupervisorJob keeps one failed child from cancelling its
        // siblings or the scope.
        return CoroutineScope(Dispatchers.Main + SupervisorJob())
    }

    fun provideDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
