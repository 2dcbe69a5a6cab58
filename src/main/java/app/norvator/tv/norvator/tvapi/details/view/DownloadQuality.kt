/*
 * Three fixed download-quality tiers, each pairing a type label with a caller-supplied quality
 * number.
 */
package app.norvator.tv.norvator.tvapi.details.view

sealed class DownloadQuality(val type: String, val quality: Int) {
    class MaximumQuality(quality: Int) : DownloadQuality("maximum", quality)
    class MediumQuality(quality: Int) : DownloadQuality("medium", quality)
    class MinimumQuality(quality: Int) : DownloadQuality("minimum", quality)
}
