/*
 * Holds one owner tile in the carousel. A click pushes the holder's current adapter position into
 * the shared subject, and the adapter maps that position back to an owner. Each bind resets the
 * tile to a fixed size and loads the owner's chosen image with a placeholder.
 */
package owners

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.di3.R
import app.glide.GlideRequest
import app.glide.loadImageWithBuilder
import app.resources2.DrawableIds
import app.norvator.tv.norvator.model.tvapi.pickImageUrl
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import subjects.ClickSubject

class OwnerViewHolder(
        itemView: View,
        clickedSub: ClickSubject<Int>,
        private val recommendedWidthForRegular: Int,
        private val recommendedHeight: Int,
) : RecyclerView.ViewHolder(itemView) {

    private val ownerIcon: ImageView = itemView.findViewById(R.id.item_owner_icon)

    init {
        itemView.setOnClickListener { onItemClicked(clickedSub, this, it) }
    }

    private fun onItemClicked(clickedSub: ClickSubject<Int>, vh: OwnerViewHolder, view: View) {
        // The position can be NO_POSITION (-1) during pending layout changes, and the adapter's
        // range check drops it.
        clickedSub.onNext(vh.adapterPosition)
    }

    private fun configureOwnerImage(builder: GlideRequest<*>) {
        builder.placeholder(DrawableIds.ownerPlaceholder)
    }

    fun bind(owner: AssetOwner) {
        with(itemView) {
            // The size is reapplied on every bind because recycled views may keep another size;
            // the cast assumes a RecyclerView parent.
            layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                height = recommendedHeight
                width = recommendedWidthForRegular
            }
        }
        // pickImageUrl may yield no image, which leaves a null url.
        ownerIcon.loadImageWithBuilder(url = owner.pickImageUrl()?.url, builder = ::configureOwnerImage)
    }
}
