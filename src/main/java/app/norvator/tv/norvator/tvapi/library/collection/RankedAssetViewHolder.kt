/*
 * Binds one ranked asset card, whose visible rank number comes from its absolute adapter position.
 * Every row setting is read fresh from bindingAdapter through an interface cast, so it follows
 * whichever adapter currently holds the view. If that adapter lacks the interface, the setting
 * reads null or false. bind first sets labels, asset state, image, rank and the click listener. It
 * then starts a coroutine that binds the title and subtitle and prefixes the title with the rank.
 * A click writes feed and position data into the adapter's UserPreferences before it reports the
 * play.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import app.amplitude.UserPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.assets.AssetsAdapter
import app.deeplink.getCurrentPageId
import app.di3.ViewIds
import app.di3.ViewIds2
import app.episodes.SeriesTitleResolver
import app.config.getSubtitleText
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.isAutoPlay
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.ui.list.RowData
import app.ui.list.SelectableRow
import app.ui.list.ToggleState
import java.util.Locale
import kotlinx.coroutines.launch

class RankedAssetViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    adapterType: AdapterType,
    private val adapterImageType : AdapterImageType,
    private val locale: Locale?
) : AssetCardViewHolder(
    parent,
    layoutId,
    adapterType = adapterType
) {
    companion object {
        /** Layout of a ranked item for the given image type. */
        fun getPlaceholderResId(imageType: AdapterImageType) = when(imageType) {
                AdapterImageType.PORTRAIT -> ViewIds2.rankedPortraitItem
                else -> ViewIds2.rankedItem
        }
    }

    /**
     * These getters run on each access, so they return null while the holder is not bound to an
     * AssetsAdapter.
     */
    private val amplitudeParams: UserPreferences?
        get() = (this.bindingAdapter as? AssetsAdapter)?.amplitudeParamsInterface

    private val isAutoPlayAction: Boolean
        get() {
            val clickAction = (this.bindingAdapter as? AssetsAdapter)?.clickAction
            return clickAction.isAutoPlay
        }

    private val feedId: String?
        get() = (this.bindingAdapter as? RowData)?.feedID

    private val feedPosition: Int?
        get() = (this.bindingAdapter as? RowData)?.feedPos?.invoke()

    private val _renderType: RenderType?
        get() = (this.bindingAdapter as? RowData)?.renderType

    private val rowTitle: String?
        get() = (this.bindingAdapter as? RowData)?.rowTitle

    private val seriesVodSubtitleProvider: SeriesTitleResolver?
        get() = (this.bindingAdapter as? SelectableRow)?.seriesVodSubtitleProvider

    /**
     * False when the adapter is not a RowData or reports null.
     */
    private val isDeletable: Boolean
        get() = (this.bindingAdapter as? RowData)?.isDeletable ?: false

    private val hideTitle: Boolean?
        get() = (this.bindingAdapter as? ToggleState)?.hideAssetLabels

    private val hideSubtitle: Boolean?
        get() = (this.bindingAdapter as? ToggleState)?.hideAssetSubtitle

    /**
     * When this reads true, bindTitle hides the title view.
     */
    private val isSerial: Boolean?
        get() = (this.bindingAdapter as? ToggleState)?.hideAssetTitle

    private val isSeriesGrouped: Boolean
        get() = (this.bindingAdapter as? SelectableRow)?.isSeriesGrouped ?: false

    private val tvApiPosition: String?
        get() = (this.bindingAdapter as? RowData)?.tvApiPosition

    private val internalId: String?
        get() = (this.bindingAdapter as? RowData)?.internalId

    private val playlist: String?
        get() = (this.bindingAdapter as? RowData)?.playlist

    /**
     * Null for layouts without a rank view; the rank text and the title prefix are then skipped.
     */
    private val rankView: TextView? = itemView.findViewById(ViewIds.rank)

    /**
     * The title is hidden when isSerial is true or hideTitle is set; bind passes false, so only
     * isSerial decides there.
     */
    private suspend fun bindTitle(item: ShortAsset, hideTitle: Boolean) {
        titleText?.apply {
            text = item.title

            visibility =
                if (isSerial == true || hideTitle)
                    View.GONE
                else
                    View.VISIBLE
        }


        subtitle?.apply {
            text = item.getSubtitleText(
                isSeriesGrouped = isSeriesGrouped,
                isDeletable = isDeletable,
                seriesVodSubtitleProvider = seriesVodSubtitleProvider
            )

            // The subtitle is hidden when it is blank, when the adapter hides subtitles, when
            // hideTitle is set, or for sport events.
            visibility =
                if (text.isBlank() || this@RankedAssetViewHolder.hideSubtitle == true || hideTitle || item.sportEvent)
                    View.GONE
                else
                    View.VISIBLE
        }
    }

    /**
     * The tracking fields go into the shared UserPreferences before trackAssetPlay runs, so the
     * call sees them; content position is 1-based, so position 0 is sent as "1".
     */
    private fun onItemClick(item: ShortAsset, v: View) {

        amplitudeParams?.apply {
            amplitudeFeedPos = feedPosition?.toString()
            amplitudeFeedId = feedId
            amplitudeContentPos = (absoluteAdapterPosition + 1).toString()
            tvApiDiscoveryRowPosition = tvApiPosition
            amplitudeFeedName = internalId
        }

        FragmentNavigator.trackAssetPlay(
            context = context,
            pageId = context.getCurrentPageId(),
            item,
            rowTitle,
            _renderType,
            isAutoPlayAction,
            playlist,
            amplitudeParamsInterface = amplitudeParams,
            internalId = internalId
        )
    }

    override fun bind(
        itemData: ShortAsset,
        callback: AssetsAdapter.Callback,
        payloads: List<Bundle>?
    ) {
        // The layout is updated before any view is filled.
        updateItemLayout()
        itemData.bindAssetLabels(labelView, timeLabelView, locale)

        // The label stays visible only if hideTitle is exactly false and bindAssetLabels left it
        // visible; a null hideTitle, from an adapter that is not a ToggleState, hides it.
        labelView?.apply {
            val shouldHideIcons = hideTitle == false &&
                labelView?.visibility == View.VISIBLE

            visibility = if (shouldHideIcons) View.VISIBLE else View.GONE
        }

        bindAssetState(itemData)

        bindAsset(itemData, adapterImageType, false)

        rankView?.apply {
            // The rank is 1-based, so the third item shows "3".
            text = (absoluteAdapterPosition + 1).toString()
        }

        itemView.setOnClickListener { v ->
            onItemClick(
                item = itemData,
                v = v
            )
        }

        // bindTitle suspends, so it runs in the holder's scope. The rank text was set above,
        // before the launch, so the prefix reads, e.g., "3: ", or an empty string when there is no
        // rank view.
        scope.launch {

            bindTitle(itemData, false)

            val prefix = rankView?.text?.let { "$it: " } ?: ""

            setTitlePrefix(prefix)
        }
    }
}
