/*
 * Shows or hides the consent item for each Boolean from the flow, then applies a primary-colour
 * ripple to it. The call suspends for as long as the flow keeps emitting.
 */
package app.settings

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.visibilityCollection(
    settings: SettingsFragment,
    flow: Flow<Boolean>,
) {
    flow.collect {
        // When consentItemView() returns null, the emission is skipped.
        settings.consentItemView()?.let { view ->
            view.visibility = if (it) View.VISIBLE else View.GONE
            // Each handled emission launches a new ripple update on the main thread in the
            // fragment's scope.
            settings.lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    setRippleForViews(arrayOf<View>(view), R.color.colorPrimary)
                }
            }
        }
    }
}
