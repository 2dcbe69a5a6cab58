package cdn

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import a7.A_2
import a7.C_2
import kotlin.io.use

class CdnCallbackManager(
    private val okHttpClient: A_2,
    private val coroutineScope: CoroutineScope
) {
    @Volatile private var teardownUrl: String? = null
    @Volatile private var lastCalledTeardownUrl: String? = null

    fun setTeardownUrl(url: String?) {
        teardownUrl = url
    }

    fun clearTeardownUrl() {
        teardownUrl = null
    }

    fun callTeardown() {
        // Each teardown URL is called at most once
        val urlToCall = synchronized(this) {
            val url = teardownUrl
            // Matching against lastCalledTeardownUrl, which clearTeardownUrl never resets, means
            // setting the same URL again later still won't call it a second time.
            if (url.isNullOrBlank() || url == lastCalledTeardownUrl) return@synchronized null
            // Recorded before the request runs, so a failed response or thrown error never retries
            // this URL.
            lastCalledTeardownUrl = url
            url
        }
        if (urlToCall == null) {
            Log.d(TAG, "Teardown skipped: no new URL to call")
            return
        }

        coroutineScope.launch(Dispatchers.IO) {
            try {
                val request = C_2.a_2()
                    .l(urlToCall)
                    .c()
                    .b()
                // use closes the response on both branches.
                okHttpClient.a(request).execute().use { response ->
                    if (response.Y()) {
                        Log.w(TAG, "Teardown URL called")
                    } else {
                        Log.w(TAG, "Teardown failed: ${response.i()} url=$urlToCall")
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
