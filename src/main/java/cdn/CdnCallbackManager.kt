/*
 * Holds one teardown URL that callers set or clear, and sends an HTTP GET to it when callTeardown
 * runs. Choosing the URL and recording it happen under a lock, so two concurrent calls cannot both
 * send the same URL. The request runs on the IO dispatcher in the supplied scope, and errors are
 * only logged.
 */
package cdn

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.io.use

class CdnCallbackManager(
    private val okHttpClient: OkHttpClient,
    private val coroutineScope: CoroutineScope
) {
    @Volatile private var teardownUrl: String? = null
    /**
     * Only the most recently sent URL is remembered: set A, call, set B, call, set A, call sends A
     * twice.
     */
    @Volatile private var lastCalledTeardownUrl: String? = null

    fun setTeardownUrl(url: String?) {
        teardownUrl = url
    }

    fun clearTeardownUrl() {
        // lastCalledTeardownUrl is kept, so setting the same URL again is still skipped.
        teardownUrl = null
    }

    fun callTeardown() {
        // Each teardown URL is called at most once
        val urlToCall = synchronized(this) {
            val url = teardownUrl
            if (url.isNullOrBlank() || url == lastCalledTeardownUrl) return@synchronized null
            // This is recorded before the request runs, so a failed call is not retried for this
            // URL.
            lastCalledTeardownUrl = url
            url
        }
        if (urlToCall == null) {
            Log.d(TAG, "Teardown skipped: no new URL to call")
            return
        }

        coroutineScope.launch(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(urlToCall)
                    .get()
                    .build()
                // use closes the response on both the success and the failure branch.
                okHttpClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        Log.w(TAG, "Teardown URL called")
                    } else {
                        Log.w(TAG, "Teardown failed: ${response.code} url=$urlToCall")
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "CDN teardown error for url=$urlToCall", e)
            }
        }
    }

    companion object {
        private const val TAG = "CdnCallbackManager"
    }
}
