package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.DiscoveryRowMore

/**
 * lastRefreshTimestamp and tvApiPosition are mutable but still part of equals and hashCode, so
 * changing them changes equality for rows held in sets or map keys.
 */
data class DiscoveryRow(
    val title: String,
    val type: DiscoveryRowType,
    val imageType: AdapterImageType,
    val query: String,
    val clickAction: ClickAction,
    val showTitle: Boolean,
    val style: Style,
    val refresh: Int,
    val hideAssetTitle: Boolean,
    val hideAssetSubtitle: Boolean,
    val hideAssetLabels: Boolean,
    val titleInBrandFont: Boolean,
    val renderType: RenderType,
    var lastRefreshTimestamp: Long = 0,
    val discoveryRowMore: DiscoveryRowMore?,
    val label: String?,
    val labelParams: List<String>?,
    val desc: String?,
    val preTitle: String?,
    var tvApiPosition: String? = null,
    val internalId: String
){

    /**
     * True whenever a more section exists, even without an assetId.
     */
    fun isMoreConfigured() = discoveryRowMore != null
    /**
     * Similar to [isMoreConfigured], but is true only if the row is a text row with "More" section.
     * The assetID - link to the target asset is required.
     */
    fun isTextTypeWithMore() = renderType == RenderType.Text && discoveryRowMore?.assetId != null

    /**
     * Whether a header with title/desc/label/more button of this row should be displayed.
     * Desc might be blank.
     */
    fun isTitleSectionVisible() = isMoreConfigured() || showTitle || !desc.isNullOrBlank()
}
