/*
 * Finds a VOD asset's owner and the first of that owner's terms not yet in the accepted list in
 * preferences. Owners come from a cache that one caller at a time refills from the TV API while
 * concurrent callers wait.
 */
package app.cache

import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.rakuten.RakutenTnC
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.getData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AssetOwnerRepository(
    private val tvapiTransaction: TvApiService,
    val sharedPrefs:AppPreferences
){
    private var isOwnersRequestPending = false
    private var owners = Expirable<List<AssetOwner>>()
    /**
     * Pre-locked mutexes of callers waiting on the running fetch; each is unlocked once and then
     * removed.
     */
    private var pendingGetOwners = mutableListOf<Mutex>()
    /**
     * Guards the pending flag and the waiter list, and is never held across the network call.
     */
    private val mutex = Mutex()

    suspend fun findUnacceptedTnC(asset: ShortAsset): RakutenTnC? {
        return (asset as? VodAsset)?.run {
            val acceptedTnCs = sharedPrefs.rakutenTnCList
            val owner = assetOwner ?: findAssetOwner(this)
            // Picks the owner's first TnC whose id matches none of the accepted ids; the result is
            // null for non-VOD assets or when no owner is found.
            owner?.rekutenTnCList?.firstOrNull { tnc -> acceptedTnCs.none { tnc.id == it } }
        }
    }
    suspend fun findAssetOwner(asset: VodAsset): AssetOwner? {
        return if (asset.hasOwner) {
            getOwners()?.firstOrNull { it.id == asset.owner }
        } else null
    }

    suspend fun getOwners(): List<AssetOwner>? {
        val requestRequired: Boolean
        // locked until the running request releases its waiters
        val pend = Mutex(true)
        // if other GetOwners request is in progress, wait for result
        mutex.withLock {
            if (isOwnersRequestPending) {
                pendingGetOwners.add(pend)
                requestRequired = false
            } else if (owners.value == null) {
                requestRequired = true
                isOwnersRequestPending = true
            } else {
                // request not required and result already present
                return@getOwners owners.value
            }
        }

        if (!requestRequired) {
            // request not required, but wait for result
            pend.withLock { }
            return owners.value
        }

        try {

            // The cache is replaced only when getData yields a value, so a response without data
            // leaves the previous value.
            tvapiTransaction.getAssetOwners().getData()?.let {
                owners = it.expireIn(sharedPrefs.cacheTimeout(true))
            }
        } finally {
            // unlock other waiters
            mutex.withLock {
                isOwnersRequestPending = false
                run {
                    // Copies and clears the list before unlocking so each waiter is released
                    // exactly once.
                    pendingGetOwners.toList().let {
                        pendingGetOwners.clear()
                        it.forEach { it.unlock() }
                    }
                }
            }
        }
        return owners.value
    }


}
