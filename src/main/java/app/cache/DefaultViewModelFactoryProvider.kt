package app.cache

import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication
import kotlin.jvm.functions.Function0

/**
 * The factory is fetched from the application's engagement stats on every invoke, so nothing is
 * cached here.
 */
object DefaultViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = ExApplication.component.viewModelFactory()
}
