/*
 * Runs the Cast framework under Robolectric to check CastController's session handling. Choosing
 * the discovered non-default route starts a session and reports CONNECTED once to the state
 * listener. stopSession ends the session and returns the router to its default route.
 * ReceiverOptions supplies the CastOptions the CastContext reads, with the same receiver id the
 * route selector asks for.
 */
package cast.control

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The receiver options the manifest would name (the app's CastOptionsProvider waits for ExApplication). */
class ReceiverOptions : OptionsProvider {
    /**
     * Sets only the receiver application id. getAdditionalSessionProviders returns null, so no
     * other session providers are added.
     */
    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder().setReceiverApplicationId("CC1AD845").build()

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}

@RunWith(RobolectricTestRunner::class)
class CastControllerSessionTest {

    @Test
    fun choosingTheOfferedRouteStartsASessionThatStopSessionEnds() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // CastContext finds its OptionsProvider through the application's meta-data, so the key
        // must be set before getSharedInstance is first called.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY, ReceiverOptions::class.java.name) }
        val castContext = CastContext.getSharedInstance(app)
        val states = mutableListOf<Int>()
        val controller = CastController(castContext) { }
        controller.addStateListener(object : CastStateListener2 {
            override fun onCastStateChanged(newState: Int) { states += newState }
        })
        // Listeners are in place before a route is chosen, so the state change that follows is
        // recorded.
        controller.addListeners()

        // The picker's discovery finds the device, and choosing its route starts the session.
        val router = MediaRouter.getInstance(app)
        val selector = MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")).build()
        // A callback with CALLBACK_FLAG_REQUEST_DISCOVERY starts discovery for routes matching the
        // selector. Idling the main looper lets the discovered route arrive.
        router.addCallback(selector, object : MediaRouter.Callback() {}, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        shadowOf(Looper.getMainLooper()).idle()
        // single fails unless discovery found exactly one non-default route.
        router.selectRoute(router.routes.single { !it.isDefault })
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one state change, CONNECTED, must have been reported by now.
        assertEquals(listOf(CastState.CONNECTED), states)
        assertEquals("Living Room TV", castContext.sessionManager.currentCastSession?.castDevice?.friendlyName)

        controller.stopSession()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(castContext.sessionManager.currentCastSession)
        // After the session ends, the router still has a selected route, and it is the default
        // one.
        assertNotNull(router.selectedRoute)
        assertEquals(router.defaultRoute, router.selectedRoute)
    }
}
