package app.assets.paging

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** Assets are the same item when their ids match; their contents when they are equal. */
object AssetDiffCallback : DiffUtil.ItemCallback<ShortAsset>() {
    override fun areItemsTheSame(oldItem: ShortAsset, newItem: ShortAsset) = oldItem.id == newItem.id

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ShortAsset, newItem: ShortAsset) = oldItem == newItem
}
