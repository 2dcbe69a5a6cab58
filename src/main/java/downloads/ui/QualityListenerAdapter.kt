/*
 * Forwards quality selections from a DownloadQualityView back into that same view, while failure
 * callbacks change nothing.
 */
package downloads.ui

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.details.view.DownloadQuality
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import tv.norvator.download_to_go.exoplayer.model.DownloadState

internal class QualityListenerAdapter(private val view: DownloadQualityView) : DownloadQualityView.QualityCallback {
    override fun onQualitySelected(asset: ShortAsset?, quality: DownloadQuality) {
        // Ticks the chosen quality in the view given to the constructor and ignores the asset,
        // which may be null.
        view.setQualityCheckbox(quality)
    }

    override fun onQualityFailed(asset: ShortAsset?, quality: DownloadQuality, state: DownloadState) {
        // Download state changes are not shown on this screen.
    }
}
