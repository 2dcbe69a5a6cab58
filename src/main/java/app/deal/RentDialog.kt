/*
 * Builds its whole layout in code as one vertical column holding the deal list, PIN field, voucher
 * field, message line and rent button. The deal adapter is created inside a coroutine after the
 * asset owner lookup, so the dialog can be shown before the list fills. A click disables the
 * button and calls RentCallback. Whoever handles the callback must answer through showResult,
 * which closes the dialog and resumes the continuation, or through showError, which re-enables the
 * button.
 */
package app.deal

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.AssetOwnerRepository
import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.response.RentResponse
import app.norvator.tv.norvator.model.vod.RentModel
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The deal picker: lists the asset's deals (the cheapest checked), takes the purchase PIN and an
 * optional voucher, and hands the chosen deal to [RentCallback]. A successful rent resumes
 * [continuation] with a playing state and closes the dialog; an error is shown in the dialog,
 * which stays open for another try.
 */
class RentDialog(
    private val rentModel: RentModel,
    context: Context,
    private val translator: Translator,
    private val ownersUseCase: AssetOwnerRepository,
    private val appName: String,
    private val scope: CoroutineScope,
    private val callback: RentCallback,
    private val preferredLocale: StateFlow<Locale>,
    private val continuation: CancellableContinuation<PlaybackState>,
) : AppCompatDialog(context), DealAdapter.DealSelectionListener {

    /**
     * Implementations must end by calling showResult or showError on the dialog they receive,
     * because the button stays disabled until showError runs.
     */
    fun interface RentCallback {
        fun onRent(rentDialog: RentDialog, rentModel: RentModel, dealToRent: AssetDeal, pinNumber: String, voucherId: String?)
    }

    private val dealList = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
    private val pinInput = EditText(context).apply {
        // Number input with the password variation, so only digits are entered and they are shown
        // masked.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        hint = translator.translateArgs("sg.ui.action.pin")
    }
    private val voucherInput = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT }
    /**
     * Stays hidden until showError fills it in. The next rent click hides it again.
     */
    private val messageView = TextView(context).apply { visibility = View.GONE }
    private val rentButton = Button(context).apply {
        text = translator.translateArgs("sg.ui.action.rent.for")
    }
    /**
     * Null until the coroutine in init finishes. Until then, rent clicks and deal selections do
     * nothing.
     */
    private var dealAdapter: DealAdapter? = null

    init {
        setTitle(rentModel.asset.title)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(dealList)
            addView(pinInput)
            addView(voucherInput)
            addView(messageView)
            addView(rentButton)
        })
        scope.launch {
            // The owner's logo is shown on the deals of a VOD asset.
            val owner = (rentModel.asset as? VodAsset)?.let { ownersUseCase.findAssetOwner(it) }
            // A null deals list shows an empty list. A non-VOD asset gets a null owner.
            dealAdapter = DealAdapter(rentModel.deals.orEmpty(), owner, translator, appName, preferredLocale, this@RentDialog)
                .also { dealList.adapter = it }
        }
        rentButton.setOnClickListener {
            // Returns early when there is no adapter yet or no deal is selected, leaving the
            // button enabled.
            val deal = dealAdapter?.selectedDeal ?: return@setOnClickListener
            // Disabled before the callback so repeated clicks cannot send a second rent while one
            // is pending.
            rentButton.isEnabled = false
            messageView.isVisible = false
            // A blank voucher is sent as null. The PIN is sent exactly as typed, even when empty.
            callback.onRent(this, rentModel, deal, pinInput.text.toString(), voucherInput.text.toString().takeIf { it.isNotBlank() })
        }
    }

    /**
     * Hands the choice back to the adapter, which keeps the selectedDeal that the rent button
     * reads.
     */
    override fun onDealSelected(deal: AssetDeal) {
        dealAdapter?.selectDeal(deal)
    }

    /**
     * The response is not read: any success resumes the caller with ActivePlayback(true), after
     * the dialog is dismissed.
     */
    fun showResult(response: RentResponse) {
        dismiss()
        // isActive is false once the continuation has been resumed or cancelled, so a repeated
        // showResult does not resume it twice.
        if (continuation.isActive) continuation.resume(ActivePlayback(true))
    }

    /**
     * Re-enables the button that the click disabled. The PIN and voucher fields keep their text
     * for the retry.
     */
    fun showError(message: String) {
        messageView.text = message
        messageView.isVisible = true
        rentButton.isEnabled = true
    }
}
