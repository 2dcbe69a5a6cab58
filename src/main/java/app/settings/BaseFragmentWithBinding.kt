package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.tvapi.ComponentFragment

/**
 * A component fragment whose view is a view binding: the binding is inflated in onCreateView and
 * dropped in onDestroyView, so it is only held while the view exists.
 */
abstract class BaseFragmentWithBinding<VB : ViewBinding> : ComponentFragment<UiNavigation>() {

    private var _binding: VB? = null

    /** The binding of the current view; throws outside onCreateView..onDestroyView. */
    protected val binding: VB
        get() = checkNotNull(_binding) { "The binding is only available while the view exists" }

    /** The binding of the current view, or null when there is no view. */
    protected val bindingOrNull: VB?
        get() = _binding

    protected abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = inflateBinding(inflater, container)
        _binding = created
        return created.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
