package app.norvator.tv.norvator.model.tvapi

/** An on-demand asset whose label comes from its promotion flags. */
interface VODLabelAsset {
    val isPromo: Boolean
    val isNewlyAdded: Boolean
    val isNewEpisodes: Boolean
    val isLastChance: Boolean
    val isAvailableSoon: Boolean
}
