/*
 * Picks a details row layout for a collection row from its title and the caller's flags.
 */
@file:JvmName("CollectionRowKt")

package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.extensions.isInt

fun CollectionRow.getType(isVODRelatedRow: Boolean = false, isEpisodeCollection: Boolean = false): DetailsAssetRow.Type {
    // First match wins: title "3" gives SEASON even when isVODRelatedRow is true.
    return when {
        title?.isInt() == true -> DetailsAssetRow.Type.SEASON
        title.isNullOrBlank() && isEpisodeCollection -> DetailsAssetRow.Type.SEASON
        isVODRelatedRow -> DetailsAssetRow.Type.SINGLE_GRID
        else -> DetailsAssetRow.Type.SINGLE
    }
}
