/*
 * Shows a caption-settings row with a description line and one action button, both filled from
 * CaptionInfoData in bind. A button press is forwarded to CaptionClickListener.onActionClick with
 * no arguments.
 */
package app.norvator.tv.norvator.player.ui.mediatracks

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import res.R
import app.ui.support.inflateLayout

class CaptionViewHolder(parent: ViewGroup)
    : BaseHolder<DiffItem<CaptionViewHolder.CaptionInfoData>, CaptionViewHolder.CaptionClickListener>(
    parent.inflateLayout(R.layout.item_caption)
) {
    private val description: TextView = itemView.findViewById(R.id.caption_description)
    private val button: MaterialButton = itemView.findViewById(R.id.caption_action)

    override fun bind(itemData: DiffItem<CaptionInfoData>, callback: CaptionClickListener, payloads: List<Bundle>?) {
        val captionInfo = itemData.data
        description.setText(captionInfo.descriptionTranslation)
        button.apply {
            setText(captionInfo.buttonTranslation)
            // The listener is set again on every bind, so a recycled holder always calls the
            // callback from its latest bind.
            setOnClickListener { onButtonClick(callback, it) }
        }
    }

    /**
     * The clicked view is ignored; the listener only learns that the button was pressed.
     */
    private fun onButtonClick(callback: CaptionClickListener, view: View) =
        callback.onActionClick()

    data class CaptionInfoData(
        val descriptionTranslation: String,
        val buttonTranslation: String
    )

    fun interface CaptionClickListener {
        fun onActionClick()
    }
}
