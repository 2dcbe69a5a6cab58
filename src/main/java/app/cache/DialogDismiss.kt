/*
 * Dismisses the dialog if its awaiting coroutine is cancelled; returns it for chaining.
 */
package app.cache

import android.app.Dialog
import kotlinx.coroutines.CancellableContinuation

fun <T : Dialog> T.dismissOnCancel(continuation: CancellableContinuation<*>): T {
    continuation.invokeOnCancellation { dismiss() }
    return this
}
