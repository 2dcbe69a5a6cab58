/*
 * Shows the developer details screen: publisher, head office, version, device environment, a Play
 * Services notice and a licences button, all labelled with translated strings. onViewCreated
 * injects dependencies, lets the base class set up, then fills the views from the view model and
 * the injected version info. A long press on the scroll view opens a text-input dialog through
 * DialogHelper, passing a callback that opens the debug menu dialog. The licences button records a
 * tracking event through the view model before opening the bundled licences page.
 */
package app.debug

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.View.OnTouchListener
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import base.BaseActivity
import app.cache.DialogHelper
import app.cache.DefaultViewModelFactoryProvider
import app.di3.ViewIds
import app.di3.ViewIds2
import app.navbar.Enableable
import app.settings.VersionInfo
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.ui.support.setTextOrHide
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import ui.ComponentFragment
import ui.debounce.TouchLongPressDetector

class DeveloperDetailsFragment : ComponentFragment(), Enableable {
    /**
     * Lazy, so the translation is looked up the first time the toolbar asks for its title rather
     * than when the fragment is built.
     */
    private val titleText by lazy { getTitleText() }
    override fun getExtraLayoutId(): Int? = ViewIds2.fragmentDeveloperDetails

    @JvmName("translateTitleText")
    private fun getTitleText() = DialogHelper.translations.translateArgs("sg.ui.settings.developer_details")

    override fun getToolbarTitle() = titleText

    override val screenName: String = "dev-details"

    /**
     * The toolbar's home arrow pops the parent fragment manager's back stack and reports the item
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            parentFragmentManager.popBackStack()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    @Inject lateinit var buildInfoProvider: VersionInfo

    private val viewModel: DeveloperDetailsViewModel by viewModels { DefaultViewModelFactoryProvider() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before super.onViewCreated and bindViews because bindViews reads
        // buildInfoProvider.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)

        // The listener reports every touch as unhandled, whatever the detector returns, so the scroll view still scrolls.
        val touchLongPressDetector = TouchLongPressDetector(callback = this::showPublisherDialog)
        (view.findViewById<NestedScrollView>(ViewIds.detailsScrollView)).setOnTouchListener(OnTouchListener { _, event -> touchLongPressDetector.onTouch(event).let { false } })
    }

    private fun bindViews(rootView: View) {
        val playSupport = rootView.findViewById<TextView>(ViewIds.playServicesSupport)
        playSupport?.apply {
            // The support notice is shown only when hasPlayServices reports false.
            visibility = if (hasPlayServices()) View.GONE else View.VISIBLE
            text = translator.translateArgs("sg.ui.device.play_services.support")
        }

        val deviceInfo: TextView? = rootView.findViewById(ViewIds.environmentValue)
        // Must run before the environment label is set up below, because that label is shown only
        // if this view is still VISIBLE afterwards.
        deviceInfo?.let { it.setTextOrHide(viewModel.getDeviceInfo()) }

        rootView.findViewById<TextView>(ViewIds.publisherValue).text = viewModel.editorContent
        rootView.findViewById<TextView>(ViewIds.headOfficeValue).text = viewModel.headOfficeContent
        rootView.findViewById<TextView>(ViewIds.versionValue).text = buildInfoProvider.fullVersionName

        rootView.findViewById<TextView>(ViewIds.publisherLabel).text = translator.translateArgs("sg.ui.about.publisher.label")
        rootView.findViewById<TextView>(ViewIds.headOfficeLabel).text = translator.translateArgs("sg.ui.about.head_office.label")
        rootView.findViewById<TextView>(ViewIds.playServicesSupport).text = translator.translateArgs("sg.ui.device.play_services.support")

        rootView.findViewById<TextView?>(ViewIds.environmentLabel)?.let {
            it.text = translator.translateArgs("sg.ui.about.environment.label")
            it.visibility = if (deviceInfo != null && deviceInfo.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }

        rootView.findViewById<MaterialButton?>(ViewIds.licencesButton)?.let {
            it.text = translator.translateArgs("sg.ui.about.licences.label")
            it.setOnClickListener(this::onLicencesClicked)
        }
    }

    private fun onLicencesClicked(v: View) {
        openLicences()
    }

    /**
     * Acts only when hosted by a BaseActivity; with any other activity, or when detached, the long
     * press does nothing.
     */
    private fun showPublisherDialog() {
        (activity as? BaseActivity)?.let { activity ->
            DialogHelper.showTextInputDialog(activity) {
                showHeadOfficeDialog(activity)
            }
        }
    }

    private fun showHeadOfficeDialog(baseActivity: BaseActivity) {
        DebugMenuDialog.createDebugDialog(baseActivity).show()
    }

    private fun openLicences() {
        // The tracking event is sent before the page is launched.
        viewModel.openSourceLicences()
        WebPageActivity.start(
                requireContext(),
                "file:///android_asset/licenses.html"
        )
    }

}
