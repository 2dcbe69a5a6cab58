/*
 * Shows a download-quality picker for one asset. Each call to show builds a new themed
 * AlertDialog, inflates the picker layout into it, and routes both cancel and the close button to
 * onCancelClick. DownloadQualityView fills in the options and reports back through the
 * QualityCallback made by createListener, which forwards a chosen quality to the caller. The
 * dialog is shown only when bindQualityOptions returns true.
 */
package app.norvator.tv.norvator.tvapi.details.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.deeplink.getCurrentPageId
import app.di3.StringIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.di2.Translator
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.norvator_components.FontImageView
import app.ui.support.setCloseOrBackDescription

class QualityPickerDialog(
        private val dialogContext: Context,
        private val translator: Translator
) : AlertDialog(dialogContext) {

    fun show(
            shortAsset: ShortAsset,
            alwaysShow: Boolean = false,
            callback: (ShortAsset, DownloadQuality) -> Unit,
            onCancelClick: () -> Unit
    ) {
        val builder = Builder(dialogContext, StringIds.downloadQualityDialogTheme)

        // Inflating with builder.context rather than dialogContext makes the layout use the dialog
        // theme passed to the Builder.
        val view = LayoutInflater.from(builder.context).inflate(ViewIds2.downloadQualityDialog, null, false)
        builder.setView(view)

        val dialog = builder.create()

        // Fires on back or outside-touch cancellation. dismiss() does not trigger this listener,
        // so the close button calls onCancelClick itself and the caller gets it once.
        dialog.setOnCancelListener { onCancelClick() }

        val close = view.findViewById<FontImageView>(ViewIds.closeButton)!!
        close.setCloseOrBackDescription(translator)
        close.setOnClickListener {
            dialog.dismiss()
            onCancelClick()
        }

        val title = view.findViewById<TextView>(ViewIds.qualityTitle)
        title.text = translator.translateArgs("sg.ui.download.quality.title")

        val qualityView = view.findViewById<DownloadQualityView>(ViewIds.downloadQualityView)
        // alwaysShow is passed on as isFromSettings. When the view reports false, the dialog is
        // built but never shown.
        val shown = qualityView.bindQualityOptions(
                pageId = dialogContext.getCurrentPageId(),
                shortAsset = shortAsset,
                isFromSettings = alwaysShow,
                callback = createListener(
                        dialog = dialog,
                        downloadListener = callback
                )
        )

        if (shown) {
            dialog.show()
        }
    }

    private fun createListener(
            dialog: AlertDialog,
            downloadListener: (ShortAsset, DownloadQuality) -> Unit
    ): DownloadQualityView.QualityCallback = object : DownloadQualityView.QualityCallback {
        override fun onQualitySelected(asset: ShortAsset?, quality: DownloadQuality) {
            // A null asset skips the caller's callback, but the dialog is still dismissed.
            asset?.let { downloadListener(it, quality) }
            dialog.dismiss()
        }

        override fun onQualityFailed(asset: ShortAsset?, quality: DownloadQuality, state: DownloadState) {
            // On failure the dialog only closes: neither the selection callback nor onCancelClick
            // runs, because dismiss does not fire the cancel listener.
            dialog.dismiss()
        }
    }
}
