/*
 * Keeps the channel bouquet fetched from the TV API in a state flow, which loads on first read and
 * empties when the bouquet cache is invalidated. Reads go through getBouquetChannels or
 * getBouquetChannelsOrFetch, and either returns the held list or calls loadBouquet, which also
 * writes the pick-mix flag and logo URL to preferences. Available channels are the bouquet
 * filtered by the current entitlement offers. Next and previous navigation steps through that
 * filtered list.
 */
package app.channel.bouquet

import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.extensions.awaitFirst
import app.extensions.findChannelLogoUrl
import app.extensions.hasPickMixOffers
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.channel.BouquetQoSData
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class BouquetRepository(
    private val tvApiTransaction: TvApiService,
    private val entitlementsController: EntitlementsRepository,
    private val sharedPrefs: AppPreferences,
    private val dispatcher: CoroutineDispatcher,
    cacheCleaner: CacheInvalidator,
) {
    companion object {
        private const val INCREMENTATION = 1
    }

    private var cache: List<BouquetChannelModel>? = null
    /**
     * A null value means not loaded. An empty list means the last load returned no data, so
     * nothing is fetched again until clear runs.
     */
    private val _bouquet = MutableStateFlow(cache)

    /**
     * Set around loadBouquet so that getBouquetChannelsOrFetch can wait for a running load instead
     * of starting a second one.
     */
    private var isLoading: Boolean = false

    init {
        // Invalidating the Bouquet cache type resets the flow to null, so the next read fetches
        // again.
        cacheCleaner.addListener(CacheType.Bouquet, ::clear)
    }

    private suspend fun findAdjacentChannel(
        currentChannelId: String,
        incrementation: Int
    ): ShortChannel? {
        val availableChannels = getAvailableBouquetChannels()
        val currentChannelIndex = availableChannels.indexOfFirst {
            it.channelAsset.id == currentChannelId
        }

        // With channels [A, B, C] and current B (index 1), +1 gives C and -1 gives A. An unknown
        // id gives index -1, so "next" lands on A.
        val shortNextChannel = availableChannels.getOrNull(currentChannelIndex + incrementation)?.channelAsset

        // Channels without a current programme are fetched again from the API
        return shortNextChannel?.takeIf { it.now != null }
            ?: tvApiTransaction.getShortAsset(shortNextChannel?.id.orEmpty(), null).data as? ShortChannel
    }

    private suspend fun loadBouquet(): List<BouquetChannelModel>? {
        isLoading = true
        // If the response has no data, the flow is set to an empty list rather than left null.
        return tvApiTransaction.getChannelBouquets()
            .data
            ?.also { bouquets ->
                _bouquet.value = bouquets
                sharedPrefs.isPickMixEnabled = bouquets.hasPickMixOffers()
                sharedPrefs.setChannelLogoUrl(bouquets.findChannelLogoUrl() ?: "")
            }
            .also { if (it == null) _bouquet.value = emptyList() }
            .also { isLoading = false }
    }

    fun clear() {
        cache = null
        _bouquet.value = null
    }

    suspend fun getAvailableBouquetChannels(): List<BouquetChannelModel> {
        return withContext(dispatcher) {
            val entitlements = entitlementsController.getEntitlements()
            val offersIds = entitlements?.offers?.map { it.id } ?: listOf()

            getBouquetChannels()
                .filter {
                    // A channel is kept only if one of its deal ids matches an entitled offer id
                    // and it is marked available. With no entitlements, no channel passes.
                    val dealIds = it.channelAsset.flattenedDealIds
                    offersIds.any { offerId -> dealIds.contains(offerId) } && it.isAvailable
                }
        }

    }

    suspend fun findBouquetChannel(channelID: String) = getBouquetChannels().find { it.channelAsset.id == channelID }

    suspend fun getBouquetQoSData(currentChannelId: String): BouquetQoSData? {
        val availableChannels = getBouquetChannels()
        val currentChannelIndex = availableChannels.indexOfFirst { it.channelAsset.id == currentChannelId }
        // An unknown id gives index -1, and getOrNull then returns null.
        val currentChannel = availableChannels.getOrNull(currentChannelIndex)

        return currentChannel?.bouquetQoSData
    }

    /**
     * Does not suspend or load, and returns null while the bouquet is not loaded.
     */
    fun findCachedChannel(channelID: String) = _bouquet.value?.find { it.channelAsset.id == channelID }?.channelAsset

    suspend fun findChannelByTitle(channelName: String) = getBouquetChannels().find {
        // Compares titles exactly, ignoring case.
        it.channelAsset.title.lowercase() == channelName.lowercase()
    }?.channelAsset

    /**
     * Unlike getBouquetChannelsOrFetch, this starts a load even while one is already running.
     */
    suspend fun getBouquetChannels(): List<BouquetChannelModel> = _bouquet.value ?: loadBouquet().orEmpty()

    suspend fun getBouquetChannelsOrFetch(): List<BouquetChannelModel> {
        // While a load is running, wait for its result instead of starting another one
        return _bouquet.value ?: (if (isLoading) _bouquet.awaitFirst() else loadBouquet()).orEmpty()
    }

    suspend fun getNextChannel(currentChannelId: String): ShortChannel? {
        return findAdjacentChannel(currentChannelId, INCREMENTATION)
    }

    suspend fun getPreviousChannel(currentChannelId: String): ShortChannel? {
        return findAdjacentChannel(currentChannelId, -INCREMENTATION)
    }
}
