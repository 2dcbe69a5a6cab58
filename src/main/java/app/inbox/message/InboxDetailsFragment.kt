/*
 * Shows one inbox message and lets the user pin it, delete it or follow its action button.
 * onViewCreated loads the arguments into MessageDetailViewModel, binds the views, starts the flow
 * collectors and fills the views, in that order. The view model holds all message state: pin,
 * highlight and delete changes come back as flows that update the views. Deleting a message or
 * tapping the toolbar icon posts an "update_inbox" fragment result and then pops back.
 */
package app.inbox.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.cache.AppServiceLocator
import app.cache.FragmentSupplier
import app.cache.DefaultViewModelFactoryProvider
import app.cache.ViewModelStoreSupplier
import navigation.openUrl
import app.deeplink.putDeepLinkAction
import app.deeplink.resolveTintColor
import app.glide.loadImage
import app.navbar.Enableable
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.tracking.AnalyticsScreen
import app.ui.support.findViewAndSetRole
import app.ui.support.setTextOrHide
import app.ui.support.setTopDrawable
import app.util2.AppUtils
import accessibility.AccessibilityRole
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.fontDrawable

class InboxDetailsFragment : Fragment(R.layout.fragment_inbox_details), AnalyticsScreen, Enableable {

    override val screenName: String get() = "inbox_details_page"

    lateinit var messageImageView: ImageView
    private var deleteButton: TextView? = null
    private var pinButton: TextView? = null
    lateinit var messageTitleView: TextView
    lateinit var messageTimeReceivedView: TextView
    lateinit var messageContentView: TextView
    lateinit var actionButtonView: MaterialButton
    lateinit var toolbarIcon: FontImageView
    lateinit var assetLabel: TextView
    private val viewModel by createViewModelLazy(
        MessageDetailViewModel::class,
        ViewModelStoreSupplier(FragmentSupplier(this)),
        factoryProducer = DefaultViewModelFactoryProvider
    )

    /**
     * The order matters: the view model must hold the bundle data before bindViews calls
     * applyIconFont and populateDetails reads its fields, and the views must be bound before any
     * collector touches pinButton or assetLabel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = requireArguments()
        viewModel.loadFromBundle(bundle)
        bindViews(view)
        startObservers()
        populateDetails()
    }

    private fun bindViews(view: View) {
        messageImageView = view.findViewById(R.id.message_image_view)
        messageTitleView = view.findViewById(R.id.message_title_view)
        messageTimeReceivedView = view.findViewById(R.id.message_time_receive_view)
        actionButtonView = view.findViewById(R.id.message_action_button_view)
        messageContentView = view.findViewById(R.id.message_content_view)
        this.deleteButton = view.findViewAndSetRole<TextView>(R.id.delete_label, AccessibilityRole.BUTTON)
        this.pinButton = view.findViewAndSetRole<TextView>(R.id.pin_label, AccessibilityRole.BUTTON)
        toolbarIcon = view.findViewById<FontImageView>(R.id.tv_dashboard_toolbar_icon).apply {
            viewModel.applyIconFont(this)
        }
        assetLabel = view.findViewById(R.id.inbox_details_asset_badge)
    }

    private fun startObservers() {
        observePinState()
        observePinnable()
        observeDeletable()
    }

    /**
     * Fills the views once from the view-model fields, then calls refreshHighlightedState and
     * refreshPinState, whose results reach the UI through the collectors.
     */
    private fun populateDetails() {
        messageImageView.loadImage(viewModel.imageUrl, DiskCacheStrategy.ALL) { cloneOptions() }

        messageTitleView.text = viewModel.messageTitle
        messageTimeReceivedView.setTextOrHide(
            viewModel.receivedTime?.let {
                // receivedTime is in seconds and is scaled to milliseconds, so 1700000000 becomes
                // 1700000000000. A null receivedTime passes null to setTextOrHide.
                AppUtils.formatWithPattern(
                    it.toLong() * 1000L,
                    "EEE dd MMMM HH:mm",
                    viewModel.preferredLocale.value
                )
            }
        )
        messageContentView.text = viewModel.messageBody
        deleteButton?.text = viewModel.removeActionText
        pinButton?.text = viewModel.pinActionText

        // The button shows only with non-blank text plus a non-blank deeplink or url. For example,
        // text "Open" with a blank deeplink and url "x" still shows it.
        val start = viewModel.buttonText.isNullOrBlank().not()
            && (viewModel.deeplink.isNullOrBlank().not()
            || viewModel.url.isNullOrBlank().not())
        if (start) {
            actionButtonView.text = viewModel.buttonText
            actionButtonView.visibility = View.VISIBLE

            actionButtonView.setOnClickListener {
                AppServiceLocator.appSettings.eventAction("target")

                // A non-blank deeplink wins over url. A url is opened only when the deeplink is
                // null or blank.
                when {
                    viewModel.deeplink?.isNotBlank() == true -> openMainActivity()
                    viewModel.url.isNullOrBlank().not() -> openActionLink()
                }
            }
        } else {
            actionButtonView.visibility = View.GONE
        }

        viewModel.refreshHighlightedState()
        // Called with no id, so the result carries only should_update_inbox and no deleted_tag_id.
        toolbarIcon.setOnClickListener { publishInboxUpdate() }
        viewModel.refreshPinState()
        showDeleteButton()
    }

