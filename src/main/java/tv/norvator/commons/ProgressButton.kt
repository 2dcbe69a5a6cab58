/*
 * A button-like layout with a text label and an optional tinted left icon, backed by a progress
 * bar. show chooses a mode from the duration source. A short or metadata-sourced duration prepares
 * a linear fill animation; otherwise the bar is simply shown full and the text takes focus. The
 * animation is built by show but runs only when startAnimator is called. Its end callback fires
 * only if that animator is still the current one and no clear is running, so show and clear both
 * silence older animations.
 */
package tv.norvator.commons

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.extensions.createViewScope
import app.res.colors.ColorRes2
import app.resources2.AnimIds
import app.resources2.ViewIds
import app.norvator.tv.norvator.model.common.ProgressButtonMode
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.ui.support.getBrandColorId
import app.ui.support.setLeftDrawable
import app.ui.support.setMatchWidthWrapHeight
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.TintMode
import tv.norvator.norvator_components.applyTint
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads

class ProgressButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * The drawable is tinted with the text colour before it is stored and placed left of the text;
     * assigning null leaves the current compound drawable in place.
     */
    var icon: Drawable? = null
        set(value) {
            value?.applyTint(textColor, TintMode.SRC_IN)
            field = value
            value?.let {
                textView.setLeftDrawable(it)
                textView.compoundDrawablePadding = resources.getDimensionPixelSize(DimenRes.iconPadding)
            }
        }

    var text: String? = null
        set(value) {
            field = value
            textView.text = value
        }

    private val progressBar: ProgressBar
    private val textView: TextView
    /**
     * Chosen in init: titleColor when the context has a brand colour id, otherwise buttonDarkText.
     */
    private val textColor: Int

    private var objectAnimator: ObjectAnimator? = null
    private var isClearInProgress = false

    private fun resolveMode(
        source: SourceOfDuration,
        durationInSec: Int
    ): ProgressButtonMode {
        return when (source) {
            SourceOfDuration.TVAPI -> {
                // Only TVAPI durations longer than 10 s are static; for example, 15 gives STATIC
                // and 10 gives LOADER.
                if (durationInSec > 10) {
                    ProgressButtonMode.STATIC
                } else {
                    ProgressButtonMode.LOADER
                }
            }
            SourceOfDuration.METADATA -> {
                ProgressButtonMode.LOADER
            }
        }
    }

    private fun setupTextView(text: String) {
        textView.apply {
            this.text = text
            setTextColor(textColor)
        }
    }

    private fun startLoader(durationInSec: Int, endOfAnimation: (() -> Unit)?) {
        progressBar.progress = 0
        // Animates progress from 0 to 10000 linearly over durationInSec seconds, so a 5 s duration
        // advances about 2000 per second.
        objectAnimator = ObjectAnimator.ofInt(progressBar,
            "progress",
            progressBar.progress,
            (10 * 1000))
            .setDuration(TimeUnit.SECONDS.toMillis(durationInSec.toLong()))
            .apply {
                interpolator = LinearInterpolator()

                addUpdateListener { progressBar.progress = it.animatedValue as Int }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The identity check runs inside the launched coroutine, so a newer
                        // animator installed by show, or null from clear, stops a cancelled
                        // animation from invoking the callback.
                        createViewScope().launch {
                            if (objectAnimator === animation && !isClearInProgress) endOfAnimation?.invoke()
                        }
                    }
                })
            }
    }

    private fun showStaticProgress() {
        progressBar.progress = 10 * 1000
        textView.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    init {
        inflate(context, AnimIds.ProgressButton_layout, this)
        setMatchWidthWrapHeight()
        textColor = ContextCompat.getColor(
            context,
            if (context.getBrandColorId() != null) ColorRes2.titleColor else ColorRes2.buttonDarkText
        )
        textView = findViewById(ViewIds.ProgressButton_textView)
        progressBar = findViewById(ViewIds.ProgressButton_progress)
    }

    fun show(
        text: String,
        durationInSec: Int,
        source: SourceOfDuration,
        endOfAnimation: (() -> Unit)?
    ) {
        val mode = resolveMode(source, durationInSec)
        // objectAnimator is cleared before cancel, because cancel triggers onAnimationEnd and the
        // identity check must then fail for the old animator.
        val previousAnimator = objectAnimator
        objectAnimator = null
        previousAnimator?.cancel()
        setupTextView(text)
        when (mode) {
            ProgressButtonMode.LOADER -> startLoader(durationInSec, endOfAnimation)
            ProgressButtonMode.STATIC -> showStaticProgress()
        }
    }

    /**
     * Needed after show in LOADER mode; in STATIC mode objectAnimator is null and this does
     * nothing.
     */
    fun startAnimator() {
        objectAnimator?.start()
    }

    fun clear() {
        isClearInProgress = true
        objectAnimator?.cancel()
        progressBar.progress = 0
        objectAnimator = null
        isClearInProgress = false
    }
}
