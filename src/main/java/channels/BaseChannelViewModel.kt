/*
 * Loads a channel list for one screen and publishes it through LiveData, keeping favourites,
 * reminders, entitlements and recordings alongside as plain fields. Construction calls
 * downloadData, which marks channelsData as Loading and launches two coroutines. One fetches
 * reminders; the other fetches entitlements, then favourites, then the bouquet channels. Each
 * channel becomes a subclass item through createChannelItem and is stored in allChannels, and
 * channelsData then receives whatever getChannelItems returns. Filter changes and favourite
 * toggles repost channelsData, while reminders and recordings fire refreshList instead.
 */
package channels

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devices.repository.TvApiService
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.asViewState
import app.norvator.tv.norvator.model.tvapi.data
import app.config2.FeatureConfig
import app.channel.bouquet.BouquetRepository
import app.channel.bouquet.EntitlementsRepository
import app.channel.bouquet.EpgScheduleLoader
import app.channel.bouquet.RecordingsCache
import app.channel.bouquet.RemindersCache
import app.cache.AppServiceLocator
import app.tracking.Tracker
import app.extensions.awaitFirst
import favourites.FavouritesCache
import app.filters.sheet.FilterItem
import kotlinx.coroutines.launch
import app.di.factories.AssetLabelsProvider
import app.vellaro.NpvrManager
import app.vellaro.NpvrManager2
import app.vellaro.RecordingActionBase
import app.vellaro.SingleLiveEvent
import app.config.AppPreferences
import io.reactivex.disposables.CompositeDisposable

/**
 * T is the item type a subclass builds per channel; subclasses also decide, in getChannelItems,
 * which items are published each time channelsData is refreshed.
 */
