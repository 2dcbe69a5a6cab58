/*
 * Shows the parental-control settings screen: a switch, a change-PIN item and a guidance item
 * whose subtitle shows the selected age rating. onViewCreated binds the views, then starts
 * observing the view model, then wires the click listeners, then asks the view model to load
 * settings. Each action that touches protected settings first runs a PIN screen through
 * pinContract. handlePinResult then either runs the follow-up action or just clears the progress
 * bar. Loading from the switch ends when isPcEnabled emits again.
 */
package app.parentalcontrol

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.cache.FragmentSupplier
import app.cache.DefaultViewModelFactoryProvider
import app.cache.ViewModelStoreSupplier
import app.cache.observeLiveData
import app.di3.ViewIds
import app.di3.ViewIds2
import app.navbar.Enableable
import app.norvaren.NorvaRenContract
import app.norvaren.PinAction
import app.norvaren.PinContractData
import app.norvaren.PinResult
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import ui.ComponentFragment

class ParentalControlFragment: ComponentFragment(), app.navbar.Enableable{

    private val title by lazy {
        translator.translate("sg.ui.account.parentalcontrol")
    }

    private val contentLayoutRes = ViewIds2.parentalControl

    lateinit var  progressbar: ContentLoadingProgressBar
    lateinit var  parentalControlSwitch: SettingsItemView
    lateinit var  changePinView: SettingsItemView
    lateinit var  setValleNorView: SettingsItemView
    private val pcViewModel: ParentalControlViewModel by createViewModelLazy(
        ParentalControlViewModel::class,
        ViewModelStoreSupplier(FragmentSupplier(this)),
        factoryProducer = DefaultViewModelFactoryProvider,
    )

    /**
     * Registered as a field because the Activity Result API requires registration before the
     * fragment reaches STARTED. The lambda runs the doOnResult callback that travels back inside
     * the result, passing it the result code.
     */
    private val pinContract =
        registerForActivityResult(NorvaRenContract()) { pinResult ->
            pinResult.doOnResult(pinResult.pinResult)
        }

    /**
     * Stays empty until onViewCreated copies guidanceRatings into it, so updateSubtitle shows the
     * disabled text for any lookup made before then.
     */
    private var pgMap: Map<Int, String> = LinkedHashMap()

    /**
     * Maps the age value to its label through pgMap. Both a null age and an age missing from the
     * map fall back to the translated disabled text, so a null rating reads as disabled.
     */
    private fun updateSubtitle(ageInt: Int?) {
        val ageStr = pgMap[ageInt]
            ?: translator.translate("sg.ui.action.disabled")
        setValleNorView.setSubtitle(ageStr)
    }

    private fun applyParentalControl(on: Boolean) = pcViewModel.setParentalControl(on)

    /**
     * Only a successful PIN change or verification runs doAfterCheck. Every other result, such as
     * a cancel, only hides the progress bar, so the loading spinner never stays visible after a
     * failed check.
     */
    private fun handlePinResult(
        pinResult: PinResult,
        doAfterCheck: () -> Unit,
    ) = when (pinResult) {
        PinResult.SUCCESSFUL_CHANGE, PinResult.SUCCESSFUL_VERIFICATION -> doAfterCheck()
        else -> setLoading(false)
    }

    private fun setupChangePinClick() {
        changePinView.setOnClickListener {
            defaultConfig.eventAccess("access_norvaren_page")
            pinContract.launch(
                PinContractData(
                    pinAction = PinAction.CHANGE,
                    doOnResult = { pinResult ->
                        handlePinResult(pinResult) { setLoading(false) }
                    },
                )
            )
        }
    }

    private fun setupListeners() {
        setupSwitchListener()
        setupChangePinClick()
        setupGuidanceClick()
    }

