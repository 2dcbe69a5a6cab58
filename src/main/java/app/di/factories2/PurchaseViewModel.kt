/*
 * Holds the purchase screen's data and actions. It exposes acceptance flags and translated texts
 * from AppPreferences, the purchase response from PaymentManager, and a replayed flow of service
 * plans. plans emits nothing until loadPlans runs: loadPlans waits for the first asset-label rules
 * and then emits the package's plans tagged with them. Payment work runs in viewModelScope, so it
 * is cancelled when the ViewModel is cleared.
 */
package app.di.factories2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppPreferences
import app.consent.ConsentManager
import app.di.factories.AssetLabelsProvider
import app.di2.Translator
import app.extensions.awaitFirst
import app.extensions.tagCurrentServicePlans
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import payment.PaymentManager
import java.lang.ref.WeakReference
import java.util.Locale

class PurchaseViewModel(
    private val sharedPrefs: AppPreferences,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val paymentManager: PaymentManager,
    private val provisionRepository: ConsentManager,
    private val translator: Translator,
    val preferredLocale: StateFlow<Locale>,
) : ViewModel() {

    fun restorePayments(context: Context) {
        viewModelScope.launch { paymentManager.start(context) }
    }

    val languageCode get() = sharedPrefs.languageCode

    /**
     * replay = 1 means a collector that subscribes after loadPlans, for example after a
     * configuration change, still receives the latest list.
     */
    private val _plans = MutableSharedFlow<List<ServicePlan>>(replay = 1)
    val plans: Flow<List<ServicePlan>> = _plans

    suspend fun fetchProvision(): Provision? = provisionRepository.fetchProvision()

    val paymentState get() = paymentManager.purchaseResponse

    fun getTranslator() = translator

    val isTermsAccepted: Boolean get() = sharedPrefs.isTermsAccepted
    /**
     * Privacy and IAP terms count as accepted whenever their key exists, whatever value is stored
     * under it.
     */
    val isPrivacyAccepted: Boolean get() = sharedPrefs.containsKey("privacy")
    val isIapTncAccepted: Boolean get() = sharedPrefs.containsKey("iapTnc")

    suspend fun getPrivacyText() =
        sharedPrefs.getTranslatedPref(translator, "privacy")

    suspend fun getIapTncText() =
        sharedPrefs.getTranslatedPref(translator, "iapTnc")


    /**
     * The activity is passed as a WeakReference, so the ViewModel itself holds no strong reference
     * to it while the purchase coroutine runs.
     */
    fun purchasePlan(activity: WeakReference<Activity>, plan: ServicePlan) {
        viewModelScope.launch { paymentManager.purchase(activity, plan) }
    }

    fun loadPlans(packageModel: PackagesModel) {
        viewModelScope.launch {
            // A null servicePlans ends the coroutine without emitting, so plans keeps its previous
            // state, while an empty list is still tagged and emitted.
            val plans = packageModel.packageData.servicePlans ?: return@launch
            // The coroutine suspends here on awaitFirst, so plans emits nothing until
            // assetLabelsRules provides its value.
            val labels = assetLabelsProvider.assetLabelsRules.awaitFirst()
            _plans.emit(plans.tagCurrentServicePlans(labels))
        }
    }
}
