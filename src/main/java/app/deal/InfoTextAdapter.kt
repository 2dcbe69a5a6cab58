/*
 * Shows a list of text rows, each either plain or HTML. HTML rows are parsed into spans and their
 * links made clickable, while plain rows are set as they are.
 */
package app.deal

import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds2
import app.ui.support.inflateLayout
import java.util.ArrayList

class InfoTextAdapter(private var items: ArrayList<StringData>) : RecyclerView.Adapter<InfoTextAdapter.TextViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.bindText(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        return TextViewHolder(parent)
    }

    class TextViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateLayout(ViewIds2.infoTextItem)) {
        fun bindText(stringData: StringData) {
            val text = if (stringData.isHtml) {
                // Flag 0 is the legacy parsing mode. If that call returns null, the older
                // one-argument overload is tried.
                Html.fromHtml(stringData.text,
                        0
                ) ?: Html.fromHtml(stringData.text)
            } else stringData.text
            (itemView as? TextView)?.apply {
                this.text = text
                // Only HTML rows set the link movement method, and it is not cleared when a holder
                // later shows a plain row.
                if (stringData.isHtml)
                    movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    data class StringData(val text: String, val isHtml: Boolean)
}
