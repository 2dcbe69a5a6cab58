/*
 * Shows a RentDialog for a film with two deals and drives it as a user would: it types a PIN into
 * the first EditText and presses the first Button. The rent callback records the deal and PIN it
 * receives and hands a RentResponse back through showResult. The dialog then resumes the suspended
 * coroutine with a PlaybackState, which must be playing.
 */
package app.deal

import android.view.ContextThemeWrapper
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.cache.AssetOwnerRepository
import app.config.AppPreferencesImpl
import app.devices.repository.TvApiService
import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.response.RentResponse
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.model.vod.RentType
import config.AppConfig
import java.lang.reflect.Proxy
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RentDialogTest {

    /**
     * Builds a proxy for the interface that answers every call with answer(method name) and
     * ignores the arguments.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @Test
    fun theCheapestDealIsRentedWithThePinAndASuccessPlays() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The dialog's views are inflated under an AppCompat theme wrapped around the application.
        val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat)
        val rent = AssetDeal("Rent", listOf("rent"), null, 399, null, null)
        val buy = AssetDeal("Buy", listOf("buy"), null, 1299, null, null)
        val asset = ShortTrailer("a1", "Film", null, null, null, arrayListOf(), listOf(buy, rent), null, null, null,
            null, true, false, null, null, 90, 12, 2024, null, null)
        val model = RentModel(asset, RentType.SINGLE, false, null, null, listOf(buy, rent), true, 2, 48)
        val translator = proxy<Translator> { "text" }
        // The service throws on any call, so renting must not reach the TV API through the owner
        // repository.
        val owners = AssetOwnerRepository(proxy<TvApiService> { error(it) }, AppPreferencesImpl(app, AppConfig()))
        var rented: Pair<AssetDeal, String>? = null

        // The block runs at once, before the coroutine suspends, so the dialog is shown and
        // clicked inside it; the test goes on only when the dialog resumes the continuation.
        val state = suspendCancellableCoroutine<PlaybackState> { continuation ->
            val dialog = RentDialog(model, context, translator, owners, "TV Live", CoroutineScope(Dispatchers.Unconfined),
                { d, _, deal, pin, _ -> rented = deal to pin; d.showResult(RentResponse(false, null, "ok")) },
                MutableStateFlow(Locale.GERMANY), continuation)
            dialog.show()
            ShadowLooper.idleMainLooper()
            val content = dialog.findViewById<android.view.ViewGroup>(android.R.id.content)!!
            // Searches the content tree level by level and returns the first view of the given
            // type. The PIN field and the rent button must therefore be the first EditText and the
            // first Button found.
            fun <V> find(type: Class<V>): V = generateSequence(listOf(content as android.view.View)) { views ->
                views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.takeIf { it.isNotEmpty() }
            }.flatten().first { type.isInstance(it) } as V
            find(EditText::class.java).setText("1234")
            find(Button::class.java).performClick()
        }

        // The cheaper deal was rented with the typed PIN, although the model lists the dearer deal
        // first.
        assertEquals(rent to "1234", rented)
        assertTrue(state.isPlaying())
    }
}
