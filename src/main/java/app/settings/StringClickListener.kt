package app.settings

import android.view.View

class StringClickListener(private val block: (String) -> Unit, private val value: String) :
    View.OnClickListener {
    /**
     * The string is fixed at construction; the clicked view is ignored.
     */
    override fun onClick(v: View?) = block(value)
}
