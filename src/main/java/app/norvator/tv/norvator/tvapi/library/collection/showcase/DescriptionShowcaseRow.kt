/*
 * Builds a showcase row from the description layout and, on tablets, caps its description text at
 * the number of lines that fit the height it gets after layout, ending the text with an ellipsis.
 * The constructor inflates the layout before calling the parent's view binding. bind installs a
 * one-shot layout listener first and then hands the data to the parent bind.
 */
package app.norvator.tv.norvator.tvapi.library.collection.showcase

import android.content.Context
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.TextView
import app.di2.Translator
import app.di3.ViewIds2
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import app.ui.support.setMatchWidthWrapHeight
import app.ui.support.inflateLayout

class DescriptionShowcaseRow(context: Context, translator: Translator) : DiscoveryRowLayout(context, translator, true) {

    init {
        val view = inflateLayout(ViewIds2.showcaseDescriptionRow, true)
        view.setMatchWidthWrapHeight()
        super.bindViews()
    }

    /**
     * Does nothing when the parent has no description view. The listener runs on the next global
     * layout, once the view's height is known.
     */
    private fun limitDescriptionLines() {
        description?.let { view ->
            view.viewTreeObserver?.addOnGlobalLayoutListener(DescriptionEllipsizeListener(view))
        }
    }

    /**
     * The line limit is only applied when isTablet is true; otherwise maxLines and ellipsize are
     * left as they are.
     */
    fun bind(discoveryRowData: GenericDiscoveryRowData<DiscoveryRow>, absoluteAdapterPosition: () -> Int, isTablet: Boolean) {
        if (isTablet) {
            limitDescriptionLines()
        }
        super.bind(discoveryRowData, absoluteAdapterPosition)
    }

    // Fits the description into its laid-out height and ellipsizes the rest
    private class DescriptionEllipsizeListener(private val view: TextView) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so it runs once per bind. Otherwise every later layout pass would set
            // maxLines again, measured from the height it had already limited.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Integer division drops a partial last line. For example, a 130 px tall view with 24
            // px lines gets 130 / 24 = 5 lines.
            view.maxLines = view.height / view.lineHeight
            view.ellipsize = TextUtils.TruncateAt.END
        }
    }
}
