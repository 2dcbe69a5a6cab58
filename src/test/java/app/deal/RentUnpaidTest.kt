package app.deal

import app.di.runtime.InjectionProvider
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RentUnpaidTest {

    /** The deal picker of the app's component finds an unpaid film not entitled, with its deal, until its offer is paid. */
    @Test
    fun anUnpaidFilmIsNotEntitledUntilItsOfferIsPaid() = runBlocking {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val component = ExApplication.component
            // The RentController the component gives the details screen.
            val provider = component.javaClass.getDeclaredField("watchHelperProvider").apply { isAccessible = true }
            val rent = (provider.get(component) as InjectionProvider<*>).get() as RentController
            val film = (component.provideTvApiService().getAsset("film-verdict") as SuccessResult).data

            val unpaid = rent.buildRentModel(film, null, "details")
            assertFalse(unpaid.isRented)
            assertEquals(listOf(399), unpaid.deals?.map { it.price })
            // This flavour has renting off (FEATURE_RENTING): no rent option is offered.
            assertFalse(unpaid.shouldShowRentOption)

            // Once the viewer pays for the film's offer, the refreshed entitlements let it play.
            driver.server.grantOffers("viewer@example.com", "premium")
            component.provideEntitlementsRepository().clear()
            assertTrue(rent.buildRentModel(film, null, "details").isRented)
        } finally {
            driver.stop()
        }
    }
}
