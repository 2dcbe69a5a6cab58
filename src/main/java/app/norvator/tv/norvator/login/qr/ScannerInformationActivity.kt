/*
 * Shows a help screen for QR-code login. It injects the Translator, inflates the layout and pads
 * the root below the system bars. It then fills the toolbar title, the back button's description
 * and the tip text with translated strings. The back button records the screen through
 * AnalyticsScreen before handing off to the back-press dispatcher.
 */
package app.norvator.tv.norvator.login.qr

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.norvator.tv.norvator.ExApplication
import javax.inject.Inject
import resources.R
import app.hooks.RoutingActivity
import app.tracking.AnalyticsScreen
import app.di2.Translator
import tv.norvator.norvator_components.FontImageView
import app.ui.support.setCloseOrBackDescription

class ScannerInformationActivity : RoutingActivity(), AnalyticsScreen {

    @Inject
    lateinit var translator: Translator

    override val screenName: String
        get() = "scanner_information_page"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because the lateinit translator is read while the views are bound
        // below.
        ExApplication.component.inject(this)
        setContentView(R.layout.activity_scanner_information)

        val root = findViewById<ConstraintLayout>(R.id.root_layout)
        // Only the top system-bar inset becomes padding, and returning CONSUMED keeps the insets
        // from being passed on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, windowInsets ->
            val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = systemBarsInsets.top)
            WindowInsetsCompat.CONSUMED
        }

        val toolbar = findViewById<View>(R.id.layout_scanner_info_toolbar)
        val title = toolbar.findViewById<TextView>(R.id.qr_title)
        val backButton = toolbar.findViewById<FontImageView>(R.id.qr_close)

        title.text = translator.translateArgs("sg.ui.action.login.qr")
        backButton.setCloseOrBackDescription(translator)
        backButton.setOnClickListener {
            trackScreen()
            onBackPressedDispatcher.onBackPressed()
        }

        val tipText = findViewById<TextView>(R.id.scanner_information_tip_text)
        // The app title from string resources is passed as the argument of the tip translation.
        tipText.text = translator.translateArgs("sg.ui.tip.smart_tv", getString(R.string.appTitle))

        super.onCreate(savedInstanceState)
    }
}
