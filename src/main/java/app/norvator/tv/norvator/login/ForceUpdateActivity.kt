/*
 * Blocks the app while an update is required. It shows a translated message and a store button.
 * Each tap logs a version event and then opens the store listing. onResume checks the version
 * again, so coming back from the store restarts at SplashActivity once no update is needed.
 * Dependencies are injected before anything else in onCreate.
 */
package app.norvator.tv.norvator.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.account.UserDataProvider
import com.google.android.material.button.MaterialButton
import app.cache.AppServiceLocator
import javax.inject.Inject
import resources.Layouts
import app.di3.ViewIds
import app.hooks.RoutingActivity
import app.tracking.AnalyticsScreen
import app.tracking.EventTracker
import app.di2.Translator
import app.login3.VersionChecker

/**
 * Activity with update button.
 * Returns to the splash screen once no update is required anymore.
 */
class ForceUpdateActivity : RoutingActivity(), AnalyticsScreen {

    @Inject
    lateinit var translator: Translator

    /**
     * Resolved from AppServiceLocator on every access instead of being injected.
     */
    private val updateHandler: EventTracker get() = AppServiceLocator.flavorConstants

    @Inject
    lateinit var userDateProvider: UserDataProvider

    override val screenName = "force_update_page"

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so that translator and userDateProvider are set before the view
        // setup below uses them.
        ExApplication.component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(Layouts.constraint_layout_update)
        val button = findViewById<MaterialButton>(ViewIds.button_updateapp)
        button.setOnClickListener {
            // The event is logged on every tap, before the store is opened.
            updateHandler.eventVersionCheck(userDateProvider.applicationVersion)
            openStore()
        }
        button.text = translator.translate("sg.ui.google.play.link")

        val updateText = findViewById<TextView>(ViewIds.text_update)
        updateText.text = translator.translate("sg.ui.message.forced_update")
    }

    /**
     * Runs on first display and on every return, for example from the store. A new VersionChecker
     * is built each time.
     */
    override fun onResume() {
        super.onResume()
        val v = VersionChecker(ExApplication.dependencies)
        if (!v.isUpdateRequired(1779822200)) {
            startActivity(Intent(this, SplashActivity::class.java))
            // Finishing removes this screen from the back stack, so back from the splash screen
            // does not return here.
            finish()
        }
    }

    // falls back to the web store when no store app can handle the link
    private fun openStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URI + "com.example.tvapp")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_WEB_URI + "com.example.tvapp")))
        }
    }


    companion object {
        private const val GOOGLE_PLAY_URI = "market://details?id="
        private const val GOOGLE_PLAY_WEB_URI = "https://play.google.com/store/apps/details?id="
    }
}
