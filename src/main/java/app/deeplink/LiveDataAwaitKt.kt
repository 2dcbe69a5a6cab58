/*
 * Lets suspending code wait on LiveData for a usable value. Each function returns at once when the
 * current value already qualifies. Otherwise it registers a forever observer, resumes the
 * coroutine from the first qualifying emission and then unregisters that observer. Cancellation
 * also removes the observer, so none stays attached after the caller stops waiting.
 */
package app.deeplink

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.norvator.tv.norvator.model.tvapi.ViewState
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// Suspends until the LiveData holds a state that is not Loading.
suspend fun <T> LiveData<ViewState<T>>.awaitViewState(): ViewState<T> = suspendCancellableCoroutine { continuation ->
    when (val currentValue: ViewState<T>? = value) {
        null, is ViewState.Loading -> {
            val liveDataObserver: Observer<ViewState<T>> = object : Observer<ViewState<T>> {
                override fun onChanged(t: ViewState<T>) {
                    // Loading emissions are skipped, so only the first non-Loading state resumes
                    // the caller.
                    when (t) {
                        is ViewState.Loading -> Unit
                        else -> {
                            continuation.resume(t)
                            removeObserver(this)
                        }
                    }
                }
            }
            observeForever(liveDataObserver)
            // Detaches the observer if the caller is cancelled before any non-Loading state
            // arrives.
            continuation.invokeOnCancellation { removeObserver(liveDataObserver) }
        }
        else -> {
            continuation.resume(currentValue)
        }
    }

}

// Suspends until the LiveData holds a non-null value.
suspend fun <T> LiveData<T>.awaitValue(): T? = suspendCancellableCoroutine { continuation ->
    val liveDataValue: T? = value
    if (liveDataValue == null) {
        val liveDataObserver: Observer<T> = object : Observer<T> {
            override fun onChanged(t: T) {
                continuation.resume(t)
                removeObserver(this)
            }
        }
        observeForever(liveDataObserver)
        continuation.invokeOnCancellation { removeObserver(liveDataObserver) }
    } else {
        continuation.resume(liveDataValue)
    }
}
