/*
 * Hands back the wrapped activity's ViewModelStore each time it is invoked as a function.
 */
package app.cache

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
        private val activity: AppCompatActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
