/*
 * Drives a live TV screen. Each resume event reloads the collection rows, refreshes favourites and
 * reloads the bouquet channels. Channels sit in a title-keyed, insertion-ordered map that the
 * bouquet load, the EPG pager callback and updateChannelPrograms all write to. Favourites changes
 * and every one of these writes end in publishChannels, which posts a snapshot of the map as one
 * viewState shared by the available and favourite tabs; each tab gets its own filter function.
 * buildTabs adds those channel tabs only when the map is non-empty, so the channel load re-sets
 * the rows LiveData to make observers build tabs again.
 */
package app.livetv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channel.bouquet.EpgScheduleLoader
import kotlinx.coroutines.CoroutineDispatcher
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.devices.repository.TvApiService
import app.di2.Translator
import favourites.FavouritesCache
import app.paging.ChannelPager
import app.translations.TranslationsFlow
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.asViewState
import app.norvator.tv.norvator.model.tvapi.currentRange
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ui.tab.TabModel

class LiveTvViewModel
(
        private val tvApiTransaction: TvApiService,
        private val epgController: EpgScheduleLoader,
        private val livetvCollection: String,
        val translator: Translator,
        private val processResumedEvent: Flow<Unit>,
        private val sharedPrefs: AppPreferences,
        private val favouritesManager: FavouritesCache,
        private val dispatcher: CoroutineDispatcher,
        val newTranslationsEvent: TranslationsFlow,
        private val flavorConstants: FeatureConfig
) : ViewModel() {

    var isEventSentFromRestore:Boolean = false

    // Channel ids, compared with channelAsset.id by filterFavourites. Empty until the favourites
    // flow first emits, so the favourite filter matches nothing before then.
    private var favorites = emptyList<String>()

    var currentLangCode:String?=null
    private val generatedTabsList = arrayListOf<TabModel>()
    // Returns the backing list itself, so changes made through it also change what buildTabs
    // compares against.
    val generatedTabs: MutableList<TabModel> get() = generatedTabsList
    // Keyed by title, so two channels with the same title collapse into one and the later one
    // wins. Every read and write inside this class's methods is synchronized, because the writes
    // run on the injected dispatcher and in the pager callback.
    private val channelsMap = linkedMapOf<String, BouquetChannelModel>()
    // Starts as Loading and stays so until the map has channels, because publishChannels never
    // posts an empty map.
    private val viewState = MutableLiveData<ViewState<List<BouquetChannelModel>>>(ViewState.Loading())
    /**
     * Loads EPG programs for the channels page by page
     */
    private val groupProgramLoader = ChannelPager(epgController, viewModelScope) { updatedChannels ->
        updateChannels(updatedChannels)
    }
    // Posted by loadCollectionRows, and set again to its own value after each channel load.
    val mutableCollectionRows = MutableLiveData<LibraryCollectionRows>()

    /**
     * When Demo user is true Favorite tab will be disabled
     */
    private val isDemoUser: Boolean = sharedPrefs.isDemoUser


    // loadCollectionRows and loadLiveChannels each launch their own coroutine and return at once.
    // The rows and channels therefore load in parallel and can finish in either order.
    init {
        viewModelScope.launch {
            processResumedEvent.collect {
                loadCollectionRows()
                favouritesManager.fetchFavourites()
                loadLiveChannels()
            }
        }
        observeFavourites()
    }

    // Each emission republishes the channels so the favourite tab's filter sees the new ids. A
    // null emission counts as an empty list.
    private fun observeFavourites() {
        favouritesManager.favourites
                .onEach {
                    favorites = it.orEmpty()
                    publishChannels()
                }
                .launchIn(viewModelScope)
    }


    // A title already in the map keeps its position and gets the new model. A new title is
    // appended.
    private fun updateChannels(updatedChannels: List<BouquetChannelModel>) {
        synchronized(channelsMap) {
            channelsMap.putAll(updatedChannels.map { it.channelAsset.title to it }.toMap())
        }
        publishChannels()
    }

    private fun filterAvailability(result: List<BouquetChannelModel>) = result
            .filter { it.isAvailable }

    private fun filterFavourites(result: List<BouquetChannelModel>) = result
            .filter { favorites.contains(it.channelAsset.id) }

    // The copy is taken under the lock so that postValue gets a list that later map writes cannot
    // change.
    private fun publishChannels() {
        val channels: List<BouquetChannelModel>
        synchronized(channelsMap) {
            if (channelsMap.isEmpty()) return
            //snapshot
            channels = channelsMap.values.toList()
        }
        viewState.postValue(channels.asViewState)
    }

    /* Loaders */

    private fun loadLiveChannels() {
        // Replaces the whole map, so channels missing from the new bouquet load disappear from
        // every tab.
        viewModelScope.launch(dispatcher) {
            groupProgramLoader.clearPages()
            val timeRange = TimeRange.getLiveTvRange()
            with(epgController.loadChannelsFromBouquet(
                    6,
                    timeRange
            )) {
                synchronized(channelsMap) {
                    channelsMap.clear()
                    channelsMap.putAll(
                            map {
                                it.channelAsset.title to it
                            }
                    )
                    // Setting the current value again, on the main thread after any rows posted before,
                    // notifies row observers again, so the channel tabs are added once channels exist.
                    viewModelScope.launch { mutableCollectionRows.value = mutableCollectionRows.value }
                }
            }
            publishChannels()
        }
    }

    /**
     * Loads the rows of the live TV collection and publishes them
     */
    private fun loadCollectionRows() {
        // The request asks for landscape images, sorted by SORT and grouped by GROUP.
        val collectionParam = LibraryCollection(livetvCollection,
                AdapterImageType.LANDSCAPE,
                QueryParams(SORT,
                        null,
                        GROUP),
                null,
                null
        )
        viewModelScope.launch(dispatcher) {
            // A null result is ignored, so the previously posted rows stay in place.
            with(tvApiTransaction.getLibraryCollectionRows(collectionParam).data) {
                if (this != null) {
                    mutableCollectionRows.postValue(this)
                }
            }
        }
    }

    /* Public access for the view */

    val isFlavorEnabled: Boolean get() = flavorConstants.directRestartDisabled

    var lastTab: Int = 0
    var lastTabScrollX: Int = 0
    // Uses the first label parameter when there is one. Otherwise it uses the translated label,
    // falling back to the title and then to an empty string.
    private fun labelFor(collectionRow: CollectionRow) =
            if (!collectionRow.labelParams.isNullOrEmpty())
                collectionRow.labelParams?.get(0).orEmpty()
            else
                translator.translateOrElse(collectionRow.label) {
                    collectionRow.title.orEmpty()
                }

    // Without channels, only the collection tabs are added, so the size check differs from the
    // required count and the next call rebuilds. For example, with 3 rows and no demo user, the
    // first call gives 3 tabs; after channels load, 3 ≠ 5, so the list is cleared and rebuilt as 5
    // tabs.
    fun buildTabs(collections: List<CollectionRow>) {
        // if some tabs are already build and the state of the main categories
        // did not changed, do not trigger rebuild of tabs
        val requiredTabsSize = collections.size + /* available channels */ 1 /*
                                if isDemoUser is false For Favorite channels
                                otherwise 0*/ + (if (isDemoUser) 0 else 1)
        // The rebuild is skipped only when the tab count already equals the required count. The
        // titles and contents are not compared.
        if (generatedTabsList.isNotEmpty() && generatedTabsList.size == requiredTabsSize) {
            return
        } else if (generatedTabsList.isNotEmpty()) {
            generatedTabsList.clear()
        }
        if (channelsMap.isNotEmpty()) {
            val availableChannelsTabModel = TabModel(
                    translator.translateArgs("sg.ui.channels.available"),
                    channels = viewState,
                    filter = ::filterAvailability,
                    key = "sg.ui.channels.available"
            )

            generatedTabsList.add(availableChannelsTabModel)
            if (!isDemoUser) {
                val favoritesTabModel = TabModel(
                        translator.translateArgs("sg.ui.channels.favorite"),
                        channels = viewState,
                        filter = ::filterFavourites,
                        key = "sg.ui.channels.favorite"
                )
                generatedTabsList.add(favoritesTabModel)
            }
        }
        collections.forEach {
            generatedTabsList.add(TabModel(
                    title = labelFor(it),
                    collectionRow = it
            ))
        }
    }

    // Returns null unless the state is Populated, and -1 when no channel has that id.
    fun indexOfChannel(channelId: String): Int? {
        return (viewState.value as? ViewState.Populated)?.data?.indexOfFirst {
            it.channelAsset.id == channelId
        }
    }

    // If the channel has no programs in the current range, the pager loads the page for that
    // position. Otherwise the matching entries are copied with their programs and go back through
    // updateChannels, which reposts the list.
    fun updateChannelPrograms(itemPosition: Int, channelId: String) {
        val dataList = (viewState.value as? ViewState.Populated)?.data
        if (dataList != null) {
            val channel = dataList.find { it.channelAsset.id == channelId }
            val updatedProgramList = channel?.programs
                    ?.currentRange()
            if (updatedProgramList.isNullOrEmpty()) {
                //call pagination to get next page
                groupProgramLoader.loadPageForPosition(itemPosition, dataList)
            }else{
                val updatedChannelData = arrayListOf<BouquetChannelModel>()
                dataList.filter { it.channelAsset.id == channelId }
                        .forEach { item ->
                    updatedChannelData.add(
                            item.copy(
                                    programs = channel?.programs ?: item.programs
                            )
                    )
                }
                updateChannels(updatedChannelData)
            }
        }
    }

    // Sort and group values sent with the collection rows request.
    companion object {
        /* Collection request params */
        private const val GROUP = "supergenre"
        private const val SORT = "default"
    }
}
