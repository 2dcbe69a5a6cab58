/*
 * Checks that a tapped option resumes the waiting coroutine with that option's value. The dialog
 * view is inflated inside suspendCancellableCoroutine, and the third option is clicked there at
 * once. The continuation is therefore resumed before suspending, and runBlocking gets 3 without
 * any looper work.
 */
package app.cache

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.di3.ViewIds
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionDialogInflaterTest {

    @Test
    fun theTappedOptionSettlesTheChoice() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val dialog = Dialog(context)
        val data = DialogData("Allow reminders?", "Allow" to 1, "Not now" to 2, "Ask later" to 3)
        lateinit var view: View

        val choice = suspendCancellableCoroutine<Int> { continuation ->
            view = OptionDialogInflater.inflateDialog(LayoutInflater.from(context), dialog, data, continuation)
            view.findViewById<TextView>(ViewIds.thirdOption).performClick()
        }

        assertEquals(3, choice)
        assertEquals("Allow reminders?", view.findViewById<TextView>(ViewIds.dialogDescription).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<TextView>(ViewIds.thirdOption).visibility)
        // Only three options were given, so the fourth slot is hidden.
        assertEquals(View.GONE, view.findViewById<TextView>(ViewIds.fourthOption).visibility)
    }
}
