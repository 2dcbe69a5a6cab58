/*
 * Shows a ten-second seek indicator for either direction of playback. Each show call fades the
 * forward or backward group in, then steps that group's three icons through a fading opacity
 * cascade, waits, and fades the group back out to GONE. Control moves from the fade-in animation's
 * end, to a coroutine in a view scope, to an interval flow feeding OpacityCollector, then a timer
 * flow feeding FadeOutCollector. Both directions share the opacity table and the injected
 * translator.
 */
package app.norvator.tv.norvator.player.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.norvator.tv.norvator.ExApplication
import app.extensions.intervalFlowWithEnd
import app.extensions.timerFlow
import app.extensions.createViewScope
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import res.R
import app.di2.Translator
import tv.norvator.norvator_components.FontImageView

class TenSecSeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val forward: ConstraintLayout
    private val backward: ConstraintLayout

    private val forwardText: TextView
    private val forwardIcon1: FontImageView
    private val forwardIcon2: FontImageView
    private val forwardIcon3: FontImageView

    private val backwardText: TextView
    private val backwardIcon1: FontImageView
    private val backwardIcon2: FontImageView
    private val backwardIcon3: FontImageView

    private var forwardIcons: List<FontImageView> = emptyList()
    private var backwardIcons: List<FontImageView> = emptyList()

    /**
     * Indexed by distance from the most recently lit icon: 0 is full opacity, 1 is half and 2 is a
     * quarter, so lit icons trail off behind the newest one.
     */
    private var opacity: List<Float> = listOf(OPACITY_1, OPACITY_2, OPACITY_3)

    @Inject
    lateinit var translator: Translator

    init {
        // Injection has to come before updateLabels, because that method reads the lateinit
        // translator and would throw if it were still unset.
        ExApplication.component.inject(this)
        View.inflate(context, R.layout.ten_sec_seek_view, this)

        backward = findViewById(R.id.backward)
        forward = findViewById(R.id.forward)

        backwardText = findViewById(R.id.backwardText)
        forwardText = findViewById(R.id.forwardText)

        forwardIcon1 = findViewById(R.id.forwardIcon1)
        forwardIcon2 = findViewById(R.id.forwardIcon2)
        forwardIcon3 = findViewById(R.id.forwardIcon3)

        backwardIcon1 = findViewById(R.id.backwardIcon1)
        backwardIcon2 = findViewById(R.id.backwardIcon2)
        backwardIcon3 = findViewById(R.id.backwardIcon3)

        forwardIcons = listOf(forwardIcon1, forwardIcon2, forwardIcon3)
        backwardIcons = listOf(backwardIcon1, backwardIcon2, backwardIcon3)

        updateLabels()
    }

    private fun updateLabels() {
        // Both labels use the same key and the argument 10, matching the fixed ten-second step
        // this view shows.
        backwardText.text = translator.translateArgs("sg.ui.player.seek.sec", 10L)
        forwardText.text = translator.translateArgs("sg.ui.player.seek.sec", 10L)
    }

    // Animates the icons, then hides the group again after the showing time.
    private fun launchFadeSequence(viewGroup: ConstraintLayout, iconsList: List<FontImageView>) {
        // Inside the one coroutine the opacity cascade is collected to completion before the timer
        // starts, so the fade-out always follows the last icon step.
        createViewScope().launch {
            runFadeIcons(iconsList)
            timerFlow(SHOWING_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
                .collect(FadeOutCollector(iconsList, this@TenSecSeekView, viewGroup))
        }
    }

    private fun fade(shouldShow: Boolean, viewGroup: ConstraintLayout, onAnimEnd: () -> Unit) {
        val animation = if (shouldShow) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
        animation.duration = FADE_DURATION
        // Keeps the final alpha after the animation ends; otherwise a faded-in group would jump
        // back to its previous look.
        animation.fillAfter = true
        animation.setAnimationListener(AnimationEndListener(onAnimEnd, viewGroup))
        viewGroup.startAnimation(animation)
    }

    private fun showIcons(viewGroup: ConstraintLayout, iconList: List<FontImageView>) {
        // The icon sequence starts only when the fade-in ends, so the icons animate on a fully
        // visible group.
        fade(true, viewGroup) { launchFadeSequence(viewGroup, iconList) }
    }

    private suspend fun runFadeIcons(iconsList: List<FontImageView>) {
        // Each emitted value is used as an icon index by OpacityCollector, so it must stay between
        // 0 and 2 for the three icons.
        intervalFlowWithEnd(ANIM_DURATION_IN_MILLIS, TimeUnit.MILLISECONDS, REPEAT_COUNT)
            .collect(OpacityCollector(iconsList, this))

    }

    fun showForward() = showIcons(forward, forwardIcons)

    fun showBackward() = showIcons(backward,  backwardIcons)

    companion object {
        private const val FADE_DURATION = 200L
        private const val ANIM_DURATION_IN_MILLIS = 120L
        private const val SHOWING_TIME_IN_MILLIS = 360L

        private const val REPEAT_COUNT = 3

        private const val OPACITY_1 = 1f
        private const val OPACITY_2 = 0.5f
        private const val OPACITY_3 = 0.25f
        private const val OPACITY_DEFAULT = 0f
    }

    private class AnimationEndListener(val onAnimEnd: () -> Unit, val layout: ConstraintLayout) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // Made visible when the animation starts, because an earlier fade-out may have left
            // the group GONE.
            layout.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation?) {
            onAnimEnd()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    // Resets the icons and fades the group out, hiding it when done.
    private class FadeOutCollector(val icons: List<FontImageView>, val view: TenSecSeekView, val layout: ConstraintLayout) : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            // Alpha is reset to 0 so the next show starts from unlit icons.
            icons.forEach { it.alpha = OPACITY_DEFAULT }
            // Once the fade-out ends, GONE hides the group; the next fade-in makes it visible
            // again at its start.
            view.fade(false, layout) { layout.visibility = View.GONE }
        }
    }

    // Lights the first value + 1 icons, the most recent one at full opacity.
    private class OpacityCollector(val icons: List<FontImageView>, val view: TenSecSeekView) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            // For example, value 2 sets icons[2] to 1, icons[1] to 0.5 and icons[0] to 0.25, while
            // value 0 lights only icons[0] at 1.
            for (i in value downTo 0) {
                icons[i].alpha = view.opacity[value - i]
            }
        }
    }
}
