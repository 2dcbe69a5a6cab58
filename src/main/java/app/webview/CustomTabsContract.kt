/*
 * Opens a URL in a Custom Tab through the Activity Result API and hands back the request code that
 * came with the launch input, which createIntent stores for parseResult to read later.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.browser.customtabs.CustomTabsIntent

class CustomTabsContract() : ActivityResultContract<CustomTabsContract.WebViewData, Int>() {
    private var currentInput: WebViewData? = null

    override fun createIntent(context: Context, input: WebViewData): Intent {
        currentInput = input
        val intentBuilder = CustomTabsIntent.Builder()
        intentBuilder.setShowTitle(true)
        val customTabsIntent = intentBuilder.build()
        customTabsIntent.intent.data = Uri.parse(input.url)
        if (input.withoutHistory) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        }
        return customTabsIntent.intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        // resultCode and intent are not read; when no input was stored or its requestCode is null,
        // the result is -1.
        return currentInput?.requestCode ?: -1
    }

    data class WebViewData(
        val url: String,
        val requestCode: Int? = null,
        val withoutHistory: Boolean = true,
    )
}
