/*
 * Checks that a view model built through ViewModelFactorySupplier receives the factory's argument
 * bundle in its SavedStateHandle. It also checks that the model is kept in the fragment's own
 * ViewModelStore. The fragment is added without a container to a set-up activity with commitNow,
 * so it is attached before its store and saved state are used.
 */
package app.cache

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import viewmodel.ViewModelFactoryProvider

@RunWith(RobolectricTestRunner::class)
class ViewModelFactorySupplierTest {

    class FunctionViewModel(val handle: SavedStateHandle) : ViewModel()

    class FunctionViewModelProvider : ViewModelFactoryProvider<FunctionViewModel> {
        override fun create(handle: SavedStateHandle) = FunctionViewModel(handle)
    }

    @Test
    fun theViewModelSeesTheArgumentsGivenToTheFactoryAndLivesInTheFragmentsStore() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "profile").commitNow()

        val provider = FunctionViewModelProvider()
        val viewModel by fragment.createViewModelLazy(
            FunctionViewModel::class,
            ViewModelStoreSupplier(FragmentSupplier(fragment)),
            factoryProducer = ViewModelFactorySupplier({ provider }, fragment, bundleOf("key_function" to "Account"))
        )

        assertEquals("Account", viewModel.handle.get<String>("key_function"))
        // A second provider over the same store, with a factory given no arguments, must return
        // the existing instance. A new instance here would mean the first was not kept in the
        // fragment's store.
        assertSame(viewModel, fragment.viewModelStore.let { store ->
            androidx.lifecycle.ViewModelProvider(store, ViewModelFactorySupplier({ provider }, fragment, null)())
                .get(FunctionViewModel::class.java)
        })
    }
}
