/*
 * Lays out a list of genres as wrapping text views inside the credit layout's Flow helper, one
 * view per AssetInfo. Each bind removes the views from the previous bind before adding new ones.
 * Every genre text is translated and shown as a query link under the genres label.
 */
package app.credits

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.cache.setClickableQueries
import app.ui.support.inflateLayout
import app.ui.support.setTextAppearanceRes
import app.di2.Translator

class GenreViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val onDemandComponentID: String
) : BaseHolder<DiffItem<List<AssetInfo>>, Any>(parent.inflateLayout(R.layout.view_credit)) {

    private val flowLayout = itemView.findViewById<Flow>(R.id.credit_flow)
    private val container = itemView as? ConstraintLayout

    private val genreViews = mutableListOf<TextView>()

    private fun createGenreView(assetInfo: AssetInfo): TextView {
        return AppCompatTextView(ContextThemeWrapper(context, R.style.CreditItem)).apply {
            // Flow positions its members by id; here the id comes from the AssetInfo's hashCode.
            id = assetInfo.hashCode()
            setTextAppearanceRes(R.style.CreditItem)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Uses label, or title when label is null. If both are null, or translateArgs returns
            // null, the view is still added to the row but gets no text or link.
            assetInfo.run { label ?: title }?.let {
                translator.translateArgs(it)?.let {
                    setClickableQueries(
                        prefix = "",
                        label = "sg.ui.details.genres",
                        queries = listOf(it),
                        assetId = "",
                        onDemandComponentID = onDemandComponentID
                    )
                }
            }
        }
    }

    override fun bind(itemData: DiffItem<List<AssetInfo>>, callback: Any, payloads: List<Bundle>?) {
        // This follows the same remove-then-add cycle as the credit holder: the Flow reference
        // goes before the layout child, and new views join the layout before the Flow references
        // them.
        genreViews.forEach { oldView ->
            flowLayout?.removeView(oldView)
            container?.removeView(oldView)
        }
        genreViews.clear()
        itemData.data.forEach { genre ->
            val genreView = createGenreView(genre)
            genreViews.add(genreView)
            container?.addView(genreView)
            flowLayout?.addView(genreView)
        }
    }

    companion object
}
