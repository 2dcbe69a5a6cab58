/*
 * Models a navigation entry as a ShortAsset: the shared fields are overridden and passed up to
 * ShortAsset, while the component, source, params, titles and PIN flag are nullable extras only
 * this type carries.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * The superclass call fixes type to AssetType.NAV, so callers can't choose it; pinProtected may be
 * null, as distinct from false.
 */
data class ShortNav(override val id: String,
                    override val title: String,
                    override val images: ArrayList<AssetImage>,
                    override val overlays: List<AssetOverlay>,
                    val component: String?,
                    val source: String?,
                    override val label: String?,
                    override val labelParams: List<String>?,
                    val componentTitle: String?,
                    val params: NavAssetsParams?,
                    val internalTitle: String?,
                    val altText: String?,
                    @SerializedName("pinProtected") val pinProtected: Boolean?) : ShortAsset(
        id = id,
        type = AssetType.NAV,
        title = title,
        label = label,
        labelParams = labelParams,
        images = images,
        overlays = overlays)
