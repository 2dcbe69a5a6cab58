/*
 * Row view for one deal, built on the deal item layout. Each bind sets a click handler, the check
 * icon, a title made of the name and the formatted price, and the owner logo. The owner comes from
 * the adapter, so every row shows the same logo.
 */
package app.deal

import kotlinx.coroutines.flow.StateFlow
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2
import app.resources2.DrawableIds
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.pickImageUrl
import app.ui.support.inflateLayout
import com.bumptech.glide.Glide
import java.util.Locale
import tv.norvator.norvator_components.FontImageView

class DealViewHolder(
        parent: ViewGroup,
        private val translator: Translator,
        private val preferredLocale: StateFlow<Locale>,
        private val appName: String,
        private val owner: AssetOwner?
) : RecyclerView.ViewHolder(parent.inflateLayout(ViewIds2.dealItem)) {

    fun bindDeal(dealModel: DealModel, callback: DealAdapter.DealSelectionListener) {
        // The click only forwards the deal to the listener; this holder never changes its own
        // check state.
        itemView.setOnClickListener { onDealClicked(callback, dealModel, it) }

        // Each lookup is null-checked, so a layout without one of these views simply skips that
        // part.
        itemView.findViewById<FontImageView>(ViewIds.checkIcon)?.let {
            if (dealModel.isChecked) {
                it.applyIcon("e91d")
            } else {
                it.setImageResource(DrawableIds.uncheck)
            }
        }

        // A null price is formatted as 0, using the locale current at bind time, so a later locale
        // change appears only after a rebind.
        val priceText = UViewVod.getPriceString(itemView.context, dealModel.deal.price
                ?: 0, appName, translator, preferredLocale.value)

        itemView.findViewById<TextView>(ViewIds.dealTitle)?.let {
            it.text = "${dealModel.deal.name ?: ""} $priceText"
        }

        itemView.findViewById<ImageView>(ViewIds.ownerLogo)?.let {
            // Without an owner the logo is hidden and the rest of the block is skipped. With an
            // owner it is made visible again, because a recycled view keeps its earlier
            // visibility.
            if (owner == null) {
                it.isGone = true
                return@let
            }
            Glide.with(itemView.context)
                    .load(owner.pickImageUrl()?.url)
                    .fitCenter()
                    .into(it)
            it.isVisible = true
        }
    }


    private fun onDealClicked(callback: DealAdapter.DealSelectionListener, dealModel: DealModel, v: View) {
        callback.onDealSelected(dealModel.deal)
    }

}
