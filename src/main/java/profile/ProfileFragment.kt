/*
 * Builds the account screen from a login view model and fills a layout of settings rows with the
 * account's fields. onViewCreated injects dependencies, wires the toolbar, starts collecting the
 * view model's response flow and listens for field-update results. Each emitted response that
 * carries an account re-runs renderAccountSections, which binds the name, phone, mail and password
 * rows, then the smartcard and subscription rows through renderAccountField, then the unsubscribe
 * and logout rows. Rows whose field is changeable open UpdateFieldFragment. Logout posts a
 * "logoutAction" fragment result and then navigates back.
 */
package profile

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.R
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.account.AccountBody
import app.norvator.tv.norvator.model.account.AccountField
import app.norvator.tv.norvator.model.extensions.applySpan
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import app.login4.BaseAuthFragment
import app.config2.FeatureConfig
import dates.DateFormatLocale
import dates.DateFormatStyle
import app.cache.ViewModelFactorySupplier
import app.cache.FragmentSupplier
import app.cache.ViewModelStoreSupplier
import app.cache.setStatusBarColorRes
import app.res.colors.ColorRes2
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.login2.LoginViewModel
import app.login2.LoginViewModelFactory
import app.navbar.Enableable
import app.tracking.AnalyticsScreen
import tv.norvator.norvator_components.FontImageView
import app.ui.support.setCloseOrBackDescription
import app.ui.support.setTextAppearanceRes
import app.deeplink.getColorFromAttr
import app.deeplink.getDrawableFromAttr
import navigation.openUrl
import app.deeplink.spaceDouble
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.EmptyCoroutineContext
import com.google.android.material.R as MaterialR
import theme.R as ThemeR
import tv.norvator.norvator_components.R as ComponentsR

class ProfileFragment : BaseAuthFragment<LoginViewModel>(R.layout.fragment_profile), Enableable, AnalyticsScreen {

    @Inject
    lateinit var viewModelFactory: LoginViewModelFactory

    /**
     * The factory supplier reads viewModelFactory through a lambda, so the factory is only read
     * when viewModel is first accessed, and that must happen after injection. The bundle passes
     * AuthenticationFunction.Account under "key_function" to the factory supplier.
     */
    override val viewModel: LoginViewModel by createViewModelLazy(
        LoginViewModel::class,
        ViewModelStoreSupplier(FragmentSupplier(this)),
        factoryProducer = ViewModelFactorySupplier(
            { viewModelFactory },
            this,
            bundleOf("key_function" to AuthenticationFunction.Account)
        )
    )

    @Inject
    lateinit var flavorConstantsKt: FeatureConfig

    /**
     * Read with .value at format time, so dates follow whatever locale is current when a response
     * is rendered.
     */
    @Inject
    lateinit var preferredLocale: StateFlow<Locale>

    /**
     * Set in onViewCreated and used only through safe calls, so code that runs without a view
     * skips toolbar work instead of crashing.
     */
    private var toolbarIcon: FontImageView? = null
    private var toolbarTitle: TextView? = null

    override val screenName: String
        get() = "profile"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection has to run before anything touches viewModel or flavorConstantsKt, including
        // super.onViewCreated, because the lazy factory reads the injected viewModelFactory.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)

        toolbarIcon = view.findViewById(R.id.toolbarIcon)
        toolbarTitle = view.findViewById(R.id.toolbarTitle)

        setStatusBarColorRes(ColorRes2.background)

        toolbarIcon?.let {
            it.setCloseOrBackDescription(viewModel.translator)
            it.setOnClickListener { parentFragmentManager.popBackStack() }
        }

        // translateAsync suspends, so the title is set from a coroutine in the fragment's
        // lifecycleScope rather than the view's.
        lifecycleScope.launch {
            toolbarTitle?.let { it.text = viewModel.translateAsync("sg.ui.account") }
        }

        with(view.findViewById(R.id.accountContainer) as LinearLayout) {
            observeAccount(this)
        }

        // getBoolean defaults to false, so a result without field_updated_key is ignored. Only an
        // explicit true calls onAuthenticationFunctionSelected with Account again.
        parentFragmentManager.setFragmentResultListener(
            "update_field_request",
            this
        ) { _, bundle ->
            if (bundle.getBoolean("field_updated_key")) {
                viewModel.onAuthenticationFunctionSelected(AuthenticationFunction.Account)
            }
        }

