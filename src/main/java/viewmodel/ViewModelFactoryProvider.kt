package viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Builds one view model bound to the SavedStateHandle that the fragment's factory hands over.
 */
interface ViewModelFactoryProvider<out T : ViewModel> {
    fun create(handle: SavedStateHandle): T
}
