/*
 * Holds an optional episode; its info shows unless the episode is deep-linked.
 */
package app.norvator.tv.norvator.model.tvapi

data class EpisodeInfo(val episode: ShortAsset?, val shouldShowEpisodeInfo: Boolean = !(episode != null && episode.deepLink))
