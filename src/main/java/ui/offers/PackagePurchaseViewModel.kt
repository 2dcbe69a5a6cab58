package ui.offers

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channel.bouquet.BouquetRepository
import app.config.AppPreferences
import app.consent.ConsentManager
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import payment.PaymentManager
import java.lang.ref.WeakReference

/**
 * The package offer screen's model: the channels a package holds (the bouquet's channels whose
 * deals name the package's product) and the purchase of one of its plans.
 */
class PackagePurchaseViewModel(
    private val bouquetRepository: BouquetRepository,
    private val sharedPrefs: AppPreferences,
    private val paymentManager: PaymentManager,
    private val provisionRepository: ConsentManager,
) : ViewModel() {

    val languageCode get() = sharedPrefs.languageCode

    /** A prospect (not a customer yet) is asked to sign in before buying. */
    val isPreferenceSet: Boolean get() = sharedPrefs.isProspectModeEnabled

    private val _channels = MutableSharedFlow<List<ShortChannel>?>(replay = 1)
    val channels: Flow<List<ShortChannel>?> = _channels

    val paymentStates get() = paymentManager.purchaseResponse

    fun refreshPayments(context: Context) {
        viewModelScope.launch { paymentManager.start(context) }
    }

    fun loadPackageChannels(packageModel: PackagesModel) {
        viewModelScope.launch {
            // Without a product no channel can be matched, so the list is empty.
            val productId = packageModel.tvapiProduct?.id
            _channels.emit(
                bouquetRepository.getBouquetChannels()
                    .map { it.channelAsset }
                    .filter { productId != null && it.flattenedDealIds.contains(productId) }
            )
        }
    }

    suspend fun fetchProvision(): Provision? = provisionRepository.fetchProvision()

    fun purchasePlan(activity: WeakReference<Activity>, plan: ServicePlan) {
        viewModelScope.launch { paymentManager.purchase(activity, plan) }
    }
}
