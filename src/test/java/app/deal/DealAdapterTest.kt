/*
 * Builds a DealAdapter from two deals listed dearest first. It checks that the adapter preselects
 * the cheaper one (399 against 1299) until selectDeal picks the other, and that both deals stay in
 * the list.
 */
package app.deal

import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import java.lang.reflect.Proxy
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DealAdapterTest {

    /**
     * Any call on this Translator throws, so the test fails if building the adapter or selecting a
     * deal asks for a translation.
     */
    private val translator = Proxy.newProxyInstance(
        Translator::class.java.classLoader, arrayOf(Translator::class.java)
    ) { _, method, _ -> error(method.name) } as Translator

    @Test
    fun theCheapestDealIsPickedUntilTheUserChoosesAnother() {
        val rent = AssetDeal("Rent", listOf("rent"), null, 399, null, null)
        val buy = AssetDeal("Buy", listOf("buy"), null, 1299, null, null)
        val adapter = DealAdapter(listOf(buy, rent), null, translator, "TV Live",
            MutableStateFlow(Locale.GERMANY), object : DealAdapter.DealSelectionListener {
                override fun onDealSelected(deal: AssetDeal) {}
            })

        assertEquals(rent, adapter.selectedDeal)
        adapter.selectDeal(buy)
        assertEquals(buy, adapter.selectedDeal)
        assertEquals(2, adapter.itemCount)
    }
}
