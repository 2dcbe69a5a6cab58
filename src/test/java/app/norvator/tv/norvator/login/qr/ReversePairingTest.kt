package app.norvator.tv.norvator.login.qr

import app.login.reversepairing.ReversePairingViewModel
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DeviceList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class ReversePairingTest {

    /** The scan's part: the QR text goes to connect; the first event of the model's flows is what the scan screen gets. */
    private fun ReversePairingViewModel.scan(data: String): Any = runBlocking {
        val event = async(start = CoroutineStart.UNDISPATCHED) { merge(pairingSuccess, onError, maxDeviceEvent).first() }
        finishConnecting()
        connect(data) {}
        withTimeout(10_000) {
            while (!event.isCompleted) { ShadowLooper.idleMainLooper(); delay(50) }
            event.await()
        }
    }

    /**
     * Signed in, the pairing model the app's factory makes confirms the code a TV shows (its QR text, {"pin": code}):
     * the account lists the TV; a code no TV shows is refused with the server's error; at the device limit the
     * model hands over the account's devices to choose one to remove.
     */
    @Test
    fun aTvsCodeIsConfirmedRefusedOrMeetsTheDeviceLimit() {
        val d = AppDriver(TvApiStandIn(deviceLimit = 2)).boot("viewer@example.com")
        try {
            d.start()
            val model = ExApplication.component.viewModelFactory().create(ReversePairingViewModel::class.java)
            val account = d.server.accounts.find("viewer@example.com")!!
            d.server.pairingCodes += listOf("4821", "7310")

            assertEquals("paired-4821", model.scan("""{"pin":"4821"}"""))
            assertTrue(account.devices.keys.toString(), "paired-4821" in account.devices)

            assertEquals(Pair("sg.ui.error.pairing", null), model.scan("""{"pin":"0000"}"""))

            val (data, devices) = model.scan("""{"pin":"7310"}""") as Pair<*, *>
            assertEquals("""{"pin":"7310"}""", data)
            assertEquals(account.devices.keys.toList(), (devices as DeviceList).devices.map { it.id })
        } finally {
            d.stop()
        }
    }
}
