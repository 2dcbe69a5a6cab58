package app.norvator.tv.norvator.login.splash

import android.content.Intent
import android.net.Uri
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.settings.SettingsPageTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class AssetLinkStartTest {

    /** Signed in, a web link to an asset starts the app on that asset's details. */
    @Test
    fun anAssetLinkOpensItsDetails() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://tvlive.example.com/asset/film-harbour")).setPackage(d.app.packageName)
            val details = d.start(link)!!
            assertEquals(TvApiDetailsActivity::class.java, details.javaClass)
            assertTrue(d.texts(details).contains("Harbour Lights"))
        } finally {
            d.stop()
        }
    }

    /** Signed in, a web link to a page (the inbox, a tab here) starts the app on the main screen showing that component. */
    @Test
    fun aPageLinkOpensItsComponent() {
        val d = AppDriver(TvApiStandIn().apply { inboxTabEnabled = true }).boot("viewer@example.com")
        try {
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://tvlive.example.com/page/inbox")).setPackage(d.app.packageName)
            val main = d.start(link)!!
            assertEquals(TVApiMainActivity::class.java, main.javaClass)
            assertTrue(d.texts(main).toString(), "No messages" in d.texts(main))
        } finally {
            d.stop()
        }
    }

    /** Signed in, the settings page link (a top component of home) starts the app on settings, not home. */
    @Test
    fun theSettingsLinkOpensSettings() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://tvlive.example.com/page/settings")).setPackage(d.app.packageName)
            val main = d.start(link)!!
            assertTrue(d.texts(main).toString(), SettingsPageTest.settingsOf(main) != null && "Privacy policy" in d.texts(main))
        } finally {
            d.stop()
        }
    }
}
