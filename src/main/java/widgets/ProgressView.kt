/*
 * A full-size frame that inflates a layout holding a progress bar and shows the bar as soon as the
 * view is built.
 */
package widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.di3.ViewIds
import app.di3.ViewIds2

class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    styleRes: Int = 0
) : FrameLayout(context, attrs, styleRes) {

    init {
        inflate(context, ViewIds2.progressView, this)

        val progressBar: ContentLoadingProgressBar = findViewById(ViewIds.progressBar)
        progressBar.visibility = View.VISIBLE

        // Fills the parent unless the parent is given other params when the view is added.
        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        )
    }

}
