package metadata

import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.ui.support.durationText
import app.ui.support.seasonEpisodeText
import app.ui.support.yearText

/**
 * The asset's detail line: season and episode, year and duration, the ones it has, joined with
 * ", ". Null when it has none of them.
 */
fun detailText(asset: ShortAsset, translator: Translator): String? =
    listOfNotNull(
        asset.seasonEpisodeText(translator),
        asset.yearText(),
        asset.durationText(translator),
    ).filter { it.isNotBlank() }
        .joinToString()
        .takeIf { it.isNotEmpty() }
