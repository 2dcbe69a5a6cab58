/*
 * Shows an info row's text, shortened by shortenedText with a flag telling whether the device is a
 * tablet.
 */
package app.gdpr.overview

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.injection.ConsentRow
import res.LayoutIds
import app.di3.ViewIds
import app.member.icons.DisplayUtils
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.ui.support.inflateLayout

class InfoViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateLayout(LayoutIds.gdprInfo)) {

    private val textView: TextView = itemView.findViewById(ViewIds.infoText)

    fun bindInfo(info: ConsentRow.Info) {
        // The tablet check runs again on every bind, using the text view's own context.
        textView.text = info.text.shortenedText(DisplayUtils.instance.isTabletDevice(textView.context))
    }
}
