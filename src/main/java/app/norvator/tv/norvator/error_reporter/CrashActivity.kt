/*
 * Shows a crash log and device info taken from the launching intent's CRASH_LOG and DEVICE_INFO
 * extras. When the copy button is pressed, it copies both to the clipboard as one plain-text clip.
 * Analytics tracking is switched off for this screen.
 */
package app.norvator.tv.norvator.error_reporter

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import app.di3.ViewIds
import app.di3.ViewIds2
import app.hooks.RoutingActivity
import app.tracking.AnalyticsScreen
import com.google.android.material.button.MaterialButton

class CrashActivity : RoutingActivity(), AnalyticsScreen {
    override val isTrackingEnabled = false
    override val screenName = "TestCrashActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewIds2.activityCrash)

        // Either extra may be absent and come back null; the view then shows empty text and the
        // clip contains the word null.
        val crashLog = intent.getStringExtra(CRASH_LOG)
        val deviceInfo = intent.getStringExtra(DEVICE_INFO)

        findViewById<TextView>(ViewIds.crashLogText).text = crashLog
        findViewById<TextView>(ViewIds.deviceInfoText).text = deviceInfo
        findViewById<MaterialButton>(ViewIds.copyButton).setOnClickListener {
            copyToClipboard(deviceInfo, crashLog)
        }
    }

    private fun copyToClipboard(deviceInfo: String?, crashLog: String?) {
        getSystemService(CLIPBOARD_SERVICE).let { service ->
            val clipboard = service as ClipboardManager
            // The clip puts the device info first and the stack trace second, each under its own
            // heading.
            val clipData = ClipData.newPlainText("crash_log", "DEVICE INFO:\n$deviceInfo\nSTACKTRACE:\n$crashLog")
            clipboard.setPrimaryClip(clipData)
            Toast.makeText(this@CrashActivity, "Copied!", Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val CRASH_LOG = "CRASH_LOG"
        private const val DEVICE_INFO = "DEVICE_INFO"
    }
}
