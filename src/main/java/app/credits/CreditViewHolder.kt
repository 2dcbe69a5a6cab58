/*
 * Lays out one credit group as text views that wrap through a ConstraintLayout Flow helper. Each
 * bind discards the views made by the previous bind, which are tracked in creditViews, and then
 * builds one view per entry in items. Clickable groups get query links; other groups get plain
 * text.
 */
package app.credits

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.CreditData
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.cache.setClickableQueries
import app.ui.support.inflateLayout
import app.ui.support.setTextAppearanceRes

class CreditViewHolder(
    parent: ViewGroup,
    private val onDemandComponentID: String
) : BaseHolder<DiffItem<CreditData>, Any>(parent.inflateLayout(R.layout.view_credit)) {

    private val flowLayout = itemView.findViewById<Flow>(R.id.credit_flow)
    private val container = itemView as? ConstraintLayout
    /**
     * Holds the views added by the last bind, because a recycled holder must remove exactly these
     * before it adds new ones.
     */
    private val creditViews = mutableListOf<AppCompatTextView>()

    private fun createCreditView(item: CreditData, value: String): AppCompatTextView {
        return AppCompatTextView(ContextThemeWrapper(context, R.style.CreditItem)).apply {
            // Flow references its members by view id, so each view needs one; here it is derived
            // from the value text.
            id = value.hashCode()
            setTextAppearanceRes(R.style.CreditItem)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            if (item.isClickable) {
                setClickableQueries(
                    prefix = "",
                    label = item.label,
                    queries = listOf(value),
                    assetId = item.assetId,
                    onDemandComponentID = onDemandComponentID
                )
            } else {
                text = value
            }
        }
    }

    override fun bind(itemData: DiffItem<CreditData>, callback: Any, payloads: List<Bundle>?) {
        val creditData = itemData.data
        // Order matters: on removal the Flow drops its reference before the view leaves the
        // layout, and on adding the view joins the layout before the Flow references it.
        creditViews.forEach { old ->
            flowLayout?.removeView(old)
            container?.removeView(old)
        }
        creditViews.clear()
        creditData.items.forEach { credit ->
            val creditView = createCreditView(creditData, credit)
            creditViews.add(creditView)
            container?.addView(creditView)
            flowLayout?.addView(creditView)
        }
    }

    companion object
}
