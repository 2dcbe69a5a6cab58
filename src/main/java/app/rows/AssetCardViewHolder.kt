/*
 * Binds one asset card (title, label, poster, owner icon and click handling) from a ShortAsset
 * inside a RecyclerView row. Display flags, row title, query and render type are read on demand
 * from whatever bindingAdapter the holder is attached to, by casting it to RowData,
 * DiscoveryRowAdapter or ToggleState; an adapter that implements none of them yields null. The
 * owner icon URL is resolved in a coroutine tied to the icon view, and each bind cancels the
 * previous bind's job. Companion helpers map a view type to image type and layouts, and a position
 * to a span.
 */
package app.rows

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import app.cache.AssetDataLoader
import app.deeplink.getCurrentPageId
import app.di3.R
import app.extensions.createViewScope
import app.extensions.findAssetLabel
import app.glide.loadOwnerImage
import app.glide.loadPosterImage
import app.livetv.resolveAssetImageUrl
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.norvator.tv.norvator.model.tvapi.getImageBasedOnTypeOrNull
import app.norvator.tv.norvator.model.tvapi.isAutoPlay
import app.norvator.tv.norvator.model.tvapi.urlForRecommendedWidthOrNull
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.list.RowData
import app.ui.list.ToggleState
import app.ui.support.setTextOrHide

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility

import com.google.android.material.imageview.ShapeableImageView

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AssetCardViewHolder(
    private val assetImageType: AssetImageType,
    private val assetDataCollector: AssetDataLoader,
    private val rowData: GenericDiscoveryRowData<DiscoveryRow>,
    itemView: View,
) : BaseHolder<DiffItem<out ShortAsset>, Any>(itemView) {

    init {
        // Marks the whole card as a button for accessibility services, once per holder rather than
        // on every bind.
        itemView.postRoleAccessibility(role = AccessibilityRole.BUTTON)
    }

    /**
     * Each lookup is typed nullable so one holder serves layouts that lack any of these IDs, and
     * every use below checks for null first.
     */
    private val title = itemView.findViewById<TextView?>(R.id.title)
    private val poster = itemView.findViewById<ShapeableImageView?>(R.id.poster)
    private val ownerIcon = itemView.findViewById<ImageView?>(R.id.owner_icon)
    /**
     * Keeps the icon-loading job of the latest bind so a rebind of this recycled holder can cancel
     * it before a stale URL lands on the new asset.
     */
    private var ownerIconJob: Job? = null
    private val labelView = itemView.findViewById<TextView?>(R.id.label)

    /**
     * These getters run on every access, so they reflect the adapter the holder is bound to at
     * that moment, including at click time.
     */
    private val adapterQuery: String?
        get() = (bindingAdapter as? RowData)?.playlist

    private val renderType: RenderType?
        get() = (bindingAdapter as? RowData)?.renderType

    private val adapterLabel: String?
        get() = (bindingAdapter as? RowData)?.rowTitle

    private val isAutoPlayEnabled: Boolean
        get() = (bindingAdapter as? DiscoveryRowAdapter)?.getClickAction().isAutoPlay

    private val secondaryFlag: Boolean?
        get() = (bindingAdapter as? ToggleState)?.hideAssetLabels

    private val primaryFlag: Boolean?
        get() = (bindingAdapter as? ToggleState)?.hideAssetTitle

    override fun bind(itemData: DiffItem<out ShortAsset>, callback: Any, payloads: List<Bundle>?) {
        val shortAsset = itemData.data

        if (title != null) {
            title.setTextOrHide(shortAsset.title)
            // The title hides only when the flag is exactly true; with no ToggleState adapter the
            // flag is null and the title stays visible.
            title.isVisible = primaryFlag != true
        }

        labelView?.apply {
            bindLabel(shortAsset.findAssetLabel())
            // Unlike the title, the label needs an explicit false, so a null flag hides it; it
            // also stays hidden if bindLabel already hid it.
            isVisible = secondaryFlag == false && isVisible
        }

        val image = shortAsset.images.getImageBasedOnTypeOrNull(assetImageType)

        // Picks the image URL for the screen width in pixels; when the asset has no image of the
        // requested type, null goes to the loader.
        poster?.loadPosterImage(image?.urlForRecommendedWidthOrNull(context.resources.displayMetrics.widthPixels))

        if (ownerIcon != null) {
            ownerIconJob?.cancel()
            ownerIconJob = ownerIcon.createViewScope().launch {
                // Navigation items use their own resizable icon; other assets resolve a URL from
                // their first overlay, which is null when the list is empty.
                if (shortAsset is ShortNav) {
                    shortAsset.images.getIconAndPickQuality(AssetImageSize.AUTOMATICALLY_RESIZABLE)?.getUrl()
                } else {
                    resolveAssetImageUrl(shortAsset.overlays.firstOrNull(), assetDataCollector, shortAsset)
                }.also {
                    ownerIcon.loadOwnerImage(it)
                    // isInvisible hides the icon but keeps its layout space, so cards line up
                    // whether or not the URL is null or blank.
                    ownerIcon.isInvisible = it.isNullOrBlank()
                }
            }
        }

        // The listener captures this bind's asset; a later bind replaces it. Placeholders ignore
        // clicks, navigation items go to the row callback, and all other assets go to play
        // tracking with adapter values read at click time.
        itemView.setOnClickListener {
            when (shortAsset) {
                is PlaceholderAsset -> return@setOnClickListener
                is ShortNav -> rowData.assetAdapterCallback.onNavClick(shortAsset, null)
                else -> FragmentNavigator.trackAssetPlay(
                    context,
                    context.getCurrentPageId(),
                    shortAsset,
                    adapterLabel,
                    renderType,
                    isAutoPlayEnabled,
                    adapterQuery,
                )
            }
        }
    }

    companion object {
        /**
         * Only view type 2 is landscape; every other value, including 0 or negatives, falls back
         * to portrait artwork.
         */
        fun getImageType(viewType: Int): AssetImageType = when (viewType) {
            2 -> AssetImageType.LANDSCAPE
            else -> AssetImageType.PORTRAIT_ARTWORK
        }

        fun getTitleResource(viewType: Int): Int = when (viewType) {
            2 -> R.layout.title_landscape
            else -> R.layout.title_portrait
        }

        fun getPosterResource(viewType: Int): Int = when (viewType) {
            2 -> R.layout.poster_landscape
            else -> R.layout.poster_portrait
        }

        /**
         * Alternates spans by parity: positions 0 and 4 get 3, positions 1 and 7 get 2.
         */
        fun getSpanForPosition(position: Int): Int {
            return if (position % 2 == 0) 3 else 2
        }
    }
}
