/*
 * Builds the account screen from a UserModel passed in the fragment arguments and lets the user
 * leave it. On view creation it injects dependencies, wires the toolbar icon to pop the back
 * stack, fills the toolbar title with a translated string in a coroutine, and binds the account
 * rows. Rows bound with a link get a touch ripple and open that URL on click. The logout row sends
 * the "logoutAction" fragment result and then triggers a back press. When the feature flag asks
 * for it, the toolbar title is re-anchored beside the icon through a ConstraintSet.
 */
package profile

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.cache.setStatusBarColorRes
import app.config2.FeatureConfig
import app.deeplink.getDrawableFromAttr
import navigation.openUrl
import app.deeplink.spaceDouble
import app.di2.Translator
import app.di3.StringIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.navbar.Enableable
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.user.UserModel
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import app.tracking.AnalyticsScreen
import app.ui.support.setCloseOrBackDescription
import app.ui.support.setTextAppearanceRes
import com.google.android.material.R
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontImageView

class AccountFragment : Fragment(ViewIds2.fragmentAccount), Enableable, AnalyticsScreen {

    lateinit var translator: Translator

    lateinit var flavorConstantsKt: FeatureConfig

    private var toolbarIcon: FontImageView? = null
    private var toolbarTitle: TextView? = null

    override val screenName: String get() = "account"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection comes first because translator and flavorConstantsKt are lateinit and are read
        // below; reading them before injection throws.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)
        setStatusBarColorRes(ColorRes2.background)

        toolbarIcon = view.findViewById(ViewIds.toolbarIcon)
        toolbarTitle = view.findViewById(ViewIds.toolbarTitle)

        toolbarIcon?.apply {
            setCloseOrBackDescription(translator)
            setOnClickListener { navigateBack(it) }
        }

        // The coroutine runs in the fragment's lifecycleScope, so the title keeps its layout text
        // until translateAsync returns.
        lifecycleScope.launch {
            toolbarTitle?.text = translator.translateAsync("sg.ui.account")
        }

        // The safe cast gives null when the argument is missing or of another type, and then no
        // account rows are bound at all.
        val userModel = arguments?.getSerializable(ARG_USER_MODEL) as? UserModel
        userModel?.let { model ->
            val sheetView = view.findViewById<LinearLayout>(ViewIds.accountItems)
            populateAccountSection(sheetView, model)
        }

        if (flavorConstantsKt.toolbarLogoAndTitleLeftAlignment)
            alignToolbarTitle()
    }

    private fun navigateBack(view: View) {
        parentFragmentManager.popBackStack()
    }

    private fun openUrl(url: String) {
        requireActivity().openUrl(url)
    }

    private fun alignToolbarTitle() {
        toolbarTitle?.setTextAppearanceRes(StringIds.toolbarTitleStartAppearance)
        val cs = ConstraintSet()
        val title = toolbarTitle
        // If the title's parent is not a ConstraintLayout, the method returns here, with the text
        // appearance already changed but the constraints left as they were.
        val parent = title?.parent as? ConstraintLayout ?: return
        cs.clone(parent)
        title?.let { t ->
            toolbarIcon?.let { icon ->
                cs.clear(t.id, ConstraintSet.START)
                t.gravity = Gravity.CENTER_VERTICAL
                cs.connect(t.id, ConstraintSet.START, icon.id, ConstraintSet.END)
                val margin = resources.getDimensionPixelSize(DimenRes.toolbarIconMargin)
                cs.setMargin(t.id, ConstraintSet.START, margin)
            }
        }
        // The cloned set, with the title's new start constraint and margin, is applied back onto
        // the parent layout.
        cs.applyTo(parent)
    }

    private fun bindItem(
        itemView: SettingsItemView,
        link: String?,
        text: CharSequence?
    ) {
        // A null or blank text hides the row, but its title and click handling are still set.
        itemView.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        itemView.setTitle(text)

        // Without a link the row gets no ripple, no click listener and no chevron. For example, a
        // null myAccountLink leaves the name row as static text.
        if (link != null) {
            itemView.background = itemView.context.getDrawableFromAttr(R.attr.selectableItemBackground)
            itemView.setOnClickListener { onItemClicked(link, it) }
        } else {
            itemView.setChevronDrawable(null)
        }
    }

    private fun onItemClicked(link: String, v: View) {
        openUrl(link)
    }

    private fun populateAccountSection(sheetView: LinearLayout, model: UserModel) {
        // Top padding
        val extraTop = sheetView.context.spaceDouble
        sheetView.setPadding(
            sheetView.paddingLeft,
            extraTop,
            sheetView.paddingRight,
            sheetView.paddingBottom
        )

        // Account name row (clickable only when an account link is present)
        val usernameItem = sheetView.findViewById<SettingsItemView>(ViewIds.accountNameItem)
        bindItem(usernameItem, model.myAccountLink, model.name)

        // Unsubscribe row (only bound when a link is present)
        model.unsubscribeLink?.let { link ->
            val unsubscribeItem = sheetView.findViewById<SettingsItemView>(ViewIds.unsubscribeItem)
            bindItem(unsubscribeItem, link, translator.translate("sg.ui.action.unsubscribe"))
        }

        // Logout row
        val logoutItem = sheetView.findViewById<SettingsItemView>(ViewIds.logoutItem)
        // The logout row is bound for every model, whatever links the model carries.
        bindLogoutItem(logoutItem, translator.translate("sg.ui.action.logout"))
    }

    private fun bindLogoutItem(
        itemView: SettingsItemView,
        text: CharSequence?
    ) {
        itemView.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        itemView.setTitle(text)
        itemView.background = itemView.context.getDrawableFromAttr(R.attr.selectableItemBackground)
        itemView.setChevronDrawable(null)
        itemView.setOnClickListener { onLogoutClicked(it) }
    }

    private fun onLogoutClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        // The empty result is posted under "logoutAction" before the back press, so a listener
        // registered for that key receives it as this screen closes.
        setFragmentResult("logoutAction", bundleOf())
        requireActivity().onBackPressed()
    }

    companion object {
        /**
         * The arguments key from which onViewCreated reads the serialized UserModel.
         */
        private const val ARG_USER_MODEL = "user_model"
    }

}
