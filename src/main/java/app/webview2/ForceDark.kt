/*
 * Sets a WebView's force-dark flag from the current night mode, and does nothing unless both the
 * SDK check and the WebView feature check pass.
 */
package app.webview2

import android.content.res.Configuration
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.util4.SdkVersionChecks

// Mirrors the system night mode into the WebView's force-dark setting.
fun WebView.applyForceDark() {
    if (SdkVersionChecks.supportsForceDark() && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        // The mask keeps only the night bits of uiMode, which also carries the UI mode type.
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            // An undefined night mode is treated as light.
            Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }
    }
}
