/*
 * Function object that returns the view-model store of the owner from storeOwnerProvider,
 * resolving the owner again on each call.
 */
package app.cache

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreSupplier(private val storeOwnerProvider: () -> ViewModelStoreOwner) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return storeOwnerProvider().viewModelStore
    }
}
