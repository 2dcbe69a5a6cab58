package extensions

import app.norvator.tv.norvator.model.tvapi.AssetData

/** The title shown for what plays: the programme or episode, or the series when episode info is hidden. */
fun AssetData.findDisplayTitle(): String? =
    if (shouldShowEpisodeInfo) programOrEpisode.title else series?.title ?: programOrEpisode.title
