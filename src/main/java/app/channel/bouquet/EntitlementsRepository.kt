/*
 * Holds the user's entitlements fetched from the TV API in an expiring cache and in a state flow
 * that backs entitlementsFlow. Each load writes the derived user type and comma-joined product ids
 * into preferences and reports the type to the screen tracker. Loads run from getEntitlements when
 * the cache yields nothing, from refresh, after later login preference changes, and on each
 * entitlementsChanged intent. Clearing only expires the cache, so flow subscribers keep the last
 * value.
 */
package app.channel.bouquet

import app.tracking.ScreenEventTracker
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.config.IntentEmitter
import app.devices.repository.TvApiService
import app.di2.ServiceLocator
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.entitlements.getOfferIds
import app.norvator.tv.norvator.model.extensions.jonToStringWithComma
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EntitlementsRepository(
    private val tvapiTransaction: TvApiService,
    private val scope: CoroutineScope,
    private val sharedPrefs: AppPreferences,
    private val dataProvider: ServiceLocator,
    private val broadcastIntentMap: IntentEmitter,
    cacheCleaner: CacheInvalidator
) {

    init {
        // Reload entitlements whenever the login settings change after the initial values.
        sharedPrefs
            .observePrefs { it.userLogin }
            .combine(sharedPrefs.observePrefs { it.isLoggedIn() }) { _, isLoggedIn -> isLoggedIn }
            .drop(1)
            .conflate()
            .onEach { loadEntitlements() }
            .launchIn(scope)

        cacheCleaner.addListener(CacheType.Entitlements, ::clear)

        observeEntitlementChanges()
    }

    private val _entitlements = MutableStateFlow<UserEntitlements?>(null)
    private var cache = Expirable<UserEntitlements>()
    private val mutex = Mutex()
    /**
     * Sharing starts with the first subscriber and replays the latest value, which is null until a
     * load succeeds.
     */
    private val entitlements: Flow<UserEntitlements?> = _entitlements.shareIn(scope, SharingStarted.Lazily, 1)

    private val entitlementsDao: ScreenEventTracker
        get() = dataProvider.screenTracker

    private suspend fun loadEntitlements(): UserEntitlements? {
        val entitlements = tvapiTransaction.getUserEntitlements().data
        val userType = entitlements.entitlementsType
        val productIds = entitlements.productIdsCsv()
        sharedPrefs.entitlementsUserType = userType
        sharedPrefs.userProducts = productIds
        entitlementsDao.eventUserType(userType)
        // A null body leaves the previous flow value and cache untouched, though the preferences
        // above are still set to null.
        entitlements?.let {
            _entitlements.value = it
            // The timeout from preferences is capped at 30 before it sets the cache lifetime.
            cache = it.expireIn(sharedPrefs.cacheTimeout().coerceAtMost(30))
        }
        return entitlements
    }

    private fun UserEntitlements?.productIdsCsv() =
        this?.products?.map { it.id }?.jonToStringWithComma()

    private val UserEntitlements?.entitlementsType
        get() = when {
            this == null -> null
            isDemo -> "demo"
            isPaying -> "paying"
            isVoucher -> "voucher"
            isTrial -> "trial"
            isFreeVision -> "freeVision"
            else -> null
        }

    private fun observeEntitlementChanges() {
        scope.launch(Dispatchers.IO) {
            broadcastIntentMap
                .intentFlow("entitlementsChanged")
                .collect { launchRefresh() }
        }
    }

    private fun launchRefresh() {
        scope.launch {
            loadEntitlements()
        }
    }

    fun getCachedEntitlements(): UserEntitlements? = cache.value

    fun clear() {
        cache.expireNow()
    }

    /**
     * The lock makes a second concurrent caller wait and then read the cache the first one filled,
     * instead of starting another request.
     */
    suspend fun getEntitlements(): UserEntitlements? = mutex.withLock {
        getCachedEntitlements() ?: loadEntitlements()
    }

    fun getDataProvider() = dataProvider

    val entitlementsFlow: Flow<UserEntitlements?> get() = entitlements

    suspend fun getOfferIdsForAsset(asset: ShortAsset): List<String> {
        val entitlements = getEntitlements()
        return entitlements?.let { e ->
            val offerIds = asset.deals.getOfferIds()
            // Keeps the user's offers in their own order, e.g. offers [a, b, c] with deal offers
            // [c, a] give [a, c].
            e.offers.map { it.id }.filter { it in offerIds }
        } ?: emptyList()
    }

    suspend fun refresh() {
        clear()
        loadEntitlements()
    }
}
