/*
 * Backs a channel list screen: it narrows the base view model's channels by the chosen filters,
 * puts asset labels on each channel, and turns scroll events into a day-button code. Scroll events
 * come in through updateDayButtons and are measured in days from referenceTimeMillis, which
 * follows the chosen date filter. Observers read the result from dayButtonsState, while the other
 * public vars hold scroll and layout state for the view.
 */
package app.tvguide.slotmachine

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import app.channel.bouquet.BouquetRepository
import app.channel.bouquet.EntitlementsRepository
import app.channel.bouquet.EpgScheduleLoader
import app.channel.bouquet.RecordingsCache
import app.channel.bouquet.RemindersCache
import app.config.AppPreferences
import app.config.IntentEmitter
import app.config2.FeatureConfig
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelsProvider
import app.extensions.containsOrFalse
import favourites.FavouritesCache
import app.filters.sheet.FilterItem
import app.vellaro.NpvrManager
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import channels.BaseChannelViewModel
import app.util2.AppUtils
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.Days
import org.joda.time.LocalDate
import java.util.Locale

/**
 * Eleven of the dependencies go straight to the base class; only the locale flow and the intent
 * emitter are kept here.
 */
class ChannelListViewModel(
    tvApiTransaction: TvApiService,
    bouquetController: BouquetRepository,
    epgController: EpgScheduleLoader,
    entitlementsController: EntitlementsRepository,
    recordingsController: RecordingsCache,
    remindersController: RemindersCache,
    assetLabelsProvider: AssetLabelsProvider,
    favouritesManager: FavouritesCache,
    npvrManager: NpvrManager,
    flavorConstants: FeatureConfig,
    sharedPrefs: AppPreferences,
    preferredLocale: StateFlow<Locale>,
    val broadcastIntentMap: IntentEmitter

) : BaseChannelViewModel<BouquetChannelModel>(
    tvApiTransaction,
    bouquetController,
    epgController,
    entitlementsController,
    recordingsController,
    remindersController,
    assetLabelsProvider,
    favouritesManager,
    npvrManager,
    flavorConstants,
    sharedPrefs
) {

    companion object

    private var preferredLocale: StateFlow<Locale> = preferredLocale
    var horizontalLayoutState: Parcelable? = null
    var scrollTimeStampModel: ScrollModel = ScrollModel.TimestampScrollModel(System.currentTimeMillis())
        private set
    var referenceLinePosition: Int = 0

    /**
     * Holds the -1..2 code from applyDayButtonsState and stays unset until a scroll event matches
     * one of its cases.
     */
    val dayButtonsState = MutableLiveData<Int>()


    /**
     * Favourite-only filters test membership, availability filters test the channel flag, and any
     * other kind of filter lets every channel through.
     */
    private fun matchesFilter(filter: FilterItem, isInFavorites: Boolean, isAvailable: Boolean): Boolean {
        return when (filter) {
            is FilterItem.SimplePreferenceItem-> isInFavorites
            is FilterItem.PreferenceItem -> isAvailable
            else -> true
        }
    }


    /**
     * A channel is kept only if every chosen filter matches it, so with no filters chosen all
     * channels are returned.
     */
    override fun getChannelItems(): List<BouquetChannelModel> =
        allChannels.filter { channel ->
            chosenFilters.all { matchesFilter(it, favoriteChannels.containsOrFalse(channel.channelAsset.id), channel.isAvailable) }
        }

    /**
     * Returns a new model made with copy, carrying the rule's label on the asset; the input
     * channel is left as it was.
     */
    override fun createChannelItem(channel: BouquetChannelModel, rules: AssetLabelsRules): BouquetChannelModel {
        val channelAsset = channel.channelAsset
        val label = rules.getMatchingLabel(channelAsset)
        return channel.copy(channelAsset =  channelAsset.copy(assetLabel = label))
    }

    /**
     * Uses the first date filter among the chosen filters; without one it falls back to
     * AppUtils.startOfDay(), worked out again on each read.
     */
    val referenceTimeMillis: Long
        get() = chosenFilters.asSequence()
            .filterIsInstance<FilterItem.DateFilterItem>()
            .firstOrNull()?.date ?: AppUtils.startOfDay().timeInMillis

    fun updateDayButtons(model: ScrollModel.ActionScrollModel) {
        applyDayButtonsState(model)
    }

    // Posts -1, 0, 1 or 2 for the first matching case: previous day, both buttons hidden, next day, both buttons visible
    private fun applyDayButtonsState(lastEvent: ScrollModel.ActionScrollModel) {
        // Whole days from the reference day to the event day; for example, a reference of today
        // and an event tomorrow gives 1.
        val differenceInDays = Days.daysBetween(LocalDate(referenceTimeMillis), LocalDate(lastEvent.timestamp)).days
        when {
            // Branch order settles overlaps: on the reference day with both top and bottom
            // visible, this check wins and posts -1, not 2.
            isPreviousDayVisible(lastEvent.isTopVisible, differenceInDays) -> dayButtonsState.value = -1
            areBothButtonsHidden(lastEvent.isTopVisible, lastEvent.isBottomVisible) -> dayButtonsState.value = 0
            isNextDayVisible(lastEvent.isBottomVisible, differenceInDays) -> dayButtonsState.value = 1
            // Reached only when the day difference is not -1, 0 or 1; with only the top visible at
            // such a difference nothing matches and the old value stays.
            areBothButtonsVisible(lastEvent.isTopVisible, lastEvent.isBottomVisible) -> dayButtonsState.value = 2
        }
    }

    /**
     * Infix and binds tighter than ||, so this reads as (bottom visible on the reference day) or
     * one day ahead.
     */
    private fun isNextDayVisible(bottomItemVisibility: Boolean, visibleDays: Int): Boolean = bottomItemVisibility and (visibleDays == 0) || visibleDays == 1

    private fun isPreviousDayVisible(topItemVisibility: Boolean, visibleDays: Int): Boolean = topItemVisibility and (visibleDays == 0) || visibleDays == -1

    private fun areBothButtonsHidden(topItemVisibility: Boolean, bottomItemVisibility: Boolean): Boolean = !topItemVisibility && !bottomItemVisibility

    private fun areBothButtonsVisible(topItemVisibility: Boolean, bottomItemVisibility: Boolean): Boolean = topItemVisibility && bottomItemVisibility
}
