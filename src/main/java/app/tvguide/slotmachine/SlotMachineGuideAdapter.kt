/*
 * Binds bouquet channels into guide rows. Each row gets the channel logo, its label, a favourite
 * toggle and a programme strip that receives a scroll timestamp and the shared subject for scroll
 * positions. Favourite state comes only from the optional viewModel; if it is null, every row
 * shows as not favourite and toggles are not recorded. A favourite click runs in a view-bound
 * coroutine, and only a true result from the callback leads to a snackbar, a view-model toggle and
 * a redrawn icon. Recycling a row calls disposeScrollTimestamp on its programme strip.
 */
package app.tvguide.slotmachine

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.cache.DialogHelper
import app.config2.FeatureConfig
import app.di2.Translator
import app.discovery.ImageSizer
import app.extensions.createViewScope
import app.ui.support.loadImage
import app.member.icons.ShowcaseTips
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.ui.support.inflateLayout
import app.util2.AppUtils
import kotlinx.coroutines.launch
import subjects.ClickSubject
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.Showcase

/**
 * selectedDate and slotMachineGuideScrollModel are read on each bind, so changes to them affect
 * only rows bound afterwards.
 */
class SlotMachineGuideAdapter(
    private val scrollTimestampSubject: ClickSubject<ScrollModel>,
    var selectedDate: Long,
    private val slotMachineGuideScrollModel: ScrollModel,
    private val translator: Translator,
    private val flavorConstants: FeatureConfig,
    private val assetsItemSizeFinder: ImageSizer,
    private val isDemoUser: Boolean,
    private val onFavouriteClicked: (BouquetChannelModel, Boolean) -> Boolean
) : ListAdapter<BouquetChannelModel, SlotMachineGuideAdapter.ChannelViewHolder>(ChannelDiffCallback()) {
    var viewModel: ChannelListViewModel? = null

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val channel_icon: ImageView
        private val asset_label: TextView
        private val favourite_button: FontImageView
        private val fav_clickable_view: View
        private val programs_container: SlotMachineGuideProgramsItemView

        private var isFavourite: Boolean = false

        fun bind(channel: BouquetChannelModel) {
            val asset = channel.channelAsset

            // Recomputed on every bind because holders are reused across channels.
            isFavourite = viewModel?.favoriteChannels?.contains(asset.id) ?: false

            channel_icon
                .loadImage(asset.images.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO)
                    .urlForViewOrNull(itemView))

            asset_label.bindLabel(channel.channelAsset.assetLabel, 4)

            // clickable favourite view
            fav_clickable_view.postRoleAccessibility(AccessibilityRole.BUTTON)
            // Demo users get tooltip text, matching the hidden button. Otherwise the text names
            // the action a click would do, such as remove when the channel is already a favourite.
            val labelId = when {
                isDemoUser -> "sg.ui.tooltip.channel_header"
                isFavourite -> "sg.ui.action.fav.remove"
                else -> "sg.ui.action.fav.set"
            }
            fav_clickable_view.contentDescription =
                asset.title + " : " + translator.translateArgs(labelId)
            // The listener captures this bind's channel, so each rebind replaces it with the
            // current channel.
            fav_clickable_view.setOnClickListener { view ->
                launchFavouriteUpdate(channel, view)
            }

            // favourite button state
            favourite_button.visibility = if (isDemoUser) View.GONE else View.VISIBLE

            // Must follow the isFavourite lookup above, since the icon is chosen from it.
            updateFavouriteIcon()

            // bind program
            val scrollTimestamp = if (slotMachineGuideScrollModel.timestamp <= 0){
                // With no shared timestamp, rows start at hour 15 of selectedDate, matching
                // ScrollModel's "15:00" fallback label.
                AppUtils.setHourOf(selectedDate, 15)
            }else{
                slotMachineGuideScrollModel.timestamp
            }

            // Every row gets the same subject and start timestamp, so all programme strips begin
            // at one time.
            programs_container.bind(channel, selectedDate, scrollTimestampSubject, scrollTimestamp, viewModel, assetsItemSizeFinder)
        }

        /**
         * Views are looked up once per holder. The vals have no initializer, so this block must
         * assign each one.
         */
        init {
            channel_icon = itemView.findViewById(R.id.channel_icon)
            asset_label = itemView.findViewById(R.id.asset_label)
            favourite_button = itemView.findViewById(R.id.favourite_button)
            fav_clickable_view = itemView.findViewById(R.id.fav_clickable_view)
            programs_container = itemView.findViewById(R.id.programs_container)
        }

        fun showTooltip() {
            // Returns without a tooltip when the row is not hosted directly by an Activity.
            val activity = itemView.context as? Activity ?: return

            val showcase = Showcase.create(activity)
            ShowcaseTips.addTipToShowcase("TVGUIDE_FAV", translator, flavorConstants, favourite_button, showcase)
            showcase.start()
        }

        /**
         * The callback gets the requested new state, which is the inverse of the shown one. Its
         * result gates every UI change, so on false the row stays unchanged.
         */
        private fun onFavouriteClick(channel: BouquetChannelModel) {
            val shouldFav = !isFavourite
            if (onFavouriteClicked(channel, shouldFav)) {
                showFavouriteNotification(shouldFav)
                updateFavouriteState(channel.channelAsset.id)
                updateFavouriteIcon()
            }
        }

        private fun launchFavouriteUpdate(channel: BouquetChannelModel, view: View) {
            // The coroutine uses a scope created from itemView.
            itemView.createViewScope().launch {
                onFavouriteClick(channel)
            }
        }

        private fun showFavouriteNotification(isFavorite: Boolean) {
            val key =
                if (isFavorite) "sg.ui.notification.favorite.added" else "sg.ui.notification.favorite.removed"

            DialogHelper.showSnackbar(itemView, translator.translateArgs(key))
        }

        /**
         * Toggles instead of setting, then re-reads membership so isFavourite matches what the
         * view model holds. Without a view model it becomes false.
         */
        private fun updateFavouriteState(newFav: String) {
            viewModel?.toggleFavoriteChannel(newFav)

            isFavourite = viewModel?.favoriteChannels?.contains(newFav) ?: false
        }

        private fun updateFavouriteIcon() {
            val (icon, colorId) = if (isFavourite) {
                "e917" to ColorRes2.titleColor
            } else {
                "e916" to ColorRes2.iconGrayActive
            }

            // Colour is resolved with a null theme, straight from resources.
            val iconColor = ResourcesCompat.getColor(favourite_button.context.resources, colorId, null)
            favourite_button.applyIcon(icon, iconColor = iconColor)
        }

        fun recycle() {
            // Called from onViewRecycled so a reused holder does not keep its previous strip's
            // scroll timestamp binding.
            programs_container.disposeScrollTimestamp()
        }
    }

    fun getChannelItem(position: Int): BouquetChannelModel {
        return getItem(position)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        holder.bind(getItem(position))

        // Fires on every bind of position 0, for example after scrolling back to the top, not just
        // once.
        if (position == 0) {
            holder.showTooltip()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = parent.inflateLayout(R.layout.slot_machine_guide_channel_item)
        // Row width comes from the sizer, overriding the inflated layout's width.
        view.layoutParams.width = assetsItemSizeFinder.getItemWidth()

        return ChannelViewHolder(view)
    }

    override fun onViewRecycled(holder: ChannelViewHolder) {
        super.onViewRecycled(holder)
        // Runs after the superclass handling, before the holder is rebound to another channel.
        holder.recycle()
    }

    /**
     * Identity is the channel asset id, and contents use equals. A changed model with the same id
     * is rebound in place instead of being removed and inserted.
     */
    class ChannelDiffCallback: DiffUtil.ItemCallback<BouquetChannelModel>(){
        override fun areItemsTheSame(
            oldItem: BouquetChannelModel,
            newItem: BouquetChannelModel
        ) = oldItem.channelAsset.id == newItem.channelAsset.id

        override fun areContentsTheSame(
            oldItem: BouquetChannelModel,
            newItem: BouquetChannelModel
        ) = oldItem == newItem
    }
}
