/*
 * Shows the inbox as a list of messages inside a component-driven screen and keeps it in step with
 * the view model. Setup in onViewCreated runs in a fixed order. Views are bound first. The list
 * adapter is then built in a coroutine, and only after that does collection of the message flow
 * begin. Results reach the screen only through that flow: each emission hides the progress bar,
 * fills the adapter and toggles the empty-state views. Scrolling marks fully visible messages as
 * seen, and tapping a message opens a fullscreen detail component. An "update_inbox" fragment
 * result can mark a tag deleted or trigger a reload.
 */
package inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.res.colors.ColorRes2
import app.inbox.message.MessageBundles
import app.extensions.isNotNullAndNotEmpty
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.inbox.ZenvotoMessage as Message
import app.di3.ViewIds
import app.di3.ViewIds2
import tv.norvator.norvator_components.FontImageView
import utils.Tracker
import app.cache.DefaultViewModelFactoryProvider
import app.cache.hasHighlightedTag
import app.cache.hasSeenTag

class InboxFragment : ComponentFragment<InboxComponent>() {

    private val viewModel by viewModels<ZenvotoInboxViewModel> { DefaultViewModelFactoryProvider() }

    private lateinit var progressbar: ContentLoadingProgressBar
    private lateinit var messagesList: RecyclerView
    /**
     * Nullable because the adapter is created only after the highlight label has been fetched
     * asynchronously, so every use goes through a safe call until then.
     */
    private var messagesAdapter: MessageListAdapter? = null

    private lateinit var emptyInboxIcon: FontImageView
    private lateinit var emptyInboxLabel: TextView
    private lateinit var emptyInboxDescriptionLabel: TextView

    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarIcon: FontImageView

