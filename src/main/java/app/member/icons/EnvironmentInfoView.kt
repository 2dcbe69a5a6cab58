/*
 * Overlay that shows the current platform, the API endpoint and whether UAT translations are on,
 * all read from the injected AppPreferences. The constructor inflates the layout, injects the
 * preferences and then fills the labels. refreshLabels can be called again later to show changed
 * preferences.
 */
package app.member.icons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.config.AppPreferences
import app.di3.LayoutIds
import app.di3.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.ui.support.setMatchWidthWrapHeight

import javax.inject.Inject

class EnvironmentInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    init {
        inflate(context, LayoutIds.view_environment_info, this)
        // Injection has to come before refreshLabels, which reads sharedPrefs. In the other order
        // the lateinit field would throw.
        ExApplication.component.inject(this)
        setMatchWidthWrapHeight()
        refreshLabels()
        id = ViewIds.environment_info
    }

    fun refreshLabels() {
        visibility = View.VISIBLE
        // The high elevation together with bringToFront keeps the overlay above its sibling views.
        elevation = 500f
        bringToFront()

        // A missing value is shown as "--", giving for example "Environment: --".
        val environment = sharedPrefs.platform ?: "--"
        findViewById<TextView>(ViewIds.environment_label).text = "$ENV_PREFIX $environment"

        val endpoint = sharedPrefs.endpoint ?: "--"
        findViewById<TextView>(ViewIds.tv_api_label).text = "$ENDPOINT_PREFIX $endpoint"

        val uatSuffix = if (sharedPrefs.translationsUATEnabled) "UAT" else "--"
        findViewById<TextView>(ViewIds.translations_label).text = "$TRANSLATION_PREFIX $uatSuffix"
    }

    @Inject
    lateinit var sharedPrefs: AppPreferences

    companion object {
        private const val ENV_PREFIX = "Environment:"
        private const val ENDPOINT_PREFIX = "TvApi:"
        private const val TRANSLATION_PREFIX = "Translations:"
    }
}
