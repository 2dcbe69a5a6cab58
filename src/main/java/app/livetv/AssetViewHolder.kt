/*
 * Base RecyclerView holder for asset cards. Subclasses implement bindData and call initViews to
 * fill the subtitle, owner icon, restart action and live program view, then applyLayout to size
 * the card. Sizes come from the binding adapter when it implements ImageConfig, and
 * recommendedHeight is recomputed from the parent, image type and width on every read. For
 * RaldaLio programs, initViews sets a ProgramView finish listener that clears the program and
 * calls bindData again with the same data, so the card rebinds itself when its program ends.
 */
package app.livetv

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.config.AssetTextUtils
import app.config.channelId
import app.config.metaLine
import app.config.IconResources
import app.di3.ViewIds
import app.glide.loadImage
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import app.norvator.tv.norvator.model.tvapi.AssetOverlayHorizontalPosition
import app.norvator.tv.norvator.model.tvapi.AssetOverlayVerticalPosition
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.util2.AppUtils
import app.ui.channels.ChannelsAdapter
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.list.ImageConfig
import app.ui.support.applyOverlayPosition
import app.ui.support.applyRowListBackground
import app.ui.support.disableInteraction
import app.ui.support.inflateLayout
import app.ui.support.positionOverlay
import app.ui.support.toErrorResult
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tv.norvator.norvator_components.FontImageView

/**
 * The item type is DiffItem of AdapterDataType, and the parent ViewGroup is kept because
 * recommendedHeight is computed from it.
 */