abstract class BaseChannelViewModel<T>(
    private val tvApiTransaction: TvApiService,
    private val bouquetController: BouquetRepository,
    private val epgController: EpgScheduleLoader,
    private val entitlementsController: EntitlementsRepository,
    private val recordingsController: RecordingsCache,
    private val remindersController: RemindersCache,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val favouritesManager: FavouritesCache,
    private val npvrManager: NpvrManager,
    private val flavorConstants: FeatureConfig,
    val sharedPrefs: AppPreferences
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Fired after reminders or recordings arrive, without channelsData itself changing.
     */
    val refreshList: SingleLiveEvent<Unit> = SingleLiveEvent()
    val channelsData = MutableLiveData<ViewState<List<T>>>()
    val chosenFilters = ArrayList<FilterItem>()
    /**
     * Rebuilt only by buildAllChannels during a download; filter updates and favourite toggles
     * never rebuild it.
     */
    val allChannels = arrayListOf<T>()
    val filterBundle = Bundle()
    private var scrollPosition = -1

    var selectedChannel: BouquetChannelModel? = null
    var entitlementsOfferIds: List<String>? = null
        private set
    var favoriteChannels: List<String>? = null
        private set
    var remindersAssets: List<String>? = null
    protected var pvrManager: RecordingActionBase? = null
        private set
    var recordedAssets: Any? = null

    init {
        downloadData()
    }

    abstract fun createChannelItem(channel: BouquetChannelModel, rules: AssetLabelsRules): T

    abstract fun getChannelItems(): List<T>

    private suspend fun buildAllChannels(channelList: List<BouquetChannelModel>) {
        // Suspends until the label rules emit their first value, so every item in one build uses
        // the same rules.
        val rules = assetLabelsProvider.assetLabelsRules.awaitFirst()

        allChannels.clear()
        allChannels.addAll(channelList.map { createChannelItem(it, rules) })
    }

    private fun refreshChannelsData() {
        // postValue lets this run from coroutines; the value lands on the main thread later, so
        // channelsData.value may still hold the old state right after this call.
        channelsData.postValue(getChannelItems().asViewState)
    }

    private fun setChosenFilters(selectedFilters: ArrayList<FilterItem>?) {
        chosenFilters.clear()
        when {
            // Without a selection, the "available channels" filter is preselected
            selectedFilters.isNullOrEmpty() -> {
                chosenFilters.addAll(
                    listOf(
                        FilterItem.PreferenceItem(
                            AppServiceLocator.translator().translate("sg.ui.channels.available")
                        ).apply {
                            isChosen = true
                        }
                    )
                )
            }
            else -> chosenFilters.addAll(selectedFilters)
        }
    }

    private suspend fun applyFilters(selectedFilters: ArrayList<FilterItem>?) {
        setChosenFilters(selectedFilters)

        val channels = bouquetController.getBouquetChannels()

        buildAllChannels(channels)
        refreshChannelsData()
    }

    private suspend fun fetchEntitlements() {
        entitlementsOfferIds =
            entitlementsController.getEntitlements()?.offers?.map { offerInfo -> offerInfo.id }
    }

    /**
     * Entitlements and favourites are stored before the items are built and published.
     */
    private fun startDataRefresh(selectedFilters: ArrayList<FilterItem>?) {
        viewModelScope.launch {
            fetchEntitlements()
            loadFavoriteChannels()
            applyFilters(selectedFilters)
        }
    }

    fun downloadData(selectedFilters: ArrayList<FilterItem>? = null) {
        // A call made while a download is still Loading is dropped, filters included. The state is
        // assigned through value, so this must run on the main thread.
        if (channelsData.value is ViewState.Loading) return

        channelsData.value = ViewState.Loading()
        loadReminders()
        startDataRefresh(selectedFilters)
    }

    fun toggleFavoriteChannel(favChannel: String) {
        favoriteChannels =
            when {
                // With null favourites the field stays null. For example, [a, b] toggling a gives
                // [b], and toggling c gives [a, b, c]. Only the local list changes;
                // favouritesManager is not called here.
                favoriteChannels?.contains(favChannel) == true -> favoriteChannels?.minus(favChannel)
                else -> favoriteChannels?.plus(favChannel)
            }

        if (chosenFilters.isEmpty()) {
            return
        }
        // The list is reposted only when some chosen filter is a SimplePreferenceItem; otherwise
        // the new favourites are just stored.
        if (chosenFilters.any { it is FilterItem.SimplePreferenceItem }) refreshChannelsData()
    }

    fun openPage(pageId: String) {
        // Recomputed on every page open. When PVR is disabled the manager is null, so
        // loadRecordings does nothing and refreshList is never fired.
        pvrManager =
            if (NpvrManager2.isPvrEnabled(flavorConstants, sharedPrefs)) npvrManager else null

        pvrManager?.setPageId(pageId)
        loadRecordings()
    }

    fun loadRecordings() {
        viewModelScope.launch {
            // A null result leaves recordedAssets unchanged and fires no refresh.
            pvrManager?.loadNpvrRecordings()?.let {
                recordedAssets = it
                refreshList.postValue(Unit)
            }
        }
    }

    suspend fun loadFavoriteChannels() {
        favoriteChannels = favouritesManager.fetchFavourites().data
    }

    val isPvrSupported: Boolean
        get() = NpvrManager2.isPvrEnabled(flavorConstants, sharedPrefs)

    fun loadReminders() {
        viewModelScope.launch {
            // refreshList fires even when the result carries no data, in which case
            // remindersAssets becomes null.
            remindersAssets = remindersController.getReminders().data?.map { it.assetId }
            refreshList.postValue(Unit)
        }
    }

    fun updateFavorite(channel: BouquetChannelModel, isFavorite: Boolean, pageId: String) {
        viewModelScope.launch {
            when {
                isFavorite -> {
                    Tracker.getInstance().reportFavouriteAdded(channel.channelAsset)
                }
                else -> {
                    Tracker.getInstance().reportFavouriteRemoved(channel.channelAsset)
                }
            }

            // Tracking is reported before the change is saved; favoriteChannels is not updated
            // here.
            favouritesManager.setFavourite(isFavorite, channel.channelAsset.id)
        }
    }

    fun updateFilters(filters: List<FilterItem>, isDayFilterTheSame: Boolean) {
        // ArrayList equality compares elements in order, so the same filters in a different order
        // still count as a change.
        if (filters == chosenFilters && isDayFilterTheSame) return
        chosenFilters.clear()
        chosenFilters.addAll(filters)
        // allChannels is not rebuilt; only getChannelItems is called again.
        refreshChannelsData()
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }
}
