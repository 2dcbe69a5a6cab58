package app.assets

import androidx.recyclerview.widget.DiffUtil

/**
 * Diffing of the asset lists of [AssetsAdapter]: an item is the same asset when the ids match, and
 * unchanged only while its selection and mode also stay the same.
 */
object PinResult {
    val diffCallback = object : DiffUtil.ItemCallback<AssetsAdapter.SelectableAssetData>() {
        override fun areItemsTheSame(oldItem: AssetsAdapter.SelectableAssetData, newItem: AssetsAdapter.SelectableAssetData): Boolean =
            oldItem.asset.id == newItem.asset.id

        override fun areContentsTheSame(oldItem: AssetsAdapter.SelectableAssetData, newItem: AssetsAdapter.SelectableAssetData): Boolean =
            oldItem == newItem
    }
}