abstract class AssetViewHolder<AdapterDataType>(
        @LayoutRes viewHolderLayout: Int,
        private val parent: ViewGroup,
        protected val adapterType: AdapterType2
) : BaseHolder<DiffItem<out AdapterDataType>, ChannelsAdapter.ChannelCallback>(parent.inflateLayout(viewHolderLayout)) {

    protected val mainImage = itemView.findViewById<ShapeableImageView>(ViewIds.mainImage)

    protected val title = itemView.findViewById<TextView>(ViewIds.title)
    private val subtitle = itemView.findViewById<TextView>(ViewIds.subtitle)
    private val ownerIcon = itemView.findViewById<ImageView>(ViewIds.ownerIcon)
    protected val labelView = itemView.findViewById<TextView>(ViewIds.label)
    private val actionIcon = itemView.findViewById<FontImageView>(ViewIds.actionIcon)
    private val action = itemView.findViewById<View>(ViewIds.action)
    private val tapActionContainer = itemView.findViewById<View>(ViewIds.tapActionContainer)
    private val programView: ProgramView = itemView.findViewById(ViewIds.programView)


    /**
     * Default overlay box size in pixels, passed to positionOverlay when placing the owner icon.
     */
    private val overlayDefWidth: Int = itemView.context.resources.getDimensionPixelSize(DimenIds.overlayDefaultWidth)
    private val overlayDefHeight: Int = itemView.context.resources.getDimensionPixelSize(DimenIds.overlayDefaultHeight)

    /**
     * 0 when the bound adapter isn't an ImageConfig; updateMainImageLayout writes it to the image
     * width, where 0 in a ConstraintLayout means the constraints decide the width.
     */
    protected val recommendedWidth: Int
        get() = (bindingAdapter as? ImageConfig)?.recommendedWidth ?: 0

    /**
     * Computed on every read, so each use runs the calculator again; the image type falls back to
     * PORTRAIT, and -1 is the value treated as no fixed height.
     */
    protected val recommendedHeight: Int
        get() = AssetCardViewHolder.widthCalculator.calculate(parent, resolveImageType(), recommendedWidth)

    /**
     * Used by applyLayout for grids; clearing dimensionRatio keeps a ratio from an earlier binding
     * from overriding the fixed height.
     */
    private fun setMainImageHeight(recommendedHeight: Int) {
        val layoutParams = mainImage.layoutParams as? ConstraintLayout.LayoutParams ?: return
        layoutParams.height = recommendedHeight
        layoutParams.dimensionRatio = null
        mainImage.layoutParams = layoutParams
    }

    private fun updateMainImageLayout() {
        val layoutParams = mainImage.layoutParams as? ConstraintLayout.LayoutParams ?: return
        // -1 means no fixed height: size the image by its aspect ratio instead
        if (recommendedHeight != -1) {
            layoutParams.height = recommendedHeight
            layoutParams.dimensionRatio = null
        } else {
            // Height 0 is match-constraint, so ConstraintLayout derives the height from the width
            // and the ratio read from resources.
            layoutParams.height = 0
            layoutParams.dimensionRatio = ResourcesCompat.getFloat(context.resources, IconResources.imageAspectRatio).toString()
        }
        // The width is set in both branches, after the height.
        layoutParams.width = recommendedWidth
        mainImage.layoutParams = layoutParams
    }

    private fun resolveImageType(): AdapterImageType =
            (bindingAdapter as? ImageConfig)?.imageType
                    ?: AdapterImageType.PORTRAIT

    protected fun initViews(program: ShortAsset?,
                            data: AdapterDataType,
                            callback: ChannelsAdapter.ChannelCallback,
                            disableProgramView: Boolean = false,
                            ownerIconCenter: Boolean = false
    ) {
        bindSubtitle(program, ownerIconCenter)

        // The action, action icon and tap container are wired only when the callback has restart
        // disabled; otherwise they keep whatever state the layout or an earlier binding left.
        if (!callback.isRestartEnabled()) {
            with(action) {
                // Shown only for a non-null program with restart available; a null program always
                // gives GONE.
                visibility = if (program != null && AssetTextUtils.isRestartAvailable(program)) View.VISIBLE else View.GONE
                setOnClickListener { onActionClick(program, callback, it) }
            }

            if (program != null && AssetTextUtils.isRestartAvailable(program)) {
                actionIcon.setBackgroundResource(DrawableIds.actionIconBackground)
            }

            actionIcon.run {
                // Hidden by the app setting, whether or not the action itself is visible.
                visibility = if (ExApplication.appSettings.isActionIconHidden()) View.GONE else View.VISIBLE
                iconSize = context.resources.getDimension(DimenIds.actionIconSize).toInt()
                applyIcon("e9bd")
            }

            // Tapping the container reports a long click on the asset, just as the action button
            // does; with a null program both clicks do nothing.
            tapActionContainer.setOnClickListener { onTapActionClick(program, callback, it) }
            // Checked after the visibility assignment above, so it reflects this binding's
            // program.
            if (action.isVisible) {
                action.disableInteraction()
                actionIcon.disableInteraction()
            }
        }

        // Hidden for a null program or when the caller disables it; an RaldaLio with
        // disableProgramView true is hidden and is also given a null program.
        programView.visibility = if (program == null || disableProgramView) View.GONE else View.VISIBLE
        // Replaces any finish listener a recycled view still holds from an RaldaLio binding, so
        // the end of that earlier program no longer triggers a rebind.
        if (program !is RaldaLio) programView.setProgramFinishListener { }
        (program as? RaldaLio)?.let { epg ->
            programView.setProgram(epg.takeUnless { disableProgramView }, AppUtils.MINUTE_IN_MILLIS.toLong())
            // When the program ends, bindData runs again with the data and callback captured at
            // this binding.
            programView.setProgramFinishListener { onProgramFinished(programView, this, data, callback, it) }
        }
    }

    private fun onActionClick(asset: ShortAsset?, callback: ChannelsAdapter.ChannelCallback, view: View) {
        asset?.also { callback.onAssetLongClicked(it) }
    }

    private fun onTapActionClick(asset: ShortAsset?, callback: ChannelsAdapter.ChannelCallback, view: View) {
        asset?.also { callback.onAssetLongClicked(it) }
    }

    private fun onProgramFinished(programView: ProgramView, holder: AssetViewHolder<AdapterDataType>, data: AdapterDataType, callback: ChannelsAdapter.ChannelCallback, it: String) {
        // The program is cleared first, so the rebind starts from an empty program view.
        programView.setProgram(null)
        holder.bindData(data, callback)
    }

    /**
     * Also called from onProgramFinished, so implementations must work when called again on a
     * holder that is already bound.
     */
    abstract fun bindData(data: AdapterDataType, callback: ChannelsAdapter.ChannelCallback)

    private fun updateOwnerIcon(program: ShortAsset?, ownerIconCenter: Boolean) {
        if (program != null) {
            // Only the first overlay is used, and only as the fallback logo URL.
            val firstOverlay = program.overlays.firstOrNull()
            with(ownerIcon) {
                // Centered icons are scaled to fit and keep their aspect ratio; otherwise the icon
                // is placed bottom-left.
                val position = if (ownerIconCenter) {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    AssetOverlayHorizontalPosition.MIDDLE to AssetOverlayVerticalPosition.MIDDLE
                } else {
                    AssetOverlayHorizontalPosition.LEFT to AssetOverlayVerticalPosition.BOTTOM
                }
                // Argument order differs: horizontal then vertical here, vertical then horizontal
                // for positionOverlay.
                applyOverlayPosition(position.first, position.second)
                // Stays hidden until the block given to loadImage in loadOwnerIcon sets it
                // visible.
                visibility = View.GONE
                positionOverlay(
                        position.second,
                        position.first,
                        mainImage,
                        overlayDefWidth,
                        overlayDefHeight,
                        ownerIconCenter,
                        adapterType.isPlayer

                ) {
                    // Loading runs in the block given to positionOverlay, where this is the owner
                    // icon.
                    loadOwnerIcon(this, firstOverlay, program)
                }
            }
        } else {
            // Clears the image a recycled view still shows when there is no program.
            ownerIcon.setImageDrawable(null)
        }
    }

    private fun loadOwnerIcon(ownerIcon: ImageView, firstOverlay: AssetOverlay?, asset: ShortAsset) {
        // The URL comes from channelLogoUrl: the cached channel's logo, else the first overlay's
        // URL, else null.
        ownerIcon.loadImage(channelLogoUrl(firstOverlay, asset.channelId()), DiskCacheStrategy.ALL) {
            toErrorResult()
            ownerIcon.isVisible = true
        }
    }

    private fun bindSubtitle(program: ShortAsset?, ownerIconCenter: Boolean) {
        updateOwnerIcon(program, ownerIconCenter)
        // metaLine of a null program is null, which clears the text.
        subtitle.text = program?.metaLine
    }

    /**
     * When positionInList is given it selects the row background; the sizing below uses this
     * adapterType parameter, not the holder's property.
     */
    protected fun applyLayout(adapterType: AdapterType2, isTabletOrPlayer: Boolean, positionInList: Pair<Int, Int>?) {
        positionInList?.also {
            itemView.applyRowListBackground(mainImage, !isTabletOrPlayer, it)
        }
        when {
            // A player with a set width fixes the whole item width, and a grid with a real height
            // fixes the image height; any other case only gets updateMainImageLayout.
            adapterType.isPlayerWithWidth(recommendedWidth) -> {
                itemView.updateLayoutParams<RecyclerView.LayoutParams> {
                    width = recommendedWidth
                }
            }

            adapterType.isGridWithHeight(recommendedHeight) -> {
                setMainImageHeight(recommendedHeight)
            }
        }
        // Always runs last and sets the final image height, ratio and width; with
        // recommendedHeight -1, for example, the height becomes 0 with an aspect ratio, whatever
        // the branches above did.
        updateMainImageLayout()
    }
}
