/*
 * Supplies deep-link dependencies: it hands back a RedirectInterceptor typed as an OkHttp
 * Interceptor, and creates a state flow that starts with a Consumable built from null.
 */
package app.deeplink2

import app.inapp.InAppAction
import app.remote.RedirectInterceptor
import app.norvator.tv.norvator.model.consumable.Consumable
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.Interceptor

class DeepLinkProvider {
    companion object {
        private const val DEEP_LINK_INTERCEPTOR = "deepLinkInterceptor"
    }

    fun toInterceptor(interceptor: RedirectInterceptor): Interceptor = interceptor

    fun emptyConsumableFlow(): MutableStateFlow<Consumable<InAppAction>> = MutableStateFlow(Consumable(null))

}
