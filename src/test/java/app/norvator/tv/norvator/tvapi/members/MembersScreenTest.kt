/*
 * Drives the members screens on Robolectric for a signed-in account. A second member is added on
 * the server before the app starts, and the forced choose action must list both profiles under its
 * heading. The forced create action's editor is then used twice. A save with no name must show the
 * prompt and leave the server's member count at two. After a name is typed, the second save must
 * add that member.
 */
package app.norvator.tv.norvator.tvapi.members

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.MemberEntry

@RunWith(RobolectricTestRunner::class)
class MembersScreenTest {

    /** Signed in, the forced profile choice lists the members; the editor refuses an empty name and adds a named member. */
    @Test
    fun theProfilesAreListedAndANamedMemberIsAdded() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val account = d.server.accounts.find("viewer@example.com")!!
            // After this the account holds two members, which is the count the empty save below
            // must leave unchanged.
            account.members += MemberEntry("1", "Alex", true, 1)
            d.start()
            val list = d.start(Intent(d.app, MembersActivity::class.java).setAction("ACTION_CHOOSE_MEMBER_FORCED"))!!
            assertTrue(d.texts(list).containsAll(listOf("Who is watching?", "Main profile", "Alex")))

            val editor = d.start(Intent(d.app, MembersActivity::class.java).setAction("ACTION_CREATE_MEMBER_FORCED"))!!
            editor.findViewById<View>(ViewIds.save)!!.performClick()
            d.follow(editor)
            assertTrue("Please enter a name." in d.texts(editor))
            // Two means the empty save added nothing: the member the account already had, plus
            // Alex.
            assertEquals(2, account.members.size)

            editor.findViewById<EditText>(ViewIds.nickname)!!.setText("Kim")
            editor.findViewById<View>(ViewIds.save)!!.performClick()
            d.follow(editor)
            // The same editor is reused, so this save runs with the name typed just above.
            assertTrue(account.members.any { it.name == "Kim" })
        } finally {
            d.stop()
        }
    }
}
