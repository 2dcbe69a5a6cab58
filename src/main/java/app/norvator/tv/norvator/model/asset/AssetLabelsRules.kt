/*
 * Chooses at most one label to show on an asset from a configured list. Candidates come from
 * separate checks for EPG state, VOD flags and the user's entitlements. Each check returns the
 * first label, in list order, that it accepts. The final pick is whichever candidate sits earliest
 * in the list, so list order sets the priority across all checks.
 */
package app.norvator.tv.norvator.model.asset

import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.StaticLabelAsset
import app.norvator.tv.norvator.model.tvapi.VODLabelAsset
import app.norvator.tv.norvator.model.tvapi.isPast

data class AssetLabelsRules(
    val labels: List<AssetLabel> = emptyList(),
    private val userEntitlements: UserEntitlements = UserEntitlements()
) {
    /**
     * These are the ids that the checks recognise; a label with any other id, current included, is
     * never returned by getMatchingLabel.
     */
    companion object {
        const val ID_LIVE = "live"
        const val ID_HIGHLIGHT = "highlight"
        const val ID_PROMO = "promo"
        const val ID_NEWLY_ADDED = "newlyAdded"
        const val ID_CURRENT = "current"
        const val ID_NEW_EPISODES = "newEpisodes"
        const val ID_LAST_CHANCE = "lastChance"
        const val ID_AVAILABLE_SOON = "availablesoon"
        const val ID_FREE = "free"
        const val ID_GET_NOW = "getnow"
        const val ID_SIGN_UP = "signup"
    }

    /**
     * Keeps nulls out of pickedLabels, so only checks that actually matched become candidates.
     */
    private fun <T : Any> ArrayList<T>.addIfNotNull(item: T?) {
        if (item == null) return
        else add(item)
    }

    /**
     * Dropping ignored ids before matching stops an ignored label from blocking a lower-priority
     * one; if nothing is left, the result is null.
     */
    fun getMatchingLabel(asset: ShortAsset, ignoredLabelIds: List<String> = emptyList()): AssetLabel? {
        val labels = labels.filter { it.id !in ignoredLabelIds }
        if (labels.isEmpty()) return null
        return pickAssetLabel(asset, labels)
    }

    /**
     * A plain lookup by id over the whole list, with no ignore filter and no asset or entitlement
     * check; on duplicate ids the first one wins.
     */
    fun getSpecificLabel(labelId: String): AssetLabel? = labels.find { it.id == labelId }

    private fun getEntitlementLabel(assetId: String, assetDeals: List<AssetDeal>?, labels: List<AssetLabel>): AssetLabel? {
        val isEntitled = userEntitlements.isEntitledToPlay(assetId, assetDeals)
        val isPayingUser = userEntitlements.isPaying
        return labels.firstOrNull {
            when (it.id) {
                // For example, a non-paying, non-demo user entitled to the asset gets free. A
                // paying demo user who is not entitled matches both getnow and signup, and
                // whichever comes earlier in the list wins.
                ID_FREE -> (!isPayingUser || userEntitlements.isDemo) && isEntitled
                ID_GET_NOW -> (isPayingUser || !userEntitlements.isDemo) && !isEntitled
                ID_SIGN_UP -> userEntitlements.isDemo && !isEntitled
                else -> false
            }
        }
    }

    private fun getEntitlementLabel(asset: ShortAsset, labels: List<AssetLabel>): AssetLabel? =
        getEntitlementLabel(asset.id, asset.deals, labels)

    /**
     * Serves callers that hold the asset's fields rather than a ShortAsset, with the same
     * filtering and empty handling as the other overload.
     */
    fun getMatchingLabel(
        assetId: String,
        assetType: AssetType,
        deals: List<AssetDeal>,
        isLive: Boolean,
        isPast: Boolean,
        isHighlighted: Boolean,
        ignoredLabelIds: List<String> = emptyList()
    ): AssetLabel? {
        val labels = labels.filterNot { it.id in ignoredLabelIds }
        if (labels.isEmpty()) return null
        return pickAssetLabel(assetId, assetType, deals, isLive, isPast, isHighlighted, labels)
    }

    /**
     * Callers pass isLive already cleared for past programmes, so a finished programme never gets
     * the live label.
     */
    private fun getEpgSpecificLabel(isLive: Boolean, isHighlighted: Boolean, labels: List<AssetLabel>): AssetLabel? {
        return labels.firstOrNull {
            when (it.id) {
                ID_LIVE -> isLive
                ID_HIGHLIGHT -> isHighlighted
                else -> false
            }
        }
    }

    private fun getVodSpecificLabel(
        isPromo: Boolean,
        isNewlyAdded: Boolean,
        isNewEpisodes: Boolean,
        isLastChance: Boolean,
        isAvailableSoon: Boolean,
        labels: List<AssetLabel>
    ): AssetLabel? {
        return labels.firstOrNull {
            when (it.id) {
                ID_PROMO -> isPromo
                ID_NEW_EPISODES -> isNewEpisodes
                ID_LAST_CHANCE -> isLastChance
                ID_AVAILABLE_SOON -> isAvailableSoon
                ID_NEWLY_ADDED -> isNewlyAdded
                else -> false
            }
        }
    }

    /**
     * An asset that is both a StaticLabelAsset and a VODLabelAsset gets candidates from both
     * checks. Example: with labels [free, live] and a live, not-past asset the user is entitled to
     * while not paying, the candidates are [live, free], and free is returned.
     */
    private fun pickAssetLabel(asset: ShortAsset, labels: List<AssetLabel>): AssetLabel? {
        val pickedLabels = arrayListOf<AssetLabel>().apply {
            (asset as? StaticLabelAsset)?.let { epgAsset ->
                addIfNotNull(
                    getEpgSpecificLabel(epgAsset.isLive && !asset.isPast(), epgAsset.isHighlighted, labels)
                )
            }
            (asset as? VODLabelAsset)?.let { vodAsset ->
                addIfNotNull(
                    getVodSpecificLabel(
                        vodAsset.isPromo,
                        vodAsset.isNewlyAdded,
                        vodAsset.isNewEpisodes,
                        vodAsset.isLastChance,
                        vodAsset.isAvailableSoon,
                        labels
                    )
                )
            }
            addIfNotNull(getEntitlementLabel(asset, labels))
        }

        // Iterating labels rather than pickedLabels lets list position decide between candidates
        // from different checks.
        for (label in labels) {
            if (label in pickedLabels) return label
        }
        return null
    }

    private fun pickAssetLabel(
        assetId: String,
        assetType: AssetType,
        deals: List<AssetDeal>,
        isLive: Boolean,
        isPast: Boolean,
        isHighlighted: Boolean,
        labels: List<AssetLabel>
    ): AssetLabel? {
        val pickedLabels = arrayListOf<AssetLabel>().apply {
            // Here only EPG and EPG series types can get live or highlight labels; VOD flags are
            // not checked in this overload.
            if (assetType == AssetType.EPG || assetType == AssetType.EPG_SERIES) {
                addIfNotNull(getEpgSpecificLabel(isLive && !isPast, isHighlighted, labels))
            }
            addIfNotNull(getEntitlementLabel(assetId, deals, labels))
        }

        for (label in labels) {
            if (label in pickedLabels) return label
        }
        return null
    }

}
