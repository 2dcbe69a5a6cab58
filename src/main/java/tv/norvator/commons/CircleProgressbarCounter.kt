/*
 * Shows an ad-break countdown as a circular progress bar with a seconds counter, plus either a
 * "skip in" label or a skip button. The caller supplies translations and the skip click listener,
 * then calls updateAdBreak repeatedly with the current stream progress. The first call builds the
 * overlay list once; later calls rebuild it only after resetInitialized clears the flag. Each
 * update picks the overlay whose range holds the current progress and restyles the view only when
 * that overlay changes. It then sets the bar and the counter to the time left and shows the
 * matching skip control.
 */
package tv.norvator.commons

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.ads.overlay.AdOverlayBuilder
import app.res.colors.ColorRes2
import app.resources2.AnimIds
import app.resources2.DrawableIds
import app.resources2.ViewIds
import app.norvator.tv.norvator.model.avod.AdOverlayData
import app.norvator.tv.norvator.model.avod.AdOverlayType
import app.norvator.tv.norvator.model.avod.AdOverlayType.SKIP
import app.norvator.tv.norvator.model.avod.AdOverlayType.SKIP_IN_COUNTDOWN
import app.norvator.tv.norvator.model.avod.AdOverlayType.TOTAL_COUNTDOWN
import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import com.google.android.material.button.MaterialButton
import tv.norvator.norvator_components.FontDrawable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads

class CircleProgressbarCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {
    /**
     * Until setTranslations is called, every translation lookup returns an empty string, so text
     * and the content description stay blank.
     */
    private var getTranslation: (key: String, args: List<Any>?) -> String = ::emptyTranslation
    private var currentAdOverlayData: AdOverlayData? = null
    private var currentAdOverlayList: List<AdOverlayData>? = null
    /**
     * Guards initAdOverlays so the overlay list is built only once per ad break; resetInitialized
     * clears it.
     */
    private var isInitialized: Boolean = false
    private var progressBar: ProgressBar? = null
    private var counter: TextView? = null
    private var skipIn: TextView? = null
    private var skipButton: MaterialButton? = null
    /**
     * Latched by the first SKIP overlay so the gray drawable stays in place; only resetInitialized
     * clears it.
     */
    private var isProgressbarGray = false

    init {
        val layoutView = View.inflate(context, AnimIds.CircleProgressbarCounter_layout, this)
        layoutView.bindViews()
        postRoleAccessibility(AccessibilityRole.PROGRESS)
    }

    private fun emptyTranslation(key: String, args: List<Any>?) = ""

    fun resetInitialized() {
        isInitialized = false
        isProgressbarGray = false
    }

