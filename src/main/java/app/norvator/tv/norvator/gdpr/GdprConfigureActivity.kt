/*
 * Hosts the GDPR consent flow in one container. On a fresh start it shows a GdprConsentFragment
 * whose icon depends on the ConfigureSource passed in the intent. ConsentCallback events push a
 * ConsentFragment for one consent or push the root fragment again. close() asks the
 * ProvisionViewModel to check provisioning, returns RESULT_OK and finishes. Back presses pop
 * fragments until the root is reached and then close.
 */
package app.norvator.tv.norvator.gdpr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.tracking2.TrackedActivity
import app.cache.DefaultViewModelFactoryProvider
import app.consent.ui.ConsentFragment
import app.member.icons.DisplayUtils
import app.di.injection.GdprConsentFragment
import app.provision.ConsentCallback
import app.provision.ProvisionViewModel
import app.provision.hasRootFragment
import resources.Layouts
import app.di3.ViewIds
import app.tracking.AnalyticsScreen

class GdprConfigureActivity: TrackedActivity(), AnalyticsScreen, ConsentCallback {

    /**
     * rawValue is what createIntent stores in the intent and what fromRawValue reads back.
     */
    enum class ConfigureSource(val rawValue: Int) {
        POPUP(0),
        SETTINGS(1);

        // icon font glyph codes
        val icon: String
            get() = when (this) {
                POPUP -> "e9c8"
                SETTINGS -> "e9c1"
            }

        companion object {
            fun fromRawValue(rawValue: Int): ConfigureSource {
                // Any value other than 1 maps to POPUP, including the default 0 used when the
                // extra is missing.
                return if (rawValue == 1) SETTINGS else POPUP
            }
        }
    }

    /**
     * Lazy, so the extra is read once, on the first access to source.
     */
    private val source: ConfigureSource by lazy { ConfigureSource.fromRawValue(intent.getIntExtra(kBackButton, 0)) }
    private val viewModel by viewModels<ProvisionViewModel> { DefaultViewModelFactoryProvider() }

    /**
     * Every fragment goes on the back stack, which onBackPressed relies on when popping back
     * toward the root.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .replace(ViewIds.fragment_container, fragment)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.constraint_layout_content)
        // Tablets follow the sensor. Phones that are not in portrait are forced to portrait.
        // Phones already in portrait keep their default orientation.
        val orientation = resources.configuration.orientation
        if (DisplayUtils.isTabletDevice(this))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        else if (orientation != Configuration.ORIENTATION_PORTRAIT)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // After recreation the fragment manager restores the existing fragments, so adding the
        // root here again would duplicate it.
        if (savedInstanceState == null) {
            showFragment(GdprConsentFragment.newInstance(source.icon))
        }
    }

    override fun onConsentChanged(consentId: String) {
        showFragment(ConsentFragment.newInstance(consentId))
    }

    /**
     * Provisioning is checked before the result is set and the activity finishes.
     */
    override fun close() {
        viewModel.checkProvisioning()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * A fresh root fragment is pushed rather than popped to, so each dismissal adds a back stack
     * entry.
     */
    override fun onDismissed() {
        showFragment(GdprConsentFragment.newInstance(source.icon))
    }

    override val screenName = ""

    /**
     * The screen is tracked on every back press. Below the root, back pops the current consent
     * fragment.
     */
    override fun onBackPressed() {
        trackScreen()
        val fm = supportFragmentManager
        if (!hasRootFragment(fm))
            fm.popBackStack()
        else
            close()
    }

    companion object {
        private const val kBackButton = "backButton"

        /**
         * The source is stored as its rawValue under kBackButton and decoded by the lazy source
         * property.
         */
        fun createIntent(context: Context, source: ConfigureSource): Intent {
            return Intent(context, GdprConfigureActivity::class.java).also { intent ->
                intent.putExtra(kBackButton, source.rawValue)
            }
        }
    }
}
