package viewmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * A saved-state factory for the fragment: the handle carries the fragment's saved state, with
 * arguments as its defaults, and the provider builds the view model from it.
 */
class FragmentViewModelFactory(
    private val provider: ViewModelFactoryProvider<ViewModel>,
    fragment: Fragment,
    arguments: Bundle?
) : AbstractSavedStateViewModelFactory(fragment, arguments) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        provider.create(handle) as T
}
