/*
 * Completes a deferred with Firebase dynamic link data, or with null plus an error log when none
 * arrives, so a suspended awaiter always resumes.
 */
package app.deeplink2

import android.util.Log
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import kotlinx.coroutines.CompletableDeferred

class DynamicLinkCallback(private val completer: CompletableDeferred<PendingDynamicLinkData?>) :
    Function1<PendingDynamicLinkData?, Unit> {
    fun handleLinkData(linkData: PendingDynamicLinkData?) {
        val pendingDynamicLinkData = linkData?.let {
            completer.complete(it)
        }
        // The let yields complete's Boolean, so this is null only when linkData was null.
        if (pendingDynamicLinkData == null) {
            completer.complete(null)
            Log.e("DeepLink", "Got deep link error: linkData is null")
        }
    }

    override fun invoke(data: PendingDynamicLinkData?) {
        handleLinkData(data)
    }
}
