/*
 * Function object that yields a view-model factory for a fragment. Each call gets a fresh provider
 * from factoryProvider and wraps it, with the fragment and arguments, in a new
 * FragmentViewModelFactory.
 */
package app.cache

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import viewmodel.FragmentViewModelFactory
import viewmodel.ViewModelFactoryProvider

class ViewModelFactorySupplier(
    private val factoryProvider: () -> ViewModelFactoryProvider<ViewModel>,
    private val fragment: Fragment,
    private val arguments: Bundle?
) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        return FragmentViewModelFactory(factoryProvider(), fragment, arguments)
    }
}
