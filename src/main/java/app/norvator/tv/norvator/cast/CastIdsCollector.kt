/*
 * Forwards emitted numeric IDs to the cast controller as watched IDs.
 */
package app.norvator.tv.norvator.cast

import android.text.TextUtils
import kotlinx.coroutines.flow.FlowCollector

internal class CastIdsCollector(private val view: CastView) : FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        // Keeps non-empty all-digit strings, so ["12", "", "a3"] yields [12].
        val collectable = value.filter { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }.map { it.toLong() }
        // No controller call is made when nothing remains.
        if (collectable.isNotEmpty()) {
            view.castController.setWatchedIds(collectable.toLongArray())
        }
    }
}