    /**
     * Labels the skip controls and optionally tints the skip button with the brand colour; a null
     * brandColor keeps the existing tint. The lookup is stored so that later counter descriptions
     * use it too.
     */
    fun setTranslations(
        @ColorRes brandColor: Int?,
        getTranslation: (key: String, args: List<Any>?) -> String,
    ) {
        this.getTranslation = getTranslation
        skipIn?.text = getTranslation("sg.ui.ad.skip_label", null)
        skipButton?.apply {
            brandColor?.let {
                backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, it))
            }
            text = getTranslation("sg.ui.action.skip", null)
        }
    }

    private fun View.bindViews() {

        progressBar = findViewById(ViewIds.CircleProgressbarCounter_progressBar)
        counter = findViewById(ViewIds.CircleProgressbarCounter_counter)
        skipIn = findViewById(ViewIds.CircleProgressbarCounter_skipIn)

        skipButton = findViewById<MaterialButton>(ViewIds.CircleProgressbarCounter_skipButton).apply {
            icon = FontDrawable.Builder(context, "e9b8").build()
        }
    }

    fun setSkipClickListener(onClickListener: OnClickListener) {
        skipButton?.setOnClickListener(onClickListener)
    }

    private fun initAdOverlays(
        adBreakData: AdBlock,
        isLiveStream: Boolean,
        isReplay: Boolean,
    ) {
        // Later calls return at once, so a changed AdBlock is ignored until resetInitialized is
        // called.
        if (isInitialized) return
        isInitialized = true

        currentAdOverlayList = AdOverlayBuilder
            .buildAdOverlays(adBreakData, isLiveStream, isReplay)
        counter?.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    private fun findCurrentAdOverlay(stream: NorvatorAdBreakData): AdOverlayData? {
        // Ranges are half-open: progress equal to endPosition belongs to the next overlay. When
        // ranges overlap, the first match in list order wins.
        val data = currentAdOverlayList?.find {
            stream.streamProgress >= it.startPosition && stream.streamProgress < it.endPosition
        }
        if (data != null) {
            val curr = currentAdOverlayData
            // Overlays are compared by startPosition. Repeated updates inside the same overlay
            // therefore do not reset the bar's max or drawable.
            if (curr == null || data.startPosition != curr.startPosition) {
                applyAdOverlay(data)
                currentAdOverlayData = data
            }
            return data
        }
        return data
    }

    private fun updateCounterColor(changeToGrey: Boolean) {
        @ColorRes
        val targetId = if (changeToGrey) ColorRes2.textDisabled else ColorRes2.adsIndicator

        counter?.setTextColor(ContextCompat.getColor(context, targetId))
    }

    private fun applyAdOverlay(adOverlayData: AdOverlayData) {
        progressBar?.apply {
            // The bar starts full, with max equal to the overlay's progressbar duration;
            // updateAdBreak then lowers progress to the time remaining.
            val duration = adOverlayData.progressbar.duration.toInt()

            max = duration
            progress = duration
        }

        setupCounter(adOverlayData.countdown.duration)

        updateProgressDrawable(adOverlayData.type)

        // The counter is greyed only for SKIP, while the bar can stay gray later because of the
        // latched flag.
        updateCounterColor(adOverlayData.type == SKIP)
    }

    private fun updateProgressDrawable(type: AdOverlayType) {
        // Once a SKIP overlay has turned the bar gray, the drawable does not change again until
        // resetInitialized clears this flag.
        val drawableResource = if (isProgressbarGray) {
            return
        } else if (type == SKIP) {
            isProgressbarGray = true
            DrawableIds.adProgressGray
        } else if (type == SKIP_IN_COUNTDOWN) {
            DrawableIds.adProgressSkipIn
        } else {
            DrawableIds.adProgressDefault
        }

        progressBar?.progressDrawable =
            AppCompatResources.getDrawable(context, drawableResource)
    }

    private fun setupCounter(countdownDuration: Long) {
        // The conversion truncates toward zero. For example, 1500 ms shows 1 and 400 ms becomes 0,
        // which is shown as 1. A value of -400 ms also becomes 0, so the view is hidden only from
        // -1000 ms downward.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(countdownDuration)
        if (seconds < 0) {
            visibility = View.INVISIBLE
            return
        } else if (seconds == 0L) {
            // Show 1 instead of 0 while the last second runs.
            1L
        } else {
            seconds
        }.let { korrectedSeconds ->
            visibility = View.VISIBLE
            val secondsString =
                if (korrectedSeconds > MAX_COUNT) MAX_COUNT_STRING else korrectedSeconds.toString()
            contentDescription = getTranslation("sg.ui.tooltip.avod_countdown", listOf(secondsString))
            counter?.apply {
                text = secondsString
                visibility = View.VISIBLE
            }
        }
    }

    private fun setupSkipInfo(adOverlay: AdOverlayData) {
        when (adOverlay.type) {
            SKIP -> {
                skipIn?.visibility = View.GONE
                skipButton?.visibility = View.VISIBLE
            }
            SKIP_IN_COUNTDOWN -> {
                skipButton?.visibility = View.GONE
                skipIn?.visibility = View.VISIBLE
            }
            TOTAL_COUNTDOWN -> {
                skipIn?.visibility = View.GONE
                skipButton?.visibility = View.GONE
            }
        }
    }

    /**
     * The caller must call this on every progress tick; when no overlay covers the current
     * position, the view is left unchanged.
     */
    fun updateAdBreak(adBreakData: NorvatorAdBreakData, isLiveStream: Boolean, isReplay: Boolean) {
        initAdOverlays(adBreakData.adBreakData, isLiveStream, isReplay)
        val adOverlay = findCurrentAdOverlay(adBreakData) ?: return //no timers
        // Both values are remaining time. For example, a progressbar end of 30000 at stream
        // progress 12000 sets progress to 18000 against the max set for that overlay.
        val countdownDuration = (adOverlay.countdown.end - adBreakData.streamProgress)
        val progressbarDuration = (adOverlay.progressbar.end - adBreakData.streamProgress)
        progressBar?.progress = progressbarDuration.toInt()
        setupCounter(countdownDuration)
        setupSkipInfo(adOverlay)
    }

    private companion object {
        const val MAX_COUNT = 90
        const val MAX_COUNT_STRING = "90+"
    }
}
