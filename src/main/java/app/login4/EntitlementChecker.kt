package app.login4

import app.channel.bouquet.EntitlementsRepository
import app.norvator.tv.norvator.model.tvapi.ShortAsset

class EntitlementChecker constructor(
        private val entitlementsController: EntitlementsRepository
) {

    /***
     * In demo mode, user can watch only assets they are entitled to play.
     * Without entitlements every asset is locked.
     */
    suspend fun isLockedForDemo(shortAsset: ShortAsset): Boolean {
        // Without entitlements every asset counts as locked.
        val userEntitlements = entitlementsController.getEntitlements() ?: return true
        // Users outside demo mode are never locked here, whatever they are entitled to.
        return userEntitlements.isDemo && !userEntitlements.isEntitledToPlay(shortAsset)
    }

    /**
     * Missing entitlements count as not entitled.
     */
    suspend fun isNotEntitled(shortAsset: ShortAsset): Boolean =
            !(entitlementsController.getEntitlements()?.isEntitledToPlay(shortAsset) ?: false)

}
