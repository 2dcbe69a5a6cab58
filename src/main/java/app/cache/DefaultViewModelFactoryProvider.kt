package app.cache

import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication
import androidx.lifecycle.ViewModel

/**
 * The factory is fetched from the application's engagement stats on every invoke, so nothing is
 * cached here.
 */
object DefaultViewModelFactoryProvider : () -> ViewModelProvider.Factory, ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ExApplication.component.viewModelFactory()

    /** Callers that take the provider itself as the factory get the component's factory too. */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = invoke().create(modelClass)
}
