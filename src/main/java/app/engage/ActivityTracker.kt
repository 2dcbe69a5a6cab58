@file:JvmName("ActivityTracker")

package app.engage

import android.app.Activity
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Holds only a weak reference, so publishing an activity does not keep it alive. Starts as null.
 */
private val currentActivityFlow: MutableStateFlow<WeakReference<Activity>?> =
    MutableStateFlow(null)

// Suspends until a reference to a live activity has been published.
suspend fun getCurrentActivity(): Activity? =
    currentActivityFlow.first { it?.get() != null }?.get()

fun getCurrentActivityFlow(): MutableStateFlow<WeakReference<Activity>?> =
    currentActivityFlow
