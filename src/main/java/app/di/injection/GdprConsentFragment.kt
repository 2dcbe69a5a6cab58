/*
 * Shows the consent overview screen: a list fed by the view model's items through
 * GdprOverviewAdapter, under a toolbar with a title and a back button. The host activity receives
 * close and consent-change events, but only if it implements the navigator callback. That
 * reference is set in onAttach and cleared in onDetach. Dependencies are injected at the start of
 * onViewCreated, before the translator is used. The title text is set from a coroutine, and its
 * end margin is matched to the back button's width once the toolbar has been laid out.
 */
package app.di.injection

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.cache.DefaultViewModelFactoryProvider
import app.config2.FeatureConfig
import app.deeplink.backAndTitleSpace
import app.di2.Translator
import app.di3.StyleIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.provision.ConsentCallback as GdprNavigator
import app.gdpr.overview.ConsentCallback
import app.gdpr.overview.DetailedRowViewHolder
import app.gdpr.overview.GdprOverviewAdapter
import app.member.icons.ListDividerDecoration
import app.res.colors.ColorRes2
import app.resources2.DimenIds
import app.norvator.tv.norvator.ExApplication
import app.ui.support.setOnApplyInsetsPadding
import app.ui.support.setTextAppearanceRes
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontImageView

/**
 * A simple [Fragment] subclass.
 * Use the [GdprConsentFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class GdprConsentFragment : Fragment(ViewIds2.gdprConsentFragment), ConsentCallback {

    /**
     * Filled by the inject call in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var translator: Translator

    /**
     * Also injected in onViewCreated; its toolbarLogoAndTitleLeftAlignment flag switches the title
     * to start alignment.
     */
    lateinit var flavorConstantsKt: FeatureConfig

    private var back: FontImageView? = null
    private var title: AppCompatTextView? = null
    /**
     * Stays null when the host activity does not implement the callback, so close and consent
     * events are then dropped.
     */
    private var navigator: GdprNavigator? = null

    private val viewModel: ConsentViewModel by viewModels { DefaultViewModelFactoryProvider() }
    /**
     * Built at construction with this fragment as callback, so row selections come back through
     * onConsentSelected.
     */
    private val gdprAdapter = GdprOverviewAdapter(this)

    companion object {
        private const val kBackButton = "backButton"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * @return A new instance of fragment GdprConsentFragment.
         */
        fun newInstance(backButton: String) =
            GdprConsentFragment().apply {
                arguments = bundleOf(kBackButton to backButton)
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host without the interface leaves navigator null instead of throwing.
        navigator = context as? GdprNavigator
    }

    override fun onDetach() {
        super.onDetach()
        navigator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before the translator is read on the contentDescription line below.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(ViewIds.consentList).run {
            layoutManager = LinearLayoutManager(context)
            adapter = gdprAdapter
            ListDividerDecoration(view.context).also { decoration ->
                decoration.getAppliedViewHolders().addAll(listOf(DetailedRowViewHolder::class.java))
                decoration.setLeftMargin(
                    view.context.resources.getDimensionPixelSize(
                        DimenIds.listDividerMargin
                    )
                )
                decoration.setDrawLastItemDivider(true)
                addItemDecoration(decoration)
            }
        }

        title = view.findViewById(ViewIds.toolbarTitle)
        back = view.findViewById(ViewIds.backButton)
        back?.contentDescription = translator.translateArgs("sg.ui.action.close")

        lifecycleScope.launch {
            // Ends the coroutine quietly if the layout has no toolbar title view.
            val tView = title ?: return@launch
            tView.text = translator.translateAsync("sg.ui.consent")
            if (flavorConstantsKt.toolbarLogoAndTitleLeftAlignment) {
                val params = tView.layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null) {
                    // Only applied when the title's params support margins.
                    params.marginStart = tView.context.backAndTitleSpace
                }
                // Reassigning the params makes the view pick up the changed margin.
                tView.layoutParams = params
                title?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                tView.setTextAppearanceRes(StyleIds.toolbarTitleStart)
            }
        }

        // The back icon comes from the newInstance argument; without it the button keeps its
        // layout icon.
        val fontImage = arguments?.getString(kBackButton)

        if (fontImage != null) {
            val color: Int = ContextCompat.getColor(requireContext(), ColorRes2.backButton)
            back?.applyIcon(
                fontImage,
                iconColor = color
            )
        }
        // Clicking back asks the host to close; nothing happens if no navigator is attached.
        back?.setOnClickListener { navigator?.close() }

        // wait for layout to be measured
        view.findViewById<ConstraintLayout>(ViewIds.toolbarContainer).run {
            // Before a layout pass, or while one is pending, the back button's width is not final,
            // so the margin is set after the next layout instead.
            if (!isLaidOut || isLayoutRequested) {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing the listener first makes the margin adjustment run only once.
                        v.removeOnLayoutChangeListener(this)
                        adjustTitleMargin()
                    }
                })
            } else {
                adjustTitleMargin()
            }
            setOnApplyInsetsPadding(addStart = true)
        }

        // Tied to the view lifecycle, so adapter updates stop when the view is destroyed and
        // resume with a new view.
        viewModel.items.observe(viewLifecycleOwner) { gdprAdapter.setItems(it) }
    }

    private fun adjustTitleMargin() {
        title?.let {
            // A hard cast, which throws ClassCastException if the title's params do not support
            // margins.
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            // For example, a back button 48 px wide gives the title a 48 px end margin.
            back?.width?.let { buttonWidth -> params.marginEnd = buttonWidth }
            it.layoutParams = params
        }
    }

    /**
     * Forwards the selected consent id to the host; it is dropped when no navigator is attached.
     */
    override fun onConsentSelected(consentId: String) {
        navigator?.onConsentChanged(consentId)
    }
}
