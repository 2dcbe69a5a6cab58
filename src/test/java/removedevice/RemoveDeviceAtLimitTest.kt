/*
 * Fills the viewer's account with three devices before boot, so sign-in hits the device limit and
 * the start shows RemoveDeviceFragment listing them. The test trashes the first row and confirms
 * the dialog. It then checks that old-3 is gone and the count is back to three.
 */
package removedevice

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.tvapi.Device

@RunWith(RobolectricTestRunner::class)
class RemoveDeviceAtLimitTest {

    /** Signing in with the device limit reached offers the account's devices; removing one lets the sign-in through. */
    @Test
    fun removingADeviceAtTheLimitSignsIn() {
        val d = AppDriver()
        val account = d.server.accounts.find("viewer@example.com")!!
        // i * 1000L gives last-used values of 1000, 2000 and 3000, so old-3 has the highest.
        for (i in 1..3) account.devices["old-$i"] = Device("old-$i", "Old phone $i", "AndroidPhone", i * 1000L)
        try {
            val login = d.boot("viewer@example.com").start() as AppCompatActivity
            val fragment = login.supportFragmentManager.fragments.filterIsInstance<RemoveDeviceFragment>().single()
            val list = fragment.requireView().findViewById<RecyclerView>(resources.R.id.devicesList)
            assertEquals(3, list.adapter!!.itemCount)
            // The holder for position 0 exists only once the list is laid out. Its trash icon
            // opens the confirmation dialog.
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(app.di3.ViewIds.trashIcon).performClick()
            d.idle(login)
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            d.follow(login)
            // The first row is the latest used; the sign-in removed it and took its place.
            assertFalse("old-3" in account.devices)
            // Three after: one device removed and the signing-in device added.
            assertEquals(3, account.devices.size)
        } finally {
            d.stop()
        }
    }
}