    // Collection starts lazily once the view lifecycle has reached RESUMED
    private fun observeDeletable() {
        val flow = viewModel.deleteStateFlow
        val owner = viewLifecycleOwner
        // The lazy job is a child of this launch in the view's lifecycleScope, so the collection
        // is cancelled when the view is destroyed.
        owner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect { state: Boolean ->
                    if (state) {
                        publishInboxUpdate(viewModel.messageId)
                    }
                }
            }
            owner.withResumed { job.start() }
        }
    }

    /**
     * The caller of setFragmentResult must use the "update_inbox" key and the bundle keys set
     * here. The back press runs only while the fragment is attached.
     */
    private fun publishInboxUpdate(messageId: String? = null) {
        val bundle = bundleOf("should_update_inbox" to true)
        if (messageId != null) {
            bundle.putString("deleted_tag_id", messageId)
        }
        runWhenAttached {
            setFragmentResult("update_inbox", bundle)
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    // Collection starts lazily once the view lifecycle has reached RESUMED
    private fun observePinState() {
        val flow = viewModel.pinStateFlow
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                flow.collect { updatePinButton(it) }
            }
            owner.withResumed { job.start() }
        }
    }

    // Collection starts lazily once the view lifecycle has reached RESUMED
    private fun observePinnable() {
        val flow = viewModel.highlightedStateFlow
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                // When highlighted, the badge is bound from getHighlightLabel before it is shown.
                // Otherwise it is hidden without rebinding.
                flow.collect { isHighlighted ->
                    if (isHighlighted) {
                        assetLabel.bindLabel(viewModel.getHighlightLabel())
                        assetLabel.visibility = View.VISIBLE
                    } else {
                        assetLabel.visibility = View.GONE
                    }
                }
            }
            owner.withResumed { job.start() }
        }
    }

    /**
     * Runs in the fragment's lifecycleScope rather than the view's and waits for RESUMED. It
     * quietly does nothing if the activity is already gone.
     */
    private fun openMainActivity() = lifecycleScope.launchWhenResumed {
        val activity = activity ?: return@launchWhenResumed
        val intent = Intent(activity, TVApiMainActivity::class.java).apply {
            putDeepLinkAction(viewModel.resolveDeepLink())
        }

        startActivity(intent)
    }

    /**
     * Returns null without opening anything when url is null.
     */
    private fun openActionLink() = viewModel.url
        ?.let { runWhenAttached { openUrl(it) } }

    /**
     * Runs on every pinStateFlow emission. It rebuilds the icon tinted by resolveTintColor(state)
     * and resets the click listener, which toggles the pin through the view model.
     */
    private fun updatePinButton(state: Boolean) = this@InboxDetailsFragment.runWhenAttached {
        val pinDrawable = fontDrawable("e9ac") {
            color = resolveTintColor(state)
            sizeDp = 24
        }
        pinButton?.apply {
            visibility = View.VISIBLE
            setTopDrawable(pinDrawable)
            setOnClickListener {
                viewModel.togglePin()
                AppServiceLocator.appSettings.eventAction("pin")
            }
        }
    }

    /**
     * The delete icon always uses the tint for false. A tap only calls refreshDeleteState, and
     * leaving the screen happens later, when deleteStateFlow emits true.
     */
    private fun showDeleteButton() = this@InboxDetailsFragment.runWhenAttached {
        val deleteDrawable = fontDrawable("e918") {
            color = resolveTintColor(false)
            sizeDp = 24
        }
        deleteButton?.apply {
            visibility = View.VISIBLE
            setTopDrawable(deleteDrawable)
            setOnClickListener {
                AppServiceLocator.appSettings.eventAction("delete")
                viewModel.refreshDeleteState()
            }
        }
    }

    /**
     * If the fragment is not added or has no context, the block is skipped and Unit is returned,
     * so late callbacks after detach do nothing.
     */
    private fun runWhenAttached(block: Context.() -> Unit) =
        if (isAdded && context != null) {
            block(requireContext())
        } else Unit
}
