/*
 * Maps owner responses to AssetOwner models. It hands each owner's icon list to
 * AssetOwnerIconsMapper, so the icons are converted in the same pass.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.response.AssetOwnerResponse

object AssetOwnerMapper : Mapper<List<AssetOwnerResponse>, List<AssetOwner>> {
    override fun map(source: List<AssetOwnerResponse>): List<AssetOwner> {
        return source.map {
            AssetOwner(
                it.id,
                it.name,
                AssetOwnerIconsMapper.map(it.icons),
                it.rekutenTnC
            )
        }.toList()
    }
}
