/*
 * Shows each message from the flow as a snackbar on the fragment's view.
 */
package app.settings

import app.cache.DialogHelper
import kotlinx.coroutines.flow.Flow

suspend inline fun collectMessages(
    state: Flow<String>,
    fragment: SettingsFragment
) {
    state.collect { message ->
        DialogHelper.showSnackbar(fragment.requireView(), message)
    }
}
