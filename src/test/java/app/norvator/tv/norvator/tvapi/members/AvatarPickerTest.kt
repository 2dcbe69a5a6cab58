/*
 * Starts the members screen with the forced create-member action and taps the avatar to open the
 * picker fragment. It checks the picker's list size and that the toolbar's title lies to the right
 * of its back icon. It then picks the item at adapter position 2, names the member Kim and saves.
 * The server's account must then hold exactly one member named Kim, with icon 3.
 */
package app.norvator.tv.norvator.tvapi.members

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.norvator.norvator_components.FontImageView

@RunWith(RobolectricTestRunner::class)
class AvatarPickerTest {

    /** In the profile editor, the avatar opens the picker with the server's member icons but the main profile's (0); the bar's title stands after its back button; the icon picked is the new member's. */
    @Test
    fun theAvatarPickedIsTheNewMembersIcon() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            // The started activity is cast to FragmentActivity so that its supportFragmentManager
            // can find the picker by tag once the tap is followed.
            val editor = d.start(Intent(d.app, MembersActivity::class.java).setAction("ACTION_CREATE_MEMBER_FORCED")) as FragmentActivity
            d.tap(editor.findViewById<View>(ViewIds.memberAvatar)!!)
            d.follow(editor)
            val picker = editor.supportFragmentManager.findFragmentByTag(AvatarPickerFragment.tag)!!
            val list = picker.requireView().findViewById<RecyclerView>(com.example.tvlive.R.id.avatar_list)
            assertEquals(5, list.adapter!!.itemCount)
            // The bar shows its back button, then the title.
            val bar = picker.requireView().findViewById<ViewGroup>(com.example.tvlive.R.id.toolbar)
            val title = bar.children.filterIsInstance<TextView>().single { it.text == "Choose an avatar" }
            // The title's left edge is compared with the right edge of the bar's single
            // FontImageView; single fails if the bar holds no such view or several.
            assertTrue(title.left >= bar.children.filterIsInstance<FontImageView>().single().right)
            // Adapter position 2 must save as icon 3, one above its position, which fits a list
            // that leaves out icon 0. findViewHolderForAdapterPosition returns null if that item
            // is not laid out, and the !! then fails the test.
            d.tap(list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(ViewIds.avatar))
            d.follow(editor)
            editor.findViewById<EditText>(ViewIds.nickname)!!.setText("Kim")
            editor.findViewById<View>(ViewIds.save)!!.performClick()
            d.follow(editor)
            // single also fails if the save created no member named Kim, or more than one.
            assertEquals(3, d.server.accounts.find("viewer@example.com")!!.members.single { it.name == "Kim" }.icon)
        } finally {
            d.stop()
        }
    }
}
