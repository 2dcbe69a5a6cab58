package app.norvator.tv.norvator.login.splash

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    /** The launcher waits for the network, fetches the provision and, signed out, opens the TV API sign-in. */
    @Test
    fun signedOutTheSplashFetchesTheProvisionAndOpensTheSignIn() {
        val driver = AppDriver().boot()
        try {
            assertEquals(TvApiLoginActivity::class.java, driver.start()?.javaClass)
        } finally {
            driver.stop()
        }
    }
}
