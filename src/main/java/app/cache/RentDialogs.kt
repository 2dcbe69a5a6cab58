package app.cache

import app.deal.IdlePlayback
import app.deal.PlaybackState
import app.deal.RentDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Ties [dialog] to the [continuation] its caller suspends on: closing the dialog without a rent
 * resumes it with [IdlePlayback] (a rent resumes it from the dialog first), and cancelling the
 * caller closes the dialog.
 */
fun createRentDialog(dialog: RentDialog, continuation: CancellableContinuation<PlaybackState>): RentDialog {
    dialog.setOnDismissListener {
        if (continuation.isActive) continuation.resume(IdlePlayback)
    }
    continuation.invokeOnCancellation { dialog.dismiss() }
    return dialog
}
