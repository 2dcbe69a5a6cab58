/*
 * Shows an ad banner that matches the screen orientation, reports tracking URLs through a callback
 * and runs two coroutine timers. show is the entry point: it binds the child views and injects
 * dependencies, picks the banner, wires the click handlers, then starts the visibility timer and
 * the skip countdown. hideBanner is the shared exit that cancels both jobs and hides the whole
 * view. It is reached from the skip button, the close icon, the visibility timer or a missing
 * banner. The jobs are kept in fields so a later show or a hide can cancel the running ones.
 */
package ad

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.avod.AdBanner
import app.norvator.tv.norvator.model.avod.AvodData
import app.norvator.tv.norvator.model.avod.BannerOrientation
import com.google.android.material.button.MaterialButton
import app.deeplink.openWebPage
import app.extensions.createViewScope
import app.extensions.intervalFlowWithEnd
import app.extensions.timerFlow
import app.glide.loadImageWithBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.di3.ViewIds
import theme.ThemeColors
import app.di2.Translator
import tv.norvator.norvator_components.FontImageView
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AdBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Receives batches of tracking URLs: show passes the display list once per call, and the click
     * list on each banner click.
     */
    fun interface TrackingCallback {
        fun onTrackingUrls(urls: List<String>)
    }

    @Inject
    lateinit var translator: Translator

    /**
     * These child views are filled by bindViews and stay null until show runs or when the layout
     * lacks the id, so every use goes through a safe call.
     */
    private var bannerView: AppCompatImageView? = null
    private var skipButton: MaterialButton? = null
    private var close: FontImageView? = null

    /**
     * The jobs are held so that hideBanner and a repeated show can cancel a running timer instead
     * of leaving two running at once.
     */
    private var skipTimer: Job? = null
    private var closeTimer: Job? = null

    private fun hideBanner() {
        skipTimer?.cancel()
        skipTimer = null
        closeTimer?.cancel()
        closeTimer = null
        visibility = GONE
    }

    // Picks the banner matching the current screen orientation.
    private fun findBannerForOrientation(data: AvodData): AdBanner? {
        // Only the first banner with the matching orientation is used, and any orientation other
        // than landscape counts as portrait. For example, an upright phone with only a LANDSCAPE
        // entry gets null, and show then hides the view.
        val banner = data.banner.firstOrNull {
            if (context.resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
                it.orientation == BannerOrientation.LANDSCAPE
            } else {
                it.orientation == BannerOrientation.PORTRAIT
            }
        }
        return banner
    }

    private fun bindViews() {
        // Injection happens here rather than in the constructor, so translator is usable only
        // after show has run; setSkipTimer depends on this order.
        ExApplication.component.inject(this)
        close = findViewById(ViewIds.advertisementClose)
        bannerView = findViewById(ViewIds.advertisementBanner)
        skipButton = findViewById(ViewIds.skipButton)
    }

    private fun setAdVisibilityTimer(data: AvodData) {
        closeTimer?.cancel()
        // When the timer flow emits, the whole ad is hidden whatever the skip state;
        // visibilityTime is read in seconds.
        closeTimer = createViewScope().launch {
            timerFlow(data.visibilityTime, TimeUnit.SECONDS).collect {
                hideBanner()
            }
        }
    }

    // Counts down each second; at the end the skip button gives way to the close icon.
    private fun setSkipTimer(data: AvodData) {
        skipTimer?.cancel()
        // With no showSkipAfter the skip button stays hidden and no countdown starts, so the close
        // icon stays gone.
        val showSkipAfter = data.showSkipAfter ?: run {
            skipButton?.isVisible = false
            return@setSkipTimer
        }
        skipButton?.apply {
            isEnabled = false
            text = showSkipAfter.toString()
            isVisible = true
        }

        skipTimer = createViewScope().launch {
            // The end block swaps the skip button for the close icon.
            intervalFlowWithEnd(1L, TimeUnit.SECONDS, showSkipAfter) {
                skipButton?.isGone = true
                close?.isVisible = true
            }.collect {
                // This is the number of seconds left: with showSkipAfter 5 and an emitted value of
                // 2, the label shows 3.
                val skipCountDown = showSkipAfter - it
                skipButton?.text = translator.translateArgs("sg.ui.ad.countdown", skipCountDown)
            }
        }
    }

    fun show(data: AvodData, callback: TrackingCallback) {
        bindViews()
        // With no matching banner the view is hidden before any tracking, listener or timer is set
        // up.
        val banner = findBannerForOrientation(data) ?: run {
            hideBanner()
            return
        }
        visibility = VISIBLE
        callback.onTrackingUrls(data.showBannerTrackList)
        bannerView?.let {
            it.loadImageWithBuilder(banner.url)
            val clickUrl = data.clickUrl
            // A click listener is attached only when clickUrl is non-null; each click opens the
            // page and then reports the click tracking list.
            if (clickUrl != null) {
                it.setOnClickListener {
                    it.context.openWebPage(clickUrl)
                    callback.onTrackingUrls(data.clickBannerTrackList)
                }
            }
        }

        skipButton?.apply {
            // The skip button starts hidden; setSkipTimer decides later whether it shows.
            isVisible = false
            setOnClickListener { hideBanner() }
        }
        close?.apply {
            // The close icon starts gone and appears only when the skip countdown ends.
            isGone = true
            applyIcon(
                iconCode = "e944",
                iconColor = ResourcesCompat.getColor(
                    context.resources,
                    ThemeColors.secondaryBackground,
                    null
                ))
            setOnClickListener { hideBanner() }
        }

        // The visibility timer starts first, so it runs even when setSkipTimer returns early.
        setAdVisibilityTimer(data)
        setSkipTimer(data)
    }
}
