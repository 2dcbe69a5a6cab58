/*
 * Completes the pending dynamic-link deferred with null when the link lookup fails, so a coroutine
 * awaiting it resumes instead of waiting forever, then logs the exception.
 */
package app.deeplink2

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import kotlinx.coroutines.CompletableDeferred

class DeepLinkErrorListener(private val pendingLink: CompletableDeferred<PendingDynamicLinkData?>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        pendingLink.complete(null)
        Log.e("DeepLink", "Got deep link error $exception")
    }
}