        // Without this flag the title keeps the constraints defined in the layout.
        if (flavorConstantsKt.toolbarLogoAndTitleLeftAlignment) {
            configureToolbarTitle()
        }
    }

    /**
     * Restyles the title and re-anchors its start edge to the icon's end with a margin_md gap. It
     * returns early when the title's parent is not a ConstraintLayout.
     */
    private fun configureToolbarTitle() {
        val appearance = R.style.ToolbarTitle
        toolbarTitle?.setTextAppearanceRes(appearance)

        val constraintSet = ConstraintSet()
        val constraintLayout = toolbarTitle?.parent as? ConstraintLayout ?: return

        // Cloning copies the current constraints, so only the title's START constraint is changed
        // when the set is applied.
        constraintSet.clone(constraintLayout)

        toolbarTitle?.let { title ->
            toolbarIcon?.let { icon ->
                constraintSet.apply {
                    clear(title.id, ConstraintSet.START)
                    // Gravity is set on the view directly and is not part of the constraint set.
                    title.gravity = Gravity.CENTER_VERTICAL
                    connect(title.id, ConstraintSet.START, icon.id, ConstraintSet.END)
                    val startMargin = resources.getDimensionPixelSize(ComponentsR.dimen.margin_md)
                    setMargin(title.id, ConstraintSet.START, startMargin)
                }
            }
        }

        constraintSet.applyTo(constraintLayout)
    }

    // Collection starts lazily and only once the view lifecycle has reached RESUMED.
    private fun observeAccount(out: LinearLayout) {
        val responses = viewModel.proceedResponse
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            val job = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                // Null responses, or responses without an account, are skipped and leave the rows
                // as they were last bound. The job belongs to the view lifecycle scope, so it ends
                // with the view.
                responses.collect { response ->
                    val account = response?.account
                    if (account != null) {
                        renderAccountSections(out, account)
                    }
                }
            }
            owner.withResumed<Unit> {
                job.start()
            }
        }
    }

    /**
     * Rows are looked up by id inside out, so every emission rebinds the same views and replaces
     * their click listeners. A field missing from the account leaves its row in its previous or
     * layout state.
     */
    private suspend fun renderAccountSections(out: LinearLayout, account: AccountBody) {
        out.setPadding(
            out.paddingLeft,
            out.context.spaceDouble,
            out.paddingRight,
            out.paddingBottom
        )

        val secondaryColor = out.context.getColorFromAttr(ThemeR.attr.secondaryText)

        account.name?.let { field ->
            val accountName = out.findViewById<SettingsItemView>(R.id.accountName)
            // Only changeable == true yields a key. Null or false gives a null key, which makes
            // the row non-clickable and removes its chevron.
            val key = if (field.changeable == true) field.key else null
            // Fallback order: a non-blank field value, then the stored userName, then an empty
            // string. The empty string hides the row.
            val title = field.value.takeNotBlank ?: viewModel.sharedPrefs.userName ?: ""
            bindSettingsItem(accountName, key, title, "account_name")
        }

        account.mobile?.let { field ->
            val accountPhone = out.findViewById<SettingsItemView>(R.id.accountPhone)
            val key = if (field.changeable == true) field.key else null
            bindSettingsItem(accountPhone, key, field.value, "account_phone")
        }

        account.email?.let { field ->
            val accountMail = out.findViewById<SettingsItemView>(R.id.accountMail)
            val key = if (field.changeable == true) field.key else null
            bindSettingsItem(accountMail, key, field.value, "account_mail")
        }

        account.password?.let { field ->
            val accountPassword = out.findViewById<SettingsItemView>(R.id.accountPassword)
            val key = if (field.changeable == true) field.key else null
            // The password row shows the translated label and never the value. If there is no
            // label, the title is null and the row is hidden.
            val title = field.label?.let { viewModel.translateAsync(it) }
            bindSettingsItem(accountPassword, key, title, "account_password")
        }

        account.smartcard?.let { field ->
            renderAccountField(out, R.id.smartcard, field, secondaryColor)
        }

        account.subscriptionStart?.let { field ->
            renderAccountField(out, R.id.subscriptionStart, field, secondaryColor)
        }

        account.subscriptionEnd?.let { field ->
            renderAccountField(out, R.id.subscriptionEnd, field, secondaryColor)
        }

        // When fetchUnsubscribeText returns null, the unsubscribe row keeps whatever visibility
        // the layout gives it.
        val unsubscribeLink = viewModel.fetchUnsubscribeText()
        if (unsubscribeLink != null) {
            val accountUnsubscribe = out.findViewById<SettingsItemView>(R.id.accountUnsubscribe)
            setUnsubscribeItem(accountUnsubscribe, unsubscribeLink, viewModel.translate("sg.ui.action.unsubscribe"))
        }

        val logout = out.findViewById<SettingsItemView>(R.id.accountLogout)
        bindLogoutItem(logout, viewModel.translate("sg.ui.action.logout"))
    }

    private suspend fun renderAccountField(
        out: LinearLayout,
        viewId: Int,
        accountField: AccountField,
        secondaryColor: Int
    ) {
        val view = out.findViewById<SettingsItemView>(viewId) as SettingsItemView

        val key = if (accountField.changeable == true) accountField.key else null
        val label = accountField.label
        val value = accountField.value

        // A missing label or value binds a null title, which hides the row.
        if (label == null || value == null) {
            bindSettingsItem(view, key, null)
            return
        }

        val formattedValue = formatValue(value, accountField.valueType)
        // For example, a label translating to "Smartcard" and a value "1234" give "Smartcard:
        // 1234". Date values are first reformatted by formatValue.
        val labelWithValue = "%s: %s".format(
            viewModel.translateAsync(label),
            formattedValue
        )

        // The full text, the formatted value substring and a ForegroundColorSpan in the secondary
        // text color are passed to applySpan.
        val title = labelWithValue.applySpan(
            formattedValue,
            ForegroundColorSpan(secondaryColor)
        )

        bindSettingsItem(view, key, title)
    }

    private fun bindSettingsItem(
        view: SettingsItemView,
        key: String?,
        title: CharSequence?,
        eventBase: String? = null
    ) {
        // Rows with a null or blank title are hidden but are still given the title.
        view.isVisible = title?.isNotBlank() == true
        view.setTitle(title)

        // Editable rows get a ripple background. A click replaces contentContainer with
        // UpdateFieldFragment and adds it to the back stack.
        if (key != null) {
            view.background = view.context.getDrawableFromAttr(MaterialR.attr.selectableItemBackground)

            view.setOnClickListener {
                if (eventBase != null) {
                    // For example, eventBase "account_phone" sends "my_account_phone". Rows bound
                    // by renderAccountField pass no eventBase and send nothing.
                    viewModel.sendEvent("my_$eventBase")
                }

                val fragmentManager = parentFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.contentContainer, UpdateFieldFragment(key, eventBase))
                transaction.addToBackStack(null)
                // If the fragment manager is already destroyed, the transaction is dropped without
                // committing.
                if (!fragmentManager.isDestroyed) {
                    transaction.commit()
                }
            }
            return
        }
        // Read-only rows lose their chevron and get no click listener from this method.
        view.setChevronDrawable(null)
    }

    /**
     * Values whose type is not "date" are returned unchanged. Dates are converted with
     * timeInMillis and formatted in LONG style for the DateFormatLocale matched from
     * locale.toString(), for example "en_US".
     */
    private fun formatValue(value: String, valueType: String?): String {
        val locale = preferredLocale.value

        if (valueType != "date") {
            return value
        }

        return DateFormatLocale
            .findByLanguage(locale.toString())
            .parseDateToCountryFormat(
                value.timeInMillis(),
                viewModel.translator,
                DateFormatStyle.LONG
            )
    }

    /**
     * Logout is always clickable with a ripple and no chevron. It is hidden only when its
     * translated title is null or blank.
     */
    private fun bindLogoutItem(view: SettingsItemView, title: CharSequence?) {
        view.isVisible = title?.isNotBlank() == true
        view.setTitle(title)

        view.background = view.context.getDrawableFromAttr(MaterialR.attr.selectableItemBackground)

        view.setChevronDrawable(null)

        view.setOnClickListener {
            onLogoutClicked()
        }
    }

    /**
     * The empty "logoutAction" bundle is set as a fragment result before the back press, so the
     * result is posted before this screen is popped.
     */
    private fun onLogoutClicked() {
        setFragmentResult("logoutAction", bundleOf())
        requireActivity().onBackPressed()
    }

    /**
     * Unlike logout, this row never clears its chevron, and a click hands the link to the
     * activity's openUrl.
     */
    private fun setUnsubscribeItem(view: SettingsItemView, link: String, title: CharSequence?) {
        view.isVisible = title?.isNotBlank() == true
        view.setTitle(title)

        view.background = view.context.getDrawableFromAttr(MaterialR.attr.selectableItemBackground)

        view.setOnClickListener {
            openLink(link)
        }
    }

    private fun openLink(url: String) {
        requireActivity().openUrl(url)
    }
}
