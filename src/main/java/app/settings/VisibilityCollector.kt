/*
 * Shows the view and installs a click listener bound to each non-null value; a null value hides it
 * as GONE, and a null view ignores everything.
 */
package app.settings

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class VisibilityCollector(private val view: View?, private val onClick: (String) -> Unit) :
    FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        view?.visibility = if (value != null) View.VISIBLE else View.GONE
        if (value != null) {
            view?.setOnClickListener(StringClickListener(onClick, value))
        }
    }
}
