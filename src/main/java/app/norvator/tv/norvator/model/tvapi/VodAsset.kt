package app.norvator.tv.norvator.model.tvapi

/** An on-demand asset with its content owner (id, and the owner once looked up). */
interface VodAsset {
    val owner: String?
    var assetOwner: AssetOwner?

    val hasOwner: Boolean get() = owner != null
}
