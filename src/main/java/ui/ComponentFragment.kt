/*
 * Base fragment for full-screen component screens. It inflates a shared frame, nests an optional
 * subclass layout inside it, then wires the toolbar title and back button once the view exists. A
 * back press is tracked, and the back stack pop is posted to a Handler rather than done inline.
 * The Play Services checker is built in onCreate, so hasPlayServices reports false until then.
 * startFragment opens further components through FragmentNavigator on the parent fragment manager.
 */
package ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.cache.GooglePlayServicesChecker
import app.di3.ViewIds
import app.di3.ViewIds2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.tvapi.BaseScreenFragment
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import tracking.trackBack

abstract class ComponentFragment : BaseScreenFragment() {

    /**
     * Assigned in onViewCreated; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: TopComponentToolbar
    private var playServicesChecker: GooglePlayServicesChecker? = null

    /**
     * Returning null leaves the component container empty.
     */
    abstract fun getExtraLayoutId(): Int?
    abstract fun getToolbarTitle(): String

    private fun navigateBack(fragment: ComponentFragment) {
        fragment.parentFragmentManager.popBackStack()
    }

    /**
     * Needs toolbar to be assigned, so it is only called from onViewCreated.
     */
    private fun setupToolbar() {
        toolbar.apply {
            setVisibility(View.VISIBLE)
            setTitle(getToolbarTitle())
            setupBackButton {
                onToolbarBack(this@ComponentFragment, it)
            }
        }
    }

    private fun onToolbarBack(fragment: ComponentFragment, view: View) {
        fragment.trackBack()
        fragment.popBackStackLater()
    }

    /**
     * Posting defers the pop until the current click callback has returned; Handler() binds to the
     * calling thread's looper.
     */
    protected open fun popBackStackLater() {
        try {
            val fragment = this
            Handler().post { fragment.navigateBack(fragment) }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 clears the application-wide redirect flag before normal result handling
        // runs.
        if (requestCode == 1) {
            ExApplication.setRedirectBeingHandled(false)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playServicesChecker = GooglePlayServicesChecker(
            flavorConstants = flavorConstants,
            activity = requireActivity()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the returned view is attached by the fragment framework
        // itself.
        val layout = inflater.inflate(ViewIds2.fragmentComponent, container, false) as ViewGroup

        val contentContainer = layout.findViewById<ViewGroup>(ViewIds.componentContainer)
        val extraLayoutId = getExtraLayoutId()
        extraLayoutId?.let {
            // attachToRoot is true, so the extra layout is added straight into the component
            // container.
            inflater.inflate(it, contentContainer, true)
        }

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(ViewIds.componentToolbar)
        setupToolbar()
    }

    fun hasPlayServices(): Boolean {
        // Falls back to false while the checker is still null, that is before onCreate.
        return playServicesChecker?.checkGooglePlayServices(requireContext()) ?: false
    }

    protected fun startFragment(
        component: SingleComponentType,
        arguments: Bundle? = null,
        targetFragment: Fragment? = null,
        requestCode: Int = 0,
        sharedViews: List<View> = listOf()
    ) {
        // with brings FragmentNavigator's showFullscreenComponent extension into scope for
        // parentFragmentManager.
        with(FragmentNavigator) {
            parentFragmentManager.showFullscreenComponent(
                fullscreenComponent = FullscreenComponent(component.name),
                arguments = arguments,
                sharedViews = sharedViews,
                targetFragment = targetFragment,
                requestCode = requestCode
            )
        }
    }
}