    private fun observeState() {
        // Every emission syncs the switch and shows the PIN and guidance items only while control
        // is on. It also ends the loading that the switch listener started, because
        // applyParentalControl itself never clears it.
        observeLiveData(pcViewModel.isPcEnabled) { isSwitchOn ->
            parentalControlSwitch.setSwitchState(isSwitchOn)
            changePinView.isVisible = isSwitchOn
            setValleNorView.isVisible = isSwitchOn
            setLoading(false)
        }
        val parentalAge = pcViewModel.parentalAge
        val owner = viewLifecycleOwner
        // Collection starts only once the view lifecycle has reached RESUMED
        owner.lifecycleScope.launch {
            // The collector is a lazy child of the outer coroutine, so it is cancelled with the
            // view lifecycle scope when the view is destroyed.
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                parentalAge.collect { updateSubtitle(it) }
            }
            owner.withResumed { job.start() }
        }
    }

    private fun setupSwitchListener() {
        parentalControlSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (pcViewModel.isPcEnabledNow() == isChecked) return@setOnCheckedChangeListener

            setLoading(true)

            pinContract.launch(
                PinContractData(
                    pinAction = PinAction.VERIFY,
                    withoutAnyConditions = true,
                    doOnResult = { pinResult ->
                        handlePinResult(pinResult) {
                            applyParentalControl(on = isChecked)
                            // isChecked is the value the user asked for, captured before the
                            // revert. After the PIN is verified it becomes the new setting, not
                            // the switch's current visual state.
                            defaultSettings.eventToggle(isChecked)
                        }
                    },
                )
            )
            // The switch keeps its old state until the PIN check applies the change
            buttonView.isChecked = !isChecked
        }
    }

    private fun setupGuidanceClick() {
        setValleNorView.setOnClickListener {
            defaultConfig.eventAccess("access_vallenor_page")

            pinContract.launch(
                PinContractData(
                    pinAction = PinAction.VERIFY,
                    isCancelable = false,
                    doOnResult = { pinResult ->
                        handlePinResult(pinResult) {
                            defaultConfig.eventAccess("vallenor_page")
                            startFragment(SingleComponentType.PARENTAL_GUIDANCE)
                            // No state change follows here, so loading is cleared directly rather
                            // than through the isPcEnabled observer.
                            setLoading(false)
                        }
                    },
                )
            )
        }
    }

    private fun bindViews(view: View) {
        parentalControlSwitch = view.findViewById(ViewIds.parentalControlSwitch)
        changePinView = view.findViewById(ViewIds.changePin)
        setValleNorView = view.findViewById(ViewIds.valleNor)
        progressbar = view.findViewById(ViewIds.progressbar)

        // Both items start hidden until the first isPcEnabled value says control is on.
        changePinView.isVisible = false
        setValleNorView.isVisible = false
        setupTitles()
    }

    private fun setLoading(isLoading: Boolean) {
        progressbar.isVisible = isLoading
    }

    private fun setupTitles() {
        parentalControlSwitch.setTitle(translator.translate("sg.ui.account.parentalcontrol"))
        changePinView.setTitle(translator.translate("sg.ui.parentalcontrol.pin.change"))
        setValleNorView.setTitle(translator.translate("sg.ui.vallenor.title"))

        // Reads the current rating once, so the subtitle has text before the RESUMED-gated
        // collection in observeState begins.
        lifecycleScope.launch {
            updateSubtitle(pcViewModel.parentalAge.value)
        }
    }

    override val screenName: String get() = "parental-control"

    override fun getExtraLayoutId(): Int? = contentLayoutRes

    override fun getToolbarTitle(): String = title

    override val isEnabled: Boolean get() = super<Enableable>.isEnabled

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound first: the observers and listeners below use these lateinit fields,
        // and reading one before it is assigned throws.
        bindViews(view)
        observeState()
        setupListeners()
        pgMap = pcViewModel.guidanceRatings
        // Called last, so any value it produces reaches observers that are already registered.
        pcViewModel.loadParentalSettings()
    }
}
