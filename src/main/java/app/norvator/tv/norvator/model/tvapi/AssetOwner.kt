/*
 * Serializable owner record with id, name, icon list and an optional RakutenTnC list.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.rakuten.RakutenTnC
import java.io.Serializable

data class AssetOwner(
    val id: String,
    val name: String,
    val icons: List<AssetOwnerIcon>,
    val rekutenTnCList: List<RakutenTnC>?
) : Serializable