    /**
     * Bridges adapter events to the fragment: a selection opens the detail screen, and visibility
     * questions are answered from the view model's record of deleted messages.
     */
    private val messagesListCallback = object : MessageListAdapter.MessageActionCallback {
        override fun onSelected(selectedMessage: Message) {
            openMessageDetail(selectedMessage)
        }

        override fun isHidden(selectedMessage: Message): Boolean {
            return viewModel.isDeleted(selectedMessage)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(ViewIds2.fragmentInbox, container, false)

    /**
     * Order matters here: setupToolbar binds the progress bar used by loadMessages, and bindViews
     * binds the empty views the collector toggles. Passing observeMessages as the callback ensures
     * collection starts only once the adapter exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ExApplication.component.inject(this)
        setupToolbar()
        bindViews()
        setupMessagesList { observeMessages() }
        registerUpdateListener()
        loadMessages()
    }

    private fun observeMessages() {
        val messagesFlow = viewModel.zenvotoMessages
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection starts only once the view lifecycle has reached RESUMED
            val job = launch(start = CoroutineStart.LAZY) {
                messagesFlow.collect { messages ->
                    progressbar.hide()
                    messagesAdapter?.submitMessages(messages)
                    // The empty state is shown when the list is null or has no elements, and
                    // hidden otherwise.
                    updateEmptyViews(!messages.isNotNullAndNotEmpty())
                }
            }
            // withResumed runs its block once, at the first RESUMED state. After that the job
            // keeps collecting until the view lifecycle scope is cancelled.
            owner.withResumed { job.start() }
        }
    }

    private fun bindViews() {
        with(requireView()) {
            emptyInboxIcon = findViewById(ViewIds.emptyInboxIcon)
            emptyInboxLabel = findViewById(ViewIds.emptyInboxLabel)
            emptyInboxDescriptionLabel = findViewById(ViewIds.emptyInboxDescriptionLabel)

            emptyInboxLabel.text = viewModel.emptyTitle
            emptyInboxDescriptionLabel.text = viewModel.emptyDescription
        }
    }

    private fun setupToolbar() {
        toolbarTitle = requireView().findViewById(ViewIds.toolbarTitle)
        toolbarIcon = requireView().findViewById(ViewIds.toolbarIcon)
        progressbar = requireView().findViewById(ViewIds.progressbar)
        toolbarTitle.text = viewModel.translateLabel(component)

        // Only a TopComponent gets a clickable close icon that acts as back. For every other
        // component the icon is removed from layout.
        if (component is TopComponent) {
            toolbarIcon.applyIcon(
                iconCode = "e9c8",
                iconColor = ContextCompat.getColor(requireContext(), ColorRes2.backButton)
            )
            toolbarIcon.contentDescription = translator.translate("sg.ui.action.close")
            toolbarIcon.setOnClickListener {
                onToolbarBackClicked(it)
            }
        } else {
            toolbarIcon.visibility = View.GONE
        }
    }

    private fun onToolbarBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun setupMessagesList(listener: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            val highlightLabel = viewModel.fetchHighlightLabel()
            messagesAdapter = MessageListAdapter(
                highlightLabel = highlightLabel,
                callback = messagesListCallback,
                appLocale = viewModel.preferredLocale.value
            )
            // The RecyclerView is stored in messagesList here. addScrollListener reads that
            // lateinit field, so it must run after this block.
            with(requireView().findViewById<RecyclerView>(ViewIds.messagesList)) {
                layoutManager = LinearLayoutManager(requireContext())
                setHasFixedSize(true)
                adapter = messagesAdapter
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                messagesList = this
            }

            addScrollListener()

            // Runs last, so the caller's work sees a ready adapter and list.
            listener.invoke()
        }
    }

    private fun addScrollListener() {
        messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as? LinearLayoutManager
                // When no item is completely visible, start falls back to 0. The end then comes
                // back as NO_POSITION (-1), giving the range 0..-1, which is empty, so nothing is
                // marked. If the layout manager is not linear, both ends are 0 and only position 0
                // is checked.
                val start = manager?.findFirstCompletelyVisibleItemPosition()?.takeIf { it != RecyclerView.NO_POSITION } ?: 0
                val end = manager?.findLastCompletelyVisibleItemPosition() ?: 0

                (start..end).forEach { position ->
                    messagesAdapter?.getMessageAt(position)?.let { message ->
                        if (!message.hasSeenTag() && !viewModel.isSeen(message.id)) {
                            lifecycleScope.launch { viewModel.markSeen(message.id) }
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the spinner and asks the view model to fetch. The fetched list arrives later through
     * the flow collector, which hides the spinner again.
     */
    private fun loadMessages() {
        lifecycleScope.launchWhenResumed {
            progressbar.show()
            viewModel.fetchMessages()
        }
    }

    private fun updateEmptyViews(isVisible: Boolean) {
        emptyInboxIcon.visibility = if (isVisible) View.VISIBLE else View.GONE
        emptyInboxLabel.visibility = if (isVisible) View.VISIBLE else View.GONE
        emptyInboxDescriptionLabel.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Listens for "update_inbox" results to mark deleted messages and reload the list when requested.
     */
    private fun registerUpdateListener() {
        parentFragmentManager.setFragmentResultListener("update_inbox", this) { requestKey, bundle ->
            if (bundle.get("deleted_tag_id") != null) {
                val deletedTagId: String = bundle.get("deleted_tag_id") as String
                viewModel.markTagDeleted(deletedTagId)
            }
            // A reload happens only when "should_update_inbox" is present and true. A missing or
            // false flag leaves the list as it is.
            if (bundle.get("should_update_inbox") != null && bundle.get("should_update_inbox") as Boolean) {
                loadMessages()
            }
        }
    }

    fun openMessageDetail(selectedMessage: Message) {
        lifecycleScope.launch {
            // Marking the message opened runs in the background, while tracking and navigation
            // proceed at once without waiting for it.
            viewModel.markOpened(selectedMessage)
        }
        // The tracking category is "highlight" for messages with a highlighted tag and "normal"
        // for all others.
        val messageTag = if (selectedMessage.hasHighlightedTag()) "highlight" else "normal"
        Tracker.instance.trackMessageOpened(selectedMessage.title, messageTag, "inbox")
        val messageDetailsComponent = FullscreenComponent(componentName = "INBOX_DETAILS")
        val messageBundle = MessageBundles.toBundle(selectedMessage)
        with(FragmentNavigator) {
            parentFragmentManager.showFullscreenComponent(messageDetailsComponent, messageBundle)
        }
    }

    /**
     * Maps the component's location to a "location" parameter. For example, TOP or TOP_RIGHT
     * yields {"location": "main_top"} and MIDDLE yields "more_settings". Any unlisted location
     * yields null rather than an empty map.
     */
    override val extraParams: Map<String, String>?
        get() {
            return when (component.location) {
                ComponentLocation.TOP,
                ComponentLocation.TOP_RIGHT -> "main_top"
                ComponentLocation.BOTTOM -> "main_bottom"
                ComponentLocation.MIDDLE -> "more_settings"
                else -> null
            }?.let {
                mapOf("location" to it)
            }
        }
}
