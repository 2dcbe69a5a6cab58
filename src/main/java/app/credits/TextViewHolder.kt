/*
 * Binds one text row. String data is treated as a translation key and translated, while any other
 * CharSequence, such as spannable text with icons, is shown unchanged. The item view must be a
 * TextView.
 */
package app.credits

import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.support.setTextOrHide
import app.di2.Translator

class TextViewHolder(itemView: View, private val translator: Translator) :
    BaseHolder<DiffItem<out CharSequence>, Any>(itemView) {

    override fun bind(itemData: DiffItem<out CharSequence>,
                      callback: Any,
                      payloads: List<Bundle>?
    ) {
        (itemView as TextView).setTextOrHide(
            when (val data = itemData.data) {
                is String -> translator.translateArgs(data)
                else -> data
            }
        )
    }
}
