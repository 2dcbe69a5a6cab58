/*
 * Adds a device to the test account on the server, boots and opens the main screen's
 * LOGGED_DEVICES component. The device's name must then appear among the screen's texts.
 */
package devices

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.Device

@RunWith(RobolectricTestRunner::class)
class DevicesListTest {

    /** Signed in, the main screen's devices page lists the account's devices from the TV API. */
    @Test
    fun theDevicesPageListsTheAccountsDevices() {
        val d = AppDriver()
        // The device is added before boot, so it is on the server from the start.
        d.server.accounts.find("viewer@example.com")!!.devices["tablet-1"] = Device("tablet-1", "Kitchen tablet", "AndroidTablet", 1000L)
        try {
            val main = d.boot("viewer@example.com").start() as TVApiMainActivity
            main.showSingleComponent(SingleComponentType.LOGGED_DEVICES, null)
            d.follow(main)
            assertTrue(d.texts(main).toString(), "Kitchen tablet" in d.texts(main))
        } finally {
            d.stop()
        }
    }
}
