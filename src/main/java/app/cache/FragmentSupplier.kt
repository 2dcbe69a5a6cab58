/*
 * Function object returning, on every call, the fragment given at construction.
 */
package app.cache

import androidx.fragment.app.Fragment

class FragmentSupplier(private val fragment: Fragment) : (() -> Fragment) {
    override fun invoke(): Fragment {
        return fragment
    }
}
